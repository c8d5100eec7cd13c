/*
 * Single-method callback interface that hands an implementer an int value.
 */
package com.valletia.mobile.login.widget;

public interface OnValueChangeListener
{
	public void onValueChange(int value);
}
