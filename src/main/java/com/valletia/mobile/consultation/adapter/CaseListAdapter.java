/*
 * Binds medical record rows showing the creation date, patient name, age, gender, city and
 * description next to a timeline dot. A selected record gets a green background, a hollow white
 * dot and white text. Other records get a white background, a filled dot and dark text, and both
 * branches set every colour so recycled rows keep no earlier state. The date and year are cut out
 * of createDate at fixed character positions.
 */
package com.valletia.mobile.consultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.utils.CheckUtil;
import com.valletia.common.utils.CodeToStringUtil;
import com.valletia.mobile.consultation.bean.AppMedicalRecord;

import java.util.List;

public class CaseListAdapter extends ABaseAdapter<AppMedicalRecord> {
    public static int status_old = 0;
    public CaseListAdapter(List<AppMedicalRecord> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_case_new, null);
        }
        TextView tv_date = CheckUtil.get(convertView, R.id.tv_date);
        TextView tv_year = CheckUtil.get(convertView, R.id.tv_year);
        TextView tv_name = CheckUtil.get(convertView, R.id.tv_name);
        TextView tv_age = CheckUtil.get(convertView, R.id.tv_age);
        TextView tv_sex = CheckUtil.get(convertView, R.id.tv_sex);
        TextView tv_city = CheckUtil.get(convertView, R.id.tv_city);
        TextView tv_case = CheckUtil.get(convertView, R.id.tv_case);
        ImageView img_point = CheckUtil.get(convertView, R.id.img_point);
        View ll_left = CheckUtil.get(convertView, R.id.ll_left);
        View line = CheckUtil.get(convertView, R.id.line);

        AppMedicalRecord appMedicalRecord = getItem(position);
        String createDate = appMedicalRecord.getCreateDate();
        // The value must be strictly longer than 10 characters: for yyyy-MM-dd followed by a time,
        // characters 5–7 and 8–10 give MM/dd, while a bare 10-character date shows a blank date.
        if(createDate.length()>10) {
            tv_date.setText(appMedicalRecord.getCreateDate().substring(5, 7) + "/" + appMedicalRecord.getCreateDate().substring(8, 10));
        }else{
            tv_date.setText("");
        }
        // Any value over 4 characters shows its first four as the year, e.g. yyyy from yyyy-MM-dd.
        if(createDate.length()>4) {
            tv_year.setText(createDate.substring(0, 4));
        }else{
            tv_year.setText("");
        }
        tv_name.setText(appMedicalRecord.getName());
        // The age is shown as a number followed by a fixed unit suffix.
        tv_age.setText(appMedicalRecord.getAge() + "岁");
        // CodeToStringUtil.getGender turns the stored gender code into display text.
        tv_sex.setText(CodeToStringUtil.getGender(appMedicalRecord.getGender()));
        tv_city.setText(appMedicalRecord.getCity());
        tv_case.setText(appMedicalRecord.getDescript());
        // isFast decides whether this row's line view is shown or removed from layout.
        if(appMedicalRecord.isFast()){
            line.setVisibility(View.VISIBLE);
        }else{
            line.setVisibility(View.GONE);

        }
        boolean select = appMedicalRecord.isSelect();
        if(select) {
            img_point.setImageResource(R.drawable.bg_point_green_hollow_white);
            ll_left.setBackgroundColor(mContext.getResources().getColor(R.color.case_bg_green));
            tv_name.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_age.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_sex.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_city.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_case.setTextColor(mContext.getResources().getColor(R.color.white));
        }else {
            img_point.setImageResource(R.drawable.shape_oval_green);
            ll_left.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            tv_name.setTextColor(mContext.getResources().getColor(R.color.color_black_333));
            tv_age.setTextColor(mContext.getResources().getColor(R.color.color_black_333));
            tv_sex.setTextColor(mContext.getResources().getColor(R.color.color_black_333));
            tv_city.setTextColor(mContext.getResources().getColor(R.color.color_black_333));
            // When the row is not selected, the description uses a lighter grey than the other
            // fields.
            tv_case.setTextColor(mContext.getResources().getColor(R.color.color_black_999));
        }

        return convertView;
    }

}
