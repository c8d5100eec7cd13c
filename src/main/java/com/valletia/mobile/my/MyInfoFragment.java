/*
 * "My" tab fragment showing login state, nickname, avatar and customer-service phone, with entry
 * points to personal pages. initData attaches the click listener and requests the About data once.
 * That data is stored in AboutCache and supplies the service phone and the about and help URLs.
 * refreshUI runs after that request succeeds and on every onResume. One onClick dispatches by view
 * id, gating personal entries behind UserManager.loginIntercept and logging analytics events for
 * most entries.
 */
package com.valletia.mobile.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseFragment;
import com.valletia.common.http.GlideClient;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.widget.imageview.CircleImageView;
import com.valletia.mobile.consultation.NewCaseListActivity;
import com.valletia.mobile.consultation.OrderActivity;
import com.valletia.mobile.health.IndexBannerActivity;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.my.bean.AboutCache;
import com.valletia.mobile.my.bean.RespAbout;
import com.valletia.mobile.my.http.HttpMyInfo;
import com.valletia.mobile.user.UserCache;
import com.valletia.mobile.user.UserManager;

// 我的界面
public class MyInfoFragment extends BaseFragment implements View.OnClickListener {
	private final int REQUEST_SET_INFO = 0x110;
	private RelativeLayout fragmentMyInfoImageRl;
	private CircleImageView userHeadImage;
	private TextView userNameLoginStatus;
	private TextView orderRecordText;
	private TextView fragmentMyInfoHistory;
	private TextView fragmentMyInfoFollowDoctor;
	private TextView fragmentMyInfoHelper;
	private ImageView fragment_my_info_bgImg;
	private TextView fragmentMyInfoInvite, fragmentMyInfoServicePhone, fragmentMyInfoAbout, fragmentMyInfoSetting;
	private RelativeLayout fragmentMyInfoServicePhoneRl;

	/**
	 * Factory that attaches an empty arguments Bundle.
	 */
	public static MyInfoFragment newInstance() {
		MyInfoFragment fragment = new MyInfoFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redrawing on each resume lets a login, logout or profile change made on another screen
		// show up when the user returns.
		refreshUI();
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_my_info;
	}

	@Override
	protected void initView(View view) {
		fragmentMyInfoImageRl = (RelativeLayout) view.findViewById(R.id.fragment_my_info_imageRl);
		userHeadImage = (CircleImageView) view.findViewById(R.id.fragment_my_info_userImg);
		userNameLoginStatus = (TextView) view.findViewById(R.id.fragment_my_info_login_status);
		orderRecordText = (TextView) view.findViewById(R.id.order_record_text);
		fragmentMyInfoHistory = (TextView) view.findViewById(R.id.fragment_my_info_history);
		fragmentMyInfoFollowDoctor = (TextView) view.findViewById(R.id.fragment_my_info_followDoctor);
		fragmentMyInfoInvite = (TextView) view.findViewById(R.id.fragment_my_info_invite);
		fragmentMyInfoServicePhoneRl = (RelativeLayout) view.findViewById(R.id.fragment_my_info_servicePhoneRl);
		fragmentMyInfoServicePhone = (TextView) view.findViewById(R.id.fragment_my_info_servicePhone);
		fragmentMyInfoAbout = (TextView) view.findViewById(R.id.fragment_my_info_about);
		fragmentMyInfoHelper = (TextView) view.findViewById(R.id.fragment_my_info_helper);
		fragmentMyInfoSetting = (TextView) view.findViewById(R.id.fragment_my_info_setting);
		fragment_my_info_bgImg = (ImageView) view.findViewById(R.id.fragment_my_info_bgImg);

		//设置头像大小
		LinearLayout.LayoutParams userImageParams = new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth() / 4, DeviceUtil.getScreenWidth() / 4);
		// 设置顶部有间距
		userImageParams.topMargin = ResourceUtil.getDimenDefalutSpacing();
		userImageParams.gravity = Gravity.CENTER_HORIZONTAL;
		userHeadImage.setLayoutParams(userImageParams);
	}


	@Override
	protected void initData() {
		// Listeners are attached before the About request, so entries respond while it is still
		// loading.
		initListner();
		
		// 获取关于的数据(里面封装了各种信息)
		HttpMyInfo.about(new RespCallback<RespAbout>(RespAbout.class) {
			@Override
			public void onProcessSuccess(RespAbout result) {
				// Stores the About data first, so the refreshUI that follows can read the service
				// phone from AboutCache.
				AboutCache.setAbout(result.getData());
				refreshUI();
			}

			@Override
			public void onProcessFailure(RespAbout result) {
				super.onProcessFailure(result);
				if (result != null) {
					// 登录过时，请重新登录
					if (result.getStates() == -1011) {
						//界面直接跳转到登录界面
						startActivity(new Intent(getBaseActivity(), LoginActivity.class));
					}
				}
			}
		});
	}

	/**
	 * 初始化监听器
	 */
	private void initListner() {
		fragmentMyInfoImageRl.setOnClickListener(this);
		fragmentMyInfoHistory.setOnClickListener(this);
		fragmentMyInfoFollowDoctor.setOnClickListener(this);
		fragmentMyInfoInvite.setOnClickListener(this);
		fragmentMyInfoServicePhoneRl.setOnClickListener(this);
		fragmentMyInfoAbout.setOnClickListener(this);
		fragmentMyInfoHelper.setOnClickListener(this);
		fragmentMyInfoSetting.setOnClickListener(this);
		orderRecordText.setOnClickListener(this);
	}

	/**
	 * 界面数据
	 */
	private void refreshUI() {	
		//如果已登录,就显示当前用户信息
		if (UserManager.isLogin()) {
			//昵称
			if (TextUtils.isEmpty(UserCache.getUser().getNickname())) {
				userNameLoginStatus.setText("暂无昵称");
			}else {
				userNameLoginStatus.setText(UserCache.getUser().getNickname());
			}
			//头像
			GlideClient.load(getBaseActivity(), UserCache.getUser().getHeadPortrait(), userHeadImage, R.drawable.icon_default_client);
			//电话
			String phone = AboutCache.getAbout().getConcatPhone();
			// An empty phone sets blank text, so a previously shown number is cleared.
			if (!phone.isEmpty()) {
				fragmentMyInfoServicePhone.setText(phone);
			} else {
				fragmentMyInfoServicePhone.setText("");
			}
		}else {
			//如果没有登录,直接显示出去登录
			userNameLoginStatus.setText("请登录");
			userHeadImage.setImageResource(R.drawable.icon_default_client);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_my_info_imageRl:// 个人信息页面
			if (UserManager.loginIntercept(getBaseActivity())) {
				startActivity(new Intent(getBaseActivity(), PersonalInfoActivity.class));
			}
			break;
		case R.id.order_record_text:// 预约记录
			// The analytics event is logged before the login check, so taps by logged-out users
			// are counted too.
			MobclickAgent.onEvent(getContext(), "click_reserve_record");
			// The target screen opens only when loginIntercept returns true.
			if (UserManager.loginIntercept(getBaseActivity())) {
				startActivity(new Intent(getActivity(), OrderActivity.class));
			}
			break;
		case R.id.fragment_my_info_history:// 病历
			MobclickAgent.onEvent(getContext(), "click_my_medicalrecord");
			if (UserManager.loginIntercept(getBaseActivity())) {
				startActivity(new Intent(getActivity(), NewCaseListActivity.class));
			}
			break;
		case R.id.fragment_my_info_followDoctor:// 我关注的名医
			if (UserManager.loginIntercept(getBaseActivity())) {
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing FocusDoctorActivity in the task and
				// clears any activities above it, instead of stacking a second copy.
				startActivity(new Intent(getActivity(), FocusDoctorActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			break;
		case R.id.fragment_my_info_invite:// 邀请好友
			MobclickAgent.onEvent(getContext(), "click_invite_friend");
			if (UserManager.loginIntercept(getBaseActivity())) {
				startActivity(new Intent(getActivity(), InvitationFriendActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			break;
		case R.id.fragment_my_info_servicePhoneRl:// 客服电话
			MobclickAgent.onEvent(getContext(), "click_servicecall");
			// The call action needs no login and uses the phone cached from the About request.
			getBaseActivity().getDialogHelper().showSendCall(AboutCache.getAbout().getConcatPhone());
			break;
		case R.id.fragment_my_info_about:// 关于我们页面--》用IndexBannerActivity显示一个html页面
			MobclickAgent.onEvent(getContext(), "click_aboutus");
			// About and help are not login-gated. Each opens its cached URL in IndexBannerActivity
			// with a fixed title.
			startActivity(IndexBannerActivity.getIndexBannerIntent(getActivity(), AboutCache.getAbout().getAboutUsUrl(), "关于我们"));
			break;
		case R.id.fragment_my_info_helper:// 使用帮助页面
			MobclickAgent.onEvent(getContext(), "click_usinghelp");
			startActivity(IndexBannerActivity.getIndexBannerIntent(getActivity(), AboutCache.getAbout().getUserHelpUrl(), "使用帮助"));
			break;
		case R.id.fragment_my_info_setting:// 设置页面
			MobclickAgent.onEvent(getContext(), "click_option");
			// Settings also opens without a login check.
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;

		default:
			break;
		}
	}

}
