/*
 * Maps each list item to a Fragment page: getItem(int) looks up the item and hands it, with its
 * position, to the subclass's getItem(int, T).
 */
package com.valletia.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment 分页 Adapter 基类，每项数据（如标签标题）对应一个 Fragment
 */
public abstract class ABaseFragmentPager<T> extends FragmentPagerAdapter {

	private List<T> mData;

	public ABaseFragmentPager(List<T> data, FragmentManager fm) {
		super(fm);
		mData = data;
	}

	public abstract Fragment getItem(int position, T item);

	@Override
	public Fragment getItem(int position) {
		return getItem(position, mData.get(position));
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, but getItem itself does not check for null.
		return mData == null ? 0 : mData.size();
	}

	public List<T> getData() {
		return mData;
	}
}
