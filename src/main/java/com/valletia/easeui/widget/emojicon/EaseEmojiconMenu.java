/*
 * Shows emoticons or gifts in a four-column grid 200dp tall. init and addEmojiconGroup flatten the
 * groups into one list in group order, which the adapter reads, so a grid position is an index
 * into that list; a tap hands the matching item to the inherited listener. Each cell shows an
 * image when the item has an icon path, then its emoji text or name, then a price when pricing is
 * on.
 */
package com.valletia.easeui.widget.emojicon;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletia.common.http.GlideClient;
import com.valletia.easeui.domain.EaseEmojicon;
import com.valletia.easeui.domain.EaseEmojiconGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情（或礼物）面板：一个网格列出所有分组的表情。礼物格显示图片、名称和价格，普通表情显示文字。
 */
public class EaseEmojiconMenu extends EaseEmojiconMenuBase {

    /**
     * Items of every added group in insertion order; the index equals the grid position.
     */
    private final List<EaseEmojicon> emojicons = new ArrayList<>();
    /**
     * Groups already added, checked to skip duplicates.
     */
    private final List<EaseEmojiconGroupEntity> groups = new ArrayList<>();
    private final GridView gridView;
    private final EmojiconAdapter adapter = new EmojiconAdapter();

    public EaseEmojiconMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        gridView = new GridView(context);
        gridView.setNumColumns(4);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, taps are ignored.
                if (listener != null) {
                    listener.onExpressionClicked(emojicons.get(position));
                }
            }
        });
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(200)));
    }

    /**
     * 以这些分组（重新）填充面板；showPrice 为 true 时每格显示价格
     */
    public void init(List<EaseEmojiconGroupEntity> groupEntities, boolean showPrice) {
        // Both lists are cleared first, so each call replaces the content; a null argument leaves
        // the menu empty.
        groups.clear();
        emojicons.clear();
        // Set before the refresh so the redraw uses the new flag.
        adapter.showPrice = showPrice;
        if (groupEntities != null) {
            for (EaseEmojiconGroupEntity group : groupEntities) {
                addEmojiconGroup(group);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 追加一组表情（已有的组不重复添加）
     */
    public void addEmojiconGroup(EaseEmojiconGroupEntity group) {
        // Duplicates are found with contains, i.e. equals on the group; a group seen before adds
        // nothing.
        if (group == null || groups.contains(group)) {
            return;
        }
        groups.add(group);
        // A group with a null list is recorded but adds no items. Groups of 3 and 5 items fill
        // positions 0–2 and 3–7.
        if (group.getEmojiconList() != null) {
            emojicons.addAll(group.getEmojiconList());
        }
        adapter.notifyDataSetChanged();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class EmojiconAdapter extends BaseAdapter {
        boolean showPrice;

        @Override
        public int getCount() {
            return emojicons.size();
        }

        @Override
        public EaseEmojicon getItem(int position) {
            return emojicons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EaseEmojicon emojicon = getItem(position);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(dp(4), dp(6), dp(4), dp(6));
            // The image appears only for a non-empty icon path, on a light orange background.
            if (!TextUtils.isEmpty(emojicon.getIconPath())) {
                ImageView icon = new ImageView(getContext());
                icon.setBackgroundColor(Color.parseColor("#FFE0B2"));
                GlideClient.load(emojicon.getIconPath(), icon);
                cell.addView(icon, new LayoutParams(dp(40), dp(40)));
            }
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.parseColor("#333333"));
            // Emoji text, when present, is shown at 22sp; otherwise the name at 12sp.
            text.setText(emojicon.getEmojiText() != null ? emojicon.getEmojiText() : emojicon.getName());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, emojicon.getEmojiText() != null ? 22 : 12);
            cell.addView(text);
            // Needs both showPrice and a non-empty price; a price of 9.9 shows as ¥9.9.
            if (showPrice && !TextUtils.isEmpty(emojicon.getPrice())) {
                TextView price = new TextView(getContext());
                price.setTextColor(Color.parseColor("#FF6600"));
                price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                price.setText("¥" + emojicon.getPrice());
                cell.addView(price);
            }
            return cell;
        }
    }
}
