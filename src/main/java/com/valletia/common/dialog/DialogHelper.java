/*
 * Shows dialogs on an activity chosen by getActivity: the one passed in, else the one given to the
 * constructor, else MApplication's running activity. Nothing is shown when that activity is null
 * or finishing. Alerts and option lists are built fresh each time. A single LoadingDialog is kept
 * along with the activity it was made for, and it is reused until a different activity asks for
 * one; updateProgressDialog and dismissDialog act on that kept dialog.
 */
package com.valletia.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valletia.common.appconfig.MApplication;
import com.valletia.common.dialog.listener.OnOperItemClickL;

/**
 * 对话框工具：提示框、选项列表、底部弹框、加载中对话框
 */
public class DialogHelper {

	private Activity mActivity;
	private LoadingDialog loadingDialog;
	/**
	 * The activity the current loadingDialog was created on; a request from any other activity
	 * replaces the dialog.
	 */
	private Activity loadingActivity;

	public DialogHelper() {
	}

	public DialogHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * With the no-argument constructor, dialogs depend on MApplication having a running
	 * BaseActivity.
	 */
	private Activity getActivity(Activity activity) {
		if (activity != null) {
			return activity;
		}
		return mActivity != null ? mActivity : MApplication.getRunningActivity();
	}

	private static boolean canShow(Activity activity) {
		return activity != null && !activity.isFinishing();
	}

	/**
	 * 两个按钮的提示框：positive 文字的按钮回调 onPositiveClick，negative 文字的按钮回调 onNegativeClick；文字为空则不显示该按钮
	 */
	public void alert(String title, String msg, String positive, String negative,
					  IDialogListener listener, Activity activity) {
		// Defaults to a cancelable dialog.
		alert(title, msg, positive, negative, listener, activity, true);
	}

	public void alert(String title, String msg, String positive, String negative,
					  final IDialogListener listener, Activity activity, boolean cancelable) {
		activity = getActivity(activity);
		if (!canShow(activity)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(cancelable);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		// positive 文字排在左边，negative 文字排在右边
		if (!TextUtils.isEmpty(positive)) {
			// The positive text goes into the builder's negative slot and the negative text into
			// its positive slot. Each button still calls the listener method that matches its own
			// text.
			builder.setNegativeButton(positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onPositiveClick();
					}
				}
			});
		}
		if (!TextUtils.isEmpty(negative)) {
			builder.setPositiveButton(negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onNegativeClick();
					}
				}
			});
		}
		// If both texts are empty, the dialog has no buttons and can only be closed by cancelling,
		// and only when it is cancelable.
		builder.show();
	}

	/**
	 * 单按钮提示框，点击按钮回调 onRightBtnClick
	 */
	public void alert(String title, String msg, String btnText, final ADialogCallback callback, Activity activity) {
		activity = getActivity(activity);
		if (!canShow(activity)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		// Left cancelable, and closing it without pressing the button calls nothing.
		builder.setMessage(msg).setPositiveButton(btnText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.onRightBtnClick();
				}
			}
		}).show();
	}

	/**
	 * 选项列表，点击某项后关闭并回调
	 */
	public void alert(String title, String[] items, boolean cancelable, final OnOperItemClickL listener, Activity activity) {
		activity = getActivity(activity);
		if (!canShow(activity)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(cancelable);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					// Passes the dialog's ListView as parent, no item view, and the index as both
					// position and id.
					listener.onOperItemClick(((AlertDialog) dialog).getListView(), null, which, which);
				}
			}
		}).show();
	}

	/**
	 * 底部弹出的对话框（未显示），宽度占满屏幕；windowAnimations 不为 0 时作为窗口动画
	 */
	public Dialog getBottom(View view, int windowAnimations) {
		// Uses the view's context rather than getActivity, and the caller must call show() itself.
		Dialog dialog = new Dialog(view.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// A value of 0 keeps the theme's default window animation.
		if (windowAnimations != 0) {
			params.windowAnimations = windowAnimations;
		}
		window.setAttributes(params);
		return dialog;
	}

	/**
	 * 询问是否拨打电话，确认后打开拨号界面
	 */
	public void showSendCall(final String phone) {
		final Activity activity = getActivity(null);
		// No dialog is shown for an empty number or when no usable activity is found.
		if (!canShow(activity) || TextUtils.isEmpty(phone)) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(phone)
				.setNegativeButton("取消", null)
				.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only fills in the dialer; the user still places the call.
						activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
					}
				}).show();
	}

	public void showLoadingDialog(String msg, boolean cancelable) {
		Activity activity = getActivity(null);
		if (!canShow(activity)) {
			return;
		}
		// A new dialog is made when none exists or the activity has changed. The old one is
		// dismissed first, but only if its activity is still alive and it is showing.
		if (loadingDialog == null || loadingActivity != activity) {
			if (loadingDialog != null && canShow(loadingActivity) && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = new LoadingDialog(activity, msg);
			loadingActivity = activity;
		} else {
			loadingDialog.setMessage(msg);
		}
		// Cancelability is reapplied on every call, so a reused dialog takes the latest setting.
		loadingDialog.setCancelable(cancelable);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 更新（必要时显示）加载中对话框的文字；progress 不小于 0 时显示百分比
	 */
	public void updateProgressDialog(String msg, int progress) {
		// For example, msg "Uploading" with progress 45 gives "Uploading 45%", while progress -1
		// leaves msg unchanged.
		String text = progress >= 0 ? msg + " " + progress + "%" : msg;
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.setMessage(text);
		} else {
			// When nothing is showing, the progress dialog is opened as non-cancelable.
			showLoadingDialog(text, false);
		}
	}

	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
