/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a scrolling picker over a
 * list of strings, and reports the chosen string to a callback. The constructor builds the dialog
 * and wires its views, so setTitle, setIsLoop and show can be called right after it. The picker's
 * select listener keeps selectStr current. Only the confirm button passes that value to the
 * handler, while cancel just dismisses.
 */
package com.valletia.common.widget.selectDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.widget.numberpicker.PickerView;

import java.util.ArrayList;

public class StringSelect {
    private Context context;
    private Dialog seletorDialog;
    private PickerView pView;
    private ArrayList<String> strings;
    private TextView tv_cancle;
    private TextView tv_select;
    private TextView tv_title;
    private String selectStr = "";
    private ResultHandlerStr handler;

    public StringSelect(Context context, ResultHandlerStr resultHandler, ArrayList<String> strings) {
        this.context = context;
        this.handler = resultHandler;
        this.strings = strings;
        // Starts at the first item because the picker is also set to index 0. An empty list makes
        // get(0) throw before any dialog is built.
        selectStr = strings.get(0);
        initDialog();
        initView();
    }

    private void initDialog() {
        // The null check means the window setup runs at most once per instance.
        if (null == seletorDialog) {
            seletorDialog = new Dialog(this.context, R.style.string_select_dialog);
            seletorDialog.setCancelable(true);
            seletorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            seletorDialog.setContentView(R.layout.dialog_selector_string);
            Window w = seletorDialog.getWindow();
            w.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = w.getAttributes();
            // Casts the context to Activity to read the device width, so a context that is not an
            // Activity throws ClassCastException here. The width makes the dialog span the screen.
            int width = DeviceUtil.getWidth((Activity) context);
            lp.width = width;
            w.setAttributes(lp);
        }
    }

    private void initView() {
        pView = (PickerView) seletorDialog.findViewById(R.id.pv_string);
        pView.setData(strings);
        pView.setSelected(0);

        tv_cancle = (TextView) seletorDialog.findViewById(R.id.tv_cancle);
        tv_select = (TextView) seletorDialog.findViewById(R.id.tv_select);
        tv_title = (TextView) seletorDialog.findViewById(R.id.tv_title);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seletorDialog.dismiss();
            }
        });
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports whatever the listener last stored, or the first item if the picker was
                // never moved.
                handler.handle(selectStr);
                seletorDialog.dismiss();
            }
        });
        pView.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                selectStr = text;
            }
        });
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void show() {
        seletorDialog.show();
    }

    public void setIsLoop(boolean loop) {
        pView.setIsLoop(loop);
    }

    public interface ResultHandlerStr {
        void handle(String text);
    }
}
