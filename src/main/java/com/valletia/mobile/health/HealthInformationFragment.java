/*
 * Shows the paged health news list under an auto-scrolling banner header. Each onLoadData call
 * fetches the banner and one list page: a refresh resets the page counter to 0, any other load
 * moves to the next page, and onResume forces a refresh on every return to the screen. Banner
 * results feed BannerAdapter through initIndex, and list results go to the base class's
 * displayData. The adapter's result callback toggles an item's praise through PraiseHelper, then
 * mirrors the change in the local list; users who are not logged in are sent to the login screen
 * instead.
 */
package com.valletia.mobile.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.BaseRefreshListFragment;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.LogUtil;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.widget.viewpager.AutoViewPager;
import com.valletia.common.widget.viewpager.CirclePageIndicator;
import com.valletia.mobile.health.adapter.BannerAdapter;
import com.valletia.mobile.health.adapter.HealthInformationAdapter;
import com.valletia.mobile.health.bean.AppAd;
import com.valletia.mobile.health.bean.HealthInformation;
import com.valletia.mobile.health.bean.RespBanner;
import com.valletia.mobile.health.bean.RespHealthInformation;
import com.valletia.mobile.health.http.HttpHealthTopic;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.user.UserCache;

import java.util.ArrayList;
import java.util.List;

public class HealthInformationFragment extends BaseRefreshListFragment<HealthInformation> {
    /**
     * Request code passed when opening an item's detail screen.
     */
    public static int REQUEST_BACK = 0;
    /**
     * Index of the last requested list page: 0 after a refresh, then 1, 2 and so on for each
     * further load.
     */
    private int pageNumber = 0;
    private View headView;
    private AutoViewPager indexViewPager;
    private CirclePageIndicator indexIndciator;
    private BannerAdapter mBannerAdapter;

    private HealthInformationAdapter mAdapter;

    public static HealthInformationFragment newInstance() {
        HealthInformationFragment fragment = new HealthInformationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void initView(View view) {
        super.initView(view);
        // The header must exist before setViewPager, which reads the banner pager's layout params
        // from it.
        headView = getActivity().getLayoutInflater().inflate(R.layout.fragment_health_information_head, null);
        indexViewPager = (AutoViewPager) headView.findViewById(R.id.index_viewPager);
        indexIndciator=(CirclePageIndicator) headView.findViewById(R.id.index_indicator);
        // Adding the header shifts list positions by one, which onItemClick handles by looking
        // items up through the list itself.
        getRefreshEndlessListView().getRefreshableView().addHeaderView(headView);

        setViewPager();

    }

    @Override
    protected void initData() {
        super.initData();

        // The cast holds because createAdapter returns a HealthInformationAdapter.
        mAdapter = (HealthInformationAdapter) getAdapter();

        mAdapter.setInformationResultCallback(new ResultCallback<HealthInformation>() {
            @Override
            public void onResult(HealthInformation result) {
                super.onResult(result);
                final String informationId = result.getIdString();
                // Praise toggling needs a logged-in user; otherwise the login screen opens and
                // nothing is changed.
                if (UserCache.getUser().isLogin()) {
                    // An item already praised is un-praised, and an unpraised one is praised.
                    if (result.getPraise()) {
                        PraiseHelper.cancelPraise(getBaseActivity(), result.getIdString(), new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean isSuccess) {
                                super.onResult(isSuccess);
                                if (isSuccess) {
                                    // Builds a new list holding the same item objects, marks every
                                    // item whose id matches as not praised and lowers its count by
                                    // one, so 5 becomes 4, then hands the list to the adapter.
                                    List<HealthInformation> appNewListsBeans = new ArrayList<>();
                                    appNewListsBeans.addAll(mAdapter.getData());
                                    for (int i = 0; i < appNewListsBeans.size(); i++) {
                                        if (informationId.equals(appNewListsBeans.get(i).getId().toString())) {
                                            appNewListsBeans.get(i).setPraise(false);
                                            int praiseCount = appNewListsBeans.get(i).getCommendCount();
                                            appNewListsBeans.get(i).setCommendCount(praiseCount - 1);
                                            LogUtil.e(TAG, appNewListsBeans.get(i).getPraise() + "--" + appNewListsBeans.get(i).getId().toString());
                                        }
                                    }
                                    mAdapter.refresh(appNewListsBeans);
                                }
                            }
                        });
                    } else {
                        PraiseHelper.addPraise(getBaseActivity(), informationId, new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean isSuccess) {
                                super.onResult(isSuccess);
                                if (isSuccess) {
                                    // Mirrors the cancel branch but sets praise and raises the
                                    // count, so 5 becomes 6.
                                    List<HealthInformation> appNewListsBeans = new ArrayList<>();
                                    appNewListsBeans.addAll(mAdapter.getData());
                                    for (int i = 0; i < appNewListsBeans.size(); i++) {
                                        if (informationId.equals(appNewListsBeans.get(i).getId().toString())) {
                                            appNewListsBeans.get(i).setPraise(true);
                                            int praiseCount = appNewListsBeans.get(i).getCommendCount();
                                            appNewListsBeans.get(i).setCommendCount(praiseCount + 1);
                                        }
                                    }
                                    mAdapter.refresh(appNewListsBeans);
                                }
                            }
                        });
                    }
                } else {
                    startActivity(new Intent(getBaseActivity(), LoginActivity.class));
                }
            }
        });
    }
    private void setViewPager() {
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) indexViewPager.getLayoutParams();
        linearParams.width = DeviceUtil.getScreenWidth();
        // Banner height is four ninths of screen width, with the integer division first: width
        // 1080 gives 120 times 4 = 480 px, width 1000 gives 111 times 4 = 444 px.
        linearParams.height = (DeviceUtil.getScreenWidth()/9)*4;
        indexViewPager.setLayoutParams(linearParams);
        // Starts empty; initIndex fills it once the banner request answers.
        mBannerAdapter = new BannerAdapter(new ArrayList<AppAd>(), getActivity());
        mBannerAdapter.setAppAdResultCallback(new ResultCallback<AppAd>() {
            @Override
            public void onResult(AppAd data) {
                super.onResult(data);
                // Opening a banner shows its URL and title in IndexBannerActivity.
                startActivity(IndexBannerActivity.getIndexBannerIntent(getBaseActivity(),data.getUrl(),data.getTitle()));
            }
        });
        indexViewPager.setAdapter(mBannerAdapter);
        indexIndciator.setViewPager(indexViewPager);
        indexViewPager.startCarousel();

        final float density=getResources().getDisplayMetrics().density;
        indexIndciator.setBackgroundColor(0x00000000);
        // Radius of 4 dp converted to pixels, so density 3 gives 12 px.
        indexIndciator.setRadius(4 * density);
        indexIndciator.setPageColor(ResourceUtil.getColor(R.color.white));
        indexIndciator.setFillColor(ResourceUtil.getColor(R.color.color_orange_normal));
        indexIndciator.setStrokeColor(ResourceUtil.getColor(R.color.color_orange_normal)); //radio border
        indexIndciator.setStrokeWidth(DeviceUtil.dip2px(1f));
    }

    private void initIndex(RespBanner result) {

            // A null response or a null ad list leaves the current banners as they are.
            if (result != null) {
                if (result.getAppAds() != null) {
                    List<AppAd> list = result.getAppAds();
                    mBannerAdapter.updateData(list);
                    // The dot indicator is hidden for zero or one ad, where there is nothing to
                    // page through.
                    if (result.getAppAds().size() <= 1) {
                        indexIndciator.setVisibility(View.GONE);
                    } else {
                        indexIndciator.setVisibility(View.VISIBLE);
                    }

                }

            }
    }
    @Override
    protected ABaseAdapter<HealthInformation> createAdapter() {
        return new HealthInformationAdapter(new ArrayList<HealthInformation>(),getBaseActivity());
    }

    @Override
    protected void onLoadData(final boolean isRefresh) {
        // The banner is fetched on every load, including next-page loads, not only on refresh.
        HttpHealthTopic.getBanner(new RespCallback<RespBanner>(RespBanner.class) {
            @Override
            public void onProcessSuccess(RespBanner result) {
                initIndex(result);
            }

            @Override
            public void onProcessFailure(RespBanner result) {
                super.onProcessFailure(result);

            }
        });
        // For example, a refresh sends page 0, and the two loads after it send 1, then 2.
        if (isRefresh) {
            pageNumber = 0;
        } else {
            pageNumber = pageNumber + 1;
        }
        HttpHealthTopic.healthInfo(pageNumber + "", "0", new RespCallback<RespHealthInformation>(RespHealthInformation.class) {
            @Override
            public void onProcessSuccess(RespHealthInformation result) {

                // A null body shows the error view only on refresh; on a next-page load the list
                // is left unchanged.
                if (result == null) {
                    if (isRefresh) {
                        showError();
                    }
                } else {
                    displayData(result.getAppNewLists(), isRefresh);
                    showContent();
                }
            }

            @Override
            public void onProcessFailure(RespHealthInformation result) {
                super.onProcessFailure(result);
                // Failure display goes to the base class, which is told whether this was a
                // refresh.
                displayDataError(result, isRefresh);
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HealthInformation appNewListsBean = (HealthInformation)parent.getItemAtPosition(position);
        // A null item, as returned for the header row, opens nothing.
        if (appNewListsBean != null) {
             startActivityForResult(IndexHealthInfoDetailActivity.getIndexHealthInfoIntent(getActivity(),appNewListsBean),REQUEST_BACK);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 0 whenever the fragment resumes, including on return from the detail
        // or login screen.
        onLoadData(true);
    }
}
