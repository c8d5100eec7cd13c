/*
 * Sets up the dialog when it is first created. It asks the subclass for its view and pins the
 * window to the bottom edge at full width and content height on a transparent background. It then
 * calls setUiBeforShow, so data binding runs only after the view exists.
 */
package com.valletia.common.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从底部弹出、宽度占满屏幕的对话框：子类在 onCreateView 中创建视图，在 setUiBeforShow 中绑定数据
 */
public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends Dialog {

	/**
	 * 与弹框相关联的视图（可为 null），供子类使用
	 */
	protected View mAnimateView;

	public BottomBaseDialog(Context context) {
		this(context, null);
	}

	public BottomBaseDialog(Context context, View animateView) {
		super(context);
		mAnimateView = animateView;
		// Requested in the constructor because it must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public abstract View onCreateView();

	public abstract void setUiBeforShow();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = onCreateView();
		// A null view leaves the dialog without content rather than failing.
		if (view != null) {
			setContentView(view);
		}
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		setUiBeforShow();
	}
}
