/*
 * Fills one list row per FocusDoctor. getView inflates the row layout only when no recycled view
 * is passed, and stores a ViewHolder in the view's tag. Later calls reuse the holder's looked-up
 * child views and only rebind data through initializeViews. The holder also sizes the doctor photo
 * to a square whose side is Config.getImageWidth().
 */
package com.valletia.mobile.my.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.http.GlideClient;
import com.valletia.common.utils.NumberUtil;
import com.valletia.common.widget.imageview.RoundImageView;
import com.valletia.mobile.common.Config;
import com.valletia.mobile.my.bean.FocusDoctor;

import java.util.List;

public class FocusDoctorAdapter extends ABaseAdapter<FocusDoctor> {
    public FocusDoctorAdapter(List<FocusDoctor> data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view already carries its holder in its tag, which the cast below relies on,
        // so only a new view is inflated and tagged.
        if (null == view) {
            view = getInflater().inflate(R.layout.adapter_focus_doctor, null);
            view.setTag(new ViewHolder(view));
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        // Every call rebinds all fields, so a recycled row never shows data left from the item it
        // held before.
        holder.initializeViews(getItem(i));

        return view;
    }

    /**
     * Looks up the row's child views once per inflated row, so scrolling does not repeat
     * findViewById calls.
     */
    protected class ViewHolder {
        private LinearLayout focusDoctorLeftLin;
        private RoundImageView focusDoctorWorkPhoto; //签约医生的工作照
        private TextView focusDoctorOrderPrice;//会诊医生的预约价格
        private TextView focusDoctorRealName;//真实姓名
        private TextView focusDoctorPopularityHeat;//人气热度
        private TextView focusDoctorJobAndDepartment;//职务和科室名称
        private TextView focusDoctorHospitalNameame;//医院的名字
        private TextView focusDoctorSpecialty;//会诊医生的专长显示框
        private TextView focusDoctorAttention;//关注

        private FrameLayout.LayoutParams layoutParams;

        public ViewHolder(View view) {
            focusDoctorLeftLin = (LinearLayout) view.findViewById(R.id.focus_doctor_leftLin);
            focusDoctorWorkPhoto = (RoundImageView) view.findViewById(R.id.focus_doctor_work_photo);
            focusDoctorOrderPrice = (TextView) view.findViewById(R.id.focus_doctor_order_price);
            focusDoctorRealName = (TextView) view.findViewById(R.id.focus_doctor_real_name);
            focusDoctorPopularityHeat = (TextView) view.findViewById(R.id.focus_doctor_popularity_heat);
            focusDoctorJobAndDepartment = (TextView) view.findViewById(R.id.focus_doctor_job_and_department);
            focusDoctorHospitalNameame = (TextView) view.findViewById(R.id.focus_doctor_hospital_nameame);
            focusDoctorSpecialty = (TextView) view.findViewById(R.id.focus_doctor_specialty);
            focusDoctorAttention = (TextView) view.findViewById(R.id.focus_doctor_attention);

            // Width and height are both Config.getImageWidth(), so the photo is square. The params
            // are set once when the holder is built, not on every bind.
            layoutParams = new FrameLayout.LayoutParams(Config.getImageWidth(), Config.getImageWidth());
            focusDoctorWorkPhoto.setLayoutParams(layoutParams);
        }

        public void initializeViews(@NonNull FocusDoctor bean) {
            // getWorkPhoto returns an empty string for null or empty values, so this check alone
            // chooses between a remote load and the default doctor icon.
            if (!bean.getWorkPhoto().isEmpty()) {
                GlideClient.load(bean.getWorkPhoto(), focusDoctorWorkPhoto);
            } else {
                focusDoctorWorkPhoto.setImageResource(R.drawable.icon_default_doctor);
            }
            // The price is the BigDecimal turned into a double, formatted by
            // NumberUtil.decimalFormat and prefixed with the yen sign and a space.
            focusDoctorOrderPrice.setText("¥ " + NumberUtil.decimalFormat(bean.getOrderPrice().doubleValue()));
            focusDoctorRealName.setText(bean.getRealName());
            // The string getters give empty strings for missing values, so a missing job shows as
            // a leading space before the department name.
            focusDoctorJobAndDepartment.setText(bean.getJob() + " " + bean.getDepartmentName());
            focusDoctorHospitalNameame.setText(bean.getHospitalName());
            focusDoctorPopularityHeat.setText("热度 " + bean.getPopularityHeat());
            focusDoctorSpecialty.setText("擅长：" + bean.getSpecialty());
            // The attention view is hidden on every row, whatever getAttention holds.
            focusDoctorAttention.setVisibility(View.GONE);
        }
    }

}
