/*
 * Shows a paged pull-to-refresh list of doctors, filtered by an optional hospital and an optional
 * department, and returns the tapped doctor to the caller. Tapping the hospital or department
 * header opens ChooseHospitalActivity or ChooseRoomActivity for a result. Each RESULT_OK answer
 * stores the choice, updates the header label and calls mRefreshData. onLoadData turns the current
 * choices into id strings, moves the inherited page counter and calls
 * HttpShared.getDoctorByHospital. Its callback then feeds displayData and switches among four
 * state views (loading, empty, fail, detail) that initContentView binds.
 */
package com.valletia.mobile.shared;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshEndlessListView;
import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.AContentView;
import com.valletia.common.basic.BaseRefreshListActivity;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.RespCallback;
import com.valletia.common.widget.progress.YYKLoadingView;
import com.valletia.mobile.shared.adapter.RecommedAdapter;
import com.valletia.mobile.shared.bean.ChooseCity;
import com.valletia.mobile.shared.bean.CityHopsital;
import com.valletia.mobile.consultation.bean.DepartmentListBean;
import com.valletia.mobile.my.bean.FocusDoctor;
import com.valletia.mobile.shared.bean.RespExpert;
import com.valletia.mobile.shared.cache.CityManager;
import com.valletia.mobile.shared.http.HttpShared;

import java.util.ArrayList;

/**
 * Rows are FocusDoctor objects; listPage, displayData and displayDataError are not declared here,
 * so they come from BaseRefreshListActivity.
 */
public class RecommedExpertActivity extends BaseRefreshListActivity<FocusDoctor> {

    private PullToRefreshEndlessListView lvList;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
     * hospital picker's answer from the department picker's.
     */
    private int REQUESTHOS = 1;
    private int REQUESTDEP = 2;

    private RecommedAdapter recommedAdapter;
    private RelativeLayout rl_title_hospital;
    private TextView recommed_expert_hispital;
    private RelativeLayout rl_title_department;
    private TextView recommed_expert_dist;

    private View loadingView;
    private View emptyView;
    private View failView;
    private View detailView;

    private TextView tv_fail;
    private TextView tv_no_data;


    /**
     * Hospital picked last; null means no hospital filter, and the header then shows the
     * all-hospitals label.
     */
    private CityHopsital mChooseHopsital;
    /**
     * City handed to the hospital picker; it is built from CityManager's location city on the
     * first header tap and then replaced by whatever city the picker returns.
     */
    private CityHopsital mCheckChooseCity = null;

    /**
     * Department picked last; null means no department filter.
     */
    private DepartmentListBean mDepartment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen starts in the loading state, and the load callback later swaps in content or
        // error.
        showLoading();
        setTitle("推荐专家");
    }

    /**
     * Helper for a screen that launched this one for a result: it reads the tapped doctor from the
     * same "appDoctorList" key that createAdapter writes.
     */
    public static FocusDoctor getAppDoctorList(Intent data) {
        return data.getParcelableExtra("appDoctorList");
    }

    /**
     * Each of the six state methods makes exactly one of the four views visible and hides the
     * other three.
     */
    @Override
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        detailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        detailView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String errorStr) {
        // Same as showError() except that the server message is first put into the failure text.
        tv_fail.setText(errorStr);
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        detailView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        detailView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty(String emptyStr) {
        tv_no_data.setText(emptyStr);
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        detailView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        YYKLoadingView yykLoadingView = (YYKLoadingView) loadingView.findViewById(R.id.comm_loading_yykLoading);
        loadingView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        detailView.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the filters and the list untouched; only RESULT_OK changes
        // state and reloads.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTHOS) {
                mChooseHopsital = ChooseHospitalActivity.getIntentResult(data);
                // The returned city is kept for the next picker launch and for the id comparison
                // in onLoadData.
                mCheckChooseCity = ChooseHospitalActivity.getIntentResultChooseCity(data);
                if (mChooseHopsital != null) {
                    recommed_expert_hispital.setText(mChooseHopsital.getName());
                } else {
                    // A null hospital from the picker resets the label to the all-hospitals text.
                    recommed_expert_hispital.setText("全部医院");
                }
            } else if (requestCode == REQUESTDEP) {
                mDepartment = ChooseRoomActivity.getRoomResult(data);
                if (mDepartment != null) {
                    recommed_expert_dist.setText(mDepartment.getName());
                } else {
                    recommed_expert_dist.setText("全部科室");
                }
            }
            // Reloads with the updated filters after either picker returns.
            mRefreshData();
        }
    }

    @Override
    protected ABaseAdapter createAdapter() {
        // The adapter starts empty; rows arrive through displayData after each load.
        recommedAdapter = new RecommedAdapter(new ArrayList<FocusDoctor>(), this);
        // Tapping a doctor row ends this screen with RESULT_OK and that doctor attached, so the
        // screen that started it receives the choice.
        recommedAdapter.setAppDoctorListResultCallback(new ResultCallback<FocusDoctor>() {
            @Override
            public void onResult(FocusDoctor result) {
                super.onResult(result);

                Intent data = new Intent();

                data.putExtra("appDoctorList", result);
                setResult(RESULT_OK, data);

                finish();
            }
        });

        return recommedAdapter;
    }

    @Override
    protected void onLoadData(final boolean isRefresh) {
        // A refresh restarts at page 0, while a load-more advances the counter, so successive
        // loads request pages 0, 1, 2 and so on.
        if (isRefresh) {
            listPage = 0;
        } else {
            listPage++;
        }

        String hopsitalId="";
        // If no hospital is chosen, or the chosen item's id string equals the city's, an empty
        // hospital id is sent. For example, city "12" with selection "12" sends "", while
        // selection "34" sends "34".
        if(mChooseHopsital==null || (mCheckChooseCity!=null && mChooseHopsital.getIdString().equals(mCheckChooseCity.getIdString()))){
            hopsitalId="";
        }else{
            hopsitalId = mChooseHopsital.getIdString();
        }

        String departmentId="";
        // An empty department id is sent when no department is chosen.
        if(mDepartment == null){
            departmentId = "";
        }else{
            departmentId = mDepartment.getDepartmentIdString();
        }

        // The page number is sent as a string, and the callback captures isRefresh so that
        // displayData gets the same flag.
        HttpShared.getDoctorByHospital(hopsitalId, departmentId, listPage + "", new RespCallback<RespExpert>(RespExpert.class) {
            @Override
            public void onProcessSuccess(RespExpert result) {
                // Any non-null doctor list counts as content; showContent runs after displayData,
                // so the detail view ends up visible even for an empty list.
                if (result != null && result.getAppDoctorScreening() !=null && result.getAppDoctorScreening().getAppDoctorLists() != null) {
                    displayData(result.getAppDoctorScreening().getAppDoctorLists(), isRefresh);
                    showContent();
                } else {
                    // When the list is missing, the server's msg is shown if a response object
                    // exists, otherwise the plain failure view.
                    if (result != null) {
                        showError(result.getMsg());
                    } else {
                        showError();
                    }
                }
            }

            @Override
            public void onProcessFailure(RespExpert result) {
                super.onProcessFailure(result);
                // The response goes to the base class's displayDataError with the same refresh
                // flag and is then shown as a toast.
                displayDataError(result, isRefresh);
                showToast(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }


    @Override
    protected AContentView initContentView() {
        // Tells the base class which layout and list id to use; initView then binds the headers
        // and state views.
        return new AContentView() {
            @Override
            public int getContentViewById() {
                return R.layout.activity_recommed_expert;
            }

            @Override
            public int getByIdRefreshListView() {
                return R.id.recommed_expert_list;
            }

            @Override
            public void initView() {
                // The base binding runs first, then this screen's own views are looked up.
                super.initView();

                rl_title_hospital = (RelativeLayout) findViewById(R.id.rl_title_hospital);
                recommed_expert_hispital = (TextView) findViewById(R.id.recommed_expert_hispital);
                rl_title_department = (RelativeLayout) findViewById(R.id.rl_title_department);
                recommed_expert_dist = (TextView) findViewById(R.id.recommed_expert_dist);

                rl_title_hospital.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On the first tap the city is seeded from CityManager's location; if
                        // there is no location city, an empty CityHopsital is still passed.
                        if (mCheckChooseCity == null) {
                            mCheckChooseCity = new CityHopsital();
                            ChooseCity mChooseCity = CityManager.getLocationCity();
                            if (mChooseCity != null) {
                                mCheckChooseCity.setName(mChooseCity.getName());
                                mCheckChooseCity.setId(mChooseCity.getId());
                            }
                        }
                        // The picker is launched with the "ExpertToHospital" tag and the current
                        // city, and its answer returns under REQUESTHOS.
                        startActivityForResult(
                                ChooseHospitalActivity.getChooseHospitalActivityIntent(RecommedExpertActivity.this,
                                        "ExpertToHospital", mCheckChooseCity
                                ), REQUESTHOS);
                    }
                });

                rl_title_department.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Passes true and the current department id, or an empty string when
                            // none is chosen; the answer returns under REQUESTDEP.
                            startActivityForResult(ChooseRoomActivity.getDepartIntent(
                                    RecommedExpertActivity.this, true,
                                    mDepartment == null ? "" : mDepartment.getDepartmentIdString()
                            ), REQUESTDEP);
                    }
                });

                // These four views must be assigned before any show* method runs, because each of
                // those methods dereferences all four.
                loadingView = findViewById(R.id.recommed_expert_loadingView);
                emptyView = findViewById(R.id.recommed_expert_emptyView);
                failView = findViewById(R.id.recommed_expert_failView);
                detailView = findViewById(R.id.recommed_expert_detailView);

                // These text views inside the fail and empty views receive the messages from
                // showError(String) and showEmpty(String).
                tv_fail = (TextView) failView.findViewById(R.id.common_errorview_fail);
                tv_no_data = (TextView) emptyView.findViewById(R.id.common_emptyview_tv);
            }
        };
    }
}
