/*
 * List adapter for group members. Each row takes its name and avatar from the SortModel at the
 * same position in sortList, and falls back to the AppImMember when sortList is shorter. A section
 * is the upper-cased first character of a model's sort letters, taken as an int.
 * getPositionForSection scans for the first row of a section, and a row shows the letter header
 * only when it is that first row. getSections returns null.
 */
package com.valletia.mobile.inquiry.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.http.GlideClient;
import com.valletia.common.widget.imageview.CircleImageView;
import com.valletia.mobile.health.bean.AppImMember;
import com.valletia.mobile.inquiry.bean.SortModel;

import java.util.List;

/**
 * 群成员列表（按拼音首字母分组）。每行显示排好序的 SortModel，每组第一行显示字母标题。
 */
public class GroupMemeberAdapter extends ABaseAdapter<AppImMember> implements SectionIndexer {

    /**
     * Expected to line up row for row with the adapter's data and to be sorted, so that each
     * letter's rows are together.
     */
    private List<SortModel> sortList;

    public GroupMemeberAdapter(List<AppImMember> list, Context context, List<SortModel> sortList) {
        super(list, context);
        this.sortList = sortList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.adapter_group_member_list, null);
            // The ViewHolder is created once per new row and kept in its tag, so the findViewById
            // lookups are not repeated.
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Positions past the end of sortList fall back to the adapter's own AppImMember at that
        // position.
        SortModel model = position < sortList.size() ? sortList.get(position) : null;
        String name = model != null ? model.getName() : getItem(position).getNickname();
        String icon = model != null ? model.getIconUrl() : getItem(position).getHeadPortrait();
        // 每组第一行显示字母标题；医生（排序字母 "1"）不显示
        if (model != null && position == getPositionForSection(getSectionForPosition(position))
                && !"1".equals(model.getSortLetters())) {
            // Example: with sort letters A, A, B, rows 0 and 2 are their section's first row and
            // show "A" and "B", while row 1 maps to position 0 and its header is hidden.
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(model.getSortLetters());
        } else {
            // Hiding the header here also clears one left over on a recycled row.
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.itemPatientName.setText(name);
        if (!TextUtils.isEmpty(icon)) {
            GlideClient.load(icon, holder.itemPatientIcon);
        } else {
            // An empty icon sets the default drawable, so a recycled row does not keep the
            // previous member's avatar.
            holder.itemPatientIcon.setImageResource(R.drawable.icon_default_client);
        }
        return convertView;
    }

    /**
     * 某字母分组第一行的位置，没有该分组时为 -1
     */
    @Override
    public int getPositionForSection(int section) {
        // This is a linear scan that stops at the first match, and getView calls it once per row.
        for (int i = 0; i < sortList.size(); i++) {
            String letters = sortList.get(i).getSortLetters();
            // The section is a character code, not an index. For example, "b…" upper-cases to 'B',
            // which is 66. An input of -1 never matches, so the method returns -1.
            if (!TextUtils.isEmpty(letters) && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns -1 for positions outside sortList and for empty letters, which means such rows
        // never count as a section start.
        if (position < 0 || position >= sortList.size() || TextUtils.isEmpty(sortList.get(position).getSortLetters())) {
            return -1;
        }
        return sortList.get(position).getSortLetters().toUpperCase().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section labels are provided, so getSections returns null.
        return null;
    }

    /**
     * Caches the avatar, name and letter header views of one row.
     */
    protected class ViewHolder {
        private CircleImageView itemPatientIcon;
        private TextView itemPatientName;
        private TextView tvLetter;

        public ViewHolder(View view) {
            itemPatientIcon = (CircleImageView) view.findViewById(R.id.item_patient_icon);
            itemPatientName = (TextView) view.findViewById(R.id.item_patient_name);
            tvLetter = (TextView) view.findViewById(R.id.catalog);
        }
    }
}
