/*
 * Full-screen pop-up with a transparent background that shows pushed promo text together with an
 * image. The "PromoText" extra fills a scrollable TextView. The "imageUrl" extra, with each "~"
 * replaced by the portal host, is downloaded by DownloadImageTask behind a progress dialog. Close
 * finishes the screen. View opens the "URL" extra in the browser, or shows a toast when that extra
 * is empty.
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
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

public class PushImageText extends Activity {

	private TextView tvPushText;
	private ImageView ivPushImage;
	ProgressDialog pd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.push_image_text);

		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		this.getWindow().setAttributes(params);
		// A transparent background means only the layout's own content is drawn over the previous
		// screen.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		tvPushText = (TextView) findViewById(R.id.tvPushImageText);
		ivPushImage = (ImageView) findViewById(R.id.ivPushImageText);

		tvPushText.setText(getIntent().getStringExtra("PromoText"));

		// Lets text longer than the view scroll inside it.
		tvPushText.setMovementMethod(new ScrollingMovementMethod());

		pd = new ProgressDialog(this);
		pd.setMessage("Downloading Image");

		new DownloadImageTask(ivPushImage).execute(getIntent()
				.getStringExtra("imageUrl")
				.replace("~", "http://portal.example"));

		Button btnClose = (Button) findViewById(R.id.btnClosePushImageText);

		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();

			}
		});

		Button btnView = (Button) findViewById(R.id.btnViewPushImageText);

		// Read once and made final for the listener.
		final String url = getIntent().getStringExtra("URL");

		btnView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// An empty URL only shows a toast. Any other value goes to goToUrl.
				if (url.equals("")) {
					Toast.makeText(getApplicationContext(),
							"Page not Available", 2000).show();
				} 

				else {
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

	class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		public DownloadImageTask(ImageView bmImage) {
			// Sets the activity's ivPushImage field, which onPostExecute then fills.
			ivPushImage = bmImage;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			pd.show();
		}

		protected Bitmap doInBackground(String... urls) {
			// Returns null when the URL cannot be opened or decoded, and the view is then given no
			// image.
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
			ivPushImage.setImageBitmap(result);
			pd.dismiss();
		}
	}

}
