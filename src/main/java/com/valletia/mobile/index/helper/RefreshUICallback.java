/*
 * Declares a single no-argument callback, refreshUI, with no return value.
 */
package com.valletia.mobile.index.helper;

public interface RefreshUICallback {
    /**
     * 刷新UI
     */
    void refreshUI();
}
