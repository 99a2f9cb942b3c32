/*
 * Pages through the hot deals by creating a new Myfragment for each position and passing its index
 * as "current_page". The page count follows the size of the static HotDeals.hotdeal_array, so that
 * list must be filled before the pager asks for pages.
 */
package com.project.bik;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One Myfragment page per hot deal in HotDeals.hotdeal_array.
 */
public class Viewpageradapter extends FragmentStatePagerAdapter {

	public Viewpageradapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Myfragment fragment = new Myfragment();
		Bundle args = new Bundle();
		// The fragment gets its index from its arguments, which Android keeps when it recreates
		// the fragment.
		args.putInt("current_page", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		// Read on each call, so the count follows the current size of the list.
		return HotDeals.hotdeal_array.size();
	}
}
