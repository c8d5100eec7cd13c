/*
 * Base adapter for lists whose rows come in several kinds. getItemViewType gives each distinct key
 * from getItemType an index in the order first seen, folded into the view-type count. getView
 * reuses a row only when its tag names the same key; otherwise it asks createItem for a new
 * AdapterItem, inflates that item's layout, binds it once, and stores the item with its key in the
 * tag. Every call then passes the data, after getConvertedData, to handleData.
 */
package com.valletia.mobile.index.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.valletia.common.adapter.ABaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种行类型的列表适配器：getItemType 给出每条数据的类型，createItem 为该类型建一个 AdapterItem，
 * 行 View 由 AdapterItem 的布局生成并随 convertView 复用
 */
public abstract class CommonAdapter<T> extends ABaseAdapter<T> implements IAdapter<T> {
    private final int mViewTypeCount;
    private final List<Object> mTypes = new ArrayList<Object>();

    public CommonAdapter(List<T> data, int viewTypeCount, Context context) {
        super(data, context);
        // The count is kept at least 1, because ListView needs one or more view types and
        // getItemViewType takes a modulo by this count.
        mViewTypeCount = viewTypeCount < 1 ? 1 : viewTypeCount;
    }

    @Override
    public void setData(@NonNull List<T> list) {
        // Replacing the data goes through the base class's refresh.
        refresh(list);
    }

    @NonNull
    @Override
    public Object getConvertedData(T originData, Object keyOfConverter) {
        return originData;
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        Object type = getItemType(getItem(position));
        // indexOf compares keys with equals, so the keys returned by getItemType must implement
        // equals consistently.
        int index = mTypes.indexOf(type);
        if (index < 0) {
            mTypes.add(type);
            index = mTypes.size() - 1;
        }
        // Example: with a count of 2 and keys A, B, C seen in that order, the results are 0, 1 and
        // 0. C shares a recycling bucket with A, and getView's key check then rebuilds the row
        // instead of reusing A's layout.
        return index % mViewTypeCount;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T data = getItem(position);
        Object type = getItemType(data);
        AdapterItem item;
        // the row's tag holds its AdapterItem and the type it was made for (keyed tags need an app id)
        Object[] tag = convertView == null ? null : (Object[]) convertView.getTag();
        // The cast assumes that any tag on a recycled row is the Object[] set below. A row built
        // for a different key gets a new item and a new layout.
        if (tag == null || !type.equals(tag[1])) {
            item = createItem(type);
            convertView = getInflater().inflate(item.getLayoutResId(), parent, false);
            convertView.setTag(new Object[]{item, type});
            // bindViews and setViews run once when a row is built, while handleData runs on every
            // getView.
            item.bindViews(convertView);
            item.setViews();
        } else {
            item = (AdapterItem) tag[0];
        }
        item.handleData(getConvertedData(data, type), position);
        return convertView;
    }
}
