/*
 * Builds the shared pieces of an alert in the constructor: a vertical container, a title, a
 * horizontal button row, and left, right and middle buttons. None of them is added to a parent
 * here; the subclass's onCreateView arranges them. On creation the window gets a transparent
 * background and 88% of the screen width, then setUiBeforShow applies the title and button colors
 * and the click handlers. The click handlers look up their listener at click time, so
 * setOnBtnClickL can be called before or after showing.
 */
package com.valletia.common.dialog.widget.internal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletia.common.dialog.listener.OnBtnClickL;

/**
 * 提示框基类：提供标题、容器、按钮等视图与颜色、字号设置；子类在 onCreateView 中组装视图
 */
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends Dialog {

	protected LinearLayout ll_container;
	protected TextView tv_title;
	protected LinearLayout ll_btns;
	protected TextView tv_btn_left;
	protected TextView tv_btn_right;
	protected TextView tv_btn_middle;

	/**
	 * Of these defaults, setUiBeforShow applies the title color and size and the three button
	 * colors, so set them before the dialog is created.
	 */
	protected int titleTextColor = Color.parseColor("#61AEDC");
	protected float titleTextSize_SP = 22f;
	protected int contentTextColor = Color.parseColor("#383838");
	protected float contentTextSize_SP = 17f;
	protected int leftBtnTextColor = Color.parseColor("#8a000000");
	protected int rightBtnTextColor = Color.parseColor("#8a000000");
	protected int middleBtnTextColor = Color.parseColor("#8a000000");
	protected int bgColor = Color.parseColor("#ffffff");
	protected int btnPressColor = Color.parseColor("#E3E3E3");
	protected float cornerRadius_DP = 3;

	private OnBtnClickL onBtnLeftClickL;
	private OnBtnClickL onBtnRightClickL;
	private OnBtnClickL onBtnMiddleClickL;

	public BaseAlertDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ll_container = new LinearLayout(context);
		ll_container.setOrientation(LinearLayout.VERTICAL);
		tv_title = new TextView(context);
		ll_btns = new LinearLayout(context);
		ll_btns.setOrientation(LinearLayout.HORIZONTAL);
		tv_btn_left = newButton(context, "取消");
		tv_btn_right = newButton(context, "确定");
		tv_btn_middle = newButton(context, "继续");
	}

	private static TextView newButton(Context context, String text) {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setText(text);
		return button;
	}

	public abstract View onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams params = window.getAttributes();
		// For example, a screen 1080 px wide gives 950 px, since 950.4 is truncated.
		params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.88f);
		window.setAttributes(params);
		setUiBeforShow();
	}

	/**
	 * 显示前设置颜色、字号与按钮点击；中间按钮仅在设置了三个监听时显示
	 */
	public void setUiBeforShow() {
		tv_title.setTextColor(titleTextColor);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize_SP);
		tv_btn_left.setTextColor(leftBtnTextColor);
		tv_btn_right.setTextColor(rightBtnTextColor);
		tv_btn_middle.setTextColor(middleBtnTextColor);
		tv_btn_middle.setVisibility(onBtnMiddleClickL != null ? View.VISIBLE : View.GONE);
		// Indexes 0, 1 and 2 select the left, right and middle listener in ButtonClick.
		tv_btn_left.setOnClickListener(new ButtonClick(0));
		tv_btn_right.setOnClickListener(new ButtonClick(1));
		tv_btn_middle.setOnClickListener(new ButtonClick(2));
	}

	/**
	 * 依次为左、右、中按钮设置监听；未设置监听的按钮点击后关闭对话框
	 */
	public void setOnBtnClickL(OnBtnClickL... listeners) {
		// Missing entries become null. Passing a single listener sets the left button and leaves
		// the right and middle buttons dismissing the dialog; entries past the third are ignored.
		onBtnLeftClickL = listeners.length > 0 ? listeners[0] : null;
		onBtnRightClickL = listeners.length > 1 ? listeners[1] : null;
		onBtnMiddleClickL = listeners.length > 2 ? listeners[2] : null;
		// Also updated here, so a call made after the dialog is shown takes effect immediately.
		tv_btn_middle.setVisibility(onBtnMiddleClickL != null ? View.VISIBLE : View.GONE);
	}

	public int dp2px(float dp) {
		// Adds 0.5 before truncating in order to round. For example, 3 dp at density 2.75 is 8.25;
		// adding 0.5 gives 8.75, so the result is 8 px.
		return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	private class ButtonClick implements View.OnClickListener {
		private final int which;

		ButtonClick(int which) {
			this.which = which;
		}

		@Override
		public void onClick(View v) {
			// A listener that is set replaces the default dismiss, so it must close the dialog
			// itself if that is needed.
			OnBtnClickL listener = which == 0 ? onBtnLeftClickL : which == 1 ? onBtnRightClickL : onBtnMiddleClickL;
			if (listener != null) {
				listener.onBtnClick();
			} else {
				dismiss();
			}
		}
	}
}
