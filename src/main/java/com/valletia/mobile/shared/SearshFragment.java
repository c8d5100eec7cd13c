/*
 * Runs a combined keyword search and shows hospitals, departments and doctors in one paged list.
 * refreshData only stores the flag, search item and keyword; loading happens later through
 * onResume or the base class's onLoadData, both of which call getData. getData pages the request.
 * On success, restData flattens the response into typed SearshAllBean rows, dataSort groups them
 * by type and flags the first row of each group, and displayData appends them or replaces the
 * list. The doctor group's first-row flag carries across pages through saveDoctorListStatus, which
 * each refresh clears.
 */
package com.valletia.mobile.shared;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.BaseRefreshListFragment;
import com.valletia.common.http.RespCallback;
import com.valletia.mobile.consultation.bean.AppDoctorList;
import com.valletia.mobile.consultation.bean.DepartmentListBean;
import com.valletia.mobile.consultation.helper.ExpertListCallback;
import com.valletia.mobile.index.bean.AppHospitalListBean;
import com.valletia.mobile.index.bean.AppSearchResultBean;
import com.valletia.mobile.index.bean.RespSearsh;
import com.valletia.mobile.index.bean.SearshAllBean;
import com.valletia.mobile.index.helper.RefreshUICallback;
import com.valletia.mobile.index.http.HttpIndex;
import com.valletia.mobile.index.widget.AdapterItem;
import com.valletia.mobile.index.widget.CommonAdapter;
import com.valletia.mobile.shared.adapter.SearshDepartmentItemList;
import com.valletia.mobile.shared.adapter.SearshDoctorItemList;
import com.valletia.mobile.shared.adapter.SearshHospitalItemList;
import com.valletia.mobile.shared.adapter.SearshdefaultItemList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 综合搜索
 */
public class SearshFragment extends BaseRefreshListFragment<SearshAllBean>{

    private static final String TAG = "SearshFragment";
    /**
     * Backing list handed to the adapter in createAdapter; the list with the same name inside
     * restData is a separate local.
     */
    private List<SearshAllBean> searshAlls = new ArrayList<>();
  private SearshDepartmentItemList searshDepartmentItemList;
    private SearshHospitalItemList searshHospitalItemList;
    /**
     * Set once a doctor row has been flagged as its group's first, so later pages flag no other;
     * cleared by each refresh and by a first page with no doctors.
     */
    private boolean saveDoctorListStatus;//是否标记过专家列表
    private String mKeyword;
    private String mFlag;
    private String mSearchItem;

    /**
     * Sends no request itself; results come on the next getData, from onResume or onLoadData. Only
     * department and hospital items that already exist get the new keyword here.
     */
    public void refreshData(final String flag, String searchItem, final String keyword){
        mFlag = flag;
        mKeyword = keyword;
        mSearchItem = searchItem;
        if(searshDepartmentItemList!=null){
            searshDepartmentItemList.refreshKeyword(keyword);
        }
        if(searshHospitalItemList!=null){
            searshHospitalItemList.refreshKeyword(keyword);
        }
    }



    @Override
    protected ABaseAdapter<SearshAllBean> createAdapter() {
        // Row views come from createItem, keyed by getItemType, so each row's type string picks
        // its item class.
        return new CommonAdapter<SearshAllBean>(searshAlls, 3, getActivity()) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                AdapterItem item;
                if (type.toString().equals(SearshAllBean.TYPE_DEPARTMENT)) {//科室
                    // Only the most recently created department and hospital items are kept in
                    // fields, and refreshData updates the keyword on just those two.
                    searshDepartmentItemList = new SearshDepartmentItemList(getContext(),mKeyword);
                    item = searshDepartmentItemList;
                }else if(type.toString().equals(SearshAllBean.TYPE_HOSPITAL)){//医院

                    searshHospitalItemList = new SearshHospitalItemList(getContext(),mKeyword);
                    item = searshHospitalItemList;

                } else if (type.toString().equals(SearshAllBean.TYPE_DOCTOR)) {//专家

                    // Doctor items get a callback that redraws the whole list through this
                    // fragment's adapter.
                    item = new SearshDoctorItemList(getContext(),mFlag,new ExpertListCallback(SearshFragment.this.getBaseActivity()) , new RefreshUICallback() {
                        @Override
                        public void refreshUI() {
                            SearshFragment.this.getAdapter().notifyDataSetChanged();
                        }
                    });

                } else {
                    // Any type other than the three known ones gets a default item.
                    item = new SearshdefaultItemList();
                }

                return item;
            }

            @Override
            public Object getItemType(SearshAllBean bean) {
                return bean.getType();
            }
        };
    }

    @Override
    protected void onLoadData(final boolean isRefresh) {
        getData(isRefresh);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reruns page 0 once the adapter exists, so returning to the fragment queries
        // the stored keyword again and resets paging.
        if(getAdapter()!=null){
            getData(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    private void getData(final boolean isRefresh){
        // With no flag or keyword there is nothing to query, so the content view is shown and the
        // page counter is left as it was.
        if (TextUtils.isEmpty(mFlag)||TextUtils.isEmpty(mKeyword)) {
            showContent();
            return;
        }
        // listPage changes before the request so that restData, running in the callback, sees the
        // page being loaded; for example, two load-mores after a refresh request page 2.
        if (isRefresh) {
            listPage = 0;
            saveDoctorListStatus = false;
        } else {
            listPage++;
        }
        HttpIndex.searsh(listPage, mFlag, mKeyword,mSearchItem, new RespCallback<RespSearsh>(RespSearsh.class) {
            @Override
            public void onProcessSuccess(RespSearsh result) {
                // The response can arrive after the fragment is detached; with no activity, the UI
                // is left alone.
                if (getActivity() == null) {
                    return;
                }
                // A null result shows an error only on refresh; a null load-more page is dropped
                // without notice.
                if (result == null) {
                    if (isRefresh){
                        showError();
                    }
                } else {
                    // Old rows are cleared only after a non-null refresh result, so a refresh that
                    // fails keeps the rows already shown.
                    if(isRefresh){
                        getAdapter().clearData();
                    }
                    List<SearshAllBean> searshAllBeen = restData(result.getAppSearchResult());
                    // The empty state is only for an empty first page; an empty later page still
                    // goes through displayData.
                    if(isRefresh&&searshAllBeen.size()==0){
                        showEmpty("很遗憾,未搜索到符合的结果", R.drawable.ic_nodata);
                    }else{
                        //无数据也要显示
                        displayData(searshAllBeen,isRefresh);
                        showContent();
                    }


                }
            }

            @Override
            public void onProcessFailure(RespSearsh result) {
                super.onProcessFailure(result);
                if (getActivity() == null) {
                    return ;
                }
                // An unsuccessful or missing refresh shows the empty state before the error is
                // passed on.
                if (isRefresh && (result == null || !result.isSuccess())) {
                    showEmpty("很遗憾,未搜索到符合的结果", R.drawable.ic_nodata);
                }
                // displayDataError runs for every failure, refresh or not, after the optional
                // empty state.
                displayDataError(result, isRefresh);

            }
        });
    }


    /**
     * 解析返回的数据
     */
    private List<SearshAllBean> restData(AppSearchResultBean appSearchResultBean){
        // Stays empty when the response body is null, which on refresh leads to the empty state.
        List<SearshAllBean> searshAlls = new ArrayList<>();
        if(appSearchResultBean!=null){
            ArrayList<AppHospitalListBean> appHospitalList = appSearchResultBean.getAppHospitalList();
            ArrayList<DepartmentListBean> appDepartmentLists = appSearchResultBean.getAppDepartmentLists();
            ArrayList<AppDoctorList> doctorList = appSearchResultBean.getDoctorList();
            //第一页才显示
            if(listPage==0){
                // Hospitals and departments are added only on page 0, and each row also carries
                // the response's hospital or department count.
                if(appHospitalList!=null&&appHospitalList.size()>0){
                    for(AppHospitalListBean object:appHospitalList){
                        SearshAllBean searshbean = new SearshAllBean();
                        searshbean.setType(SearshAllBean.TYPE_HOSPITAL);
                        searshbean.setAppHospitalListBean(object);
                        searshbean.setHospitalNum(appSearchResultBean.getHospitalNum());
                        searshAlls.add(searshbean);
                    }
                }
                if(appDepartmentLists!=null&&appDepartmentLists.size()>0){
                    for(DepartmentListBean object:appDepartmentLists){
                        SearshAllBean searshbean = new SearshAllBean();
                        searshbean.setType(SearshAllBean.TYPE_DEPARTMENT);
                        searshbean.setDepartmentListBean(object);
                        searshbean.setDepartmentNum(appSearchResultBean.getDepartmentNum());
                        searshAlls.add(searshbean);
                    }
                }
            }

            // Doctors are added on every page, so later pages hold only doctor rows.
            if(doctorList!=null&&doctorList.size()>0){
                for(AppDoctorList object:doctorList){
                    SearshAllBean searshbean = new SearshAllBean();
                    searshbean.setType(SearshAllBean.TYPE_DOCTOR);
                    searshbean.setAppDoctorList(object);
                    searshAlls.add(searshbean);
                }
            }else if(listPage==0){
                saveDoctorListStatus = false;
            }
            // Rows are reordered and flagged only when the response body is non-null.
            searshAlls = dataSort(searshAlls);
        }
        return searshAlls;
    }



    /**
     * 按类型排序，并标记每类数据的首项
     */
    private List<SearshAllBean> dataSort(List<SearshAllBean> needRestData){
        // Previous row in sorted order; it is null for the first row, which is flagged unless it
        // is a doctor row and a doctor was already flagged.
        SearshAllBean lastSearsh = null;
        if(needRestData!=null&&needRestData.size()>0){
            // Sorts by String.compareTo on the type strings, so groups follow the lexicographic
            // order of the TYPE_ constants rather than the order they were added; Collections.sort
            // is stable, so order inside a group is kept.
            Collections.sort(needRestData, new Comparator<SearshAllBean>() {
                @Override
                public int compare(SearshAllBean lhs, SearshAllBean rhs) {
                    return lhs.getType().compareTo(rhs.getType());
                }
            });
        }
        List<SearshAllBean> newdata = new ArrayList<>();
        if(needRestData!=null){
            int size = needRestData.size();
            for(int row = 0; row<size;row++){
                SearshAllBean appMedical  = needRestData.get(row);
                // A row with the same type as the one before it does not start a group, so its
                // flag is cleared.
                if (lastSearsh!=null) {
                    if(lastSearsh.getType().equals(appMedical.getType())){
                        appMedical.setFast(false);

                    }else{

                        // A doctor group start is flagged only once per refresh: page 0 flags its
                        // first doctor, and on page 1 the first doctor row gets no setFast call at
                        // all.
                        if(appMedical.getType().equals(SearshAllBean.TYPE_DOCTOR)){
                            if(!saveDoctorListStatus){
                                appMedical.setFast(true);
                                saveDoctorListStatus = true;
                            }
                        }else{
                            appMedical.setFast(true);
                        }
                    }
                }else{
                    if(appMedical.getType().equals(SearshAllBean.TYPE_DOCTOR)){
                        if(!saveDoctorListStatus){
                            appMedical.setFast(true);
                            saveDoctorListStatus = true;
                        }
                    }else{
                        appMedical.setFast(true);
                    }
                }
                // newdata holds the same bean objects as the sorted input, now flagged.
                newdata.add(appMedical);
                lastSearsh = appMedical;
            }
        }
        return newdata;
    }
}
