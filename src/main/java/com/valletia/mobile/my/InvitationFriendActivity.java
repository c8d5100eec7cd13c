/*
 * Invite-friends screen that shows a QR code of the shared URL cached in AboutCache, with the
 * user's avatar and nickname. The invite button logs an analytics event and opens a ShareDialog.
 * Its ShareResult callback builds share parameters from the cached ShareInfo for whichever
 * platform is chosen, and logs a per-platform event. The "more" action copies the share URL to the
 * clipboard.
 */
package com.valletia.mobile.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.http.GlideClient;
import com.valletia.common.utils.BitmapUtil;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.widget.imageview.CircleImageView;
import com.valletia.mobile.consultation.bean.ShareInfo;
import com.valletia.mobile.index.CopyUrlHelper;
import com.valletia.mobile.my.bean.AboutCache;
import com.valletia.mobile.user.UserCache;
import com.valletia.sharesdk.ShareDialog;
import com.valletia.sharesdk.ShareHelper;
import com.valletia.sharesdk.ShareParam;
import com.valletia.sharesdk.ShareResult;

// 邀请好友页面
public class InvitationFriendActivity extends BaseActivity {
	private ImageView qrcodeImage;// 二维码图片

	/**
	 * Side length in pixels of the square QR code. It is set once in onCreate and used both for
	 * the view size and for the bitmap.
	 */
	private int width;
	private CircleImageView userHeadImage;
	private TextView userNicknameText, inviteBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_friend);
		setTitle("邀请好友");
		userHeadImage = (CircleImageView) findViewById(R.id.user_head_image);
		userNicknameText = (TextView) findViewById(R.id.user_nickname_text);
		qrcodeImage = (ImageView) findViewById(R.id.qrcode_image);
		inviteBtn = (TextView) findViewById(R.id.invite_btn);
		// 设置二维码大小
		width = DeviceUtil.getScreenWidth() / 5 * 3;
		LinearLayout.LayoutParams fLayoutParams = new LinearLayout.LayoutParams(width, width);
		qrcodeImage.setLayoutParams(fLayoutParams);
		// Must follow the width assignment, because refreshUI renders the QR bitmap at width by
		// width.
		refreshUI();

		inviteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "click_invite_friend");
				showShare();
			}
		});

	}

	/***
	 * 分享功能
	 */
	private void showShare() {
		// The dialog asks this callback for share content each time the user picks a target.
		ShareDialog shareDialog = new ShareDialog(getContext(), new ShareResult() {

			private ShareInfo shareInfo;

			@Override
			public ShareParam getShareParam() {
				// The no-argument variant returns no parameters. Content is built only in the
				// platform-specific overload below.
				return null;
			}

			@Override
			public ShareParam getShareParam(Platform platform) {
				// Read from AboutCache on every pick, so each share uses the latest cached share
				// info.
				shareInfo = AboutCache.getAbout().getShareInfo();

				ShareParam shareParam = new ShareParam();
				shareParam.setTitle(shareInfo.getMainTitle());

				// The image is flagged as local and its path comes from UserCache.getAppLogo.
				shareParam.setImageLocal(true);
				shareParam.setImageUrl(UserCache.getAppLogo());

				shareParam.setTitleUrl(shareInfo.getShareUrl());
				shareParam.setSite(shareInfo.getMainTitle());
				shareParam.setSiteUrl(shareInfo.getShareUrl());
				shareParam.setToUrl(shareInfo.getShareUrl());

				// Only Sina Weibo gets the URL appended to the text, with no separator. For
				// example, subtitle "Join" and URL "u" give "Joinu". All other platforms get the
				// subtitle alone.
				if (ShareHelper.SinaWeibo.equals(platform.getName())) {
					MobclickAgent.onEvent(getContext(), "click_share_weibo");
					shareParam.setText(shareInfo.getSubTitle() + shareInfo.getShareUrl());
				} else {
					shareParam.setText(shareInfo.getSubTitle());
				}

				// These checks are independent. Each matching platform logs its own event, and a
				// platform matching none logs nothing here.
				if (ShareHelper.Wechat.equals(platform.getName())) {
					MobclickAgent.onEvent(getContext(), "click_share_wechat");
				}

				if (ShareHelper.WechatMoments.equals(platform.getName())) {
					MobclickAgent.onEvent(getContext(), "click_share_moments");
				}
				if (ShareHelper.QQ.equals(platform.getName())) {
					MobclickAgent.onEvent(getContext(), "click_share_qq");
				}
				if (ShareHelper.QQZone.equals(platform.getName())) {
					MobclickAgent.onEvent(getContext(), "click_share_qzone");
				}
				return shareParam;
			}

			@Override
			public void onShareMore() {
				super.onShareMore();
				MobclickAgent.onEvent(getContext(), "click_share_copylink");
				// Copies the share URL to the clipboard as the dialog's "more" action, after the
				// base handling.
				CopyUrlHelper.copy(AboutCache.getAbout().getShareInfo().getShareUrl(), getBaseContext());
			}

		});
		shareDialog.show();
		shareDialog.addAll();

	}

	/**
	 * 界面数据
	 */
	private void refreshUI() {
		// The QR code encodes the share URL at width by width pixels, matching the view size set
		// in onCreate.
		qrcodeImage.setImageBitmap(BitmapUtil.createQRCoderBitmap(AboutCache.getAbout().getShareInfo().getShareUrl(), width, width));
		// 设置用户头像和昵称
		if (!UserCache.getUser().getHeadPortrait().isEmpty()) {
			GlideClient.load(UserCache.getUser().getHeadPortrait(), userHeadImage);
		} else {
			userHeadImage.setImageResource(R.drawable.icon_default_doctor);
		}

		userNicknameText.setText(UserCache.getUser().getNickname());

	}
}
