/*
 * Builds ViewPager pages from a list. initView makes each page view, and instantiateItem attaches
 * it to the container and returns that same view as the page key. isViewFromObject compares that
 * key by identity, and destroyItem removes it again.
 */
package com.valletia.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager Adapter 基类，子类实现 initView 返回每一页的视图
 */
public abstract class ABasePagerAdapter<T> extends PagerAdapter {

	private List<T> mData;
	private Context mContext;

	public ABasePagerAdapter(List<T> data, Context context) {
		mData = data != null ? data : new ArrayList<T>();
		mContext = context;
	}

	public abstract View initView(ViewGroup container, int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = initView(container, position);
		// The adapter has to add the view itself. Returning the view as the key is what lets
		// destroyItem cast the key back to a View.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// 数据更新后重建所有页面
		return POSITION_NONE;
	}

	public T getItem(int position) {
		return mData.get(position);
	}

	public Context getContext() {
		return mContext;
	}

	public LayoutInflater getInflater() {
		return LayoutInflater.from(mContext);
	}

	public void updateData(List<T> data) {
		// Swaps the list reference rather than copying into the old list; null becomes an empty
		// list.
		mData = data != null ? data : new ArrayList<T>();
		notifyDataSetChanged();
	}
}
