/*
 * Supplies one page per Datas entry to a ViewPager. Each page takes 90% of the pager's width, so
 * part of the next page stays visible. instantiateItem inflates the myfragment layout, loads the
 * shop logo and deal image through ImageLoader and shows the shop name. Taps on the tap-area text
 * or the deal image both open Detail_deals with that deal's id and promo text. Each page's View is
 * its own key, which isViewFromObject and destroyItem rely on.
 */
package com.project.bik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import imageloader.ImageLoader;

import java.util.ArrayList;

public class HotDealsAdapter extends PagerAdapter {
	private ArrayList<Datas> _hotdeal_array = new ArrayList<Datas>();
	private Activity _activity;
	private LayoutInflater inflater;
	
	public HotDealsAdapter(Activity activity, ArrayList<Datas> hotdeal_array) {
		this._activity = activity;
		// Keeps the caller's list rather than a copy, so getCount reflects the list's current
		// size.
		this._hotdeal_array = hotdeal_array;
	}
	
	@Override
	public int getCount() {
		return this._hotdeal_array.size();
	}

	@Override
	public float getPageWidth(int position){
		// Each page is 0.9 of the pager width, leaving a tenth for the neighbouring page.
		return 0.9f;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Valid because instantiateItem returns the page View itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		inflater  = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.myfragment, container, false);
		ImageView imgLogo  = (ImageView) viewLayout.findViewById(R.id.imagef);
		ImageView imgDeal  = (ImageView) viewLayout.findViewById(R.id.imagehotdeals);
		TextView tvBrandName  = (TextView) viewLayout.findViewById(R.id.shopname);
		TextView tvTapArea  = (TextView) viewLayout.findViewById(R.id.tt_bb1);
		// A new ImageLoader is created for each page built.
		ImageLoader il= new ImageLoader(_activity.getApplicationContext());
		il.DisplayImage(_hotdeal_array.get(position).get_hotdeal_shopimage(), imgLogo);
		il.DisplayImage(_hotdeal_array.get(position).get_hotdeal_dealimage(), imgDeal);
		tvBrandName.setText(_hotdeal_array.get(position).get_hotdeal_shopname());
		 tvTapArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i=new Intent(_activity,Detail_deals.class);
					// position is final so both click listeners read the entry for the page they
					// were built for.
					i.putExtra("DealId",_hotdeal_array.get(position).get_hotdeal_dealid());
					i.putExtra("Promotext",_hotdeal_array.get(position).get_hotdeal_promotext());
					_activity.startActivity(i);
				}
				});
		 imgDeal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i=new Intent(_activity,Detail_deals.class);
					i.putExtra("DealId",_hotdeal_array.get(position).get_hotdeal_dealid());
					i.putExtra("Promotext",_hotdeal_array.get(position).get_hotdeal_promotext());
					_activity.startActivity(i);
				}
				});
		
		container.addView(viewLayout);
		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the View that instantiateItem returned as the key, keeping the container in step
		// with the pager's pages.
		container.removeView((View) object);
	}
}
