/*
 * Adapts a list of strings into filter rows, highlighting the row whose text equals the remembered
 * selected text. Each row's text view carries its position as a tag. One shared click listener
 * reads the tag back, updates the selection, redraws and then forwards the position to the
 * OnItemClickListener. The style set at construction picks the look: 0 hides the divider and marks
 * the selection with a white background, and 1 shows the divider and marks it with the accent text
 * colour.
 */
package com.valletia.common.widget.expand;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletia.client.R;

import java.util.List;

public class TextAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private List<String> mListData;
    private List<String> mArrayData;
    private OnItemClickListener mOnItemClickListener;
    private int style;
    /**
     * 记录选中的条目，用户显示背景色
     */
    private int selectedPos = -1;
    /**
     * Highlighting compares this text, not selectedPos, so every row with equal text is
     * highlighted. Until a selection is made, a row equal to this initial value is highlighted.
     */
    private String selectedText = "全部";
    /**
     * Zero until setTextSize is called, and getView applies it in sp to every row.
     */
    private float textSize;

    public TextAdapter(Context context, List<String> data, int style) {
        super(context, R.string.no_data, data);
        mContext = context;
        mArrayData = data;
        this.style = style;
        init();
    }

    private View.OnClickListener onClickListener;

    private void init() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getView set the tag to the row position, so a recycled row reports its current
                // position.
                selectedPos = (int) v.getTag();
                setSelectedPosition(selectedPos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, selectedPos);
                }
            }
        };
    }

    /**
     * An out-of-range pos still updates selectedPos but keeps the old selectedText. Nothing is
     * redrawn until the caller notifies the adapter.
     */
    public void setSelectedPositionNoNotify(int pos) {
        selectedPos = pos;
        if (mListData != null && pos < mListData.size()) {
            selectedText = mListData.get(pos);
        } else if (mArrayData != null && pos < mArrayData.size()) {
            selectedText = mArrayData.get(pos);
        }
    }

    /**
     * Returns -1 when the stored position lies outside the data, for example after an out-of-range
     * setSelectedPositionNoNotify.
     */
    public int getSelectedPosition() {
        if (mArrayData != null && selectedPos < mArrayData.size()) {
            return selectedPos;
        } else if (mListData != null && selectedPos < mListData.size()) {
            return selectedPos;
        }
        return -1;
    }

    /**
     * An out-of-range pos is ignored: the selection stays as it was and no redraw is triggered.
     */
    public void setSelectedPosition(int pos) {
        if (mListData != null && pos < mListData.size()) {
            selectedPos = pos;
            selectedText = mListData.get(pos);
            notifyDataSetChanged();
        } else if (mArrayData != null && pos < mArrayData.size()) {
            selectedPos = pos;
            selectedText = mArrayData.get(pos);
            notifyDataSetChanged();
        }
    }

    public void setTextSize(float tSize) {
        textSize = tSize;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_txt.setTag(position);

        String mString = "";
        if (mListData != null) {
            if (position < mListData.size())
                mString = mListData.get(position);
        } else if (mArrayData != null) {
            if (position < mArrayData.size())
                mString = mArrayData.get(position);
        }

        // Any entry containing the 不限 marker is shown as the marker alone, while highlighting
        // still compares the full entry.
        if (mString.contains("不限")) {
            viewHolder.tv_txt.setText("不限");
        } else {
            viewHolder.tv_txt.setText(mString);
        }
        viewHolder.tv_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Both branches reset the background and colours for styles 0 and 1, so a recycled row
        // never keeps a stale highlight.
        if (selectedText != null && selectedText.equals(mString)) {
            if (style == 0) {
                viewHolder.tv_txt.setBackgroundResource(R.color.white);
                viewHolder.tv_txt.setTextColor(mContext.getResources().getColor(
                        R.color.color_black_999));
                viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.color_content));
            }else if (style ==1){
                viewHolder.tv_txt.setBackgroundResource(R.drawable.selector_default_white);
                viewHolder.tv_txt.setTextColor(mContext.getResources().getColor(
                        R.color.colorAccent));
                viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.color_divider));
            }
        } else {
            if (style == 0) {
                viewHolder.tv_txt.setBackgroundResource(R.color.color_content);
            }else if (style ==1){
                viewHolder.tv_txt.setBackgroundResource(R.drawable.selector_default_white);
            }
            viewHolder.tv_txt.setTextColor(mContext.getResources().getColor(
                    R.color.color_black_999));
            viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.color_divider));
        }
        // Set on every bind so the shared listener is attached whichever row the view was recycled
        // from.
        viewHolder.tv_txt.setOnClickListener(onClickListener);

        if (style == 0) {
            viewHolder.line.setVisibility(View.GONE);
        }else if (style ==1){
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    private class ViewHolder {
        TextView tv_txt;
        View line;

        ViewHolder(View view) {
            tv_txt = (TextView) view.findViewById(R.id.tv_txt);
            line = view.findViewById(R.id.line);
        }
    }
}
