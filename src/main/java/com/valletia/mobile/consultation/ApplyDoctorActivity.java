/*
 * Form screen that applies for the doctor whose serial arrives in the launching Intent. onCreate
 * tints the status bar, adjusts the toolbar, reads doctorSn and then wires the form in initView.
 * Confirm checks name, phone and case text in a fixed order and stops at the first failure with a
 * toast. Only a fully valid form reaches onAppointmented, which passes the values to
 * AppointmentExpertHelper when the user is logged in and opens LoginActivity otherwise. Cancel
 * simply finishes the activity.
 */
package com.valletia.mobile.consultation;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.systembartint.SystemBarTintManager;
import com.valletia.common.utils.CheckUtil;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.mobile.consultation.helper.AppointmentExpertHelper;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.user.UserCache;

/**
 * 
 * @Description 申请看情形
 * @FileName: ApplyDoctorActivity.java
 * @Packer: com.valletia.mobile.consultation
 */
public class ApplyDoctorActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read once in onCreate. It is null when the activity is started without the extra that
	 * getApplyDoctorIntent sets, and it is passed on to applyPlus unchecked.
	 */
	private String doctorSn;
	private EditText activity_apply_doctor_name;
	private EditText activity_apply_doctor_phone;
	private EditText activity_apply_doctor_case;
	private TextView text_count;
	/**
	 * These three fields are filled only on a confirm click and are then read by onAppointmented,
	 * so that method depends on a confirm click having run first.
	 */
	private String name;
	private String phone;
	private String applyCase;

	/**
	 * 获取启动申请页面的 Intent
	 * 
	 * @param context
	 * @param doctorSn
	 *            医生编号
	 */
	public static Intent getApplyDoctorIntent(Context context, String doctorSn) {
		// The extra key here must match the key onCreate reads, or doctorSn ends up null.
		return new Intent(context, ApplyDoctorActivity.class).putExtra("doctorSn", doctorSn);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_doctor);
		// 设置状态栏颜色
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(ResourceUtil.getColor(R.color.colorPrimary));
		AsToolbar toolbar = getToolbar();
		toolbar.setBottomLineGone();
		// On KitKat and later, the toolbar's top padding becomes the negative status-bar height
		// while the other three paddings are kept, which shifts its content up by that height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			toolbar.setPadding(toolbar.getPaddingLeft(), -DeviceUtil.getStatusBarHeight(), toolbar.getPaddingRight(),
					toolbar.getPaddingBottom());
		}
		getToolbar().setBottomLineGone();
		doctorSn = getIntent().getStringExtra("doctorSn");
		initView();
	}

	@Override
	protected void initNavigationIcon(AsToolbar asToolbar) {

	}

	private void initView() {
		activity_apply_doctor_name = (EditText) findViewById(R.id.activity_apply_doctor_name);
		activity_apply_doctor_phone = (EditText) findViewById(R.id.activity_apply_doctor_phone);
		activity_apply_doctor_case = (EditText) findViewById(R.id.activity_apply_doctor_case);
		text_count = (TextView) findViewById(R.id.text_count);
		TextView activity_apply_doctor_btn_confirm = (TextView) findViewById(R.id.activity_apply_doctor_btn_confirm);
		TextView activity_apply_doctor_btn_cancel = (TextView) findViewById(R.id.activity_apply_doctor_btn_cancel);
		activity_apply_doctor_btn_confirm.setOnClickListener(this);
		activity_apply_doctor_btn_cancel.setOnClickListener(this);

		// Only onTextChanged does any work; the other two callbacks are required by TextWatcher
		// and left empty.
		activity_apply_doctor_case.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter shows the current length. Clearing the field shows zero.
				if (!TextUtils.isEmpty(s)) {
					// String.length counts UTF-16 chars, the same measure the 15-character check
					// in onClick uses, so the counter and the validation always agree.
					text_count.setText(String.valueOf(s.toString().length()));
				} else {
					text_count.setText("0");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_apply_doctor_btn_confirm:
			name = activity_apply_doctor_name.getText().toString();
			phone = activity_apply_doctor_phone.getText().toString();
			applyCase = activity_apply_doctor_case.getText().toString();
			// Empty phone is tested before the format check, so a blank field gets the "fill in"
			// message instead of the "invalid number" one.
			if (TextUtils.isEmpty(name)) {
				ToastUtil.show("请填写姓名");
			} else if (TextUtils.isEmpty(phone)) {
				ToastUtil.show("请填写手机号码");
			} else if (!CheckUtil.isPhoneNumber(phone)) {
				ToastUtil.show("请输入有效手机号码");
			} else if (TextUtils.isEmpty(applyCase)) {
				ToastUtil.show("请填写病情介绍");
			} else if (applyCase.length() < 15) {
				ToastUtil.show("你写的病情描述至少需要15个字");
			} else {
				// This is reached only after every check passes, so name, phone and applyCase all
				// hold non-empty validated text.
				onAppointmented();
			}
			break;
		case R.id.activity_apply_doctor_btn_cancel:
			finish();
			break;
		default:
			break;
		}

	}

	public void onAppointmented() {
		// Login is checked at submit time. If the user is not logged in, only the login screen
		// opens; the form values stay in the fields and nothing is sent automatically, so the user
		// must press confirm again afterwards.
		if (UserCache.getLoginFlag()) {
			AppointmentExpertHelper.getInstance().applyPlus(this, doctorSn, name, phone, applyCase);
		} else {
			toLogin();
		}
	}

	private void toLogin() {
		startActivity(new Intent(ApplyDoctorActivity.this, LoginActivity.class));
	}
}
