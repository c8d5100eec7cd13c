/*
 * Runs the inquiry tab: a toolbar, a pager with a private-doctor page and a recent-chat page, an
 * empty view shown when the user has no private doctor, and a banner about the next confirmed
 * appointment. refreshUI asks the server whether the user has any private doctor. It then switches
 * between the empty view with a single title and the pager with a two-title selector, and
 * TITLETLASTYPE keeps the selected title across those switches. getMyOrder runs on every resume
 * and on each local "video_time_down" broadcast. It copies the first confirmed order into
 * countdownTime, startTime, expertName and isImVideo, and checkCountTime uses these to start a
 * one-second countdown, show the start time or hide the banner. The views looked up in initView
 * are used by all of these callbacks.
 */
package com.valletia.mobile.inquiry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.adapter.ABaseFragmentPager;
import com.valletia.common.basic.BaseFragment;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.TimeUtil;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.common.widget.actionbar.AsToolbarText;
import com.valletia.easeui.HxManager;
import com.valletia.mobile.consultation.OrderActivity;
import com.valletia.mobile.consultation.bean.AppOrder;
import com.valletia.mobile.consultation.bean.AppOrderItem;
import com.valletia.mobile.consultation.bean.RespOrder;
import com.valletia.mobile.consultation.widget.CountDownTask;
import com.valletia.mobile.consultation.widget.CountDownTimers;
import com.valletia.mobile.index.helper.VideoHintHelper;
import com.valletia.mobile.index.http.HttpIndex;
import com.valletia.mobile.inquiry.bean.RespDoctorHomeList;
import com.valletia.mobile.inquiry.http.HttpInquiry;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.shared.ChoosePrivateDoctorActivity;
import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;
import com.valletia.mobile.user.UserManager;
import com.valletia.mobile.video.manager.TencentImAVManager;

import java.util.ArrayList;
import java.util.List;

public class InquiryFragment extends BaseFragment {

    /**
     * These two names serve as the pager's data, as the toolbar title texts and as the keys
     * InquiryTabAdapter.getItem matches, so changing one string changes all three uses.
     */
    private final String TAB_NAME_PRIVATE_DOCTORS = "我的私人医生";
    private final String TAB_NAME_LATEST_COMMUNICATION = "最近沟通";
    /**
     * TITLELEFT and TITLERIGHT double as page indices 0 and 1, because onPageSelected passes the
     * page position straight to titlrSelectorState.
     */
    private final int TITLELEFT = 0;
    private final int TITLERIGHT = 1;
    /**
     * Remembers the last selected title so initSelectorTitle can restore it each time the
     * two-title bar is rebuilt.
     */
    private int TITLETLASTYPE = TITLELEFT;
    private ViewPager fragmentInquiryViewPager;
    private List<String> list_title;
    private AsToolbar asToolbar;
    private AsToolbarText asToolbarText;
    private LinearLayout twoTitleToolbatTitle;
    private TextView toolbarTitle;
    private TextView toolbar_title_left;
    private TextView toolbar_title_right;
    private LinearLayout doctorEmptyLl;
    private ImageView doctorEmptyAddIv;
    private RelativeLayout inquiryEmpty;
    /**
     * Both instances are replaced in initDoctorListAndChatListViewPager, and the pager and
     * refreshUI use the replacements.
     */
    private InquiryDoctorFragment doctorFragment = InquiryDoctorFragment.newInstance();
    private InquiryCommunicationFragment communicationFragment = InquiryCommunicationFragment.newInstance();
    private TextView fragment_inquiry_red_point;
    private View lly_time;
    private TextView fragmentInquiryRervationTime;
    /**
     * Seconds until the appointment, parsed from the order; it is reset to 0 when no confirmed
     * order is found.
     */
    private long countdownTime;
    private long startTime;
    private String expertName;
    private CountDownTask mCountDownTask;
    private ImageView img_count_time;
    /**
     * Boxed and null until the first order response, which is why checkCountTime tests it with
     * Boolean.TRUE.equals.
     */
    private Boolean isImVideo;

    public static InquiryFragment newInstance() {
        InquiryFragment fragment = new InquiryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public InquiryFragment() {
        super();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_inquiry;
    }

    @Override
    protected void initView(View view) {
        // The loading state is cleared by showContent in checkIfHaveDoctor, either at once when
        // logged out or in the request's onFinish.
        showLoading();
        initTitle();
        mCountDownTask = CountDownTask.create();
        inquiryEmpty = (RelativeLayout) view.findViewById(R.id.fragment_inquiry_empty);
        doctorEmptyLl = (LinearLayout) inquiryEmpty.findViewById(R.id.doctor_empty_ll);
        doctorEmptyAddIv = (ImageView) inquiryEmpty.findViewById(R.id.doctor_empty_add_iv);
        doctorEmptyAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseActivity(), ChoosePrivateDoctorActivity.class));
            }
        });

        initOrderTimeView(view);

        initDoctorListAndChatListViewPager(view);

        // Runs last because its callbacks touch inquiryEmpty, the pager and the toolbar title
        // views set up above.
        refreshUI();
    }

    private void initDoctorListAndChatListViewPager(View view) {
        //获取ViewPager对象
        fragmentInquiryViewPager = (ViewPager) view.findViewById(R.id.fragment_inquiry_viewPager);

        // Fresh pages are created each time the view is built, and the doctor page is given the
        // chat page it works with.
        doctorFragment = InquiryDoctorFragment.newInstance();
        communicationFragment = InquiryCommunicationFragment.newInstance();
        doctorFragment.setCommunicationFragment(communicationFragment);

        list_title = new ArrayList<>();
        list_title.add(TAB_NAME_PRIVATE_DOCTORS);
        list_title.add(TAB_NAME_LATEST_COMMUNICATION);
        // The child fragment manager makes the two pages children of this fragment.
        InquiryTabAdapter mInquiryTabAdapter = new InquiryTabAdapter(list_title, getChildFragmentManager());
        fragmentInquiryViewPager.setAdapter(mInquiryTabAdapter);
        fragmentInquiryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the page in a static field on MainActivity, so the main screen can read
                // which page is showing.
                MainActivity.healthTabIndex = position;
                titlrSelectorState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fragmentInquiryViewPager.setCurrentItem(0);
    }

    private void initOrderTimeView(View view) {
        lly_time = view.findViewById(R.id.lly_time);
        fragmentInquiryRervationTime = (TextView) view.findViewById(R.id.fragment_inquiry_rervationTime);
        img_count_time = (ImageView) view.findViewById(R.id.img_count_time);
        // Tints the clock icon white; SRC_ATOP keeps the icon's shape and transparency and
        // replaces only its colour.
        img_count_time.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        lly_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "click_inquiry_reserve_notice");
                startActivity(OrderActivity.getOrderActivityIntent(getActivity(), null));
            }
        });
    }


    private void initTitle() {
        asToolbar = new AsToolbar(getBaseActivity());

        asToolbarText = new AsToolbarText(getBaseActivity());
        asToolbarText.initializeViews("添加医生", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "click_inquiry_add_doctor");
                startActivity(new Intent(getBaseActivity(), ChoosePrivateDoctorActivity.class));
            }
        });
        LinearLayout toolbarRightLin = asToolbar.getToolbarRightLin();
        toolbarRightLin.addView(asToolbarText);
        addHeadView(asToolbar);
        asToolbar.paddingStatusBar();
        // The plain title is kept for the empty-list state; the two-title bar is fetched later,
        // only once a doctor exists.
        toolbarTitle = asToolbar.getToolbarTitle();
        initDoctorListEmptyTitle();
    }

    /**
     * 私人医生列表是空
     */
    private void initDoctorListEmptyTitle() {
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("问诊");
        // The two-title bar is hidden only if an earlier response with doctors already created it.
        if (twoTitleToolbatTitle != null) {
            twoTitleToolbatTitle.setVisibility(View.GONE);
        }
    }


    /**
     * 私人医生列表有医生
     */
    private void initSelectorTitle() {
        toolbarTitle.setVisibility(View.GONE);
        // Runs on every onHaveDoctor response, so the two click listeners and the red-point lookup
        // are set again on each refresh.
        twoTitleToolbatTitle = asToolbar.getTwoTitleToolbatTitle();
        toolbar_title_left = (TextView) twoTitleToolbatTitle.findViewById(R.id.toolbar_title_left);
        toolbar_title_right = (TextView) twoTitleToolbatTitle.findViewById(R.id.toolbar_title_right);
        fragment_inquiry_red_point = (TextView) twoTitleToolbatTitle.findViewById(R.id.fragment_inquiry_red_point);
        toolbar_title_left.setText(TAB_NAME_PRIVATE_DOCTORS);
        toolbar_title_right.setText(TAB_NAME_LATEST_COMMUNICATION);
        toolbar_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title state is set first; if the page then changes, onPageSelected applies
                // the same state again.
                titlrSelectorState(TITLELEFT);
                fragmentInquiryViewPager.setCurrentItem(0);
            }
        });
        toolbar_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titlrSelectorState(TITLERIGHT);
                fragmentInquiryViewPager.setCurrentItem(1);
            }
        });
        titlrSelectorState(TITLETLASTYPE);
    }

    /**
     * The selected title is also disabled, so tapping it again does nothing. Any tag other than
     * TITLERIGHT selects the left title.
     */
    private void titlrSelectorState(int tag) {
        TITLETLASTYPE = tag;
        if (TITLERIGHT == tag) {
            toolbar_title_left.setSelected(false);
            toolbar_title_left.setEnabled(true);
            toolbar_title_right.setSelected(true);
            toolbar_title_right.setEnabled(false);
        } else {
            toolbar_title_left.setSelected(true);
            toolbar_title_left.setEnabled(false);
            toolbar_title_right.setSelected(false);
            toolbar_title_right.setEnabled(true);
        }
    }

    public ViewPager getFragmentInquiryViewPager() {
        return fragmentInquiryViewPager;
    }

    public void refreshUI() {
        // The unread count comes from HxManager at the moment of the call.
        int unreadMsgsCount = HxManager.getInstance().getUnreadMsgsCount();
        refreshUI(unreadMsgsCount);
    }

    public void refreshUI(final int unreadMessageCount) {
        checkIfHaveDoctor(new CheckIfHaveDoctorCallback() {
            @Override
            public void onHaveNotDoctor() {
                showDoctorEmptyView();
            }

            @Override
            public void onHaveDoctor() {

                hideDoctorEmptyView();
                // The badge shows the raw count, so 12 unread shows "12"; zero or a negative count
                // hides it. The badge view was looked up by hideDoctorEmptyView just above.
                if (unreadMessageCount > 0) {
                    fragment_inquiry_red_point.setVisibility(View.VISIBLE);
                    fragment_inquiry_red_point.setText(String.valueOf(unreadMessageCount));
                } else {
                    fragment_inquiry_red_point.setVisibility(View.GONE);
                }
                if (doctorFragment != null) {
                    doctorFragment.refreshUI();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        getMyOrder();
    }

    /**
     * On success exactly one callback runs. On a failure that does not ask for login, neither
     * runs, so whatever view is showing stays.
     */
    private void checkIfHaveDoctor(final CheckIfHaveDoctorCallback callback) {
        // A logged-out user goes straight to the empty view and no request is made.
        if (!UserManager.isLogin()) {
            if (callback != null) {
                callback.onHaveNotDoctor();
            }
            showContent();
            return;
        }
        HttpInquiry.getDoctor(new RespCallback<RespDoctorHomeList>(RespDoctorHomeList.class) {
            @Override
            public void onProcessSuccess(RespDoctorHomeList result) {
                // A doctor counts as present only if the response, its private home and its doctor
                // list are all non-null and the list has at least one entry.
                if (result != null && result.getAppDoctorPrivateHome() != null && result.getAppDoctorPrivateHome().getAppDoctorPrivateLists() != null && result.getAppDoctorPrivateHome().getAppDoctorPrivateLists().size() > 0) {
                    if (callback != null) {
                        callback.onHaveDoctor();
                    }
                } else {
                    if (callback != null) {
                        callback.onHaveNotDoctor();
                    }
                }
            }

            @Override
            public void onProcessFailure(RespDoctorHomeList result) {
                super.onProcessFailure(result);
                // Only a failure that says login is needed switches to the empty view.
                if (result != null && result.isToLogin()) {
                    if (callback != null) {
                        callback.onHaveNotDoctor();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The loading state ends here on success and on failure alike.
                showContent();
            }
        });
    }

    private void hideDoctorEmptyView() {
        inquiryEmpty.setVisibility(View.GONE);
        fragmentInquiryViewPager.setVisibility(View.VISIBLE);
        // Rebuilds the two-title selector every time the pager becomes visible.
        initSelectorTitle();
    }

    private void showDoctorEmptyView() {
        inquiryEmpty.setVisibility(View.VISIBLE);
        fragmentInquiryViewPager.setVisibility(View.GONE);
        initDoctorListEmptyTitle();
    }


    /**
     * Maps each tab name to one of the two page fields; the tab names come from list_title.
     */
    private class InquiryTabAdapter extends ABaseFragmentPager<String> {
        public InquiryTabAdapter(List<String> data, FragmentManager fm) {
            super(data, fm);
        }

        @Override
        public Fragment getItem(int position, String data) {
            Fragment page = null;

            // Logs an analytics event each time a page is built for this title. A title that
            // matches neither name yields a null page.
            if (data.equals(TAB_NAME_PRIVATE_DOCTORS)) {
                MobclickAgent.onEvent(getContext(), "click_my_doctor_tab");
                page = doctorFragment;
            }

            if (data.equals(TAB_NAME_LATEST_COMMUNICATION)) {
                MobclickAgent.onEvent(getContext(), "click_contact_tab");
                page = communicationFragment;
            }

            return page;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The page title is the same string as the pager data at that position.
            return getData().get(position);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // 注册接收消息广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        intentFilter.addAction("video_time_down");
        // Registered here and unregistered in onDestroy, so the receiver lives from activity
        // creation until the fragment is destroyed.
        broadcastManager.registerReceiver(videoTimeBR, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTask != null) {
            // Cancels the countdown bound to the time text, so no ticks or invite run after the
            // fragment is gone.
            mCountDownTask.cancel(fragmentInquiryRervationTime);
        }
        if (videoTimeBR != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(videoTimeBR);
        }
    }

    private BroadcastReceiver videoTimeBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String types = intent.getAction();
            // Only this action is registered, and it triggers a fresh order fetch that can restart
            // or cancel the countdown.
            if ("video_time_down".equals(types)) {
                getMyOrder();
            }
        }
    };

    /**
     * 获取订单
     */
    public void getMyOrder() {
        HttpIndex.getIndexOrder("0", "0", new RespCallback<RespOrder>(RespOrder.class) {
            @Override
            public void onProcessSuccess(RespOrder result) {
                if (result != null) {
                    // Only the first order with status "confirmed" is used, and its first item
                    // supplies the doctor name. When none matches, the countdown and IM video flag
                    // are reset, so checkCountTime hides the banner.
                    countdownTime = 0;
                    isImVideo = false;
                    // The loop stops at the first confirmed order; later confirmed orders are
                    // ignored.
                    for (int i = 0; i < result.getAppOrders().size(); i++) {
                        if (result.getAppOrders().get(i).getOrderStatus().equals("confirmed")) {
                            // The countdown arrives as a string of seconds, for example "5400",
                            // which becomes 5400 and is over 3600, so the start time is shown
                            // instead of a live countdown.
                            countdownTime = Long.parseLong(result.getAppOrders().get(i).getCountdownTime());
                            expertName = result.getAppOrders().get(i).getAppOrderItems().get(0).getAppDoctorList().getRealName();
                            startTime = result.getAppOrders().get(i).getVideoAgreedBeginTime();
                            isImVideo = result.getAppOrders().get(i).getIsImVideo();
                            break;
                        }
                    }
                    // Runs after the fields are reset or filled, so the banner always reflects
                    // this response.
                    checkCountTime();
                }
            }

            @Override
            public void onProcessFailure(RespOrder result) {
                // A failed request hides the banner and clears the video flag, whatever was
                // showing before.
                lly_time.setVisibility(View.GONE);
                isImVideo = false;
            }
        });
    }

    /**
     * countdownTime is in seconds. Between 1 and 3600 a live countdown starts. Above 3600 the
     * banner shows the agreed start time instead. Zero and negative values show the
     * "time reached" text, and the banner is then hidden unless the order is an IM video.
     */
    private void checkCountTime() {
        if (UserCache.getLoginFlag()) {
            /** 开始倒计时 **/
            if (countdownTime > 0 && countdownTime <= 60 * 60) {//当倒计时不超过一个小时的时候开始倒计时
                // For example, 1800 seconds starts a 30-minute countdown that updates every
                // second.
                startCountDown(fragmentInquiryRervationTime);
            } else {
                // cancelCountDown makes the banner visible with the "time reached" text; the
                // branches below then replace that text or hide the banner.
                cancelCountDown(fragmentInquiryRervationTime);
                if (countdownTime > 60 * 60) {//预约时间距离现在大于一个小时,大于一个小时的时候显示预约时间
                    lly_time.setVisibility(View.VISIBLE);
                    // The agreed start time is formatted as month, day, hour and minute, followed
                    // by the expert's name from the same order.
                    String formatTime = TimeUtil.getFormatTime(startTime, "MM月dd日 HH:mm");
                    fragmentInquiryRervationTime.setText(formatTime + "您与" + expertName + "专家有个预约");
                } else {
                    // A null flag counts as false, so the banner is hidden unless the order is
                    // known to be an IM video.
                    if (!Boolean.TRUE.equals(isImVideo)) {
                        lly_time.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Logged-out users never see the banner, whatever order data was loaded.
            lly_time.setVisibility(View.GONE);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the doctor check and the unread badge each time the fragment becomes visible
        // again.
        if (!hidden) {
            refreshUI();
        }
    }

    /**
     * refreshUI receives the result of checkIfHaveDoctor through these two calls.
     */
    interface CheckIfHaveDoctorCallback {
        void onHaveNotDoctor();

        void onHaveDoctor();
    }

    /**
     * The end time is the elapsed-realtime clock plus countdownTime in milliseconds, with a tick
     * every 1000 ms; for example, 90 seconds ends 90000 ms from now.
     */
    private void startCountDown(View convertView) {
        if (UserCache.getLoginFlag()) {
            if (mCountDownTask != null) {
                mCountDownTask.until(convertView, CountDownTask.elapsedRealtime() + countdownTime * 1000, 1000, new CountDownTimers.OnCountDownListener() {
                    @Override
                    public void onTick(View view, long millisUntilFinished) {
                        doOnTick(millisUntilFinished, 1000);
                    }

                    @Override
                    public void onFinish(View view) {
                        doOnFinish();
                    }
                });
            }
        }
    }


    private void doOnTick(long millisUntilFinished, long countDownInterval) {
        // Remaining whole seconds are the milliseconds divided by 1000; for example, 125400 ms
        // gives 125 s, so minute is 2 and second is 5.
        long minute = ((millisUntilFinished / countDownInterval) / 60);
        long second = (millisUntilFinished / countDownInterval) % 60;
        lly_time.setVisibility(View.VISIBLE);

        // Under a minute, only seconds are shown, such as 45 seconds left showing just the
        // seconds.
        if (minute == 0) {
            fragmentInquiryRervationTime.setText("距预约时间还有" + second + "秒");
        } else {
            fragmentInquiryRervationTime.setText("距预约时间还有" + minute + "分" + second + "秒");
        }
        User user = UserCache.getUser();
        //五分钟内
        if (user != null && getActivity() != null) {
            // The video hint is shown only while 1 to 4 whole minutes remain, that is 60 to 299
            // seconds. It receives the remaining seconds and the doctor details from the cached
            // user.
            if (minute > 0 && minute < 5) {
                VideoHintHelper.getInstance().showHintVideoView(millisUntilFinished / countDownInterval, user.getDoctorRealName(), user.getDoctorWorkPhoto(), user.getTitle());
            }
        }
    }

    private void doOnFinish() {
        lly_time.setVisibility(View.VISIBLE);
        if (fragmentInquiryRervationTime != null) {
            fragmentInquiryRervationTime.setText("预约时间已到");
        }

        // When the countdown ends, the video invite is sent through TencentImAVManager straight
        // after the banner shows that the time is reached.
        TencentImAVManager.getInstance().invite();
    }

    /**
     * Stops any running countdown, then shows the banner with the "time reached" text;
     * checkCountTime may overwrite or hide it right after.
     */
    private void cancelCountDown(View view) {
        if (mCountDownTask != null) {
            mCountDownTask.cancel(view);
        }
        lly_time.setVisibility(View.VISIBLE);
        if (fragmentInquiryRervationTime != null) {
            fragmentInquiryRervationTime.setText("预约时间已到");
        }
    }

}
