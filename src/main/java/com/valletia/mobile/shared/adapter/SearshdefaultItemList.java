/*
 * Supplies a static fallback row. It inflates item_default_view and leaves every hook empty, so
 * any BaseResp, including null, renders the same view with no lookups, data or click handling.
 */
package com.valletia.mobile.shared.adapter;

import android.view.View;

import com.valletia.client.R;
import com.valletia.common.bean.BaseResp;
import com.valletia.mobile.index.widget.AdapterItem;

public class SearshdefaultItemList implements AdapterItem<BaseResp> {
    /**
     * 获取布局文件资源文件
     */
    @Override
    public int getLayoutResId() {
        return R.layout.item_default_view;
    }
    /**
     * 绑定View实例
     *
     * @param root 界面
     */
    @Override
    public void bindViews(View root) {
    }
    /**
     * 为item内小view设置事件
     */
    @Override
    public void setViews() {
    }
    /**
     * 设置数据
     *
     * @param o 数据
     * @param i 第几行
     */
    @Override
    public void handleData(BaseResp o, int i) {
    }
}
