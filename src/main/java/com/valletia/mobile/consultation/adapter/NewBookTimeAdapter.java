/*
 * Binds BookTimeBean slots to booking rows, each showing a start time and a book button whose
 * state follows the slot's order flag. getView reuses the recycled view and captures the button's
 * layout-default text and colors once. It then builds the time line, switches the button between
 * booked and bookable, and forwards taps to OnClickBookListener after logging an analytics event.
 */
package com.valletia.mobile.consultation.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.utils.CheckUtil;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.utils.TimeUtil;
import com.valletia.mobile.consultation.bean.BookTimeBean;

import java.util.List;

/**
 * 概要: 预约时间
 */
public class NewBookTimeAdapter extends ABaseAdapter<BookTimeBean>{

    /**
     * May be null; in that case taps only log the analytics event.
     */
    private OnClickBookListener onClickBookListener;

    /**
     * Book button text and colors as inflated from the layout, used for unbooked slots.
     */
    private CharSequence defaultBookText;
    private ColorStateList defaultBookColors;

    public NewBookTimeAdapter(List<BookTimeBean> data, Context context,OnClickBookListener onClickBookListener) {
        super(data, context);
        this.onClickBookListener=onClickBookListener;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        View view=convertView;
        if(view == null){
            view=getInflater().inflate(R.layout.item_subcribe_time,null);
        }
        TextView tvMonthText= CheckUtil.get(view, R.id.tv_month_text);
        TextView tvTime= CheckUtil.get(view, R.id.tv_time);
        ImageView imgPoint= CheckUtil.get(view, R.id.img_point);
        TextView tv_book_time= CheckUtil.get(view, R.id.tv_book_time);

        Button btn_book = (Button) view.findViewById(R.id.btn_book);
        // These are captured once, from the first freshly inflated row, because a recycled button
        // may already show the booked text in white. Restoring from these values is what lets a
        // reused row return to its layout default.
        if (convertView == null && defaultBookColors == null) {
            defaultBookText = btn_book.getText();
            defaultBookColors = btn_book.getTextColors();
        }

        View item_book_time_divider = view.findViewById(R.id.item_book_time_divider);
        final BookTimeBean item = getItem(position);
        String bookTime = TimeUtil.format(item.getDay(), "MM-dd", "MM月dd日");
        // The day is reformatted by TimeUtil from the MM-dd pattern to MM月dd日. The time must have
        // at least five characters and is cut to the first five, so "09:30:00" becomes "09:30".
        if (!TextUtils.isEmpty(item.getTime()))
            tv_book_time.setText(bookTime + "  " + item.getWeek() + "  " + item.getTime().substring(0, 5) + "开始");

        // Booked slots disable the button and show white text. The else branch must restore the
        // captured defaults because the view may be recycled from a booked row.
        if (item.getIsOrder()) {
            btn_book.setText("已预约");
            btn_book.setClickable(false);
            btn_book.setEnabled(false);
            btn_book.setTextColor(ResourceUtil.getColor(R.color.white));
        } else {
            btn_book.setText(defaultBookText);
            btn_book.setClickable(true);
            btn_book.setEnabled(true);
            btn_book.setTextColor(defaultBookColors);
        }
        // The listener is set on every bind so it holds the current row's item; a disabled, booked
        // button does not deliver clicks.
        btn_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "click_reserve_time");
                if(onClickBookListener!=null){
                    onClickBookListener.onClick(item);
                }
            }
        });
        // When isHidData is true this row's divider is hidden; otherwise it is shown.
        if (item.isHidData())
            item_book_time_divider.setVisibility(View.GONE);
        else
            item_book_time_divider.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Receives the bean of the slot whose book button was tapped.
     */
    public interface  OnClickBookListener{
        public void onClick(BookTimeBean item);
    }
}
