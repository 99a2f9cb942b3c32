/*
 * Lists the deals whose ids arrive in the launching intent's "DealIDs" extra and shows the
 * "LocationName" extra as the heading. onCreate sends the ids to the web service through
 * GetAllbrandsCategory, which parses the "Deals" array into category_brand_array on a background
 * thread. Its onPostExecute binds that list to the ListView through MyListview_adapter, or shows
 * an alert whose OK closes the screen when nothing was parsed.
 */
package com.project.bik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyDealsGPS extends Activity{
	View fragmentView;
	static String catgry_id,cat_name;
	ViewPager mViewPager ;
	Viewpageradapter mAdapter;
	ListView lv,list;
	TextView catname;
	Activity activity;
	Context context;
	ArrayList <String> deals_latitude =new ArrayList<String>();
	ArrayList <String> deals_longitude =new ArrayList<String>();
	ArrayList <String> deals_shopname =new ArrayList<String>();
	ArrayList <String> deals_dealid =new ArrayList<String>();
	ArrayList <Datas> category_brand_array =new ArrayList<Datas>();
	static ArrayList <Datas> hotdeal_array =new ArrayList<Datas>();

	int det_len;
	MyListview_adapter adapter;
	private static final String PROX_ALERT_INTENT =  "com.project.bik.action.PROXIMITY_ALERT" ;
	private IntentFilter mIntentFilter;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_by_category);

		lv=(ListView)findViewById(R.id.categrybrandlist);
		
		catname = (TextView) findViewById(R.id.cat_name);

		// The DealIDs extra goes into the arr query parameter exactly as received.
		String  url="http://deals.example/api/GetNearbyDeals.aspx?arr="+getIntent().getStringExtra("DealIDs");
		System.out.println("======url======="+url);
		// The activity is passed so the task's progress dialog is attached to this screen.
		GetAllbrandsCategory getshops=new GetAllbrandsCategory(this);
		getshops.execute(url);
		
		catname.setText(getIntent().getStringExtra("LocationName"));
	}
	class GetAllbrandsCategory extends AsyncTask<String, Void, Boolean> 
	{
		private ProgressDialog dialog;
		private Context context;
		public GetAllbrandsCategory(Activity act) 
		{
			context = act;
			dialog = new ProgressDialog(context);
		}
		@Override protected void onPreExecute() {
			dialog.setMessage(" Loading...");
			dialog.show();
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			dialog.setCancelable(false);
		}
		@Override
		protected Boolean doInBackground(String... params) 
		{

			try (InputStream in = new URL(params[0]).openStream())
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				String line;
				while((line = reader.readLine())!=null)
				{
					// Each line is its own JSON object, and the clear below means the last line's
					// deals replace any earlier ones.
					JSONObject obj = new JSONObject(line);

					category_brand_array.clear();
					JSONArray ary=obj.getJSONArray("Deals");
					System.out.println(ary);
					for (int i= 0; i< ary.length();i++)
					{
						JSONObject jo = ary.getJSONObject(i);

						// Uses the eight-argument Datas constructor, with the fields in this
						// order.
						category_brand_array.add(new Datas
								(jo.getString("Shopname"),
										jo.getString("Promotext"),
										jo.getString("Startdate"),
										jo.getString("Enddate"),
										jo.getString("Id"),
										jo.getString("ShopId"),
										jo.getString("DealImageURL"),
										jo.getString("VideoURL")));

					}

				}

			}catch(JSONException e)
			{
				e.printStackTrace();

			} catch (MalformedURLException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}
			// Always true; onPostExecute goes by the size of category_brand_array, not by this
			// value.
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) 
		{
			try
			{
				dialog.dismiss();
				// Dropping the reference after dismissing leaves the dialog unusable, so each task
				// instance runs its dialog only once.
				dialog = null;
				if(category_brand_array.size()>0)
				{
					adapter = new MyListview_adapter(NearbyDealsGPS.this,category_brand_array);
					lv.setAdapter(adapter);
				}
				else
				{
					simplealert("Sorry", "No Deals available");
				}
			}
			catch(Exception e)
			{
				System.out.println("got exception"+ e);
			}
		}
	}
	/**
	 * Pressing OK finishes the activity, so the "no deals" alert also closes the list screen.
	 */
	public void simplealert(String title,String msg)
	{
		AlertDialog.Builder al=new AlertDialog.Builder(NearbyDealsGPS.this);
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
