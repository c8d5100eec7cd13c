/*
 * Contract for an adapter that holds a list of items, maps each item to a type, creates a row item
 * per type and converts its data.
 */
package com.valletia.mobile.index.widget;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import java.util.List;

public interface IAdapter<T> {

    void setData(@NonNull List<T> list);

    List<T> getData();

    @Keep
    @NonNull
    Object getConvertedData(T originData, Object keyOfConverter);

    @Keep
    @NonNull
    AdapterItem createItem(Object type);

    Object getItemType(T t);

    void notifyDataSetChanged();

}
