/*
 * Lists the deals of one category. onCreate shows the static cat_name and starts GetCategoryDeals
 * with a URL built from Categories.catgry_id. Both statics are read once, so the caller must set
 * them before starting this screen. The task reads the deals off the main thread through the
 * static readDeals, which Detail_deals also uses. On the main thread it then sets a
 * MyListview_adapter, or shows an alert that closes the screen when no deal came back.
 */
package com.project.bik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The deals of the category picked on Categories (Categories.catgry_id), under its name.
 */
public class ViewByCategory extends Activity {

	/**
	 * Static and written by the caller; a null leaves the title empty, as TextView shows null text
	 * as empty.
	 */
	static String cat_name;
	ListView lv;
	/**
	 * Starts empty, so onPostExecute can take its size even when the fetch threw before any
	 * assignment.
	 */
	ArrayList<Datas> category_brand_array = new ArrayList<Datas>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_by_category);

		lv = (ListView) findViewById(R.id.categrybrandlist);
		((TextView) findViewById(R.id.cat_name)).setText(cat_name);

		String url = "http://deals-api.example/api/GetDealsByCategory.aspx?cid=" + Categories.catgry_id;
		new GetCategoryDeals().execute(url);
	}

	class GetCategoryDeals extends AsyncTask<String, Void, Boolean> {

		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ViewByCategory.this, null, "Loading...", true, false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// On an exception the assignment is skipped and the list keeps its previous
				// content, which is empty on the first load.
				category_brand_array = readDeals(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			if (category_brand_array.size() > 0) {
				lv.setAdapter(new MyListview_adapter(ViewByCategory.this, category_brand_array));
			} else {
				simplealert("Sorry", "No Deals available");
			}
		}
	}

	/**
	 * The deals of a {"Deals":[...]} answer, each line parsed as one JSON object; the last line's
	 * deals remain.
	 */
	static ArrayList<Datas> readDeals(String url) throws IOException, JSONException {
		ArrayList<Datas> deals = new ArrayList<Datas>();
		// openStream does a plain GET, and the reader decodes the reply with the platform's
		// default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream()));
		String line;
		while ((line = reader.readLine()) != null) {
			deals.clear();
			// A line that is not a JSON object or has no "Deals" array throws JSONException, and
			// everything read so far is dropped with it.
			JSONArray ary = new JSONObject(line).getJSONArray("Deals");
			for (int i = 0; i < ary.length(); i++) {
				JSONObject jo = ary.getJSONObject(i);
				// getString throws when any of the eight keys is missing, so one incomplete deal
				// fails the whole read. Values go into Datas as text in this fixed order; for
				// example, two objects in "Deals" give two Datas.
				deals.add(new Datas(jo.getString("Shopname"), jo.getString("Promotext"), jo.getString("Startdate"),
						jo.getString("Enddate"), jo.getString("Id"), jo.getString("ShopId"), jo.getString("DealImageURL"),
						jo.getString("VideoURL")));
			}
		}
		// An empty reply, or one whose Deals array is empty, gives an empty list.
		return deals;
	}

	/**
	 * Modal alert whose OK button finishes the screen, since there is no list to show.
	 */
	public void simplealert(String title, String msg) {
		AlertDialog.Builder al = new AlertDialog.Builder(ViewByCategory.this);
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
