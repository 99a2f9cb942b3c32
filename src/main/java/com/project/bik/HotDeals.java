/*
 * Shows the current hot deals in a horizontally paging view and registers a location proximity
 * alert for each deal. onCreate starts GetHotDeals, which downloads JSON off the UI thread. The
 * task fills the shared hotdeal_array with Datas objects and four lists of latitude, longitude,
 * shop name and deal id, where index i in each list is the same deal. onPostExecute then installs
 * a HotDealsAdapter and calls addProximityAlert once per deal. The ProximityAlert receiver is
 * registered only between onResume and onPause. An empty result shows a dialog whose OK button
 * finishes the activity.
 */
package com.project.bik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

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

public class HotDeals extends Activity{
	Viewpageradapter mAdapter;
	ViewPager mViewPager;
	static String catgry_id;
	ListView list;
	int det_len;
	View fragmentView;
	Activity a;
	/**
	 * Static, so it is shared by every HotDeals instance and by the adapter, which holds the same
	 * list object.
	 */
	static ArrayList<Datas> hotdeal_array = new ArrayList<Datas>();
	/**
	 * The four lists are appended per deal in the same order and never cleared. If the response
	 * has several lines, they accumulate deals from all lines while hotdeal_array keeps only the
	 * last line's deals.
	 */
	ArrayList<String> deals_latitude=new ArrayList<String>();
	ArrayList<String> deals_longitude=new ArrayList<String>();
	ArrayList<String> deals_shopname=new ArrayList<String>();
	ArrayList<String> deals_dealid=new ArrayList<String>();
	Context context;
	/**
	 * Action string shared by the alert Intents and mIntentFilter, so the receiver matches only
	 * these broadcasts.
	 */
	private static final String PROX_ALERT_INTENT="com.project.bik.action.PROXIMITY_ALERT";
	private final BroadcastReceiver mybroadcast=new ProximityAlert();
	private IntentFilter mIntentFilter;
	private LocationManager locManager;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.hotdeals);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		a=this;
		mIntentFilter=new IntentFilter(PROX_ALERT_INTENT);
		locManager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		String url = "http://deals.example/api/HotDeals.aspx";
		System.out.println("----url-----"+url);
		new GetHotDeals().execute(url);
	}
	private void addProximityAlert(double latitude, double longitude,int EventID,int requestCode,String Id,String shopnam,String dealid){
		// An expiration of -1 tells LocationManager the alert never expires.
		long expiration=-1;
		Intent intent=new Intent(PROX_ALERT_INTENT);
		intent.putExtra(ProximityAlert.EVENT_ID_INTENT_EXTRA, EventID);
		// Concatenating with "" turns a null shop name into the text "null".
		intent.putExtra("message",""+shopnam);
		intent.putExtra("id",Id);
		intent.putExtra("dealid",dealid);
		// A distinct request code per deal keeps each PendingIntent separate. FLAG_CANCEL_CURRENT
		// replaces an earlier one with the same code, so rerunning onCreate re-registers rather
		// than duplicates.
		PendingIntent proximityIntent=PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Radius is in metres, so alerts fire within 4 km of the deal's coordinates.
		Float radiusfl=4000.0f;
		locManager.addProximityAlert(latitude, longitude, radiusfl, expiration, proximityIntent);
	}
	public void simplealert(String title,String msg){
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(title);

		al.setMessage(msg);
		al.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int id){
				// Closes the activity on OK, so the empty-result dialog also ends the screen.
				finish();
			}
		});
		al.show();
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Pairs with the unregister in onPause. The receiver only hears proximity broadcasts while
		// this activity is in the foreground, and unregistering without a matching registration
		// throws IllegalArgumentException.
		registerReceiver(mybroadcast,mIntentFilter);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		unregisterReceiver(mybroadcast);
	}

	class GetHotDeals extends AsyncTask<String, Void, Boolean>{
		ProgressDialog progressDialog=null;
		public GetHotDeals(){}
		@Override
		protected void onPreExecute(){
			// Indeterminate and cancelable, so the user can dismiss it while the download
			// continues.
			progressDialog = ProgressDialog.show(HotDeals.this, null,"Loading Hotdeals...", true, true);
		}
		@Override
		protected Boolean doInBackground(String... urls){
			// try-with-resources closes the stream even when parsing throws.
			try (InputStream in = new URL(urls[0]).openStream()) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				String lines = null; 
				while ((lines = reader.readLine()) != null){
					// Each line must be one complete JSON object with a HotDeals array, so a
					// response split across lines fails to parse.
					JSONObject json = new JSONObject(lines);
					// Cleared per line, so only the last line's deals remain in hotdeal_array.
					hotdeal_array.clear();
					JSONArray data = json.getJSONArray("HotDeals");
					System.out.println(data);
					for (int i = 0; i < data.length(); i++){
						JSONObject temp = data.getJSONObject(i);
						hotdeal_array.add(new Datas(
								temp.getString("Shopname"),
								temp.getString("Promotext"),
								temp.getString("Startdate"),
								temp.getString("Enddate"),
								temp.getString("Id"),
								temp.getString("ShopId"),
								temp.getString("DealImageURL"),
								temp.getString("BrandImageURL"),
								temp.getString("VideoURL")
								));

						// Coordinates stay as strings here and are parsed only when the alerts are
						// added.
						deals_latitude.add(temp.getString("Latitude"));
						deals_longitude.add(temp.getString("Longitude"));
						deals_shopname.add(temp.getString("Shopname"));
						deals_dealid.add(temp.getString("Id"));

					}}
			}catch (JSONException e){
				e.printStackTrace();                
			}catch (MalformedURLException e){
				e.printStackTrace();
			}catch (IOException e){
				e.printStackTrace();
			}
			// Returns true even after an exception; onPostExecute relies on list sizes, not on
			// this value.
			return true;
		}           
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Boolean result){
			// Dismiss progressdialog once its done
			if (progressDialog != null && progressDialog.isShowing()){    
				progressDialog.dismiss();
			}
			try{
				System.out.println("lattttttttttttttt-------"+deals_latitude);
				System.out.println("longgggggggggggggg"+deals_longitude);
				// Emptiness is judged on hotdeal_array, but the alert loop runs over deals_dealid,
				// which can hold more entries.
				if(hotdeal_array.size()>0){
					mViewPager.setCurrentItem(0);
					HotDealsAdapter hotdeals = new HotDealsAdapter(a, hotdeal_array);
					mViewPager.setAdapter(hotdeals);
					for (int i = 0; i < deals_dealid.size(); i++) {
						// Index i is both the event id and the request code, e.g. the third deal
						// gets 2 for both. A non-numeric coordinate throws NumberFormatException
						// into the outer catch, which stops the remaining alerts after the adapter
						// has already been set.
						addProximityAlert(Double.parseDouble(deals_latitude.get(i)), Double.parseDouble(deals_longitude.get(i)),
								i, i, deals_dealid.get(i), deals_shopname.get(i), deals_dealid.get(i));
					}
				}
				else{
					simplealert("Sorry", "No Deals available");
				}
			}catch(Exception e){
				System.out.println("got exception"+e);
				
			}
		}
	}



	private class setAdapterTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params){
			return null;
		}
		@Override
		protected void onPostExecute(Void result){
			// Runs on the UI thread after an empty background step and installs whatever mAdapter
			// holds at that moment.
			mViewPager.setAdapter(mAdapter);
		}
	}
}
