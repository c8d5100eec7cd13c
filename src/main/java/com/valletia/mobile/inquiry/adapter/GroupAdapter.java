/*
 * Binds group-chat members to avatar cells and shows at most sixteen of them. getView inflates a
 * cell or reuses one, together with its ViewHolder. initializeViews then picks the avatar source
 * and shows or hides the doctor tag. The entry at position 0 is handled differently from the rest:
 * it gets the doctor default avatar and the visible tag.
 */
package com.valletia.mobile.inquiry.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.http.GlideClient;
import com.valletia.common.widget.imageview.CircleImageView;
import com.valletia.mobile.health.bean.AppImMember;

import java.util.List;

public class GroupAdapter extends ABaseAdapter<AppImMember> {




    public GroupAdapter(List<AppImMember> list, Context context) {
        super(list, context);
    }

    //最多显示16个头像
    @Override
    public int getCount() {
        // Example: with 20 members this returns 16, so entries 16 to 19 are never bound; with 5
        // members it returns the base count.
        return mData.size() < 16 ? super.getCount() : 16;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cell is inflated without a parent, and its holder is stored as the tag so that
            // recycled cells skip the findViewById lookups.
            convertView = getInflater().inflate(R.layout.adapter_group_member, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(position, getItem(position), (ViewHolder) convertView.getTag(), convertView);
        return convertView;
    }

    private void initializeViews(int position, final AppImMember object, final ViewHolder holder, View convertView) {

        // A head portrait equal to the literal "addIcon" marks a placeholder entry, which shows
        // the add-circle drawable instead of a loaded image.
        if ("addIcon".equals(object.getHeadPortrait())) {
            holder.groupMemberIcon.setImageResource(R.drawable.icon_add_circle);
        } else {
            if (!TextUtils.isEmpty(object.getHeadPortrait())) {
                GlideClient.load(getContext(), object.getHeadPortrait(), holder.groupMemberIcon);
            } else {
                if (position == 0) {
                    holder.groupMemberIcon.setImageResource(R.drawable.icon_default_doctor);
                } else {
                    holder.groupMemberIcon.setImageResource(R.drawable.icon_default_client);
                }
            }
        }
        holder.groupMemberName.setText(object.getNickname());
        // This is set in both directions because cells are reused; without it, a recycled first
        // cell would keep its tag visible at another position.
        holder.tv_doctor_tag.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    protected class ViewHolder {
        private CircleImageView groupMemberIcon;
        private TextView groupMemberName;
        private TextView tv_doctor_tag;
        public ViewHolder(View view) {
            groupMemberIcon = (CircleImageView) view.findViewById(R.id.group_member_icon);
            groupMemberName = (TextView) view.findViewById(R.id.group_member_name);
            tv_doctor_tag = (TextView) view.findViewById(R.id.tv_doctor_tag);
        }
    }
}
