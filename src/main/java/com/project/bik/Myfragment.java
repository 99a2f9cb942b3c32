/*
 * Renders one page of the hot deals pager. The "current_page" argument picks an entry of the
 * static HotDeals.hotdeal_array, and the page shows that entry's shop name, shop image, and either
 * a video thumbnail or the deal image. Tapping the heading stores the deal and shop ids in the
 * static fields of MyListview_adapter and Detail_deals, then opens Detail_deals with the deal id
 * and promo text.
 */
package com.project.bik;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import imageloader.ImageLoader;

import java.util.ArrayList;

public class Myfragment extends Fragment{

	ImageView img1,img2;
	String label;
	int mCurrentPage;
	ArrayList<Datas> dataAry;
	ImageLoader imageloader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments to be set before the fragment is created; a missing key selects page
		// 0.
		mCurrentPage = getArguments().getInt("current_page", 0);

		imageloader = new ImageLoader(getActivity().getApplicationContext());

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View fragmentview = inflater.inflate(R.layout.myfragment, container, false);
		TextView tv3 = (TextView)fragmentview.findViewById(R.id.shopname);
		img1 = (ImageView) fragmentview.findViewById(R.id.imagef);
		img2 = (ImageView) fragmentview.findViewById(R.id.imagehotdeals);
		RelativeLayout heading = (RelativeLayout) fragmentview.findViewById(R.id.imagewhit);
		// An index past the end of hotdeal_array throws here and is swallowed, leaving the page
		// without texts, images or a click handler.
		try{
			tv3.setText(HotDeals.hotdeal_array.get(mCurrentPage).get_hotdeal_shopname());
			
			
			
			if(HotDeals.hotdeal_array.get(mCurrentPage).get_hotdeal_VideoURL().length()>0){
				String videoURL = HotDeals.hotdeal_array.get(mCurrentPage).get_hotdeal_VideoURL();
				// Reuses the adapter's video-code parsing, so both screens build thumbnails the
				// same way.
				String videoCode = MyListview_adapter.videoCode(videoURL);
				imageloader.DisplayImage("http://img.youtube.com/vi/"+videoCode+"/0.jpg",img2);
				
			}else{
				imageloader.DisplayImage(HotDeals.hotdeal_array.get(mCurrentPage).get_hotdeal_dealimage(),img2);
			}
			
			imageloader.DisplayImage(HotDeals.hotdeal_array.get(mCurrentPage).get_hotdeal_shopimage(),img1);
			
			heading.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						
						// The entry is looked up again at tap time, so the click reflects what
						// hotdeal_array holds at that moment.
						System.out.println("clicked_position deal id-----"+HotDeals.hotdeal_array.get(mCurrentPage).get_hotdeal_dealid());
						
						// Both static fields must be set before startActivity, because
						// Detail_deals reads the shop id from its field rather than from an extra.
						MyListview_adapter.clicked_deal_id = HotDeals.hotdeal_array.get(mCurrentPage).get_hotdeal_dealid();
						Detail_deals.clicked_shop_id = HotDeals.hotdeal_array.get(mCurrentPage).get_hotdeal_shopid();	
						
						System.out.println("1111111111111111111111"+Detail_deals.clicked_shop_id);
						
						Intent i = new Intent(getActivity(), Detail_deals.class);
						i.putExtra("DealId",HotDeals.hotdeal_array.get(mCurrentPage).get_hotdeal_dealid());
						i.putExtra("PromoText",HotDeals.hotdeal_array.get(mCurrentPage).get_hotdeal_promotext());
						
						startActivity(i);
					}catch(Exception e){
						
					}
				}
			});
		}catch(Exception e){
			
		}
		return fragmentview;

	}

}
