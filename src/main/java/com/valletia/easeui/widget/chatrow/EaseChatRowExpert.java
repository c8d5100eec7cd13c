/*
 * Replaces the bubble with a recommended-doctor card: a caption above a row holding the doctor's
 * 48dp photo beside two text lines built from the attachment's doctor fields.
 */
package com.valletia.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

/**
 * 推荐医生消息（eMMessageType RECOMMEND_DOCTOR）：医生头像、姓名、职称、科室与医院
 */
public class EaseChatRowExpert extends EaseChatRow {

    public EaseChatRowExpert(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected View onBuildBubble() {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(VERTICAL);
        card.addView(text("为您推荐医生", 13, "#999999"));
        // This inner layout keeps the default horizontal orientation so photo and text sit side by
        // side.
        LinearLayout doctor = new LinearLayout(context);
        doctor.addView(image(hxAtta.getDoctorHeadUrl(), 48));
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(VERTICAL);
        info.setPadding(dp(8), 0, 0, 0);
        info.addView(text(hxAtta.getDoctorName() + "  " + hxAtta.getJob(), 15, "#333333"));
        // The department is appended after two spaces only when non-empty; with an empty
        // department the line is just the hospital.
        String place = hxAtta.getHospital() + (TextUtils.isEmpty(hxAtta.getDepartment()) ? "" : "  " + hxAtta.getDepartment());
        info.addView(text(place, 12, "#666666"));
        doctor.addView(info);
        card.addView(doctor);
        return card;
    }
}
