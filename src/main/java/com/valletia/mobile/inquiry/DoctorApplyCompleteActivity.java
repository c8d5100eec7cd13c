/*
 * Confirmation screen shown after an application succeeds. It reads the same DoctorPrivate extra
 * as the apply screen and fills a doctor card: name, heat, title and departments, hospital,
 * specialty, photo and studio status. The base toolbar gets a "完成" text button on its right side.
 * That button opens MainActivity with the action "inquiry_doctor" and finishes this screen. The
 * navigation icon override is empty, so the toolbar offers no back icon.
 */
package com.valletia.mobile.inquiry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.http.GlideClient;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.common.widget.actionbar.AsToolbarText;
import com.valletia.common.widget.imageview.RoundImageView;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.shared.bean.DoctorPrivate;

public class DoctorApplyCompleteActivity extends BaseActivity {
    private RelativeLayout activityDoctorApplyCompleteUserLin;
    private RoundImageView activityDoctorApplyCompleteCircle;
    private LinearLayout activityDoctorApplyCompleteUserInfoLin;
    private TextView activityDoctorApplyCompleteName;
    private TextView activityDoctorApplyCompleteHeat;
    private TextView activityDoctorApplyCompleteJobTitle;
    private TextView activityDoctorApplyCompleteHospital;
    private LinearLayout activityDoctorApplyCompleteNameLin;
    private TextView activityDoctorApplyCompleteStudioNumber;
    private TextView activityDoctorApplyCompleteText;
    private DoctorPrivate mDoctorPrivate;

    /**
     * Uses the key "doctorPrivateList", which DoctorApplyActivity also uses, so the same doctor
     * object can be handed on unchanged.
     */
    public static Intent getDoctorApplyCompleteIntent(Context context, DoctorPrivate mDoctorPrivate) {
        Intent intent = new Intent(context, DoctorApplyCompleteActivity.class);
        intent.putExtra("doctorPrivateList", mDoctorPrivate);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_apply_complete);
        // The title is set before the views are bound and before the right-side toolbar button is
        // added.
        setTitle("提交");
        activityDoctorApplyCompleteUserLin = (RelativeLayout) findViewById(R.id.activity_doctor_apply_complete_userLin);
        activityDoctorApplyCompleteCircle = (RoundImageView) findViewById(R.id.activity_doctor_apply_complete_circle);
        activityDoctorApplyCompleteUserInfoLin = (LinearLayout) findViewById(R.id.activity_doctor_apply_complete_userInfoLin);
        activityDoctorApplyCompleteName = (TextView) findViewById(R.id.activity_doctor_apply_complete_name);
        activityDoctorApplyCompleteHeat = (TextView) findViewById(R.id.activity_doctor_apply_complete_heat);
        activityDoctorApplyCompleteJobTitle = (TextView) findViewById(R.id.activity_doctor_apply_complete_jobTitle);
        activityDoctorApplyCompleteHospital = (TextView) findViewById(R.id.activity_doctor_apply_complete_hospital);
        activityDoctorApplyCompleteNameLin = (LinearLayout) findViewById(R.id.activity_doctor_apply_complete_nameLin);
        activityDoctorApplyCompleteStudioNumber = (TextView) findViewById(R.id.activity_doctor_apply_complete_studioNumber);
        activityDoctorApplyCompleteText = (TextView) findViewById(R.id.activity_doctor_apply_complete_text);

        AsToolbarText asToolbarText = new AsToolbarText(getContext());
        // The intent's action string is the only information passed to MainActivity. This screen
        // finishes after the transition, so it leaves the back stack.
        asToolbarText.initializeViews("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.setAction("inquiry_doctor");
                startActivity(intent);
                ActivityCompat.finishAfterTransition(DoctorApplyCompleteActivity.this);
            }
        });
        // The done button is appended to the right-side container of the toolbar supplied by
        // BaseActivity.
        getToolbar().getToolbarRightLin().addView(asToolbarText);

        initData();

    }

    /**
     * Left empty so the base class installs no navigation icon on this screen's toolbar.
     */
    @Override
    protected void initNavigationIcon(AsToolbar asToolbar) {
    }

    private void initData() {
        // Requires the doctor extra, since every following line dereferences it.
        mDoctorPrivate = getIntent().getParcelableExtra("doctorPrivateList");
        activityDoctorApplyCompleteName.setText(mDoctorPrivate.getRealName());
        // The heat value is prefixed with "热度" here, while the apply screen shows the raw value.
        activityDoctorApplyCompleteHeat.setText("热度" + mDoctorPrivate.getPopularityHeat());
        activityDoctorApplyCompleteHospital.setText(mDoctorPrivate.getHospitalName());
        activityDoctorApplyCompleteJobTitle.setText(Html.fromHtml(mDoctorPrivate.getTitle() + " <font color='#dddddd'>|</font> " + mDoctorPrivate.getDepartmentNames()));
        activityDoctorApplyCompleteText.setText(mDoctorPrivate.getSpecialty());

        GlideClient.load(getContext(), mDoctorPrivate.getWorkPhoto(), activityDoctorApplyCompleteCircle, R.drawable.icon_default_doctor);
        // Same studio rule as the apply screen: full only for a non-empty memberNumString with
        // memberNum of at least 500, for example 500 gives "已满" and 499 gives "有空位".
        if (!TextUtils.isEmpty(mDoctorPrivate.getMemberNumString()) && mDoctorPrivate.getMemberNum() >= 500) {
            activityDoctorApplyCompleteStudioNumber.setText("已满");
        } else {
            activityDoctorApplyCompleteStudioNumber.setText("有空位");
        }
    }
}
