/*
 * Binds a list of deals held as Datas objects to rows showing promo text, start and end dates,
 * shop name and an image. When a deal has a video URL the image is that video's thumbnail,
 * otherwise its marker image. Tapping a row stores the deal and shop ids in static fields and then
 * starts Detail_deals with the deal id and promo text as extras. videoCode is static so Myfragment
 * can reuse it, and setFont applies the asset typeface to each bound row.
 */
package com.project.bik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import imageloader.ImageLoader;

import java.util.ArrayList;

public class MyListview_adapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Activity activity;

	ArrayList<Datas> dataAry;
	ImageLoader imageloader;
	Typeface tf, tfb;
	/**
	 * Static, so it outlives adapter instances; Myfragment writes it too, and it holds the deal id
	 * of the last tap.
	 */
	static String clicked_deal_id;

	public MyListview_adapter(Activity deals, ArrayList<Datas> data) {

		activity = deals;
		// Keeps the caller's list itself, so getCount and getView follow later changes to it.
		dataAry = data;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageloader = new ImageLoader(activity.getApplicationContext());

		tfb = Typeface.createFromAsset(activity.getAssets(), "arial.ttf");

	}

	@Override
	public int getCount() {
		return dataAry.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		final Datas dataObj = dataAry.get(position);

		// Inflates only when no recycled row is given; a recycled row's texts, image and click
		// listener are all overwritten below.
		if (convertView == null)
			vi = inflater.inflate(R.layout.category_lv_adapter, null);

		TextView txt_promo = (TextView) vi.findViewById(R.id.txt1);
		TextView strt_date = (TextView) vi.findViewById(R.id.txt2);
		TextView end_date = (TextView) vi.findViewById(R.id.txt3);
		TextView shop_name = (TextView) vi.findViewById(R.id.txt4);

		ImageView img = (ImageView) vi.findViewById(R.id.imagec);

		txt_promo.setText(dataObj.get_cat_brand_promotext());
		strt_date.setText(dataObj.get_cat_brand_startdate());
		end_date.setText(dataObj.get_cat_brand_enddate());
		shop_name.setText(dataObj.get_cat_brand_shopname());
		
		// A non-empty video URL takes priority over the marker image.
		if (dataObj.get_cat_brand_VideoURL().length() > 0) {
			String videoCode = videoCode(dataObj.get_cat_brand_VideoURL());
			imageloader.DisplayImage("http://img.youtube.com/vi/"+videoCode+"/0.jpg",img);
			
		} else {
			imageloader.DisplayImage(dataObj.get_nearby_MarkerImageURL(),img);
		}
		
		
        
        RelativeLayout main_Lout = (RelativeLayout)vi.findViewById(R.id.main_layout);
        main_Lout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try{
	        		
	        		System.out.println("clicked_position deal id-----"+dataObj.get_cat_brand_dealid());
	        		
	        		clicked_deal_id = dataObj.get_cat_brand_dealid();
	        		// Set before the activity starts, so the detail screen can read the shop id
	        		// from the static field.
	        		Detail_deals.clicked_shop_id = dataObj.get_cat_brand_shopid();
		        		
		        		
		        		
					Intent i = new Intent(activity, Detail_deals.class);
					i.putExtra("DealId",dataObj.get_cat_brand_dealid());
					i.putExtra("Promotext",dataObj.get_cat_brand_promotext());
					activity.startActivity(i);
					
				}catch(Exception e){
					
				}
			}
		});
        
        // Runs on every bind, so recycled rows get the font too.
        setFont(main_Lout, tfb);
		
		return vi;
	}
	
	/** The "v" parameter of a watch address, else the last segment of a short one. */
	static String videoCode(String videoURL)
	{
		Uri video = Uri.parse(videoURL);
		// For example, a URL with query v=abc123 gives abc123, and one with path /abc123 and no v
		// parameter also gives abc123; with neither present the result can be null.
		return video.getQueryParameter("v") != null ? video.getQueryParameter("v") : video.getLastPathSegment();
	}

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
	
	

}
