package com.valletia.mobile.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.valletia.client.R;
import com.valletia.common.appconfig.AppManager;
import com.valletia.common.appconfig.MConfiguration;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.http.RespCallback;
import com.valletia.common.location.ValletiaLocator;
import com.valletia.common.utils.BitmapUtil;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.PreferenceUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.common.HttpCommon;
import com.valletia.mobile.common.bean.AppVersion;
import com.valletia.mobile.common.bean.RespAppVersion;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.main.guide.GuideActivity;
import com.valletia.mobile.main.version.CommPreferencesUtil;
import com.valletia.mobile.user.UserCache;

import java.util.UUID;

/**
 * Splash screen: checks the server version once (again after a visit to the download page), then
 * moves on to the guide, login or main screen.
 */
public class SplashActivity extends BaseActivity {

	private AppVersion appVersion = new AppVersion();
	/**
	 * Starting at 0 means the first back press always shows the hint, since the current time minus
	 * 0 is far over 2000 ms.
	 */
	private long exitTime = 0;
	/** Set once the version check has been started, so a later resume does not repeat it. */
	private boolean versionChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// 将默认的登录头像存到本地
		if (TextUtils.isEmpty(UserCache.getDoctorIcon())) {
			Bitmap bmpIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_default_doctor);
			String iconPath = MConfiguration.getImageCachePath()
					+ "doctor_icon" + UUID.randomUUID().toString() + ".jpg";
			BitmapUtil.saveImage(bmpIcon, iconPath, 100,
					Bitmap.CompressFormat.JPEG);
			UserCache.setDoctorIcon(iconPath);
		}

		// 将app应用的默认图标保存至本地
		if (TextUtils.isEmpty(UserCache.getAppLogo())) {
			Bitmap bmpLogo = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			String logoPath = MConfiguration.getImageCachePath()
					+ "ic_launcher" + UUID.randomUUID().toString() + ".jpg";
			BitmapUtil.saveImage(bmpLogo, logoPath, 100,
					Bitmap.CompressFormat.JPEG);
			UserCache.setAppLogo(logoPath);
		}
	}

	private void toNext() {
		// The guide clears the first-install flag itself and opens login, so this branch is taken
		// until the guide is finished once.
		if (CommPreferencesUtil.getIsFirstInstall()) { // 判断是否第一次启动
			startActivity(new Intent(this, GuideActivity.class));
		} else { // 判断是否第一次使用
			boolean firstExperience = (Boolean) PreferenceUtil.getData(this,
					"firstExperience", true);
			if (firstExperience && !UserCache.getLoginFlag()) {
				// 跳转到登录界面
				startActivity(new Intent(SplashActivity.this,
						LoginActivity.class).putExtra("isFirst", true));
				// Returning skips finish(), so the splash stays under the login screen. Coming
				// back to it does not repeat the version check.
				return;
			} else {
				// 直接进入主界面
				startActivity(new Intent(SplashActivity.this,
						MainActivity.class));
			}
		}
		finish();

	}

	private void showDialog() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// getUpdateInstall sets the button label and whether the positive button exits.
				getDialogHelper().alert(
						"升级提示",
						appVersion.getUpdateLog(),
						appVersion.getUpdateInstall() ? "退出应用" : "暂不升级",
						"前往升级", new IDialogListener() {
							@Override
							public void onPositiveClick() {
								dismissDialog();
								// Exits on a mandatory update, otherwise continues into the app.
								if (appVersion.getUpdateInstall()) {
									AppManager.getInstance().finishAllActivity();
								} else {
									toNext();
								}
							}

							@Override
							public void onNegativeClick() {
								// Opens the download URL without calling toNext. When the user
								// returns, onResume checks the version again and shows the dialog
								// again.
								versionChecked = false;
								dismissDialog();
								Uri uri = Uri.parse(appVersion.getDownloadUrl());
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								startActivity(intent);
							}
						}, SplashActivity.this, false);
			}
		}, 1000);
	}

	/**
	 * 获取服务器版本号（判断是否需要升级）
	 */
	private void checkVersion() {
		HttpCommon.check_version(new RespCallback<RespAppVersion>(
				RespAppVersion.class) {
			@Override
			public void onProcessSuccess(RespAppVersion result) {
				appVersion = result.getAppVersion();
				// Any difference from the installed version name triggers the dialog, not only a
				// newer server version.
				if (appVersion != null
						&& !appVersion.getClientVersion().equals(
								DeviceUtil.getVersionName())) {
					showDialog();
				} else {
					toNext();
				}
			}

			@Override
			public void onProcessFailure(RespAppVersion result) {
				super.onProcessFailure(result);
				// On failure, waits 2000 ms and then moves on as if no update were available.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						toNext();
					}
				}, 2000);
			}
		});
	}

	@Override
	protected void initToolbar() {
		hideToolBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 开始定位
		ValletiaLocator.getInstance().startLocation(getApplicationContext());
		// The check and the navigation after it run once, unless the user left for the download.
		if (!versionChecked) {
			versionChecked = true;
			checkVersion();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press within 2000 ms of the first closes every activity.
			if (System.currentTimeMillis() - exitTime > 2000) {
				// 两次点击间隔大于2秒 提示再次退出
				ToastUtil.show("再按一次退出程序");
				// 更新上一次的点击时间
				exitTime = System.currentTimeMillis();
			} else {
				// 退出程序
				AppManager.getInstance().finishAllActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the startLocation call in onResume.
		ValletiaLocator.getInstance().stopLocation();
	}
}
