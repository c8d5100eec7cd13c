/*
 * Show and hide callbacks for the expandable filter views.
 */
package com.valletia.common.widget.expand;

/**
 * 展开，收缩 操作
 */
public interface ViewBaseAction {
    public void show();

    public void hide();
}
