/*
 * Shows a paged, pull-to-refresh list of doctors fetched by hospital, department and area. The
 * filters come from the hosting activity's intent in onCreate or from the setters. onLoadData and
 * onResume both go through getData, which sets the page counter and requests that page. actionType
 * then picks where the doctor list sits in the response: inside the screening object for 0, the
 * flat list otherwise. An empty first page shows the empty view, other pages go to displayData
 * with the refresh flag, and failures go to displayDataError.
 */
package com.valletia.mobile.consultation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.BaseRefreshListFragment;
import com.valletia.common.http.RespCallback;
import com.valletia.mobile.consultation.adapter.ExpertsListAdapter;
import com.valletia.mobile.consultation.bean.AppDoctorList;
import com.valletia.mobile.consultation.bean.AppDoctorScreening;
import com.valletia.mobile.consultation.bean.RespDoctorClass;
import com.valletia.mobile.consultation.helper.ExpertListCallback;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;

import java.util.ArrayList;
import java.util.List;

public class FragmentAppointment extends BaseRefreshListFragment {
    /**
     * Filters sent with every request; onCreate overwrites these empty defaults with the intent
     * extras, which are null when an extra is absent.
     */
    private String departmentId = "";
    private String areaId = "";
    private String hospitalId = "";
    /**
     * Backing list handed to the adapter in createAdapter.
     */
    private List<AppDoctorList> appDoctorListsAll = new ArrayList<>();

    /**
     * Read from the intent with 0 as the default; it is sent with each request and also decides
     * which part of the response holds the doctors.
     */
    private int actionType = 0;


    @Override
    protected ABaseAdapter createAdapter() {
        // The adapter is built over appDoctorListsAll, with a click callback bound to the hosting
        // activity.
        return new ExpertsListAdapter(appDoctorListsAll, getActivity(), new ExpertListCallback(getBaseActivity()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        departmentId = getActivity().getIntent().getStringExtra("departmentId");
        hospitalId = getActivity().getIntent().getStringExtra("hospitalId");
        areaId = getActivity().getIntent().getStringExtra("areaId");
        actionType = getActivity().getIntent().getIntExtra("actionType", 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    protected void onLoadData(boolean isRefresh) {
        getData(isRefresh);
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    /**
     * A refresh resets listPage to 0 and shows the loading view, while a load-more increments it,
     * so a refresh followed by two load-mores requests pages "0", "1" and "2"; isRefresh is final
     * so the callback can tell which case it answers.
     */
    public void getData(final boolean isRefresh) {
        if (isRefresh) {
            listPage = 0;
            showLoading();
        } else {
            listPage++;
        }
        HttpVideoConsultation.getDoctorByHospital(hospitalId, departmentId, String.valueOf(listPage), areaId, actionType, new RespCallback<RespDoctorClass>(RespDoctorClass.class) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onProcessSuccess(RespDoctorClass result) {
                // A null result shows the error view only on refresh; on load-more the shown list
                // is left as it is.
                if (result == null) {
                    if (isRefresh) {
                        showError();
                    }
                } else {
                    // actionType 0 reads the list nested in the screening object; any other value
                    // reads the flat list at the top of the response.
                    if (actionType == 0) {
                        AppDoctorScreening appDoctorScreening = result.getAppDoctorScreening();
                        if (appDoctorScreening != null) {
                            List<AppDoctorList> appDoctorLists = appDoctorScreening.getAppDoctorLists();
                            // Only an empty first page shows the empty view; an empty load-more
                            // page still goes to displayData with isRefresh false.
                            if (isRefresh && appDoctorLists.size() == 0) {
                                showEmpty("暂无数据", R.drawable.doctor_home_icon);
                            } else {
                                displayData(appDoctorLists, isRefresh);
                                showContent();
                            }
                        } else {
                            // This path shows the empty view only on refresh. On load-more the current list stays.
                            if (isRefresh) {
                                showEmpty("暂无数据", R.drawable.doctor_home_icon);
                            }
                        }
                    } else {
                        if (result.getAppAllDoctorLists() != null) {
                            if (isRefresh && result.getAppAllDoctorLists().size() == 0) {
                                showEmpty("暂无数据", R.drawable.doctor_home_icon);
                            } else {
                                displayData(result.getAppAllDoctorLists(), isRefresh);
                                showContent();
                            }
                        } else {
                            if (isRefresh) {
                                showEmpty("暂无数据", R.drawable.doctor_home_icon);
                            }
                        }
                    }
                }

            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh indicator after both success and failure, before the
                // base class finishes.
                getRefreshEndlessListView().onRefreshComplete();
                super.onFinish();
            }

            @Override
            public void onProcessFailure(RespDoctorClass result) {
                super.onProcessFailure(result);
                // The failed result and the refresh flag are handed to displayDataError of the
                // base class.
                displayDataError(result, isRefresh);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts from page 0 each time the fragment resumes, so filters changed through the
        // setters take effect on return.
        getData(true);
    }
}
