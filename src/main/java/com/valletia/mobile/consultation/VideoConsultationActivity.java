/*
 * Shows a grid of departments loaded from HttpVideoConsultation and lets the user either search
 * for experts or pick a department. initView wires the grid, adapter and listeners before getData
 * runs, because the request callbacks use adapter and pullToRefreshGridView. A successful request
 * hands the new list to the adapter and picks the empty or content state, and onFinish stops the
 * pull-down indicator. Tapping a department first loads the expert city list, then opens
 * AppointmentExpertActivity for one fixed city with that department.
 */
package com.valletia.mobile.consultation;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.RespCallback;
import com.valletia.mobile.consultation.adapter.DectorTypeAdapter;
import com.valletia.mobile.consultation.bean.DoctorTypeBean;
import com.valletia.mobile.consultation.bean.RespDoctorType;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;
import com.valletia.mobile.shared.SearchActivity;
import com.valletia.mobile.shared.bean.ChooseCity;
import com.valletia.mobile.shared.cache.ExpertCityManager;

import java.util.ArrayList;
import java.util.List;

public class VideoConsultationActivity extends BaseActivity {

    private PullToRefreshGridView pullToRefreshGridView;
    private GridView refreshableView;
    /**
     * Backing list handed to the adapter at construction; the shown code never writes to it again,
     * and new data goes through adapter.refresh instead.
     */
    private List<DoctorTypeBean> departmentListAll = new ArrayList<>();
    private DectorTypeAdapter adapter;
    private View view_search;
    private LinearLayout view_search_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoconsulation);
        setTitle(getString(R.string.select_departments));
        initView();
        // Passing true makes onStart show the loading state for the first load.
        getData(true);
    }

    private void initView() {
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pr_gridview);
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Passes false so no loading state covers the grid; the pull header already shows
                // progress, and onFinish clears it.
                getData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
        });
        refreshableView = pullToRefreshGridView.getRefreshableView();
        adapter = new DectorTypeAdapter(departmentListAll, this);
        refreshableView.setAdapter(adapter);
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getContext(), "click_dpt");
                DoctorTypeBean item = adapter.getItem(position);
                // The click starts a second asynchronous lookup, so nothing opens until the city
                // list arrives.
                getExpertProvince(item);
            }
        });
        view_search_ll = (LinearLayout) findViewById(R.id.view_search_ll);
        view_search = findViewById(R.id.view_search);
        view_search_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchActivity.getSearshIntent(getContext(), SearchActivity.FLAG_DOCTTOR, SearchActivity.SEARSHITEM_EXPERT));
            }
        });
    }

    private void getExpertProvince(final DoctorTypeBean item) {
        ExpertCityManager.getCityList(new ResultCallback<List<ChooseCity>>() {
            @Override
            public void onResult(List<ChooseCity> list) {
                super.onResult(list);
                // A null list ends silently, and so does a list with no matching city; the loop
                // breaks at the first match, so a duplicated name still opens only one screen.
                if (list != null) {
                    for (ChooseCity city : list) {
                        if (city.getName().equals("上海市")) {
                            // Opens the expert list for the matched city, passing its id string,
                            // an empty string and 0 for two further arguments, the clicked
                            // department's name and id, and the total number of cities loaded.
                            startActivity(AppointmentExpertActivity.getAppointmentExpertIntent(VideoConsultationActivity.this, false, city.getName(),
                                    city.getIdString(), "", 0, item.getName(), item.getDepartmentId(), list.size()));
                            break;
                        }
                    }
                }
            }
        });
    }

    private void getData(final boolean isRefresh) {
        HttpVideoConsultation.getdepartmentList(new RespCallback<RespDoctorType>(RespDoctorType.class) {
            @Override
            public void onStart() {
                super.onStart();
                // Only the initial load and onReload pass true; pull-down refreshes skip the
                // loading view.
                if (isRefresh) {
                    showLoading();
                }

            }

            @Override
            public void onProcessSuccess(RespDoctorType result) {
                List<DoctorTypeBean> departmentList = result.getDepartmentList();
                // The adapter is refreshed before the state check, so a null list still reaches
                // refresh; a non-null but empty list goes to showContent, not showEmpty.
                adapter.refresh(departmentList);
                if (departmentList == null) {
                    showEmpty();
                } else {
                    showContent();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Placed in onFinish so the pull header is reset after the request ends, not only
                // after success.
                pullToRefreshGridView.onRefreshComplete();
            }

            @Override
            public void onProcessFailure(RespDoctorType result) {
                super.onProcessFailure(result);
                showError();
            }
        });
    }

    @Override
    public void onReload() {
        super.onReload();
        // Fetches again with the loading state shown, as on first open.
        getData(true);
    }
}
