package com.valletia.sharesdk;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valletia.sharesdk.widget.ShareView;

/**
 * Bottom share panel: a ShareView whose items share through ShareHelper, and a cancel text.
 */
public class ShareDialog extends Dialog {
    private final ShareView shareView;

    public ShareDialog(Context context, ShareResult shareResult) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareView = new ShareView(context);
        shareView.setShareResult(shareResult);
        shareView.setCancleBtnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(shareView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.white); // no inset: the four columns span the screen
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Adds every item: 微信, 朋友圈, QQ, QQ空间, 新浪微博, 复制链接. */
    public void addAll() {
        shareView.addShareWx();
        shareView.addShareWxCircle();
        shareView.addShareQQ();
        shareView.addShareQQZone();
        shareView.addShareSina();
        shareView.addShareCopy();
    }
}
