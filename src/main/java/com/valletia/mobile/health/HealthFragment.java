/*
 * Hosts the health circle home screen: a toolbar with a camera button above a two-tab pager,
 * topics first and information second. The constructor builds both child fragments once, and the
 * pager adapter hands out those same instances, so this fragment can reload the topic list
 * directly when a topic release returns RESULT_OK. The selected tab lives in the static
 * MainActivity.healthTabIndex, written on each page change and read back in onResume to restore
 * the tab. The host activity must be a MainActivity, because onResume casts to it.
 */
package com.valletia.mobile.health;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.adapter.ABaseFragmentPager;
import com.valletia.common.basic.BaseFragment;
import com.valletia.common.basic.BaseRefreshListFragment;
import com.valletia.common.utils.LogUtil;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.common.widget.actionbar.AsToolbarImage;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.user.UserCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康圈首页
 */
public class HealthFragment extends BaseFragment {

    /**
     * Tab titles double as keys: getItem compares each title against these constants to pick a
     * child fragment.
     */
    private final String TOPIC = "话题";
    private final String INFORMATION = "资讯";
    /**
     * Request code for the topic release screen, checked in onActivityResult.
     */
    public static final int REQUSET = 0X01;
    private TabLayout tabFragmentTitle;
    private ViewPager healthViewPager;
    private List<String> list_title;
    private HealthTabAdapter tabAdapter;
    private AsToolbar asToolbar;

    private HealthTopicFragment mHealthTopicFragment;
    private HealthInformationFragment mHealthInformationFragment;

    /**
     * Both children are created here rather than in getItem, so the fields point at the exact
     * fragments the pager shows.
     */
    public HealthFragment() {
        super();

        mHealthTopicFragment = HealthTopicFragment.newInstance();
        mHealthInformationFragment = HealthInformationFragment.newInstance();
    }

    public static HealthFragment newInstance() {
        HealthFragment fragment = new HealthFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_health;
    }

    @Override
    protected void initView(View view) {
        asToolbar = new AsToolbar(getBaseActivity());
        asToolbar.setTitle("健康圈");
        asToolbar.paddingStatusBar();
        addHeadView(asToolbar);
        AsToolbarImage right = new AsToolbarImage(getBaseActivity());
        right.initializeViews(R.drawable.actionbar_camera_icon,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getContext(),"click_topic_release");
                        // Only logged-in users reach the release screen, started for a result;
                        // others go to login with no result expected.
                        if(UserCache.getUser().isLogin()){
                            startActivityForResult(new Intent(getBaseActivity(),HealthTopicReleaseActivity.class),REQUSET);
                        }else{
                            startActivity(new Intent(getBaseActivity(), LoginActivity.class));
                        }
                    }
                });
        asToolbar.getToolbarRightLin().addView(right);

        initControls(view);
    }

    private void initControls(View view) {
        tabFragmentTitle = (TabLayout) view.findViewById(R.id.fragment_health_tab);
        healthViewPager = (ViewPager) view.findViewById(R.id.fragment_health_vp);

        tabFragmentTitle.setBackgroundColor(Color.WHITE);
        tabFragmentTitle.setTabTextColors(getResources().getColor(R.color.color_black_333),
                getResources().getColor(R.color.colorPrimary));

        // TOPIC is added first, so it sits at index 0, which onActivityResult relies on when it
        // jumps back to the topic tab.
        list_title = new ArrayList<>();
        list_title.add(TOPIC);
        list_title.add(INFORMATION);
        tabAdapter = new HealthTabAdapter(list_title, getChildFragmentManager());
        healthViewPager.setAdapter(tabAdapter);
        // Tab labels are filled from the adapter's getPageTitle values.
        tabFragmentTitle.setupWithViewPager(healthViewPager);
        healthViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the tab in shared static state so onResume can restore it when this
                // screen is shown again.
                MainActivity.healthTabIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void initData() {


    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs only when this fragment is the current main screen and initControls has run, since
        // healthViewPager is null before the view is built.
        if (((MainActivity) getActivity()).getCurrentFragment() instanceof HealthFragment && healthViewPager != null) {
            LogUtil.e(MainActivity.healthTabIndex + "");
            // Skips setCurrentItem when already on the saved tab, for example saved 1 and current
            // 1.
            if (MainActivity.healthTabIndex != healthViewPager.getCurrentItem()) {
                healthViewPager.setCurrentItem(MainActivity.healthTabIndex);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful release, asks the topic fragment to load with the refresh flag set
        // and switches to the topic tab at index 0.
        if(requestCode == REQUSET) {
            if (resultCode == getBaseActivity().RESULT_OK) {
                mHealthTopicFragment.onLoadData(true);
                healthViewPager.setCurrentItem(0);
            }
        }
    }


    private class HealthTabAdapter extends ABaseFragmentPager<String> {
        public HealthTabAdapter(List<String> data, FragmentManager fm) {
            super(data, fm);
        }

        @Override
        public Fragment getItem(int position, String data) {

            BaseRefreshListFragment fragment = null;

            // Each match logs a tab analytics event through MobclickAgent before returning the
            // prebuilt child.
            if (data.equals(TOPIC)) {
                MobclickAgent.onEvent(getContext(),"click_topic_tab");
                fragment = mHealthTopicFragment;
            } else if (data.equals(INFORMATION)) {
                MobclickAgent.onEvent(getContext(),"click_info_tab");
                fragment = mHealthInformationFragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come straight from the title list, so position 0 shows TOPIC.
            return getData().get(position);
        }
    }

}
