/*
 * Shows a grid of brand logos fetched from a web service, and opens a brand's link in the browser
 * when its tile is tapped. onCreate sets up the layout and heading font, then starts GetAllBrands.
 * That task reads the response on a background thread and fills brandlogo_array. On the UI thread
 * it then hands the list to myAdapter, which loads each logo through ImageLoader and sends taps to
 * goToUrl. brandlogo_array is the state shared between the background parse and the UI thread, and
 * it is read only after doInBackground finishes.
 */
package com.project.bik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import imageloader.ImageLoader;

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

public class LogoBrands extends FragmentActivity {

	/**
	 * Filled by GetAllBrands.doInBackground and shown by myAdapter once onPostExecute runs; it is
	 * cleared before each parsed response line, so only the last line's brands remain.
	 */
	ArrayList<Datas> brandlogo_array = new ArrayList<Datas>();
	Typeface tfb;
	GridView grid;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logobrands);
		grid = (GridView) findViewById(R.id.gridView1);
		tfb = Typeface.createFromAsset(getAssets(),
				"arial.ttf");
		
		RelativeLayout heading = (RelativeLayout) this.findViewById(R.id.logg);
    	setFont(heading, tfb);
		
		 String url = "http://catalog.example/api/GetAllBrands.aspx";
		 System.out.println("----url-----"+url);
		 // The address reaches doInBackground as args[0].
		 new GetAllBrands().execute(url);
	}
	
	/**
	 * Walks the view tree depth-first: text views and buttons get the font (a Button is a
	 * TextView, so the cast holds), nested groups are recursed into, and other views are left as
	 * they are.
	 */
	public void setFont(ViewGroup group, Typeface font)
    {
        int count = group.getChildCount();
        View v;
        for(int i = 0; i < count; i++)
        {
            v = group.getChildAt(i);
            if(v instanceof TextView || v instanceof Button)
                ((TextView)v).setTypeface(font);
            else if(v instanceof ViewGroup)
                setFont((ViewGroup)v, font);
        }
    }

	public void goToUrl(String url) {
		Uri uriUrl;
		try {
			uriUrl = Uri
					.parse(((url.contains("http")) ? (url) : "http://" + url));
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(launchBrowser);
		} catch (Exception e) {
			simplealert("Sorry",
					"Weblink not Available");
		}

	}
	
public void simplealert(String title, String msg) {
	final AlertDialog.Builder al = new AlertDialog.Builder(LogoBrands.this);
	al.setTitle(title);
	al.setMessage(msg);
	al.setNeutralButton("OK", null);
	al.show();
}

/**
 * An inner class, so it writes the activity's brandlogo_array and grid directly.
 */
class GetAllBrands extends AsyncTask<String, Void, Boolean> {

	ProgressDialog progressDialog = null;

	@Override
	protected void onPreExecute() {
		// Indeterminate and cancelable; onPostExecute dismisses it only if it is still showing.
		progressDialog = ProgressDialog.show(LogoBrands.this, null, "Loading...", true,
				true);
	}

	@Override
	protected Boolean doInBackground(final String... args) {

		// Try-with-resources closes the stream whether reading finishes or throws.
		try (InputStream in = new URL(args[0]).openStream()) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));

			String str;
			while ((str = reader.readLine()) != null) {
				// str is one line of text; readLine() strips the newline
				// character(s) ;

				JSONObject obj = new JSONObject(str);
				brandlogo_array.clear();
				// Each line must be a whole JSON object with a "Brands" array, or a JSONException
				// ends parsing.
				JSONArray ary = obj.getJSONArray("Brands");
				System.out.println(ary);
				for (int i = 0; i < ary.length(); i++) {

					JSONObject jo = ary.getJSONObject(i);

						// Each tile's image comes from the logo endpoint keyed by the brand's
						// BrandID.
						String Image_URL = "http://catalog.example/api/GetBrandLogo.aspx?bid="
								+ jo.getString("BrandID");

						// A missing "URL" or "Category" key throws and stops the loop, keeping the
						// brands already added before it.
						final Datas data = new Datas(Image_URL, jo
								.getString("URL"), jo.getString("Category"));

						brandlogo_array.add(data);
					}

				
			}
		}
		catch (JSONException e) {
			e.printStackTrace();

		} catch (MalformedURLException e) {
			e.printStackTrace();

		}catch (IOException e){
			e.printStackTrace();
		}

		// onPostExecute decides by the list's size, not by this value.
		return true;
	}

	@Override
	protected void onPostExecute(final Boolean success) {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
			try {
				// With an empty list the grid gets no adapter and stays blank.
				if(brandlogo_array.size()>0){
				grid.setAdapter(new myAdapter(LogoBrands.this,brandlogo_array));
				
				}
			} catch (Exception e) {
				System.out.println("got exception" + e);
			}
		
	}

}


class myAdapter extends ArrayAdapter<Datas> {

	private LayoutInflater mInflater;
	Context context;
	Activity activity;
	ImageLoader imageloader;
	ArrayList<Datas> couponImage_Array;

	public myAdapter(Activity context, ArrayList<Datas> couponarray) {
		// getView inflates mygrid_layout itself, so the row layout given here is not what each
		// tile shows.
		super(context, android.R.layout.simple_list_item_1, couponarray);
		this.couponImage_Array = couponarray;
		this.context = context;
		this.activity = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageloader = new ImageLoader(activity.getApplicationContext());

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View hView;
		// Reuses a recycled tile when the grid offers one, else inflates a new one.
		if (convertView == null) {
			hView = mInflater.inflate(R.layout.mygrid_layout, null);
		} else {
			hView = convertView;
		}
		final ImageView img = (ImageView) hView.findViewById(R.id.image);
		img.setTag(getItem(position).getimage_url());
		imageloader.DisplayImage(getItem(position).getimage_url(),
				img);
		System.out.println("kajbcjkdfvv  jkn venwq vnren ");
		System.out.println("hiiiii from meee :"+getItem(position).getimage_url());
		System.out.println("url is-----------"+getItem(position).getdata_url());
		// Each getView call installs a fresh grid click listener; it looks the tapped item up by
		// its position arg2, not by the tile being bound.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				System.out.println("uuuuuurrrrrrrrrlllll"+getItem(arg2).getdata_url());
				// The empty-string concatenation turns a null link into the text "null" before
				// goToUrl adds its prefix.
				goToUrl(""+getItem(arg2).getdata_url());
			}
		});
		return hView;
	}
}

}
