/*
 * Change-password screen that checks the old password, the new password and its repeat on the
 * device, then sends all three as hashes to the server. Each hash is MD5 of the user's phone
 * number followed by the plain password. On a successful reply it shows the server message and
 * closes. On failure it shows the server message and stays open.
 */
package com.valletia.mobile.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.MD5Utils;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.my.http.HttpMyInfo;
import com.valletia.mobile.user.UserCache;

/**
 * 修改密码页面
 */
public class AlterPasswordActivity extends BaseActivity {

	/**
	 * The third field holds the repeated new password. It is bound to the layout id
	 * activity_old_password2.
	 */
	private EditText activity_old_password, activity_new_password, confirmNewPasswordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_password);
		setTitle("修改密码");

		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		activity_old_password = (EditText) findViewById(R.id.activity_old_password);
		activity_new_password = (EditText) findViewById(R.id.activity_new_password);
		confirmNewPasswordEdit = (EditText) findViewById(R.id.activity_old_password2);
		TextView activity_alter_confirm = (TextView) findViewById(R.id.activity_alter_confirm);
		
		activity_alter_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All validation and the request run only on a tap of the confirm button, never
				// while the user types.
				confirmAlter();
			}
		});
	}


	
	/**
	 * 确认修改
	 */
	private void confirmAlter() {
		String oldPassword = activity_old_password.getText().toString();
		if (TextUtils.isEmpty(oldPassword)) {
			ToastUtil.show("请输入原密码");
			return;
		}
		String newPassword = activity_new_password.getText().toString();
		if (TextUtils.isEmpty(newPassword)) {
			ToastUtil.show("请输入6~12位新密码");
			return;
		}
		String newPassword2 = confirmNewPasswordEdit.getText().toString();
		if (TextUtils.isEmpty(newPassword2)) {
			ToastUtil.show("请确认密码");
			return;
		}

		// Old and new passwords must each be 6 to 12 characters inclusive. For example, "abc12"
		// (5) or "abcdefghijk12" (13) is rejected. The repeat field only has a minimum, because
		// the equality check below rejects any repeat that differs from a valid new password.
		if (oldPassword.length() > 12 || oldPassword.length() < 6 || newPassword.length() > 12 || newPassword.length() < 6 || newPassword2.length() < 6) {
			ToastUtil.show("请输入6~12位密码");
			return;
		}
		if (!newPassword.equals(newPassword2)) {
			ToastUtil.show("两次输入密码不一致");
			return;
		} else {// 走到这里说明3个密码输入都是正确的，并且新密码两次输入是一致的
			// 拿到电话，加上旧密码  =》》用来验证原密码的
			String phone = UserCache.getPhone();
			// All three hashes use the same phone-prefix scheme. For example, phone "138..." and
			// "abc123" hash the string "138...abc123", so the plain passwords never reach
			// HttpMyInfo.
			String oldPasswordMD5 = MD5Utils.Md5(phone + oldPassword);
			// 拿到电话，加上新密码  =》》用来给用户提交新密码的
			String newPasswordMD5 = MD5Utils.Md5(phone + newPassword);
			String newPassword2MD5 = MD5Utils.Md5(phone + newPassword2);
			HttpMyInfo.alterPassword(oldPasswordMD5, newPasswordMD5, newPassword2MD5, new RespCallback<BaseResp>(BaseResp.class) {
				@Override
				public void onProcessSuccess(BaseResp result) {
					// A reply that is null or has success false leaves the screen open with no
					// message.
					if (result != null && result.getSuccess()) {
						ToastUtil.show(result.getMsg());
						finish();
					}
				}

				@Override
				public void onProcessFailure(BaseResp result) {
					// Runs the base failure handling first, then shows the server's message if
					// there is a reply body.
					super.onProcessFailure(result);
					if (result != null) {
						ToastUtil.show(result.getMsg());
					}
				}
			});
		}
	}
}
