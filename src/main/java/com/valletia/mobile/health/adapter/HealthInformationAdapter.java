/*
 * Binds HealthInformation items to list rows. getView inflates adapter_health_information once per
 * new row, caches its child views in a ViewHolder stored as the row's tag, and reuses that holder
 * when the list hands back a recycled row. Binding fills title, description, counts and image, and
 * styles the praise view by the item's praise flag. Tapping the praise view passes the bound item
 * to an optional callback set with setInformationResultCallback.
 */
package com.valletia.mobile.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.GlideClient;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.mobile.health.bean.HealthInformation;

import java.util.List;

public class HealthInformationAdapter extends ABaseAdapter<HealthInformation> {
    /**
     * Optional; it is read when the praise view is tapped, so a null value just ignores the tap.
     */
    private ResultCallback<HealthInformation> informationResultCallback;

    public HealthInformationAdapter(List<HealthInformation> data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.adapter_health_information, null);
            // The holder is created only with the view, so later binds skip the findViewById
            // lookups.
            convertView.setTag(new ViewHolder(convertView));
        }
        ((ViewHolder) convertView.getTag()).initializeViews(getItem(position));
        return convertView;
    }

    public void setInformationResultCallback(ResultCallback<HealthInformation> informationResultCallback) {
        this.informationResultCallback = informationResultCallback;
    }

    protected class ViewHolder {
        private ImageView adapterHealthTopicImg;
        private TextView adapterHealthTopicTitle;
        private TextView adapterHealthTopicText;
        private TextView adapterHealthTopicPraise;
        private TextView adapterHealthTopicComment;

        public ViewHolder(View view) {
            // Child view lookups happen once here; initializeViews only writes to these
            // references.
            adapterHealthTopicImg=(ImageView)view.findViewById(R.id.adapter_health_information_img);
            adapterHealthTopicTitle=(TextView)view.findViewById(R.id.adapter_health_information_title);
            adapterHealthTopicText=(TextView)view.findViewById(R.id.adapter_health_information_text);
            adapterHealthTopicPraise=(TextView)view.findViewById(R.id.adapter_health_information_praise);
            adapterHealthTopicComment=(TextView)view.findViewById(R.id.adapter_health_information_comment);
        }

        private void initializeViews(final HealthInformation object) {
            adapterHealthTopicTitle.setText(object.getSeoTitle());
            adapterHealthTopicText.setText(object.getSeoDescription());
            adapterHealthTopicPraise.setText(object.getCommendCount().toString());
            // The view named for comments is given the item's hit count.
            adapterHealthTopicComment.setText(object.getHits().toString());

            // Without an image URL the default topic icon is set, which also replaces an image
            // left on a recycled row.
            if (!TextUtils.isEmpty(object.getImageUrl())) {
                GlideClient.load(object.getImageUrl(), adapterHealthTopicImg);
            } else {
                adapterHealthTopicImg.setImageResource(R.drawable.icon_topic_default);
            }

            // Both branches set icon, background and text color together, so a recycled row never
            // keeps the previous item's praised look.
            if (object.getPraise()) {
                adapterHealthTopicPraise.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(R.drawable
                        .praise_pressed_logo), null, null, null);
                adapterHealthTopicPraise.setBackgroundResource(R.drawable.selector_radius_default_stroke_orange);
                adapterHealthTopicPraise.setTextColor(ResourceUtil.getColor(R.color.color_orange_normal));
            } else {
                adapterHealthTopicPraise.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable
                        (R.drawable.praise_logo), null, null, null);
                adapterHealthTopicPraise.setBackgroundResource(R.drawable.selector_radius_white_stroke);
                adapterHealthTopicPraise.setTextColor(ResourceUtil.getColor(R.color.color_black_999));
            }
            // A new listener is attached on every bind so it captures the item now shown; the
            // listener from the row's earlier item is replaced.
            adapterHealthTopicPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (informationResultCallback != null) {
                        informationResultCallback.onResult(object);
                    }
                }
            });
        }
    }
}
