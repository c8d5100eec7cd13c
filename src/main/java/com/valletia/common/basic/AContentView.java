package com.valletia.common.basic;

import android.view.View;

/**
 * 刷新列表页面的自定义布局：布局 id、列表 id 以及布局加载后的初始化
 */
public abstract class AContentView {

	public abstract int getContentViewById();

	public abstract int getByIdRefreshListView();

	/**
	 * Activity 布局加载后调用
	 */
	public void initView() {
	}

	/**
	 * Fragment 布局加载后调用，默认交给 initView()
	 */
	public void initView(View view) {
		initView();
	}
}
