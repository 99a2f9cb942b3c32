/*
 * Full-screen pop-up with a transparent background that shows a pushed image. The "imageUrl" extra
 * has each "~" replaced by the portal host, and DownloadImageTask fetches the bitmap behind a
 * progress dialog and puts it in the ImageView. Close finishes the screen. View opens the "URL"
 * extra in the browser, or shows a toast when that extra is empty.
 */
package com.project.bik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

public class PushImage extends Activity {

	private ImageView ivPushImage;
	ProgressDialog pd;
	ImageView iv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.push_image);

		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// Filling both dimensions makes the window cover the screen whatever size the theme would
		// give it.
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		this.getWindow().setAttributes(params);
		// A transparent window background, so only the layout's own content is drawn over the
		// previous screen.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		pd = new ProgressDialog(this);
		pd.setMessage("Downloading Image");
		ivPushImage = (ImageView) findViewById(R.id.ivPushImageOnly);

		new DownloadImageTask(ivPushImage).execute(getIntent()
				.getStringExtra("imageUrl")
				.replace("~", "http://portal.example"));

		Button btnClose = (Button) findViewById(R.id.btnClosePushImage);

		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();

			}
		});

		Button btnView = (Button) findViewById(R.id.btnViewPushImage);

		// Read once and made final so the click listener can use it.
		final String url = getIntent().getStringExtra("URL");

		btnView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// An empty URL only shows a toast. Any other value goes to goToUrl.
				if (url.equals("")) {
					Toast.makeText(getApplicationContext(),
							"Page not Available", 2000).show();
					
				} else {
					goToUrl(url);
				}

			}
		});

	}

	private void goToUrl(String url) {

		Uri uriUrl = null;

		if (!url.contains("http://") && !url.contains("https://")) {

			uriUrl = Uri.parse("http://" + url);
		}

		else {

			uriUrl = Uri.parse(url);

		}

		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
	}

	private void StartAnimations() {

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
		anim.reset();
		LinearLayout l = (LinearLayout) findViewById(R.id.llPushTextOnly);
		l.clearAnimation();
		l.startAnimation(anim);

		anim = AnimationUtils.loadAnimation(this, R.anim.translate);
		anim.reset();
		this.ivPushImage.clearAnimation();
		this.ivPushImage.startAnimation(anim);
	}

	class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		public DownloadImageTask(ImageView bmImage) {
			// Writes the outer activity's field, so the task and the activity share one ImageView
			// reference.
			ivPushImage = bmImage;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the download and dismissed in onPostExecute after the
			// bitmap is set.
			pd.show();
		}

		protected Bitmap doInBackground(String... urls) {
			// Stays null when opening or decoding fails. onPostExecute then sets a null bitmap,
			// which leaves the view without an image.
			Bitmap bitmap = null;
			try (InputStream in = new URL(urls[0]).openStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the view can be updated directly.
			ivPushImage.setImageBitmap(result);
			pd.dismiss();
		}
	}

}
