/*
 * Search title bar that inflates its own layout, passes its content container to
 * AsToolbar.paddingStatusBar, and exposes its clear icon, cancel label and text field through
 * getters. Every constructor leads to the three-argument one, which binds the views once. The
 * hosting screen attaches its own listeners and text handling to the returned views.
 */
package com.valletia.mobile.shared.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.widget.actionbar.AsToolbar;

public class SearshToolbar extends RelativeLayout {

    private ImageView clear;
    private TextView cancel;
    private EditText searshEdit;
    private Context mContext;
    private RelativeLayout widgetSharedSearshTitleContentRl;


    public SearshToolbar(Context context) {
        this(context, null);
    }

    public SearshToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearshToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        bindViews(context);
    }

    private void bindViews(Context context) {
        // Inflating with this as root places the layout's views under this RelativeLayout, which
        // is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_shared_searsh_title, this);

        widgetSharedSearshTitleContentRl = (RelativeLayout) findViewById(R.id.widget_shared_searsh_title_contentRl);
        clear = (ImageView) findViewById(R.id.widget_shared_searsh_title_clear);
        cancel = (TextView) findViewById(R.id.widget_shared_searsh_title_cancel);
        searshEdit = (EditText) findViewById(R.id.widget_shared_searsh_title_edit);

        AsToolbar.paddingStatusBar(widgetSharedSearshTitleContentRl);


    }

    public ImageView getClear() {
        return clear;
    }

    public TextView getCancel() {
        return cancel;
    }

    public EditText getSearshEdit() {
        return searshEdit;
    }


}
