/*
 * Supplies banner pages for a pager. Each AppAd becomes a full-size, center-cropped ImageView
 * loaded from the ad's path. Tapping a page hands that ad to an optional callback set through
 * setAppAdResultCallback.
 */
package com.valletia.mobile.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valletia.client.R;
import com.valletia.common.adapter.ABasePagerAdapter;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.GlideClient;
import com.valletia.mobile.health.bean.AppAd;

import java.util.List;

public class BannerAdapter extends ABasePagerAdapter<AppAd> {
    /**
     * Optional; when null, taps on a page are ignored. It is read at click time, so setting it
     * after pages exist still takes effect.
     */
    private ResultCallback<AppAd> mAppAdResultCallback;

    public BannerAdapter(List<AppAd> data,Context context) {
        super(data,context);
    }

    @Override
    public View initView(ViewGroup container, final int position) {
        ImageView photoView = new ImageView(container.getContext());
        String item = getItem(position).getPath();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        photoView.setLayoutParams(layoutParams);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // An empty or null path shows the bundled default banner instead of requesting an image.
        if (!TextUtils.isEmpty(item)) {
            GlideClient.load(getContext(), item, photoView);
        } else {
            photoView.setImageResource(R.drawable.icon_banner_default);
        }
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAppAdResultCallback != null) {
                    // The ad is looked up again by the captured position when the tap happens, not
                    // kept from page creation.
                    mAppAdResultCallback.onResult(getItem(position));
                }
            }
        });
        return photoView;
    }

    public void setAppAdResultCallback(ResultCallback<AppAd> appAdResultCallback) {
        mAppAdResultCallback = appAdResultCallback;
    }
}
