/*
 * A callback with no arguments that BaseAlertDialog runs when one of its buttons is clicked.
 */
package com.valletia.common.dialog.listener;

public interface OnBtnClickL {
	void onBtnClick();
}
