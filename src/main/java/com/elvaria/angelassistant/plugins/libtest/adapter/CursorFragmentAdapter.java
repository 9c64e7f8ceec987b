/*
 * FragmentPagerAdapter over a replaceable list of CursorFragment pages, one per question. getCount
 * and getItem read the list directly, while getCurrentFragment returns null for an out-of-range
 * position instead of throwing.
 */
package com.elvaria.angelassistant.plugins.libtest.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvaria.angelassistant.plugins.libtest.frags.CursorFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库练习的分页适配器，每道题一页
 */
public class CursorFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Starts empty, so getCount is 0 before setDataSet.
	 */
	private List<CursorFragment> lsFragments = new ArrayList<CursorFragment>();

	public CursorFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setDataSet(List<CursorFragment> lsFragments) {
		// Stores the caller's list itself, not a copy.
		this.lsFragments = lsFragments;
		notifyDataSetChanged();
	}

	/**
	 * 指定位置的题目页
	 */
	public CursorFragment getCurrentFragment(int position) {
		// Example: with 5 pages, positions -1 and 5 give null, and 0 to 4 return fragments.
		if (position < 0 || position >= lsFragments.size()) {
			return null;
		}
		return lsFragments.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		return lsFragments.get(position);
	}

	@Override
	public int getCount() {
		return lsFragments.size();
	}
}
