/*
 * Shows a fixed set of category slots in three groups of image and label views: q with 11, r with
 * 3 and s with 5. An AsyncTask fetches the category list. It then fills each group's slots in
 * server order, by each category's image type. Each filled image is tagged "id,value". A click
 * reads that tag, stores the id in the static catgry_id and the name in ViewByCategory.cat_name,
 * then opens ViewByCategory.
 */
package com.project.bik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import imageloader.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Categories extends FragmentActivity {

	Activity a;
	Context context;
	TextView heading;

	ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10,
			img11, img15, img16, img17, img18, img19;

	ArrayList<ImageView> q;
	ArrayList<ImageView> s;
	/**
	 * Replaced in onCreate by the grouped list; this initial empty list is not used after that.
	 */
	ArrayList<ImageView> r = new ArrayList<ImageView>();

	ArrayList<TextView> qt;
	ArrayList<TextView> st;
	ArrayList<TextView> rt = new ArrayList<TextView>();

	TextView text;

	ImageLoader imageloader;
	ArrayList<Datas> categoryl_array = new ArrayList<Datas>();
	/**
	 * Static, so the id set by the last click outlives this activity instance.
	 */
	static String catgry_id;
	int det_len;

	GridView grid;

	ImageView img12, img13, img14;
	ImageView img20;

	TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12,
			tv13, tv14, tv15, tv16, tv17, tv18, tv19, tv20;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_category);

		imageloader = new ImageLoader(Categories.this);

		img1 = (ImageView) findViewById(R.id.category1q);
		img2 = (ImageView) findViewById(R.id.category2q);
		img3 = (ImageView) findViewById(R.id.category4q);
		img4 = (ImageView) findViewById(R.id.category5q);
		img5 = (ImageView) findViewById(R.id.category6q);
		img6 = (ImageView) findViewById(R.id.category9q);
		img7 = (ImageView) findViewById(R.id.category10q);
		img8 = (ImageView) findViewById(R.id.category12q);
		img9 = (ImageView) findViewById(R.id.category13q);
		img10 = (ImageView) findViewById(R.id.category14q);
		img11 = (ImageView) findViewById(R.id.category18q);
		img12 = (ImageView) findViewById(R.id.category3r);
		img13 = (ImageView) findViewById(R.id.category11r);
		img14 = (ImageView) findViewById(R.id.category17r);
		img15 = (ImageView) findViewById(R.id.category7s);
		img16 = (ImageView) findViewById(R.id.category8s);
		img17 = (ImageView) findViewById(R.id.category15s);
		img18 = (ImageView) findViewById(R.id.category16s);
		img19 = (ImageView) findViewById(R.id.category19s);
		img20 = (ImageView) findViewById(R.id.category20s);

		tv1 = (TextView) findViewById(R.id.text1);
		tv2 = (TextView) findViewById(R.id.text2);
		tv3 = (TextView) findViewById(R.id.text4);
		tv4 = (TextView) findViewById(R.id.text5);
		tv5 = (TextView) findViewById(R.id.text6);
		tv6 = (TextView) findViewById(R.id.text9);
		tv7 = (TextView) findViewById(R.id.text10);
		tv8 = (TextView) findViewById(R.id.text12);
		tv9 = (TextView) findViewById(R.id.text13);
		tv10 = (TextView) findViewById(R.id.text14);
		tv11 = (TextView) findViewById(R.id.text18);
		tv12 = (TextView) findViewById(R.id.text3);
		tv13 = (TextView) findViewById(R.id.text11);
		tv14 = (TextView) findViewById(R.id.text17);
		tv15 = (TextView) findViewById(R.id.text7);
		tv16 = (TextView) findViewById(R.id.text8);
		tv17 = (TextView) findViewById(R.id.text15);
		tv18 = (TextView) findViewById(R.id.text16);
		tv19 = (TextView) findViewById(R.id.text19);
		tv20 = (TextView) findViewById(R.id.text20);

		// Index n of each image list pairs with index n of its text list, and list order decides
		// which slot a category fills first.
		q = new ArrayList<ImageView>(Arrays.asList(new ImageView[] { img1,
				img2, img3, img4, img5, img6, img7, img8, img9, img10, img11 }));
		r = new ArrayList<ImageView>(Arrays.asList(new ImageView[] { img12,
				img13, img14 }));
		s = new ArrayList<ImageView>(Arrays.asList(new ImageView[] { img15,
				img16, img17, img18, img19 }));

		qt = new ArrayList<TextView>(Arrays.asList(new TextView[] { tv1, tv2,
				tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11 }));
		rt = new ArrayList<TextView>(Arrays
				.asList(new TextView[] { tv12, tv13, tv14 }));
		st = new ArrayList<TextView>(Arrays.asList(new TextView[] { tv15, tv16,
				tv17, tv18, tv19 }));

		String url = "http://deals-api.example/api/GetAllCategories.aspx";
		System.out.println("----url-----" + url);
		new GetAllCategory().execute(url);

	}

	public void onclick(View v) {

		try {
			System.out.println("Hiiiiiiiiii: " + v.getId() + " mmmmmmmmm: "
					+ v.getTag());

			// The tag is "id,value", set in onPostExecute; the value may hold commas of its own. A
			// slot never filled has no tag, and the empty catch ignores its click.
			String tid = (String) v.getTag();
			// A tag "4,Food, Drinks" gives id "4" and val "Food, Drinks", because only the first
			// comma splits.
			String id = tid.substring(0, tid.indexOf(','));
			String val = tid.substring(tid.indexOf(',') + 1);
			System.out.println(id + "\t" + val);
			catgry_id = id;
			ViewByCategory.cat_name = val;
			Intent i = new Intent(Categories.this, ViewByCategory.class);
			startActivity(i);
		} catch (Exception e) {
		}
	}

	// Loads the category list from the server
	class GetAllCategory extends AsyncTask<String, Void, Boolean> {

		ProgressDialog progressDialog = null;

		public GetAllCategory() {

		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(Categories.this, null,
					"Loading...", true, true);
		}

		@Override
		protected Boolean doInBackground(String... uri) {

			// Each line is parsed as a whole JSON object, and the list is cleared per line, so
			// only the last line's categories remain.
			try (InputStream in = new URL(uri[0]).openStream()) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				String line;
				while ((line = reader.readLine()) != null) {
					JSONObject obj = new JSONObject(line);
					categoryl_array.clear();
					JSONArray ary = obj.getJSONArray("Category");
					System.out.println(ary);
					for (int i = 0; i < ary.length(); i++) {
						JSONObject jo = ary.getJSONObject(i);
						// Each category keeps its id, display value, image address built from the
						// id, and the image type that picks its slot group.
						categoryl_array.add(new Datas(jo.getString("Id"), jo
								.getString("Value"),
								"http://deals-api.example/api/GetCategoryImage.aspx?id="
										+ jo.getString("Id"), jo
										.getString("ImageType")));
						System.out
								.println("---id values--http://deals-api.example/api/GetCategoryImage.aspx?id="
										+ jo.getString("Id"));

					}
				}

			} catch (JSONException e) {
				// A parse failure partway through leaves the categories read so far in the list.
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// True is returned even on failure; onPostExecute ignores it and works only from
			// categoryl_array.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			try {
				// Next free slot in each group, advanced only when a slot is filled.
				int Q_position = 0, R_position = 0, S_position = 0;

				if (categoryl_array.size() > 0) {
					System.out.println("-----cate---" + categoryl_array.size());
					for (int i = 0; i < categoryl_array.size(); i++) {
						// Types are matched ignoring case, and a type other than q, r or s places
						// the category nowhere.
						if (categoryl_array.get(i).getcategory_image_type()
								.equalsIgnoreCase("q")) {
							// Categories beyond a group's slots are dropped; a twelfth "q"
							// category finds no slot and is skipped.
							if (Q_position < q.size()) {
								imageloader.DisplayImage(
										"http://deals-api.example/api/GetCategoryImage.aspx?id="
												+ categoryl_array.get(i).getcat_id(),
										q.get(Q_position));
								// The tag written here is what onclick later splits into id and
								// name.
								q.get(Q_position).setTag(categoryl_array.get(i).getcat_id() + 
										"," +  categoryl_array.get(i).getcategory_value());
								qt.get(Q_position).setText(
										categoryl_array.get(i)
												.getcategory_value());
								Q_position++;
							}
						}
						if (categoryl_array.get(i).getcategory_image_type()
								.equalsIgnoreCase("r")) {
							if (R_position < r.size()) {
								imageloader.DisplayImage(
										"http://deals-api.example/api/GetCategoryImage.aspx?id="
												+ categoryl_array.get(i).getcat_id(),
										r.get(R_position));
								r.get(R_position).setTag(categoryl_array.get(i).getcat_id() + 
										"," +  categoryl_array.get(i).getcategory_value());
								rt.get(R_position).setText(
										categoryl_array.get(i)
												.getcategory_value());
								R_position++;
							}
						}
						if (categoryl_array.get(i).getcategory_image_type()
								.equalsIgnoreCase("s")) {
							if (S_position < s.size()) {
								imageloader.DisplayImage(
										"http://deals-api.example/api/GetCategoryImage.aspx?id="
												+ categoryl_array.get(i).getcat_id(),
										s.get(S_position));
								s.get(S_position).setTag(categoryl_array.get(i).getcat_id() + 
										"," +  categoryl_array.get(i).getcategory_value());
								st.get(S_position).setText(
										categoryl_array.get(i)
												.getcategory_value());
								S_position++;
							}
						}
					}
				}
			}

			catch (Exception e) {
				// Any failure, such as a missing image type, stops filling the remaining slots,
				// and those already filled stay as they are.
				System.out.println("got exception" + e);
			}
		}
	}
}
