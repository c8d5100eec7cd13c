/*
 * Shows a list of doctor cards. Each card has a photo, title and department, hospital, specialty,
 * name, an occupancy label and two action buttons. getView reuses one ViewHolder per row, and the
 * holder's initializeViews fills the card and wires the buttons. Button taps log an analytics
 * event and are passed to the single OnInquiryListener set through setOnInquiryListener. The first
 * row also hands its two buttons to that listener once it is bound. Cards whose doctor has
 * isApplyApply set show a status image and have both buttons disabled.
 */
package com.valletia.mobile.inquiry.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.http.GlideClient;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.widget.imageview.RoundImageView;
import com.valletia.mobile.shared.bean.DoctorPrivate;

import java.util.List;

public class InquiryAdapter extends ABaseAdapter<DoctorPrivate> {
    /**
     * Read at bind time and at click time, and may be null; in that case clicks still log their
     * events, but nothing else happens and onTextViewIsOk is skipped.
     */
    private OnInquiryListener onInquiryListener;

    public InquiryAdapter(List<DoctorPrivate> list, Context context) {
        super(list, context);
    }

    private ViewHolder viewHolder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.adapter_inquiry_doctor, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        ((ViewHolder) convertView.getTag()).initializeViews(getItem(position), position);
        return convertView;
    }

    /**
     * Holds a card's child views, found once per inflated row, and sizes the photo when it is
     * created.
     */
    protected class ViewHolder {
        private RelativeLayout adapterInquiryDoctorUserLin;
        private RoundImageView adapterInquiryDoctorCircle;
        private LinearLayout adapterInquiryDoctorUserInfoLin;
        private TextView adapterInquiryDoctorTitle;
        private TextView adapterInquiryDoctorAddress;
        private TextView adapterInquiryDoctorText;
        private LinearLayout adapterInquiryDoctorNameLin;
        private TextView adapterInquiryDoctorName;
        private TextView adapterInquiryDoctorStudioNumber;
        private LinearLayout adapterInquiryDoctorClickLin;
        private TextView adapterInquiryDoctorDialogue;
        private TextView adapterInquiryDoctorStudio;
        private ImageView adapterInquiryDoctorStatusImg;
        private RelativeLayout.LayoutParams layoutParams;
        public ViewHolder(View view) {
            adapterInquiryDoctorUserLin = (RelativeLayout) view.findViewById(R.id.adapter_inquiry_doctor_userLin);
            adapterInquiryDoctorCircle = (RoundImageView) view.findViewById(R.id.adapter_inquiry_doctor_circle);
            adapterInquiryDoctorUserInfoLin = (LinearLayout) view.findViewById(R.id.adapter_inquiry_doctor_userInfoLin);
            adapterInquiryDoctorTitle = (TextView) view.findViewById(R.id.adapter_inquiry_doctor_title);
            adapterInquiryDoctorAddress = (TextView) view.findViewById(R.id.adapter_inquiry_doctor_address);
            adapterInquiryDoctorText = (TextView) view.findViewById(R.id.adapter_inquiry_doctor_text);
            adapterInquiryDoctorNameLin = (LinearLayout) view.findViewById(R.id.adapter_inquiry_doctor_nameLin);
            adapterInquiryDoctorName = (TextView) view.findViewById(R.id.adapter_inquiry_doctor_name);
            adapterInquiryDoctorStudioNumber = (TextView) view.findViewById(R.id.adapter_inquiry_doctor_studioNumber);
            adapterInquiryDoctorClickLin = (LinearLayout) view.findViewById(R.id.adapter_inquiry_doctor_clickLin);
            adapterInquiryDoctorDialogue = (TextView) view.findViewById(R.id.adapter_inquiry_doctor_dialogue);
            adapterInquiryDoctorStudio = (TextView) view.findViewById(R.id.adapter_inquiry_doctor_studio);
            adapterInquiryDoctorStatusImg = (ImageView) view.findViewById(R.id.adapter_inquiry_doctor_statusImg);
            // Four photos fit across the screen after 36dp of total spacing. For example, on a
            // 1080px-wide screen where dip2px(36) gives 108, this yields (1080 - 108) / 4 = 243, a
            // 243x243 photo; integer division drops any remainder.
            int width = (DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(36)) / 4;
            layoutParams = new RelativeLayout.LayoutParams(width, width);
            // The new LayoutParams replace the ones from the layout, so the top margin has to be
            // set again here; RelativeLayout rules from the layout file are not carried over.
            layoutParams.setMargins(0, ResourceUtil.getDimenDefalutSpacing(), 0, 0);
            adapterInquiryDoctorCircle.setLayoutParams(layoutParams);
        }

        /**
         * Every text, listener, visibility and enabled state is set on each call, because the same
         * holder is rebound to different doctors as rows scroll.
         */
        private void initializeViews(final DoctorPrivate object,final int position) {
            adapterInquiryDoctorTitle.setText(object.getTitle() + " " + object.getDepartmentNames());
            adapterInquiryDoctorAddress.setText(object.getHospitalName());
            adapterInquiryDoctorText.setText("擅长:" + object.getSpecialty());
            GlideClient.load(getContext(), object.getWorkPhoto(), adapterInquiryDoctorCircle, R.drawable.icon_default_doctor);
            adapterInquiryDoctorName.setText(object.getRealName());
            // The label reads "已满" (full) only when the count string is non-empty and the count is
            // at least 500. For example, 500 gives "已满", while 499 or an empty string gives "有空位".
            if (!TextUtils.isEmpty(object.getMemberNumString()) && object.getMemberNum()>= 500) {
                adapterInquiryDoctorStudioNumber.setText("已满");
            } else {
                adapterInquiryDoctorStudioNumber.setText("有空位");
            }

            // Listeners are replaced on each bind and capture the current object, so a recycled
            // row reports the doctor it shows now, not an earlier one.
            adapterInquiryDoctorDialogue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is logged before the listener check, so it is recorded even when
                    // no listener is set.
                    MobclickAgent.onEvent(getContext(), "click_chat");
                    if(onInquiryListener!=null){
                        onInquiryListener.onDialogueClick(object);
                    }
                }
            });
            adapterInquiryDoctorStudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getContext(),"click_enter_workshop");
                    if(onInquiryListener!=null){
                        onInquiryListener.onStudioClick(object);
                    }
                }
            });
            // This runs on every bind of position 0, which can happen more than once as the list
            // scrolls or refreshes. It runs only if the listener was set before that bind.
            if(position==0 && onInquiryListener!=null){
                onInquiryListener.onTextViewIsOk(adapterInquiryDoctorDialogue,adapterInquiryDoctorStudio);
            }
            // Both branches set all three views, so a recycled row never keeps the disabled state
            // of a previous doctor.
            if (object.isApplyApply()) {
                adapterInquiryDoctorStatusImg.setVisibility(View.VISIBLE);
                adapterInquiryDoctorDialogue.setEnabled(false);
                adapterInquiryDoctorStudio.setEnabled(false);
            } else {
                adapterInquiryDoctorStatusImg.setVisibility(View.GONE);
                adapterInquiryDoctorDialogue.setEnabled(true);
                adapterInquiryDoctorStudio.setEnabled(true);
            }
        }
    }
    public void setOnInquiryListener(OnInquiryListener onInquiryListener) {
        this.onInquiryListener = onInquiryListener;
    }
    /**
     * Callbacks for the two buttons of a card, plus onTextViewIsOk, which receives the first
     * card's two buttons after that card is bound.
     */
    public interface OnInquiryListener {
        void onDialogueClick(DoctorPrivate object);
        void onStudioClick(DoctorPrivate object);
        void onTextViewIsOk(TextView  dialogue,TextView studio);
    }
    private TextView view;

}
