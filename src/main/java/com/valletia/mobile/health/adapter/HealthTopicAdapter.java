/*
 * Fills a list with HealthTopicView rows, one per HealthTopic. Each row view is created once and
 * wrapped in a ViewHolder tag. On every getView call it is rebound with the topic and the
 * adapter's current topic listener.
 */
package com.valletia.mobile.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.mobile.health.bean.HealthTopic;
import com.valletia.mobile.health.widget.HealthTopicView;

import java.util.List;

public class HealthTopicAdapter extends ABaseAdapter<HealthTopic> {
    private HealthTopicView.OnTopicListener onTopicListener;


    public HealthTopicAdapter(List<HealthTopic> data, Context context) {
        super(data, context);
    }

    public void setOnTopicListener(HealthTopicView.OnTopicListener onTopicListener) {
        this.onTopicListener = onTopicListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are built in code rather than inflated, so the row itself is the
            // HealthTopicView the holder casts to.
            convertView = new HealthTopicView(getContext());
            convertView.setTag(new ViewHolder(convertView));
        }
        ((ViewHolder) convertView.getTag()).initializeViews(getItem(position));
        return convertView;
    }

    protected class ViewHolder {
        private HealthTopicView mHealthTopicView;

        public ViewHolder(View view) {
            mHealthTopicView = (HealthTopicView) view;
        }

        private void initializeViews(HealthTopic object) {
            // Passing the listener on each bind lets a listener set after rows exist reach them
            // when they next bind.
            mHealthTopicView.setOnTopicListener(onTopicListener);
            mHealthTopicView.initializeViews(object);
        }
    }
}
