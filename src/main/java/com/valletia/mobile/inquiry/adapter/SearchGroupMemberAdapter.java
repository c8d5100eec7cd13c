/*
 * Lists group members, one row per member with an avatar and a nickname. getView inflates a row or
 * reuses one, together with its ViewHolder, and initializeViews fills it. There is no cap on the
 * count, and no row is treated differently by its position.
 */
package com.valletia.mobile.inquiry.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.http.GlideClient;
import com.valletia.common.widget.imageview.CircleImageView;
import com.valletia.mobile.health.bean.AppImMember;

import java.util.List;

public class SearchGroupMemberAdapter extends ABaseAdapter<AppImMember> {


    public SearchGroupMemberAdapter(List<AppImMember> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.adapter_group_member_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position),(ViewHolder) convertView.getTag(),position);
        return convertView;
    }



    private void initializeViews(AppImMember appImMembersBean, ViewHolder holder,int position) {
        // The catalog letter view in the row layout is hidden on every bind, so these rows never
        // show a letter header.
        holder.tvLetter.setVisibility(View.GONE);
        holder.itemPatientName.setText(appImMembersBean.getNickname());
        // An empty or null head portrait falls back to the default client drawable; setting it
        // explicitly also replaces any image left on a recycled row.
        if(!TextUtils.isEmpty( appImMembersBean.getHeadPortrait())){
            // This uses the GlideClient overload that takes no Context, unlike the other adapters
            // here.
            GlideClient.load(appImMembersBean.getHeadPortrait(), holder.itemPatientIcon);
        }else {
            holder.itemPatientIcon.setImageResource(R.drawable.icon_default_client);
        }
    }

    protected class ViewHolder {

        private CircleImageView itemPatientIcon;
        private TextView itemPatientName;
        private TextView tvLetter;
        private LinearLayout mLinearLayout;
        public ViewHolder(View view) {
            itemPatientIcon = (CircleImageView) view.findViewById(R.id.item_patient_icon);
            itemPatientName = (TextView) view.findViewById(R.id.item_patient_name);
            tvLetter = (TextView) view.findViewById(R.id.catalog);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.ll_mypatient);
        }
    }
}
