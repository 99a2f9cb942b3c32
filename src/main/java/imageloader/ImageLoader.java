/*
 * DisplayImage records which url each view wants and answers at once from memoryCache. If the url
 * is not cached, it submits a job that calls getBitmap, caches the result and posts it to the main
 * looper. getBitmap decodes the file named after the url's hash, downloading into that file first
 * when it is missing. A view is set only while its latest request still names the same url.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the web in ImageViews: from a memory cache, else from a file cache in the
 * context's cache dir, else downloaded on a background thread and stored in both.
 */
public class ImageLoader {

	/**
	 * Synchronized because pool threads write while the main thread reads; entries leave only
	 * through clearCache.
	 */
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// The url each view waits for, so that a recycled view shows only the image asked last.
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three downloads run at once, and further requests wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper, so the posted code may touch views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		// The result of mkdirs is not checked; it is false when the folder already exists.
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so even a cache hit replaces an older pending request
		// for this view.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap loaded = getBitmap(url);
				// A failed load leaves the view as it was and caches nothing.
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					public void run() {
						// Example: a recycled row asks for A and then B, and A arrives later; the
						// map holds B for that view, so A is not shown.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// String.hashCode is fixed for a given text, so the same url maps to the same file across
		// runs.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			// A file from an earlier download is decoded without touching the network.
			if (file.exists()) {
				return decode(file);
			}
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Both streams are closed before decoding, so the file holds every written byte.
			out.close();
			in.close();
			return decode(file);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while downloading or decoding ends as null, which DisplayImage
			// ignores. BitmapFactory also returns null when the bytes are not an image.
			return null;
		}
	}

	private static Bitmap decode(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Empties both caches; views already showing a bitmap keep it, and the entries in imageViews
	 * stay.
	 */
	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
