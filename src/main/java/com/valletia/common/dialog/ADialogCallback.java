/*
 * Receives dialog clicks; only the plain right-button handler must be implemented, the others do
 * nothing.
 */
package com.valletia.common.dialog;

public abstract class ADialogCallback {
	public abstract void onRightBtnClick();
	public void onRightBtnClick(int position) {}
	public void onLeftBtnClick() {}
	public void onLeftBtnClick(int position) {}
	public void onRightTitleBtnClick() {}
}
