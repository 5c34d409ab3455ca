/*
 * Serves a fixed list of fragments to a ViewPager, one page per list item in list order. The
 * caller's list is kept by reference, not copied.
 */
package com.galnevia.illustrate.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The home screen's day tiles, one page per fragment.
 */
public class DayPageAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public DayPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
