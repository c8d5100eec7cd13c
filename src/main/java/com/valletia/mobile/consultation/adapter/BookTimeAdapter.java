/*
 * Binds booking time slots into list rows showing the day, the time and a timeline dot, and passes
 * a tap on a row's time area to the OnClickBookListener given at construction. Each branch sets
 * both the dot image and the day's visibility, so a recycled row never keeps another item's state.
 */
package com.valletia.mobile.consultation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.utils.CheckUtil;
import com.valletia.mobile.consultation.bean.BookTimeBean;

import java.util.List;

@Deprecated
public class BookTimeAdapter extends ABaseAdapter<BookTimeBean> {
    private OnClickBookListener onClickBookListener;

    public BookTimeAdapter(List<BookTimeBean> datas, Context context, OnClickBookListener onClickBookListener) {
        super(datas, context);
        this.onClickBookListener = onClickBookListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_subcribe_time, null);
        }
        TextView tv_month_text = CheckUtil.get(convertView, R.id.tv_month_text);
        TextView tv_time = CheckUtil.get(convertView, R.id.tv_time);
        ImageView img_point = CheckUtil.get(convertView, R.id.img_point);
        final BookTimeBean item = getItem(position);
        tv_time.setText(item.getTime());
        // Each dash in the day becomes a slash, so "x-y" shows as "x/y".
        tv_month_text.setText(item.getDay().replace("-", "/"));

        // Only an item that is both its day's first and marked first gets the hollow dot; every
        // other combination gets the filled dot.
        if (item.isDayfirst()) {
            if (item.isFirst()) {
                img_point.setImageResource(R.drawable.bg_point_green_hollow);
            } else {

                img_point.setImageResource(R.drawable.shape_oval_green);
            }
        } else {
            img_point.setImageResource(R.drawable.shape_oval_green);

        }
        if (item.isHidData()) {
            // INVISIBLE rather than GONE keeps the day's space, so times stay aligned with rows
            // that do show the day.
            tv_month_text.setVisibility(View.INVISIBLE);
        }else{
            tv_month_text.setVisibility(View.VISIBLE);

        }
        CheckUtil.get(convertView, R.id.lly_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the tap a no-op; a new click listener is set on every bind
                // so it captures this row's item.
                if (onClickBookListener != null) onClickBookListener.onClick(item);
            }
        });

        return convertView;
    }

    public interface OnClickBookListener {
        void onClick(BookTimeBean item);
    }

}
