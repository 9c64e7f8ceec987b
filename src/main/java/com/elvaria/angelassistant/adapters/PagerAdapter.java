/*
 * Backs a ViewPager with fragments kept in a list: page i is the i-th fragment added. Its simple
 * name matches the support library's PagerAdapter, so a file using both must qualify one of them.
 */
package com.elvaria.angelassistant.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的碎片适配器, 页面按addFragment的顺序排列
 */
public class PagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> mFragments = new ArrayList<Fragment>();

	public PagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragment(Fragment fragment) {
		mFragments.add(fragment);
		// Updates the page count. FragmentPagerAdapter reuses a fragment it has already created
		// for a position, so it does not ask again for that position.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
