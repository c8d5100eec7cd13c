/*
 * Screen where a member writes an application message to a private doctor. getDoctorAddIntent
 * packs the doctor and a prefilled message. onCreate binds views, installs the character counter,
 * fills the doctor card from the extras and wires the submit button. Submitting empty text shows a
 * centered toast. Other text goes to HttpInquiry.applyDoctor. On success the app opens the
 * completion screen and finishes this one. On failure it shows the server's response as a toast.
 */
package com.valletia.mobile.inquiry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.GlideClient;
import com.valletia.common.http.RespCallback;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.common.widget.actionbar.AsToolbarImage;
import com.valletia.common.widget.imageview.RoundImageView;
import com.valletia.mobile.consultation.bean.ShareInfo;
import com.valletia.mobile.inquiry.http.HttpInquiry;
import com.valletia.mobile.shared.bean.DoctorPrivate;

public class DoctorApplyActivity extends BaseActivity {

    private ScrollView doctorAddScrollview;
    private AsToolbarImage shareImg;
    private FrameLayout doctorAddUserImgFl;
    private RoundImageView doctorAddUserImg;
    private TextView doctorAddName;
    private TextView doctorAddOffices;
    private TextView doctorAddHospitalName;
    private TextView doctorAddWordNum;
    private TextView doctorAddNumberOfStudio;
    private EditText activityDoctorApplyContent;
    private DoctorPrivate mDoctorPrivate;
    private String privateDoctorToPatientWord;
    private TextView activityDoctorAddSubmit;
    private TextView expertHeat;
    private ShareInfo shareInfo;
    private AsToolbar doctorAddToolbar;

    /**
     * The extra keys must match those read in initData. privateDoctorToPatientWord must not be
     * null, because initData calls length() on it to place the cursor.
     */
    public static Intent getDoctorAddIntent(Context context, DoctorPrivate mDoctorPrivate, String privateDoctorToPatientWord) {
        Intent intent = new Intent(context, DoctorApplyActivity.class);
        intent.putExtra("doctorPrivateList", mDoctorPrivate);
        intent.putExtra("privateDoctorToPatientWord", privateDoctorToPatientWord);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_apply);
        doctorAddScrollview = (ScrollView) findViewById(R.id.doctor_add_scrollview);
        doctorAddUserImgFl = (FrameLayout) findViewById(R.id.doctor_add_userImgFl);
        doctorAddUserImg = (RoundImageView) findViewById(R.id.doctor_add_userImg);
        doctorAddName = (TextView) findViewById(R.id.doctor_add_name);
        doctorAddOffices = (TextView) findViewById(R.id.doctor_add_offices);
        doctorAddHospitalName = (TextView) findViewById(R.id.doctor_add_hospital_name);
        doctorAddWordNum = (TextView) findViewById(R.id.activity_doctor_apply_word_num);
        doctorAddNumberOfStudio = (TextView) findViewById(R.id.doctor_add_number_of_studio);
        activityDoctorApplyContent = (EditText) findViewById(R.id.activity_doctor_apply_content);
        expertHeat = (TextView) findViewById(R.id.expert_heat);
        activityDoctorAddSubmit = (TextView) findViewById(R.id.activity_doctor_add_submit);
        doctorAddToolbar = (AsToolbar) findViewById(R.id.doctor_add_toolbar);
        // The toolbar in this layout gets a transparent background, and initToolbar hides the base
        // toolbar.
        doctorAddToolbar.setBackgroundResource(android.R.color.transparent);
        doctorAddToolbar.paddingStatusBar();
        initNavigationIcon(doctorAddToolbar);
        // The text watcher is attached before initData sets the prefilled message, so that setText
        // fires afterTextChanged and the counter shows the prefilled length right away.
        initWordNumListener();
        initData();
        initListener();

    }

    private void initWordNumListener() {
        activityDoctorApplyContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 300, for example 42 characters as "42/300". The
                // watcher only displays the count and does not cut the text.
                doctorAddWordNum.setText(s.length()+"/300");
            }
        });
    }

    @Override
    protected void initToolbar(){
        hideToolBar();
    }

    private void initData() {
        // The doctor extra is required, because the lines below dereference it without a null
        // check.
        mDoctorPrivate = getIntent().getParcelableExtra("doctorPrivateList");
        privateDoctorToPatientWord = getIntent().getStringExtra("privateDoctorToPatientWord");
        GlideClient.load(getContext(), mDoctorPrivate.getWorkPhoto(), doctorAddUserImg, R.drawable.icon_default_doctor);
        doctorAddName.setText(mDoctorPrivate.getRealName());
        // Title and department names are joined by a light grey bar, rendered through
        // Html.fromHtml.
        doctorAddOffices.setText(Html.fromHtml(mDoctorPrivate.getTitle() + " <font color='#dddddd'>|</font> " + mDoctorPrivate.getDepartmentNames()));
        doctorAddHospitalName.setText(mDoctorPrivate.getHospitalName());
        // The studio shows as full ("已满") only when memberNumString is non-empty and memberNum is
        // at least 500. For example, 500 gives full, while 499 or an empty string gives "有空位".
        if (!TextUtils.isEmpty(mDoctorPrivate.getMemberNumString()) && mDoctorPrivate.getMemberNum() >= 500) {
            doctorAddNumberOfStudio.setText("已满");
        } else {
            doctorAddNumberOfStudio.setText("有空位");
        }
        expertHeat.setText(mDoctorPrivate.getPopularityHeat());
        shareInfo = mDoctorPrivate.getShareInfo();
        activityDoctorApplyContent.setText(privateDoctorToPatientWord);
        // Puts the cursor after the prefilled text so the user keeps typing at its end.
        activityDoctorApplyContent.setSelection(privateDoctorToPatientWord.length());
    }

    private void initListener() {
        activityDoctorAddSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "click_doctor_detail_apply_submit");
                String content = activityDoctorApplyContent.getText().toString();
                // Only a zero-length message is rejected. Text made only of spaces still passes to
                // the request.
                if (TextUtils.isEmpty(content)) {
                    String str = "呵呵，你不简单介绍一下自己，医生可能不知道你是谁呢！";
                    Toast toast = Toast.makeText(DoctorApplyActivity.this, str, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0, 0);
                    toast.show();
                } else {
                    // Sends the doctor's sn, real name and username, an empty fourth argument and
                    // the typed message.
                    HttpInquiry.applyDoctor(mDoctorPrivate.getSn(), mDoctorPrivate.getRealName(), mDoctorPrivate.getUsername(), "", content, new RespCallback<BaseResp>(BaseResp.class) {
                        @Override
                        public void onProcessSuccess(BaseResp result) {
                            startActivity(DoctorApplyCompleteActivity.getDoctorApplyCompleteIntent(DoctorApplyActivity.this.getContext(), mDoctorPrivate));
                            // Finishing after the transition removes this screen, so going back
                            // from the completion screen does not return here.
                            ActivityCompat.finishAfterTransition(DoctorApplyActivity.this);
                        }

                        @Override
                        public void onProcessFailure(BaseResp result) {
                            // The base failure handling runs first, then the response is shown to
                            // the user as a toast.
                            super.onProcessFailure(result);
                            showToast(result);
                        }
                    });
                }
            }
        });
    }
}
