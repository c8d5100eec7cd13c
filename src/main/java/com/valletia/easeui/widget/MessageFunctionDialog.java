/*
 * Builds a title-less dialog holding a vertical list of text rows, one per title in the given
 * order. Tapping a row closes the dialog and reports that row's title. The listener is optional,
 * and an empty title list yields an empty dialog.
 */
package com.valletia.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 长按消息弹出的操作列表（复制、撤回、删除等），点击一项后关闭并回调其标题
 */
public class MessageFunctionDialog extends Dialog {

    public MessageFunctionDialog(Context context, List<String> titles, final OnMessageFunctionListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pixels per dp on this display; the sizes below are multiples of it. At density 2.0 the
        // 220 dp row width becomes 440 px.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        for (final String title : titles) {
            TextView item = new TextView(context);
            item.setText(title);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(Color.parseColor("#333333"));
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(20 * dp, 14 * dp, 20 * dp, 14 * dp);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback means the listener acts with this dialog
                    // already closed, so it can open another one.
                    dismiss();
                    if (listener != null) {
                        listener.clickByTitle(title);
                    }
                }
            });
            content.addView(item, new LinearLayout.LayoutParams(220 * dp, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(content);
    }

    public interface OnMessageFunctionListener {
        void clickByTitle(String title);
    }
}
