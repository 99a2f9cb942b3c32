/*
 * Shows the shop name, promotion text, start, end and image of one deal. onCreate builds the
 * details URL from the deal id and starts GetDealDetails. That task fetches and parses the reply
 * off the main thread through ViewByCategory.readDeals and stores the first deal in the deal
 * field. On the main thread it then fills the views, or shows an alert whose OK button closes the
 * screen when no deal was read.
 */
package com.project.bik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import imageloader.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Details of one deal: the "DealId" extra, else the deal last picked in a list
 * (MyListview_adapter.clicked_deal_id).
 */
public class Detail_deals extends Activity {

	static String clicked_shop_id;
	/**
	 * Written by the background task and read in onPostExecute; it stays null when the reply holds
	 * no deal or reading throws.
	 */
	Datas deal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_deal_details);

		String dealId = getIntent().getStringExtra("DealId");
		if (dealId == null) {
			dealId = MyListview_adapter.clicked_deal_id;
		}
		// AsyncTask runs the network read in doInBackground, so the main thread only shows the
		// progress and the result.
		new GetDealDetails().execute("http://deals.example/api/GetDealDetails.aspx?did=" + dealId);
	}

	class GetDealDetails extends AsyncTask<String, Void, Boolean> {

		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the screen stays blocked until onPostExecute
			// dismisses it.
			progressDialog = ProgressDialog.show(Detail_deals.this, null, "Loading...", true, false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Only the first deal of the parsed reply is kept.
				ArrayList<Datas> found = ViewByCategory.readDeals(params[0]);
				if (found.size() > 0) {
					deal = found.get(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The result is not read; onPostExecute decides by whether deal was set.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Dismissed before either branch, so the progress dialog closes both on success and
			// when the alert is shown.
			progressDialog.dismiss();
			if (deal == null) {
				simplealert("Sorry", "No Deals available");
				return;
			}
			((TextView) findViewById(R.id.shopname_a)).setText(deal.get_cat_brand_shopname());
			((TextView) findViewById(R.id.txt1)).setText(deal.get_cat_brand_promotext());
			((TextView) findViewById(R.id.txt2)).setText(deal.get_cat_brand_startdate());
			((TextView) findViewById(R.id.txt3)).setText(deal.get_cat_brand_enddate());
			// Each load makes its own ImageLoader, so its memory cache starts empty, while its
			// file cache under the app's cache dir is the same folder as other loaders use.
			new ImageLoader(Detail_deals.this).DisplayImage(deal.get_cat_brand_dealimage(),
					(ImageView) findViewById(R.id.deal_image));
		}
	}

	/**
	 * Modal alert whose only button finishes this activity, so the user leaves the screen that had
	 * nothing to show.
	 */
	public void simplealert(String title, String msg) {
		AlertDialog.Builder al = new AlertDialog.Builder(Detail_deals.this);
		al.setTitle(title);
		al.setMessage(msg);
		al.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});
		al.show();
	}
}
