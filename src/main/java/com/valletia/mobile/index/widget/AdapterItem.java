/*
 * Contract for one list row: its layout, finding its views, setting them up, and binding an item's
 * data by position.
 */
package com.valletia.mobile.index.widget;

import android.support.annotation.LayoutRes;
import android.view.View;

public interface AdapterItem<T> {
    @LayoutRes
    int getLayoutResId();

    void bindViews(View root);

    void setViews();

    void handleData(T t, int position);
}
