/*
 * Binds system messages to rows that show an icon, title, content and a short time label. The icon
 * depends on an exact title match, and the time shows hour and minute for messages created today
 * and a short year/month/day date otherwise.
 */
package com.valletia.mobile.index.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.utils.LogUtil;
import com.valletia.common.utils.TimeUtil;
import com.valletia.common.widget.imageview.CircleImageView;
import com.valletia.mobile.index.bean.AppMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 系统消息列表
 */
public class NoticeAdapter extends ABaseAdapter<AppMessage> {

    public NoticeAdapter(List<AppMessage> data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.adapter_sys_info, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(AppMessage object, ViewHolder holder) {
        // An exact title match picks the launcher icon, and any other title gets the generic
        // message icon; equals is called on the title, so it must not be null.
        if(object.getTitle().equals("有医靠小助手")){
            holder.rivRound.setImageResource(R.drawable.ic_launcher);
        }else{
            holder.rivRound.setImageResource(R.drawable.icon_sys_message);
        }
        holder.tvTitle.setText(object.getTitle());
        holder.tvContent.setText(object.getContent());

        // Formats now in the same pattern as createDate, so both can be cut to yyyy-MM-dd and
        // compared as strings.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        String nowStr = formatter.format(curDate);
        // With no create date, the time text is cleared.
        if (!TextUtils.isEmpty(object.getCreateDate())) {
            Calendar calendar = TimeUtil.getStrTime(TimeUtil.format(object.getCreateDate(), "yyyy-MM-dd HH:mm"));
            int year = calendar.get(Calendar.YEAR);
            int mouth = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            LogUtil.e(year + "-" + mouth + "-" + day);
            // Calendar.MONTH is zero-based, hence the +1, and the year loses 2000, e.g. year 2021,
            // MONTH 0 and day 5 give 21/1/5 with no zero padding.
            String timeStr = (year - 2000) + "/" + (mouth + 1) + "/" + day;
            String messageDay = TimeUtil.format(object.getCreateDate(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
            String today = TimeUtil.format(nowStr, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
            // 当天的消息只显示时分，否则显示日期
            if (messageDay.equals(today)) {
                // Only day strings are compared, so a message from late the previous evening still
                // shows its date rather than its time.
                String timeOfDay = TimeUtil.format(object.getCreateDate(), "yyyy-MM-dd HH:mm", "HH:mm");
                holder.tvTime.setText(timeOfDay);
            } else {
                holder.tvTime.setText(timeStr);
            }
        } else {
            holder.tvTime.setText("");
        }
    }

    /**
     * Holds the row's views, looked up once per inflated view in the constructor.
     */
    protected class ViewHolder {
        private CircleImageView rivRound;
        private LinearLayout itemLeft;
        private TextView tvTime;
        private TextView tvTitle;
        private TextView tvContent;

        public ViewHolder(View view) {
            rivRound = (CircleImageView) view.findViewById(R.id.riv_round);
            itemLeft = (LinearLayout) view.findViewById(R.id.item_left);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
