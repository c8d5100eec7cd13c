/*
 * Bottom dialog that only forwards its context and animation view to BottomBaseDialog; it returns
 * no content view and does no setup before showing.
 */
package com.valletia.mobile.shared.widget;

import android.content.Context;
import android.view.View;

import com.valletia.common.dialog.widget.base.BottomBaseDialog;

public class ChooseListDialog extends BottomBaseDialog<ChooseListDialog> {

    public ChooseListDialog(Context context, View animateView) {
        super(context, animateView);
    }

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public void setUiBeforShow() {

    }
}
