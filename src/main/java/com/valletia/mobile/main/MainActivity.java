package com.valletia.mobile.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.appconfig.AppManager;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.dialog.DialogHelper;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.utils.GsonUtil;
import com.valletia.common.utils.PreferenceUtil;
import android.widget.Toast;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.common.widget.navigation.BadgeItem;
import com.valletia.common.widget.navigation.BottomNavigationBar;
import com.valletia.common.widget.navigation.BottomNavigationItem;
import com.valletia.easeui.HxManager;
import com.valletia.mobile.consultation.DoctorInfoActivity;
import com.valletia.mobile.health.HealthFragment;
import com.valletia.mobile.index.IndexFragment;
import com.valletia.mobile.index.helper.VideoHintHelper;
import com.valletia.mobile.inquiry.InquiryFragment;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.my.MyInfoFragment;
import com.valletia.mobile.shared.DoctorDetailsActivity;
import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;
import com.valletia.mobile.user.UserManager;
import com.valletia.mobile.video.manager.TencentImAVManager;
import com.valletia.mobile.videochat.VideoHintView;
import com.valletia.mobile.videochat.http.HttpVideo;
import com.valletia.push.AlertMessageManager;
import com.valletia.push.bean.ExpertMessageBean;

import java.lang.reflect.Field;
import java.util.HashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 主activity<br>
 * 主要包含首页、问诊、健康圈、我的等4个界面
 *
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, BottomNavigationBar.OnTabSelectedListener {
    protected static final String TAG = MainActivity.class.getSimpleName();
    public static final String ACTION_LOGOUT = "action_logout";
    public static final String ACTION_INQUIRY_DOCTOR = "inquiry_doctor";
    public static final String ACTION_PERFECT_DATA = "perfect_data";
    public static final String ACTION_PAY = "action_pay";
    private BroadcastReceiver imUserContactChangeBroadcastReceiver;//会话列表变化广播
    private LocalBroadcastManager localBroadcastManager;

    private FragmentManager fragmentManager;
    private Fragment lastFragment;
    public BottomNavigationBar bottomNavigationBar;
    private FrameLayout contentFrame;
    private ImageView imgCustomService;
    private IndexFragment mIndexFragment;
    private InquiryFragment mInquiryFragment;
    private MyInfoFragment mMyInfoFragment;
    private HealthFragment mHealthFragment;
    private int lastSelectedPosition = 0;
    private BadgeItem chatBadgeItem;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams param;
    private VideoHintView videoHintWindow;

    private long exitTime = 0;
    /**
     * Badge broadcasts identify the app by this class name together with the package name.
     */
    private static final String lancherActivityClassName = SplashActivity.class.getName();

    /**
     * Static, so the value is shared across MainActivity instances and kept after the activity is
     * recreated.
     */
    public static int healthTabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        // initView must run before monitorUserContactsChangeEvent. refreshUI, called by the
        // receiver, uses chatBadgeItem, which initNavigationBar creates.
        initView();
        UserManager.refreshUserProfile();

        HxManager.getInstance().initImData();
        monitorUserContactsChangeEvent();

        TencentImAVManager.getInstance().loginImAV(this);

        AlertMessageManager.getInstance().showUnReadMessages();
        //首次打开APP 处理 Push消息
        processPushMessage(getIntent(), getIntent().getAction());
    }

    private void processPushMessage(Intent intent, String action) {
        // Push actions are ignored unless the user is logged in and the action is non-empty.
        if (UserCache.getLoginFlag() && !TextUtils.isEmpty(action)) {
            if ("toMessageList".equals(action)) {
                String doctorId = intent.getStringExtra("doctorId");
                // Opens the expert details screen for the doctorId extra from the push.
                startActivity(DoctorDetailsActivity.getExpertDetailIntent(this, doctorId));
            } else if ("member_privateInvite_Msg".equals(action)) {
                bottomNavigationBar.selectTab(1, false);
                switchFragment(1, true);
            } else if ("is_chat_notifier".equals(action) && bottomNavigationBar != null) {
                bottomNavigationBar.selectTab(1, false);
                switchFragment(1, true);
                if (mInquiryFragment != null) {
                    ViewPager vp = mInquiryFragment.getFragmentInquiryViewPager();
                    if (vp != null) {
                        vp.setCurrentItem(1);
                    }
                }
            }
        }
    }


    private void showPlusDoctorView(String data, final String doctorSn) {
        // Clears the stored notice before showing it, so a later onResume does not raise the
        // dialog again.
        PreferenceUtil.saveData(this, "toPlusDoctorView", "");
        new DialogHelper().alert("放号提示", data, "取消", "确定", new IDialogListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
                Intent intentExpert = new Intent(MainActivity.this, DoctorInfoActivity.class);
                // NEW_TASK with CLEAR_TOP removes any activities above an existing
                // DoctorInfoActivity instead of stacking another copy.
                intentExpert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentExpert.putExtra("doctorSn", doctorSn);
                startActivity(intentExpert);
            }
        }, this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!TextUtils.isEmpty(intent.getAction())) {
            // Opens the inquiry tab on its first page. If the pager does not exist yet, the method
            // returns early and the remaining actions and the push handling are skipped.
            if (ACTION_INQUIRY_DOCTOR.equals(intent.getAction()) && bottomNavigationBar != null) {
                bottomNavigationBar.selectTab(1, false);
                switchFragment(1, true);
                if (mInquiryFragment != null) {
                    ViewPager vp = mInquiryFragment.getFragmentInquiryViewPager();
                    if (vp == null) {
                        return;
                    }
                    vp.setCurrentItem(0);
                }
            }
            if (ACTION_PERFECT_DATA.equals(intent.getAction())) {
                bottomNavigationBar.selectTab(0, false);
                switchFragment(0, true);
            }
            if (ACTION_PAY.equals(intent.getAction())) {
                bottomNavigationBar.selectTab(3, false);
                switchFragment(3, true);
            }
            if (ACTION_LOGOUT.equals(intent.getAction())) {
                bottomNavigationBar.selectTab(0, false);
                switchFragment(0, true);
            }
            //处理 Push消息
            processPushMessage(intent, intent.getAction());

            if (getIntent().getBooleanExtra("conflict", true)
                    && !UserCache.getLoginFlag()) {
                ToastUtil.show("你的账号在另一设备登陆");
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    @Override
    protected void initToolbar() {
        hideToolBar();
    }

    private void initView() {
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        imgCustomService = (ImageView) findViewById(R.id.img_custom_service);
        imgCustomService.setOnClickListener(this);
        getToolbar().getToolbarTitle().setOnClickListener(this);
        initNavigationBar();
        bottomNavigationBar.selectTab(0, false);
        switchFragment(0, true);
    }

    /**
     * Hides the bottom navigation bar as a side effect. Callers must show it again themselves.
     */
    public RelativeLayout getCover() {
        RelativeLayout inquiry_cover_rl = (RelativeLayout) findViewById(R.id.inquiry_cover_rl);
        bottomNavigationBar.hide();
        return inquiry_cover_rl;
    }

    public BottomNavigationBar getBottomNavigationBar() {
        return bottomNavigationBar;
    }

    private void initNavigationBar() {
        bottomNavigationBar.clearAll();
        // The badge starts with lastSelectedPosition as its text. refreshUI replaces the text and
        // toggles visibility.
        chatBadgeItem = new BadgeItem()
                .setBorderWidth(0)
                .setBackgroundColorResource(R.color.color_orange_normal)
                .setText(lastSelectedPosition + "")
                .setHideOnSelect(false);
        // The listener is set before initialise, so later user taps reach onTabSelected.
        bottomNavigationBar.setTabSelectedListener(this);
        bottomNavigationBar.setMode(1);
        bottomNavigationBar.setBackgroundStyle(1);
        // Item order fixes the tab positions used everywhere else: 0 home, 1 inquiry, 2 health
        // circle, 3 mine.
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.icon_tab_index, "首页").setActiveColorResource(R.color.colorWhite).setInactiveIconResource(R.drawable.icon_tab_index_n))
                .addItem(new BottomNavigationItem(R.drawable.icon_tab_inquiry, "问诊").setActiveColorResource(R.color.colorWhite).setInactiveIconResource(R.drawable.icon_tab_inquiry_n).setBadgeItem(chatBadgeItem))
                .addItem(new BottomNavigationItem(R.drawable.icon_tab_healthy, "健康圈").setActiveColorResource(R.color.colorWhite).setInactiveIconResource(R.drawable.icon_tab_healthy_n))
                .addItem(new BottomNavigationItem(R.drawable.icon_tab_info, "我的").setActiveColorResource(R.color.colorWhite).setInactiveIconResource(R.drawable.icon_tab_info_n))
                .setFirstSelectedPosition(lastSelectedPosition)
                .initialise();
    }

    @Override
    public void onTabSelected(int position) {
        // Picking tab 2 resets healthTabIndex to 0. sendHealthFragment sets it to 1.
        if (position == 2) {
            healthTabIndex = 0;
        }
        switchFragment(position, false);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    public void sendHealthFragment() {
        healthTabIndex = 1;

    }

    /**
     * With force false, choosing the tab that is already current does not re-show it but redirects
     * to tab 2 with force true. Callers that must land on a given tab pass force true.
     */
    private void switchFragment(int position, boolean force) {
        if (position == lastSelectedPosition && !force) {
            //重复选中时切换到健康圈
            switchFragment(2, true);
            return;
        }
        // Recorded before the transaction, so the next non-forced call compares against this
        // position.
        lastSelectedPosition = position;
        setTabSelection(position);

    }

    /**
     * 隐藏Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mIndexFragment != null) {
            transaction.hide(mIndexFragment);
        }
        if (mInquiryFragment != null) {
            transaction.hide(mInquiryFragment);
        }
        if (mHealthFragment != null) {
            transaction.hide(mHealthFragment);
        }
        if (mMyInfoFragment != null) {
            transaction.hide(mMyInfoFragment);
        }
    }


    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // Each fragment is created and added once, then only shown or hidden. Its view state
        // therefore survives tab switches. The cases 0..3 must match the item order in
        // initNavigationBar.
        switch (index) {
            case 0:
                MobclickAgent.onEvent(getBaseContext(), "click_index_tab");
                if (mIndexFragment == null) {
                    mIndexFragment = IndexFragment.newInstance();
                    transaction.add(R.id.content_frame, mIndexFragment);
                } else {
                    transaction.show(mIndexFragment);
                }
                lastFragment = mIndexFragment;
                break;
            // Inquiry tab: created on first selection, shown afterwards.
            case 1:
                MobclickAgent.onEvent(getBaseContext(), "click_inquiry_tab");
                if (mInquiryFragment == null) {
                    mInquiryFragment = InquiryFragment.newInstance();
                    transaction.add(R.id.content_frame, mInquiryFragment);
                } else {
                    transaction.show(mInquiryFragment);
                }
                lastFragment = mInquiryFragment;
                break;
            case 2:
                MobclickAgent.onEvent(getBaseContext(), "click_health_moments_tab");
                if (mHealthFragment == null) {
                    mHealthFragment = HealthFragment.newInstance();
                    transaction.add(R.id.content_frame, mHealthFragment);
                } else {
                    transaction.show(mHealthFragment);
                }
                lastFragment = mHealthFragment;
                break;
            case 3:
                MobclickAgent.onEvent(getBaseContext(), "click_mine_tab");
                if (mMyInfoFragment == null) {
                    mMyInfoFragment = MyInfoFragment.newInstance();
                    transaction.add(R.id.content_frame, mMyInfoFragment);
                } else {
                    transaction.show(mMyInfoFragment);
                }
                lastFragment = mMyInfoFragment;
                break;

        }
        // Unlike commit(), this does not throw when the activity state has already been saved,
        // which can happen when onNewIntent arrives. The switch may then be lost if the activity
        // is restored.
        transaction.commitAllowingStateLoss();
    }

    public Fragment getCurrentFragment() {
        return lastFragment;
    }


    @Override
    protected void initNavigationIcon(AsToolbar asToolbar) {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.img_custom_service) {
            HashMap<String, String> clientInfo = new HashMap<>();
            String meiqiaId = "";
            String avatar = "http://img.example:81/group1/M00/00/2F/ChgdcVfo5_SAShNJAAAdzZqm9CE058.jpg";
            // When logged in, the profile fields go to the service session and the IM name becomes
            // the customized id. When logged out, the id stays empty and only the default avatar
            // is sent.
            if (UserManager.isLogin()) {
                User user = UserCache.getUser();
                clientInfo.put("gender", user.getSex());
                clientInfo.put("tel", user.getUsername());
                clientInfo.put("age", user.getAge());
                clientInfo.put("name", user.getNickname());
                // Falls back to the default avatar when the user has no head portrait.
                if (TextUtils.isEmpty(user.getHeadPortrait())) {
                    avatar = "http://img.example:81/group1/M00/00/2F/ChgdcVfo5_SAShNJAAAdzZqm9CE058.jpg";
                } else {
                    avatar = user.getHeadPortrait();
                }
                clientInfo.put("avatar", avatar);
                meiqiaId = UserCache.getUser().getImName();
            } else {
                clientInfo.put("avatar", avatar);
            }
            Intent intent = new MQIntentBuilder(getBaseContext())
                    .setCustomizedId(meiqiaId)
                    .setClientInfo(clientInfo)
                    .build();
            Log.d("meiqiaID======", meiqiaId);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        //按下后退键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always shows the hint. Example: a press at
            // 10,000 ms followed by one at 11,500 ms gives a gap of 1,500 ≤ 2,000, which goes home
            // and finishes all activities.
            if (System.currentTimeMillis() - exitTime > 2000) {//如果两次按下的时间差大于2秒则不退出程序
                ToastUtil.show("再按一次退出程序");
                exitTime = System.currentTimeMillis();//更新exitTime
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);//回到桌面
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                AppManager.getInstance().finishAllActivity();
            }
            // The back key is always consumed here, so the default back behaviour never runs from
            // this activity.
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    //IM会话列表操作 start
    private void monitorUserContactsChangeEvent() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        //注册接收朋友与群改变的广播
        IntentFilter intentFilter = new IntentFilter();
        // Contact and group changes both trigger only a badge and list refresh.
        intentFilter.addAction("action_contact_changed");
        intentFilter.addAction("action_group_changed");
        imUserContactChangeBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshUI();
            }
        };
        localBroadcastManager.registerReceiver(
                imUserContactChangeBroadcastReceiver, intentFilter);
    }

    /**
     * unregister broadcast receiver
     */
    private void unregisterBroadcastReceiver() {
        // Guards against onDestroy running before the receiver was created.
        if (imUserContactChangeBroadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(imUserContactChangeBroadcastReceiver);
        }
    }


    /**
     * 刷新UI
     */
    public void refreshUI() {
        // The badge shows only for a positive unread count while logged in. It is hidden for zero
        // or when logged out.
        int count = HxManager.getInstance().getUnreadMsgsCount();
        if (count > 0 && UserCache.getLoginFlag() == true) {
            // 显示未读消息个数
            chatBadgeItem.setText(String.valueOf(count));
            chatBadgeItem.show();
        } else {
            chatBadgeItem.hide();
        }
        // The inquiry fragment is refreshed only while it is the visible tab. Otherwise only the
        // tab badge changes.
        if (getCurrentFragment() instanceof InquiryFragment) {
            mInquiryFragment.refreshUI(count);
        }

    }

    //IM会话列表操作 end
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it the local broadcast manager would
        // keep calling refreshUI on a destroyed activity.
        unregisterBroadcastReceiver();
        VideoHintHelper.getInstance().setIsNeedShow(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the launcher icon count every time the activity comes to the front.
        ShortcutBadger.removeCount(getApplicationContext()); //清除icon右上角角标
        refreshUI();
        // Video info, alert messages and the IM login are refreshed on every resume, not only on
        // first creation.
        HttpVideo.getVideoInfo();
        AlertMessageManager.getInstance().showUnRenderMessages();
        // A pending release notice is stored as JSON under "toPlusDoctorView". showPlusDoctorView
        // clears it to "", so each notice is shown once.
        String s = (String) PreferenceUtil.getData(this, "toPlusDoctorView", "");
        if (!TextUtils.isEmpty(s)) {
            ExpertMessageBean b = GsonUtil.getGson().fromJson(s, ExpertMessageBean.class);
            showPlusDoctorView(b.getTitle(), b.getDoctorSn());
        }
        HxManager.getInstance().login();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void sendBadgeNumber() {
        String number = "35";

        if (TextUtils.isEmpty(number)) {
            number = "0";
        } else {
            // Clamps the count to the range 0..99, so "150" becomes "99" and "-3" becomes "0". A
            // non-numeric string makes Integer.valueOf throw NumberFormatException.
            number = String.valueOf(Math.max(0, Math.min(Integer
                    .valueOf(number), 99)));
        }
        // The badge mechanism differs per manufacturer. Unlisted manufacturers get only a toast.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            sendToXiaoMi(number);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            sendToSamsumg(number);
        } else if (Build.MANUFACTURER.toLowerCase().contains("sony")) {
            sendToSony(number);
        } else {
            Toast.makeText(this,
                    "Not Support", 3000).show();
        }

    }

    private void sendToXiaoMi(String number) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        boolean isMiUIV6 = true;

        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentTitle("您有" + number + "未读消息");
            builder.setTicker("您有" + number + "未读消息");
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.red_point);
            builder.setDefaults(Notification.DEFAULT_LIGHTS);

            notification = builder.build();
            // The badge count is set through reflection on a platform-specific notification class
            // and field. If either is missing, the catch block sends a broadcast carrying the same
            // number instead.
            Class miuiNotificationClass = Class
                    .forName("android.app.MiuiNotification");
            Object miuiNotification = miuiNotificationClass.newInstance();
            Field field = miuiNotification.getClass().getDeclaredField(
                    "messageCount");
            field.setAccessible(true);
            field.set(miuiNotification, number); // 设置信息数
            field = notification.getClass().getField("extraNotification");
            field.setAccessible(true);
            field.set(notification, miuiNotification);
            Toast.makeText(this, "Xiaomi=>isSendOk=>1", 3000)
                    .show();
        } catch (Exception e) {

            e.printStackTrace();
            // 反射失败时改用广播设置角标
            Intent localIntent = new Intent(
                    "android.intent.action.APPLICATION_MESSAGE_UPDATE");
            // The component is given as package name, slash, then the SplashActivity class name.
            localIntent.putExtra(
                    "android.intent.extra.update_application_component_name",
                    getPackageName() + "/" + lancherActivityClassName);
            localIntent.putExtra(
                    "android.intent.extra.update_application_message_text",
                    number);
            sendBroadcast(localIntent);
        } finally {

            // Runs whether or not reflection succeeded, because the notification is built before
            // the reflective calls. The fixed id 101010 makes each call replace the previous badge
            // notification rather than stack a new one.
            if (notification != null && isMiUIV6) {
                // 发送带角标数的通知
                nm.notify(101010, notification);
            }

        }

    }

    private void sendToSony(String number) {
        boolean isShow = true;
        // The count "0" sends SHOW_MESSAGE false, which hides the badge instead of showing zero.
        if ("0".equals(number)) {
            isShow = false;
        }
        Intent localIntent = new Intent();
        localIntent.putExtra(
                "com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE",
                isShow);// 是否显示
        localIntent
                .setAction("com.sonyericsson.home.action.UPDATE_BADGE");
        localIntent.putExtra(
                "com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME",
                lancherActivityClassName);// 启动页
        localIntent
                .putExtra(
                        "com.sonyericsson.home.intent.extra.badge.MESSAGE",
                        number);// 数字
        localIntent.putExtra(
                "com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME",
                getPackageName());// 包名
        sendBroadcast(localIntent);
        Toast.makeText(this, "Sony,isSendOk", 3000).show();
    }

    private void sendToSamsumg(String number) {

        Intent localIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");

        localIntent.putExtra("badge_count", number);
        localIntent.putExtra("badge_count_package_name", getPackageName());
        // The badge count is put as a String, not an int.
        localIntent.putExtra("badge_count_class_name", lancherActivityClassName);
        sendBroadcast(localIntent);

        Toast.makeText(this, "Samsumg,isSendOk", 3000).show();
    }
}
