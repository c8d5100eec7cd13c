/*
 * Keeps list items in one backing list for a BaseAdapter. The constructor stores the caller's list
 * as is, or a new empty list for null. refresh, load and clearData change that same list in place
 * and then call notifyDataSetChanged, so a caller holding the list sees every change.
 */
package com.valletia.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表 Adapter 基类，子类只需实现 getView
 */
public abstract class ABaseAdapter<T> extends BaseAdapter {

	protected List<T> mData;
	protected Context mContext;

	public ABaseAdapter(List<T> data, Context context) {
		mData = data != null ? data : new ArrayList<T>();
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Context getContext() {
		return mContext;
	}

	public LayoutInflater getInflater() {
		return LayoutInflater.from(mContext);
	}

	public List<T> getData() {
		return mData;
	}

	/**
	 * 用新数据替换当前数据
	 */
	public void refresh(List<T> data) {
		// Skipped when data is already the backing list, because clear() would empty it before
		// addAll could copy anything.
		if (data != mData) {
			mData.clear();
			if (data != null) {
				mData.addAll(data);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 在末尾追加数据（加载更多）
	 */
	public void load(List<T> data) {
		if (data != null && data != mData) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		mData.clear();
		notifyDataSetChanged();
	}
}
