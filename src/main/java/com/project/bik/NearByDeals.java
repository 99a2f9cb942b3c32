/*
 * Shows a map centred on the device's last known position and puts one marker on it for each
 * nearby deal returned by a web service. onCreate checks Play services, picks the best enabled
 * location provider and, when a last fix exists, starts GetNearbyDeals with its coordinates and
 * centres the camera. GetNearbyDeals parses the reply into nearbydeals_array off the UI thread;
 * its onPostExecute starts the marker chain and installs the info-window listener. addmarker and
 * loadImageTask take turns: each finished icon download becomes a marker at obj's position,
 * markerCount advances and the next download starts, so obj, position and markerCount are shared
 * between them. hm and sm map marker ids to deal and shop ids, so tapping an info window opens
 * Detail_deals for that deal.
 */
package com.project.bik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByDeals extends FragmentActivity implements LocationListener
{
	/**
	 * Assigned only when Play services report success; onLocationChanged and both tasks use it
	 * without a null check.
	 */
	GoogleMap googleMap;
	Activity activity;
	Context context;

	/**
	 * Filled by GetNearbyDeals on its background thread and read afterwards on the UI thread by
	 * onPostExecute, addmarker and loadImageTask.
	 */
	ArrayList <Datas> nearbydeals_array =new ArrayList<Datas>();
	/**
	 * Marker id to DealId, filled as each marker is added and read when its info window is tapped.
	 */
	HashMap <String,String> hm=new HashMap<String, String>();
	/**
	 * Marker id to ShopId, kept in step with hm.
	 */
	HashMap<String, String> sm=new HashMap<String, String>();
	/**
	 * Set by checkDealsNearBy to an int view of the mapped file.
	 */
	IntBuffer intbuffer=null;
	/**
	 * The deal currently being turned into a marker; addmarker sets it before each download and
	 * loadImageTask.onPostExecute reads it afterwards.
	 */
	Datas obj;
	int position;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.near_by_deals);
		// Loading map
		try {
			// A missing Play services install is ignored here because the availability check below
			// handles that case.
			MapsInitializer.initialize(this);
		} catch (GooglePlayServicesNotAvailableException e) {
		} catch (Exception e) {
			Log.e("Exception: ", e.getMessage());
		}
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		// Showing status
		if (status == ConnectionResult.SUCCESS) {
			SupportMapFragment supportmapfrag = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			googleMap = supportmapfrag.getMap();

			googleMap.setMyLocationEnabled(true);
			LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			Criteria criteria = new Criteria();

			// With enabledOnly set to true this returns null when no matching provider is turned
			// on, which leads to the alert that closes the screen.
			String bestProvider = locationManager.getBestProvider(criteria,
					true);

			if (bestProvider != null) {
				Location location = locationManager
						.getLastKnownLocation(bestProvider);

				System.out.println("Provider: " + bestProvider);
				// Deals are fetched only from this first fix; later fixes delivered to
				// onLocationChanged move the camera but never start a fetch.
				if (location != null) {
					double display_lat = location.getLatitude();
					double display_long = location.getLongitude();

					String url = "http://deals.example/api/GetNearBydeal.aspx?lat1="
							+ display_lat + "&long1=" + display_long;
					System.out.println("====url=== " + url);
					GetNearbyDeals nearby_deals = new GetNearbyDeals();
					nearby_deals.execute(url);
					// Called directly so the camera centres at once rather than waiting for the
					// first update.
					onLocationChanged(location);
				}
				// Minimum interval of 1000000000 ms and minimum distance of 1000 m between
				// updates.
				locationManager.requestLocationUpdates(bestProvider,
						1000000000, 1000, this);
			}
			else
			{
				// Pressing OK in this alert finishes the activity.
				simplealert("Enable GPS Service", "Enable GPS from Loacation services");
			}
		}

		else if (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| status == ConnectionResult.SERVICE_MISSING
				|| status == ConnectionResult.SERVICE_DISABLED) {
			// The request code is passed to the Play services error dialog.
			int requestCode = 1;
			Dialog dialog = GooglePlayServicesUtil
					.getErrorDialog(status, NearByDeals.this, requestCode);
			dialog.show();
		} else {
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil
					.getErrorDialog(status, NearByDeals.this, requestCode);
			dialog.show();
		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
	}

	class GetNearbyDeals extends AsyncTask<String, Void, Boolean> {

		ProgressDialog progressDialog = null;
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(NearByDeals.this, null,
					"Loading NearByDeals...", true, true);

		}

		@Override
		protected Boolean doInBackground(String... params) {
			// try-with-resources closes the stream however the read ends.
			try (InputStream in = new URL(params[0]).openStream()) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				String line;
				while ((line = reader.readLine()) != null) {
					// Each line is parsed as a separate JSON object, and the clear below means
					// only the deals from the last line are kept.
					JSONObject obj = new JSONObject(line);

					nearbydeals_array.clear();

					JSONArray ary = obj.getJSONArray("NearBy");
					System.out.println("arrayy---" + ary);

					for (int i = 0; i < ary.length(); i++) {
						JSONObject jo = ary.getJSONObject(i);
						// The last three arguments are the same constants for every deal.
						nearbydeals_array.add(new Datas(jo.getString("DealId"), jo.getString("ShopId"), jo.getString("Shopname"), 
								jo.getString("Latitude"),  jo.getString("Longitude"), jo.getString("Promotext"),
								jo.getString("MarkerImageURL"),"http://www.deals.example","",0));
					}
					System.out.println("ccccccccc" + nearbydeals_array);

				}
			} catch (JSONException e) {
				e.printStackTrace();

			} catch (MalformedURLException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}

			// The result is true whatever happened; onPostExecute decides by the size of
			// nearbydeals_array instead.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if(progressDialog!=null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				// With three deals, addmarker runs once here and then continues on its own until
				// all three markers are placed.
				if (nearbydeals_array.size() > 0) {
					System.out.println("=============nearbydeals======="+ nearbydeals_array);
					addmarker();
				}else{
					simplealert("Sorry", "No Deals available");
				}
				// The listener is installed even when no deals were found.
				googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker marker) {
						System.out.println("Hiiiiiiiiiiiii: "+ hm.get(marker.getId()));
						// The ids are stored in static fields of other classes before Detail_deals
						// starts, and the deal id is also sent as an extra.
						MyListview_adapter.clicked_deal_id = hm.get(marker.getId());
						Detail_deals.clicked_shop_id=sm.get(marker.getId());
						Intent intent = new Intent(getApplicationContext(),Detail_deals.class);
						intent.putExtra("DealId", hm.get(marker.getId()));
						startActivity(intent);
					}
				});
			} catch (Exception e) {
				System.out.println("got exception" + e);
			}

		}


	}
	@Override
	public void onLocationChanged(Location location) {

		double lattitude = location.getLatitude();
		double longitude = location.getLongitude();
		System.out.println("=====lat======="+ lattitude);
		System.out.println("=====long======="+ longitude);
		LatLng latLng = new LatLng(lattitude, longitude);
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public void simplealert(String title,String msg)
	{
		AlertDialog.Builder al=new AlertDialog.Builder(NearByDeals.this);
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

	/**
	 * Requires markerCount to be a valid index into nearbydeals_array; the first call sees 0.
	 */
	public void addmarker() {
		// markers are added one at a time; each finished icon download triggers the next one
		obj = nearbydeals_array.get(markerCount);
		position=markerCount;
		System.out.println("marker count---"+markerCount);
		String urlpath = nearbydeals_array.get(markerCount).get_nearby_MarkerImageURL();
		System.out.println("url path--"+urlpath);
		new loadImageTask().execute(urlpath);

	}

	/**
	 * Index of the next deal to place; it starts at 0 and only loadImageTask.onPostExecute
	 * advances it.
	 */
	int markerCount =0;
	class loadImageTask extends AsyncTask<String, Void, Bitmap> {

		/** Downloads the marker icon bitmap. */
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmImg = null;
			try {
				URL myFileUrl = new URL(params[0]);
				System.out.println("url0000000");
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				// The bitmap stays null if the stream can't be decoded or an IOException is
				// thrown, and the marker then falls back to the default icon.
				bmImg = BitmapFactory.decodeStream(is);
				is.close();
				conn.disconnect();
				System.out.println("url-----"+params[0]);
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("exepton----"+e);
			}
			return bmImg;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			System.out.println("in show---"+obj.get_Nearbydeal_lattitude()+"--"+obj.get_Nearbydeal_longitude());
			// The coordinates are stored as strings and parsed here.
			LatLng p = new LatLng(
					Double.parseDouble(obj.get_Nearbydeal_lattitude()),
					Double.parseDouble(obj.get_Nearbydeal_longitude()));
			System.out.println("name----"+obj.get_Nearbydeal_promotext());
			Marker marker = googleMap.addMarker(new MarkerOptions()
			.position(p)
			.title(obj.get_Nearbydeal_promotext())
			.snippet("at "+obj.get_Nearbydeal_shopname())
			// Without its icon, the marker takes the standard pin.
			.icon(result != null ? BitmapDescriptorFactory.fromBitmap(result) : BitmapDescriptorFactory.defaultMarker()));

			// Marker ids are the keys the info-window listener uses to find the deal and shop.
			hm.put(marker.getId(), obj.get_Nearbydeal_dealid());
			sm.put(marker.getId(), obj.get_Nearbydeal_shopid());

			// Trace with three deals: after the first marker the count is 1 and 3 > 1 starts the
			// next download; after the third it is 3 and the chain stops.
			markerCount++;
			if(nearbydeals_array.size()>markerCount)
			{
				addmarker();
			}

		}
	}
	/**
	 * Maps locations.json from the app's files directory read-only and stores a little-endian int
	 * view of its bytes in intbuffer.
	 */
	private void checkDealsNearBy() 
	{
		String fileName="locations.json";
		String filePath = getApplicationContext().getFilesDir() +"/"+fileName;

		try {

			File file=new File(filePath);

			FileInputStream jsonfile=new FileInputStream(file);
			FileChannel channel=jsonfile.getChannel();
			MappedByteBuffer map=null;
			try {
				map=channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The byte order is set before asIntBuffer because the int view takes its order from
			// the buffer at that moment.
			map.order(ByteOrder.LITTLE_ENDIAN);
			intbuffer=map.asIntBuffer();

		}
		catch(FileNotFoundException e1)
		{
			e1.printStackTrace();
		}

	}
}
