package com.valletia.common.dialog;

/**
 * DialogHelper.alert 的按钮回调：第一个按钮 onPositiveClick，第二个按钮 onNegativeClick
 */
public interface IDialogListener {

	void onPositiveClick();

	void onNegativeClick();
}
