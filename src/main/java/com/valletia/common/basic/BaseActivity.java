/*
 * Wraps each screen's layout in a root that is built lazily on the first setContentView: a
 * vertical LinearLayout holding an AsToolbar above a MultiStateView, with the caller's view added
 * to the MultiStateView. onCreate registers the activity with AppManager and creates the
 * DialogHelper that the dialog methods forward to. onDestroy dismisses the loading dialog and
 * unregisters the activity. The state methods do nothing before setContentView, while the methods
 * that touch mToolbar directly need setContentView to have run.
 */
package com.valletia.common.basic;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.appconfig.AppManager;
import com.valletia.common.dialog.ADialogCallback;
import com.valletia.common.dialog.DialogHelper;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.dialog.listener.OnOperItemClickL;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.widget.MultiStateView;
import com.valletia.common.widget.MultiStateView.ViewState;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.common.widget.actionbar.AsToolbarImage;
import com.valletia.common.widget.actionbar.AsToolbarText;

/**
 * Activity基类
 * 页面布局放在标题栏（AsToolbar）下方的 MultiStateView 中，支持视图状态：
 * showLoading()、showContent()、showError()、showEmpty()；
 * 另提供加载中对话框（showLoadingDialog / dismissDialog）与提示框（alert）。
 * 子类可覆盖 initToolbar()（如 hideToolBar()）、initNavigationIcon、initNavigationIconClick 与 onReload。
 */
public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * log 统一标记
	 */
	public static final String TAG = BaseActivity.class.getSimpleName();

	/**
	 * Null until setContentView builds the root view.
	 */
	protected AsToolbar mToolbar;
	private MultiStateView mMultiStateView;
	private LinearLayout mRootView;
	private TextView failureTextView;
	private TextView nodataTextView;
	private DialogHelper mDialogHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is created here, so dialog methods only work after super.onCreate.
		AppManager.getInstance().addActivity(this);
		mDialogHelper = new DialogHelper(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing the loading dialog before the activity goes away keeps its window from
		// outliving the activity.
		mDialogHelper.dismissDialog();
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 创建根布局：标题栏 + 多状态容器
	 */
	private void initRootView() {
		// The root is built once, and later setContentView calls reuse the same toolbar and
		// MultiStateView.
		if (mRootView != null) {
			return;
		}
		mRootView = new LinearLayout(this);
		mRootView.setOrientation(LinearLayout.VERTICAL);
		mToolbar = new AsToolbar(this);
		mRootView.addView(mToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		View container = getLayoutInflater().inflate(R.layout.comm_multistateview_frag, mRootView, false);
		// A height of 0 with weight 1 gives the state container all the height left below the
		// toolbar.
		mRootView.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		mMultiStateView = (MultiStateView) container.findViewById(R.id.common_fragment_multiStateView_view);
		// 点击错误视图：先显示加载中，再由 onReload 重新请求
		mMultiStateView.getView(ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				onReload();
			}
		});
		// Kept so that showError and showEmpty can change these texts without looking the views up
		// again.
		failureTextView = (TextView) mMultiStateView.getView(ViewState.ERROR).findViewById(R.id.common_errorview_fail);
		nodataTextView = (TextView) mMultiStateView.getView(ViewState.EMPTY).findViewById(R.id.common_emptyview_tv);
	}

	@Override
	public void setContentView(int layoutResID) {
		initRootView();
		// Inflating against mMultiStateView gives the layout's root its layout params without
		// attaching it; the View overload then adds it.
		setContentView(getLayoutInflater().inflate(layoutResID, mMultiStateView, false));
	}

	@Override
	public void setContentView(View view) {
		initRootView();
		// Order matters here. The view goes into the container, then the root is installed, then
		// initToolbar runs, so an override such as hideToolBar finds mToolbar set. Calling
		// setContentView again adds another child and runs initToolbar again, which adds a second
		// back button.
		mMultiStateView.addView(view);
		super.setContentView(mRootView);
		initToolbar();
	}

	/**
	 * 初始化标题栏，默认添加返回按钮；不需要标题栏的页面覆盖为 hideToolBar()
	 */
	protected void initToolbar() {
		initNavigationIcon(mToolbar);
	}

	/**
	 * 在标题栏左侧添加返回按钮
	 */
	protected void initNavigationIcon(AsToolbar toolbar) {
		// Inflated without a parent; the toolbar's left LinearLayout supplies the layout params
		// when the view is added.
		View view = getLayoutInflater().inflate(R.layout.actionbar_image, null);
		ImageView navigationIcon = (ImageView) view.findViewById(R.id.actionbar_image);
		navigationIcon.setImageResource(R.drawable.icon_back);
		initNavigationIconClick(view);
		toolbar.getToolbarLeftLin().addView(view);
	}

	/**
	 * 返回按钮点击：默认关闭页面
	 */
	protected void initNavigationIconClick(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public AsToolbar getToolbar() {
		return mToolbar;
	}

	public void hideToolBar() {
		if (mToolbar != null) {
			mToolbar.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (mToolbar != null) {
			// A null title is shown as an empty string.
			mToolbar.setTitle(title == null ? "" : title.toString());
		}
	}

	/**
	 * 标题栏右侧添加图片按钮
	 */
	public void addRightBtn(int imageRes, View.OnClickListener listener) {
		AsToolbarImage button = new AsToolbarImage(this);
		button.initializeViews(imageRes, listener);
		// mToolbar is null before setContentView, so this must be called after it.
		mToolbar.getToolbarRightLin().addView(button);
	}

	/**
	 * 标题栏右侧添加文字按钮
	 */
	public void addRightBtn(String text, View.OnClickListener listener) {
		AsToolbarText button = new AsToolbarText(this);
		button.initializeViews(text, listener);
		mToolbar.getToolbarRightLin().addView(button);
	}

	public BaseActivity getContext() {
		return this;
	}

	public DialogHelper getDialogHelper() {
		return mDialogHelper;
	}

	public void showLoadingDialog() {
		showLoadingDialog("加载中...", true);
	}

	public void showLoadingDialog(String msg, boolean cancelable) {
		mDialogHelper.showLoadingDialog(msg, cancelable);
	}

	public void dismissDialog() {
		mDialogHelper.dismissDialog();
	}

	/**
	 * 两个按钮的提示框：positive 按钮回调 onPositiveClick，negative 按钮回调 onNegativeClick
	 */
	public void alert(String title, String msg, String positive, String negative, IDialogListener listener) {
		mDialogHelper.alert(title, msg, positive, negative, listener, this);
	}

	/**
	 * 单按钮提示框
	 */
	public void alert(String title, String msg, String btnText, ADialogCallback callback) {
		mDialogHelper.alert(title, msg, btnText, callback, this);
	}

	/**
	 * 选项列表
	 */
	public void alert(String title, String[] items, OnOperItemClickL listener) {
		// Option lists opened from here are always cancelable.
		mDialogHelper.alert(title, items, true, listener, this);
	}

	/**
	 * 加载失败时 点击重新加载
	 */
	public void onReload() {
	}

	/**
	 * 显示加载中界面
	 */
	public void showLoading() {
		if (mMultiStateView != null) {
			// This is a no-op before setContentView, since the MultiStateView does not exist yet.
			mMultiStateView.setViewState(ViewState.LOADING);
		}
	}

	/**
	 * 显示正文
	 */
	public void showContent() {
		if (mMultiStateView != null) {
			mMultiStateView.setViewState(ViewState.CONTENT);
		}
	}

	/**
	 * 显示错误信息(请求失败)
	 */
	public void showError() {
		showError("请求失败，点击重新加载");
	}

	public void showError(String errorStr) {
		if (mMultiStateView != null) {
			failureTextView.setText(errorStr);
			mMultiStateView.setViewState(ViewState.ERROR);
		}
	}

	/**
	 * 无数据时的布局
	 */
	public void showEmpty() {
		if (mMultiStateView != null) {
			mMultiStateView.setViewState(ViewState.EMPTY);
		}
	}

	public void showEmpty(String emptyStr) {
		if (mMultiStateView != null) {
			nodataTextView.setText(emptyStr);
			mMultiStateView.setViewState(ViewState.EMPTY);
		}
	}

	/**
	 * 无数据时的文本与图片
	 */
	public void showEmpty(String emptyStr, int imgid) {
		if (mMultiStateView != null) {
			Drawable noData = getResources().getDrawable(imgid);
			if (noData != null) {
				// The 120 dp square bounds are required because setCompoundDrawables draws with
				// the drawable's own bounds. The image also stays on the empty view for later
				// showEmpty calls.
				noData.setBounds(0, 0, DeviceUtil.dip2px(120), DeviceUtil.dip2px(120));
				nodataTextView.setCompoundDrawables(null, noData, null, null);
			}
			showEmpty(emptyStr);
		}
	}
}
