/*
 * Runs the app's home screen: a banner carousel, shortcut buttons, a recent-order list and a short
 * list of health articles inside a scroll view, with a title bar whose background fades in as the
 * page scrolls. initView finds the views and builds the adapters, initData binds the click and
 * praise handlers, and each onResume issues three independent requests (home banner and message
 * count, health articles, recent orders) whose successes fill the adapters and call showContent.
 * The order adapter reports back through addCase, which asks the server whether cases exist and
 * opens either the case picker or the case creator. The countdown task handed to the order adapter
 * lives until onDestroy cancels it.
 */
package com.valletia.mobile.index;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseFragment;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.utils.ViewUtil;
import com.valletia.common.widget.LineView;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.common.widget.listview.CustomListView;
import com.valletia.common.widget.viewpager.AutoViewPager;
import com.valletia.common.widget.viewpager.CirclePageIndicator;
import com.valletia.mobile.consultation.CaseCreateActivity;
import com.valletia.mobile.consultation.CaseSelectListActivity;
import com.valletia.mobile.consultation.VideoConsultationActivity;
import com.valletia.mobile.consultation.bean.AppOrder;
import com.valletia.mobile.consultation.bean.RespOrder;
import com.valletia.mobile.consultation.helper.OrderAddCaseCallBack;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;
import com.valletia.mobile.consultation.widget.CountDownTask;
import com.valletia.mobile.health.IndexBannerActivity;
import com.valletia.mobile.health.IndexHealthInfoDetailActivity;
import com.valletia.mobile.health.PraiseHelper;
import com.valletia.mobile.health.adapter.BannerAdapter;
import com.valletia.mobile.health.adapter.HealthInformationAdapter;
import com.valletia.mobile.health.bean.AppAd;
import com.valletia.mobile.health.bean.HealthInformation;
import com.valletia.mobile.health.bean.RespHealthInformation;
import com.valletia.mobile.health.http.HttpHealthTopic;
import com.valletia.mobile.index.adapter.IndexMyOrderAdapter;
import com.valletia.mobile.index.bean.RespHome;
import com.valletia.mobile.index.http.HttpIndex;
import com.valletia.mobile.index.widget.IndexTitleView;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.user.UserCache;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OrderAddCaseCallBack {

    private PullToRefreshScrollView fragmentIndexScrollView;
    private IndexTitleView fragmentIndexIndexTitleView;
    private AutoViewPager fragmentIndexViewPager;
    private CirclePageIndicator fragmentIndexIndicator;
    private RelativeLayout fragmentIndexDoctors;
    private RelativeLayout fragmentIndexExpert;
    private LinearLayout fragmentIndexHealthLin;
    private RelativeLayout fragmentIndexToHealth;
    private CustomListView fragmentIndexToHealthInfo;
    private CustomListView fragmentIndexMyOrderListview;
    private RelativeLayout fragment_index_myorder;
    private LinearLayout index_myorder_ll;
    private BannerAdapter mBannerAdapter;
    private HealthInformationAdapter healthInformationAdapter;
    private IndexMyOrderAdapter indexMyOrderAdapter;
    private TextView video_rule;
    private LineView fragment_index_healthLin_title_line;

    /**
     * Attaches an empty Bundle, so getArguments() returns a non-null bundle with no keys.
     */
    public static IndexFragment newInstance() {
        IndexFragment fragment = new IndexFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Scroll distance in pixels at which the title background becomes fully opaque; set in
     * initMeasure, read by the scroll listener in initTitleView.
     */
    private float headerHeight;
    /**
     * Opaque title colour; the scroll listener blends this with a computed alpha instead of using
     * it directly.
     */
    private int baseColor;

    @Override
    protected int getContentView() {
        return R.layout.fragment_index;
    }

    @Override
    protected void initView(View view) {
        // Must run first: the scroll listener installed by initTitleView divides by headerHeight
        // and uses baseColor, both of which are still zero until this sets them.
        initMeasure();
        fragmentIndexScrollView = (PullToRefreshScrollView) view.findViewById(R.id.fragment_index_scrollView);
        fragmentIndexIndexTitleView = (IndexTitleView) view.findViewById(R.id.fragment_index_titleView);
        fragmentIndexViewPager = (AutoViewPager) view.findViewById(R.id.fragment_index_viewPager);
        fragmentIndexIndicator = (CirclePageIndicator) view.findViewById(R.id.fragment_index_indicator);
        fragmentIndexDoctors = (RelativeLayout) view.findViewById(R.id.fragment_index_doctors);
        fragmentIndexExpert = (RelativeLayout) view.findViewById(R.id.fragment_index_expert);
        fragmentIndexHealthLin = (LinearLayout) view.findViewById(R.id.fragment_index_healthLin);
        fragmentIndexToHealth = (RelativeLayout) view.findViewById(R.id.fragment_index_toHealth);
        fragmentIndexToHealthInfo = (CustomListView) view.findViewById(R.id.fragment_index_toHealthInfo);
        fragmentIndexMyOrderListview = (CustomListView) view.findViewById(R.id.fragment_index_myorder_listview);
        fragment_index_myorder = (RelativeLayout) view.findViewById(R.id.fragment_index_myorder);
        index_myorder_ll = (LinearLayout) view.findViewById(R.id.index_myorder_ll);
        video_rule = (TextView) view.findViewById(R.id.video_rule);
        fragment_index_healthLin_title_line = (LineView) view.findViewById(R.id.fragment_index_healthLin_title_line);
        // Each of these setup steps dereferences the views found above, so they must follow the
        // findViewById calls.
        setViewPager();
        initTitleView();
        initList();
    }

    private void initTitleView() {
        fragmentIndexScrollView.getRefreshableView().setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Offsets below 48 pixels count as zero, so small scrolls leave the title fully
                // transparent rather than faintly tinted.
                if (scrollY < 48) {
                    scrollY = 0;
                }

                // Alpha grows linearly with scroll and is capped at 1; e.g. a 1080px-wide screen
                // with dip2px(48)=144 gives headerHeight 936, so scrollY 468 yields alpha 0.5 and
                // anything from 936 up yields 1.
                final float alpha = Math.min(1, scrollY / headerHeight);

                fragmentIndexIndexTitleView.getTitleSearchViewBgcolor().setBackgroundColor(ViewUtil.getColorWithAlpha(alpha, baseColor));
            }
        });
        // Starts transparent to match alpha 0 before any scroll event has arrived.
        fragmentIndexIndexTitleView.getTitleSearchViewBgcolor().setBackgroundResource(android.R.color.transparent);
        AsToolbar.paddingStatusBar(fragmentIndexIndexTitleView.getTitleSearchViewContentRl());

        video_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the rule text with only a confirm button; the negative label is empty and
                // both handlers do nothing, so the dialog just closes.
                getBaseActivity().alert(getString(R.string.video_rule), getString(R.string.video_rule_content), getString(R.string.ok), "", new IDialogListener() {
                    @Override
                    public void onPositiveClick() {
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
            }
        });
    }

    private void initMeasure() {
        // Screen width minus 48dp converted to pixels, e.g. 1080 - 144 = 936 at density 3.
        headerHeight = DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(48);
        baseColor = ResourceUtil.getColor(R.color.colorPrimary);
    }


    private void setViewPager() {
        // The cast assumes the pager's parent in the layout is a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fragmentIndexViewPager.getLayoutParams();
        params.width = DeviceUtil.getScreenWidth();
        // Integer division truncates before multiplying: width 1080 gives 1080/9*5 = 600, and 1081
        // also gives 600.
        params.height = DeviceUtil.getScreenWidth() / 9 * 5;
        fragmentIndexViewPager.setLayoutParams(params);

        // Starts empty; updateBannerList replaces the data once the home request succeeds.
        mBannerAdapter = new BannerAdapter(new ArrayList<AppAd>(), getActivity());
        fragmentIndexViewPager.setAdapter(mBannerAdapter);

        fragmentIndexIndicator.setViewPager(fragmentIndexViewPager);
        final float density = getResources().getDisplayMetrics().density;

        //Set circle indicator radius
        fragmentIndexIndicator.setBackgroundColor(0);
        // 4dp expressed in pixels, e.g. 12px at density 3.
        fragmentIndexIndicator.setRadius(4 * density);
        fragmentIndexIndicator.setPageColor(ResourceUtil.getColor(R.color.white));
        fragmentIndexIndicator.setFillColor(ResourceUtil.getColor(R.color.color_orange_normal));
        fragmentIndexIndicator.setStrokeColor(ResourceUtil.getColor(R.color.colorPrimary));
        fragmentIndexIndicator.setStrokeWidth(DeviceUtil.dip2px(1));

        // A tapped banner opens IndexBannerActivity with that ad's URL and title.
        mBannerAdapter.setAppAdResultCallback(new ResultCallback<AppAd>() {
            @Override
            public void onResult(AppAd result) {
                super.onResult(result);
                startActivity(IndexBannerActivity.getIndexBannerIntent(getBaseActivity(), result.getUrl(), result.getTitle()));
            }
        });
        // The carousel starts on an empty adapter and keeps running when updateBannerList later
        // swaps in ads.
        fragmentIndexViewPager.startCarousel();
    }

    private void initList() {

        final ArrayList<AppOrder> appOrdersList = new ArrayList<>();
        // The fragment is passed twice, once in each of two listener roles the adapter takes;
        // addCase below is how the adapter's add-case action reaches this fragment.
        indexMyOrderAdapter = new IndexMyOrderAdapter(appOrdersList, getBaseActivity().getContext(), this, this);
        // The countdown task is created and attached to the adapter before the adapter is set on
        // the list.
        startCountDown();
        fragmentIndexMyOrderListview.setAdapter(indexMyOrderAdapter);
        // Reverses what a successful getMyOrder does: hides the order section and shows the health
        // title divider again, so the two views always toggle in opposite directions.
        indexMyOrderAdapter.setOnIndexRefreshListener(new IndexMyOrderAdapter.OnIndexRefreshListener() {
            public void OnRefresh() {

                index_myorder_ll.setVisibility(View.GONE);
                fragment_index_healthLin_title_line.setVisibility(View.VISIBLE);
            }
        });

        // Created here because initData attaches the praise callback to this adapter and assumes
        // it already exists.
        healthInformationAdapter = new HealthInformationAdapter(new ArrayList<HealthInformation>(), getBaseActivity());
        fragmentIndexToHealthInfo.setAdapter(healthInformationAdapter);
    }

    /**
     * Created by startCountDown and shared with the order adapter; this fragment only cancels it,
     * in onDestroy.
     */
    private CountDownTask mCountDownTask;

    private void startCountDown() {
        mCountDownTask = CountDownTask.create();
        indexMyOrderAdapter.setCountDownTask(mCountDownTask);
    }

    /**
     * 首页 banner请求接口
     */
    private void getBannerList() {
        // The failure and finish overrides below add nothing beyond the superclass; only success
        // updates the banner, the message badge and the content state.
        HttpIndex.home(new RespCallback<RespHome>(RespHome.class) {
            @Override
            public void onProcessSuccess(RespHome result) {
                updateBannerList(result);
                showContent();
            }

            @Override
            public void onProcessFailure(RespHome result) {
                super.onProcessFailure(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void updateBannerList(RespHome result) {
        if (result != null && result.getHome().getAppAds() != null) {
            List<AppAd> appAds = result.getHome().getAppAds();
            mBannerAdapter.updateData(appAds);
            // The dot indicator is hidden when there are zero or one ads, since there is nothing
            // to page between.
            fragmentIndexIndicator.setVisibility(result.getHome().getAppAds().size() <= 1 ? View.GONE : View.VISIBLE);
        }
        if (result != null && result.getHome().getAppMember() != null) {
            // A positive unread count shows the red badge with the number; zero or less hides it.
            // If the member block is missing the badge keeps whatever state it had.
            if (result.getHome().getAppMember().getMessageNumber() > 0) {
                fragmentIndexIndexTitleView.getFragmentIndexTitleviewNoticeRedPoint().setVisibility(View.VISIBLE);
                fragmentIndexIndexTitleView.getFragmentIndexTitleviewNoticeRedPointNum().setText(result.getHome().getAppMember().getMessageNumber().toString());
            } else {
                fragmentIndexIndexTitleView.getFragmentIndexTitleviewNoticeRedPoint().setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when MainActivity reports this fragment as the current tab, so resuming
        // while another tab is shown makes no requests; the cast requires the host to be
        // MainActivity.
        if (((MainActivity) getActivity()).getCurrentFragment() instanceof IndexFragment) {
            if (fragmentIndexScrollView != null) {
                // Guards against onResume running before initView has assigned the scroll view.
                fragmentIndexScrollView.setFocusableInTouchMode(true);
            }
            // 刷新页面
            refreshView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTask != null) {
            // Null only if initList never ran; cancelling stops the task the order adapter was
            // driving.
            mCountDownTask.cancel();
        }
    }

    @Override
    protected void initData() {
        initListener();
        // Tapping an article's praise control either removes or adds the praise depending on its
        // current state, and anyone not logged in is sent to LoginActivity instead.
        healthInformationAdapter.setInformationResultCallback(new ResultCallback<HealthInformation>() {
            @Override
            public void onResult(HealthInformation result) {
                super.onResult(result);
                // Captured as a final local because the inner callbacks' Boolean parameter is also
                // called result and would hide the article inside them.
                final String informationId = result.getIdString();
                if (UserCache.getUser().isLogin()) {
                    if (result.getPraise()) {
                        //已经点赞，取消点赞
                        PraiseHelper.cancelPraise(getBaseActivity(), result.getIdString(), new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                super.onResult(result);
                                // Only a true result changes the list; on false the praise state
                                // and count stay as they were.
                                if (result) {
                                    // Copies the adapter's data into a new list so refresh gets a
                                    // separate list object; the HealthInformation items themselves
                                    // are shared, so setPraise and setCommendCount mutate the same
                                    // objects.
                                    ArrayList<HealthInformation> appNewListsBeans = new ArrayList<>();
                                    appNewListsBeans.addAll(healthInformationAdapter.getData());
                                    for (int i = 0; i < appNewListsBeans.size(); i++) {
                                        // Matches by comparing the id string with
                                        // getId().toString(); every entry with that id is updated,
                                        // e.g. a count of 7 becomes 6.
                                        if (informationId.equals(appNewListsBeans.get(i).getId().toString())) {
                                            appNewListsBeans.get(i).setPraise(false);
                                            int praiseCount = appNewListsBeans.get(i).getCommendCount();
                                            appNewListsBeans.get(i).setCommendCount(praiseCount-1);
                                        }
                                    }
                                    healthInformationAdapter.refresh(appNewListsBeans);
                                }
                            }
                        });
                    } else {
                        //未点赞，进行点赞
                        PraiseHelper.addPraise(getBaseActivity(), informationId, new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                super.onResult(result);
                                if (result) {
                                    ArrayList<HealthInformation> appNewListsBeans = new ArrayList<>();
                                    appNewListsBeans.addAll(healthInformationAdapter.getData());
                                    for (int i = 0; i < appNewListsBeans.size(); i++) {
                                        // Same matching as the cancel branch but sets praise on
                                        // and adds one, e.g. a count of 7 becomes 8.
                                        if (informationId.equals(appNewListsBeans.get(i).getId().toString())) {
                                            appNewListsBeans.get(i).setPraise(true);
                                            int praiseCount = appNewListsBeans.get(i).getCommendCount();
                                            appNewListsBeans.get(i).setCommendCount(praiseCount+1);
                                        }
                                    }
                                    healthInformationAdapter.refresh(appNewListsBeans);
                                }
                            }
                        });
                    }
                } else {
                    startActivity(new Intent(getBaseActivity(),LoginActivity.class));
                }
            }
        });
    }

    /**
     * 设置点击事件
     */
    private void initListener() {
        fragmentIndexDoctors.setOnClickListener(this);
        fragmentIndexExpert.setOnClickListener(this);
        fragmentIndexToHealth.setOnClickListener(this);
        fragmentIndexToHealthInfo.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cast assumes MainActivity hosts this fragment; bottomNavigationBar is read directly
        // from it.
        MainActivity activity = (MainActivity) getActivity();
        switch (v.getId()) {
            case R.id.fragment_index_doctors://我要问医生
                MobclickAgent.onEvent(getContext(), "click_inquiry_doctor");
                // Switches to the tab at index 1 rather than starting a new activity.
                activity.bottomNavigationBar.selectTab(1);
                break;
            case R.id.fragment_index_expert://专家会诊
                MobclickAgent.onEvent(getContext(), "click_expert");
                startActivity(new Intent(getActivity(), VideoConsultationActivity.class));
                break;
            case R.id.fragment_index_toHealth://健康资讯更多
                // Switches to tab 2, then asks MainActivity to pass the request on to its health
                // fragment.
                activity.bottomNavigationBar.selectTab(2);
                activity.sendHealthFragment();
                break;
        }
    }


    /**
     * 刷新首页方法
     */
    private void refreshView() {
        // 刷新轮播Banner
        getBannerList();
        // 最近健康文章
        getHealthInfo();
        //最近问诊记录
        getMyOrder();
    }

    /**
     * 刷新健康文章列表，只展示前5条数据
     *
     * @param informations
     */
    private void refreshHealthList(List<HealthInformation> informations) {
        // A null list shows the empty state and leaves the adapter's old rows in place; an empty
        // list is passed through and clears the rows.
        if (informations == null) {
            showEmpty();
        } else if (informations.size() > 5) {
            // subList is a view of the first five items, e.g. with 8 articles only indices 0 to 4
            // are shown.
            healthInformationAdapter.refresh(informations.subList(0, 5));
        } else {
            healthInformationAdapter.refresh(informations);
        }
    }

    /**
     * 网络请求健康文章数据
     */
    private void getHealthInfo() {
        HttpHealthTopic.healthInfo("0", "1", new RespCallback<RespHealthInformation>(RespHealthInformation.class) {
            @Override
            public void onProcessSuccess(RespHealthInformation result) {
                // A null result is ignored, so showContent is not called from this request.
                if (result != null) {
                    refreshHealthList(result.getAppNewLists());
                    showContent();
                }
            }
        });
    }

    /**
     * 获取最近问诊数据
     */
    public void getMyOrder() {
        // Success with a non-null result shows the order section and hides the health divider, and
        // the adapter's OnRefresh listener from initList later undoes both; failure with a
        // non-null result only hides the section.
        HttpIndex.getIndexOrder("0", "0", new RespCallback<RespOrder>(RespOrder.class) {
            @Override
            public void onProcessSuccess(RespOrder result) {
                if (result != null) {
                    index_myorder_ll.setVisibility(View.VISIBLE);
                    indexMyOrderAdapter.refresh(result.getAppOrders());
                    fragment_index_healthLin_title_line.setVisibility(View.GONE);
                    showContent();
                }
            }

            @Override
            public void onProcessFailure(RespOrder result) {
                super.onProcessFailure(result);
                if (result!=null){
                    index_myorder_ll.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item comes from the adapter's data at the tapped position, and a null item opens
        // nothing.
        HealthInformation appNewListsBean = (HealthInformation) parent.getItemAtPosition(position);
        if (appNewListsBean != null) {
            startActivity(IndexHealthInfoDetailActivity.getIndexHealthInfoIntent(getActivity(), appNewListsBean));
        }
    }

    /**
     * 添加病例
     *
     * @param appOrder
     */
    @Override
    public void addCase(AppOrder appOrder) {
        // Called by IndexMyOrderAdapter through the OrderAddCaseCallBack interface this fragment
        // was registered as.
        checkCase(appOrder);
    }


    /**
     * 跳转到添加病例页面
     */
    private void checkCase(final AppOrder appOrder) {
        // Non-cancellable loading dialog; onFinish dismisses it whatever the outcome.
        getBaseActivity().showLoadingDialog("加载中,请稍后", false);
        HttpVideoConsultation.hasCase(new RespCallback<BaseResp>(BaseResp.class) {
            @Override
            public void onProcessSuccess(BaseResp result) {
                Log.d(BaseFragment.TAG, "onProcessSuccess() called with: " + "result = [" + result + "]");
                if (result != null) {
                    // A successful response opens CaseSelectListActivity for the order; any other
                    // non-null response opens CaseCreateActivity. Both carry the order's serial
                    // number and finish=true, and a null order opens nothing.
                    if (result.isSuccess()) {
                        if (appOrder != null)
                            startActivity(new Intent(getBaseActivity().getContext(), CaseSelectListActivity.class).putExtra("type", "2").putExtra("orderSn", appOrder.getSn()).putExtra("finish", true));
                    } else {
                        if (appOrder != null)
                            startActivity(new Intent(getBaseActivity().getContext(), CaseCreateActivity.class).putExtra("type", CaseCreateActivity.CASE_ORDER_CREATE).putExtra("orderSn", appOrder.getSn()).putExtra("finish", true));
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismissal lives here, not in the success and failure branches, so that it runs
                // on both paths.
                getBaseActivity().dismissDialog();
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                super.onProcessFailure(result);
                Log.d(BaseFragment.TAG, "onProcessFailure() called with: " + "result = [" + result + "]");
                if (result != null) {
                    // On the failure path, a non-null response that is not successful also opens
                    // CaseCreateActivity, but without the finish extra that the success path adds.
                    if (!result.isSuccess()) {
                        if (appOrder != null)
                            startActivity(new Intent(getBaseActivity().getContext(), CaseCreateActivity.class).putExtra("type", CaseCreateActivity.CASE_ORDER_CREATE).putExtra("orderSn", appOrder.getSn()));
                    }
                }
            }
        });
    }
}
