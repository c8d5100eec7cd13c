/*
 * Tracks two static references to BaseActivity screens through lifecycle callbacks registered in
 * onCreate. A created or resumed BaseActivity becomes the running one, and a resumed one also
 * becomes the last running one. Pausing clears the running one, and destroying clears whichever of
 * the two still points at that activity. Activities that are not BaseActivity never set either
 * field.
 */
package com.valletia.common.appconfig;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valletia.common.basic.BaseActivity;

/**
 * Application 基类：保存实例，并记录前台（running）与最近一次前台（last running）的 BaseActivity
 */
public class MApplication extends Application {

	private static MApplication instance;
	private static BaseActivity runningActivity;
	private static BaseActivity lastRunningActivity;

	public static MApplication getInstance() {
		return instance;
	}

	/**
	 * 当前处于前台的 Activity，应用在后台时为 null
	 */
	public static BaseActivity getRunningActivity() {
		return runningActivity;
	}

	/**
	 * 最近一次处于前台且未销毁的 Activity
	 */
	public static BaseActivity getLastRunningActivity() {
		return lastRunningActivity;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance() returns null until this line runs.
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				if (activity instanceof BaseActivity) {
					runningActivity = (BaseActivity) activity;
					lastRunningActivity = runningActivity;
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				// Compared by identity, so pausing some other activity leaves the current value in
				// place.
				if (runningActivity == activity) {
					runningActivity = null;
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (runningActivity == activity) {
					runningActivity = null;
				}
				// lastRunningActivity survives a pause, so it is only cleared here, when its own
				// activity is destroyed.
				if (lastRunningActivity == activity) {
					lastRunningActivity = null;
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// the screen being started counts as running while it is created (MainActivity.onCreate asks for it)
				if (activity instanceof BaseActivity) {
					runningActivity = (BaseActivity) activity;
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}
}
