/*
 * Renders private-doctor rows with name, popularity, hospital, departments, specialty, title,
 * photo and a badge saying whether the doctor's studio is full. getView reuses rows through a
 * ViewHolder kept in the view tag. The holder's constructor sizes the photo once and records the
 * badge's default text colors, so each bind can restore them.
 */
package com.valletia.mobile.shared.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.http.GlideClient;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.widget.imageview.RoundImageView;
import com.valletia.mobile.shared.bean.DoctorPrivate;

import java.util.List;

public class ChoosePrivateDoctorAdapter extends ABaseAdapter<DoctorPrivate> {

    public ChoosePrivateDoctorAdapter(List<DoctorPrivate> data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated; recycled rows keep their holder and are bound again.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.adapter_shared_choose_privatedoctor, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ((ViewHolder) convertView.getTag()).initializeViews(getItem(position));
        return convertView;
    }

    protected class ViewHolder {
        private RelativeLayout sharedChoosePrivateDoctorUserLin;
        private RoundImageView sharedChoosePrivateDoctorCircle;
        private LinearLayout sharedChoosePrivateDoctorUserInfoLin;
        private TextView sharedChoosePrivateDoctorName;
        private TextView sharedChoosePrivateDoctorHeat;
        private TextView sharedChoosePrivateDoctorDepartment;
        private TextView sharedChoosePrivateDoctorHospital;
        private TextView sharedChoosePrivateDoctorStudioNumber;
        private TextView sharedChoosePrivateDoctorText;
        private final TextView sharedChoosePrivatedoctorJob;
        private RelativeLayout.LayoutParams layoutParams;
        /**
         * The badge's text colors as inflated, kept so the has-space state can return to them
         * after a full state set gray.
         */
        private ColorStateList studioNumberDefaultColors;

        public ViewHolder(View view) {
            sharedChoosePrivateDoctorUserLin = (RelativeLayout) view.findViewById(R.id.shared_choose_privatedoctor_userLin);
            sharedChoosePrivateDoctorCircle = (RoundImageView) view.findViewById(R.id.shared_choose_privatedoctor_circle);
            sharedChoosePrivateDoctorUserInfoLin = (LinearLayout) view.findViewById(R.id.shared_choose_privatedoctor_userInfoLin);
            sharedChoosePrivateDoctorName = (TextView) view.findViewById(R.id.shared_choose_privatedoctor_name);
            sharedChoosePrivateDoctorHeat = (TextView) view.findViewById(R.id.shared_choose_privatedoctor_heat);
            sharedChoosePrivateDoctorDepartment = (TextView) view.findViewById(R.id.shared_choose_privatedoctor_department);
            sharedChoosePrivateDoctorHospital = (TextView) view.findViewById(R.id.shared_choose_privatedoctor_hospital);
            sharedChoosePrivateDoctorStudioNumber = (TextView) view.findViewById(R.id.shared_choose_privatedoctor_studioNumber);
            // Read right after lookup, before any bind calls setTextColor, so the stored colors
            // are the layout's own.
            studioNumberDefaultColors = sharedChoosePrivateDoctorStudioNumber.getTextColors();
            sharedChoosePrivateDoctorText = (TextView) view.findViewById(R.id.shared_choose_privatedoctor_text);
            sharedChoosePrivatedoctorJob = (TextView) view.findViewById(R.id.shared_choose_privatedoctor_job);
            // The square photo's side is a quarter of the screen width less 36dp; for example, a
            // 1080px-wide screen where 36dp is 108px gives (1080 - 108) / 4 = 243px.
            int with = (DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(36.0F)) / 4;
            layoutParams = new RelativeLayout.LayoutParams(with, with);
            sharedChoosePrivateDoctorCircle.setLayoutParams(layoutParams);
        }

        private void initializeViews(DoctorPrivate object) {
            sharedChoosePrivateDoctorName.setText(object.getRealName());
            sharedChoosePrivateDoctorHeat.setText("热度 "+object.getPopularityHeat());
            sharedChoosePrivateDoctorHospital.setText(object.getHospitalName());
            sharedChoosePrivateDoctorDepartment.setText(object.getDepartmentNames());
            sharedChoosePrivateDoctorText.setText(object.getSpecialty());
            GlideClient.load(getContext(), object.getWorkPhoto(), sharedChoosePrivateDoctorCircle, R.drawable.icon_default_doctor);
            // The studio counts as full when memberNumString is non-empty and memberNum is at
            // least 500; for example, 500 shows 已满, while 499 or an empty string shows 有空位. The
            // string check comes first, so getMemberNum is read only when the string is non-empty.
            if(!TextUtils.isEmpty(object.getMemberNumString())&& object.getMemberNum().intValue()>=500){
                sharedChoosePrivateDoctorStudioNumber.setText("已满");
                // Each branch sets text, color and background together, because a recycled row may
                // still carry the other state's styling.
                sharedChoosePrivateDoctorStudioNumber.setTextColor(ResourceUtil.getColor(R.color.color_black_999));
                sharedChoosePrivateDoctorStudioNumber.setBackgroundResource(R.drawable.shape_radius_transparent_stroke_gray);
            }else{
                sharedChoosePrivateDoctorStudioNumber.setText("有空位");
                // Restoring the captured colors undoes the gray that the full branch may have left
                // on a recycled row.
                sharedChoosePrivateDoctorStudioNumber.setTextColor(studioNumberDefaultColors);
                sharedChoosePrivateDoctorStudioNumber.setBackgroundResource(R.drawable.shape_radius_transparent_stroke_orange);
            }
            sharedChoosePrivatedoctorJob.setText(object.getTitle());

        }
    }
}
