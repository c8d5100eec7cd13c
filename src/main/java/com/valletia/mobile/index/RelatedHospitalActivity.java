/*
 * Shows search results for a keyword in a refreshable, paged list; the intent built by
 * getRelatedHospitalIntent supplies the query type, the keyword and the screen title. Each
 * response is flattened by restData into one list of SearshAllBean rows, department matches and
 * hospital matches sorted by type, and the adapter picks a department, hospital or default row
 * view from each row's type. Nothing is requested while the type or keyword is empty, and the
 * keyword is also handed to the department and hospital row views.
 */
package com.valletia.mobile.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.BaseRefreshListActivity;
import com.valletia.common.http.RespCallback;
import com.valletia.mobile.consultation.bean.DepartmentListBean;
import com.valletia.mobile.index.bean.AppHospitalListBean;
import com.valletia.mobile.index.bean.AppSearchResultBean;
import com.valletia.mobile.index.bean.RespSearsh;
import com.valletia.mobile.index.bean.SearshAllBean;
import com.valletia.mobile.index.http.HttpIndex;
import com.valletia.mobile.index.widget.AdapterItem;
import com.valletia.mobile.index.widget.CommonAdapter;
import com.valletia.mobile.shared.adapter.SearshDepartmentItemList;
import com.valletia.mobile.shared.adapter.SearshHospitalItemList;
import com.valletia.mobile.shared.adapter.SearshdefaultItemList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * description: 搜索结果列表
 */
public class RelatedHospitalActivity extends BaseRefreshListActivity<SearshAllBean> {
    private static final String TAG = "SearshFragment";
    //搜索查询类型 科室 或 医院
    private String flag;
    //搜索关键字
    private String keyword;
    //搜索项选择
    private String searchItem;
    private List<SearshAllBean> searshAlls = new ArrayList<>();


    /**
     * Builds the launch intent; onCreate reads these three extras back under the same keys.
     */
    public static Intent getRelatedHospitalIntent(Context context, String flag, String keyword, String title) {
        Intent intent = new Intent(context, RelatedHospitalActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("keyword", keyword);
        intent.putExtra("title", title);
        return intent;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSearchItem() {
        return searchItem;
    }

    public void setSearchItem(String searchItem) {
        this.searchItem = searchItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Flag and keyword are set before super.onCreate so they are already in place for anything
        // the base class's creation starts.
        setFlag(getIntent().getStringExtra("flag"));
        setKeyword(getIntent().getStringExtra("keyword"));
        super.onCreate(savedInstanceState);
        // Appending "" yields a String even when the extra is missing, in which case the title
        // reads "null".
        setTitle(getIntent().getStringExtra("title") + "");

    }

    @Override
    protected ABaseAdapter<SearshAllBean> createAdapter() {
        // Row views are chosen per item from getItemType: TYPE_DEPARTMENT and TYPE_HOSPITAL get
        // their own views built with the current keyword, and any other type gets the default
        // view.
        return new CommonAdapter<SearshAllBean>(searshAlls, 3, getContext()) {
            @Override
            public Object getItemType(SearshAllBean demoModel) {
                return demoModel.getType();
            }

            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return SearshAllBean.TYPE_DEPARTMENT.equals(type.toString()) ? new SearshDepartmentItemList(getContext(), getKeyword()) :
                        SearshAllBean.TYPE_HOSPITAL.equals(type.toString()) ? new SearshHospitalItemList(getContext(), getKeyword()) :
                                new SearshdefaultItemList();
            }
        };
    }

    @Override
    protected void onLoadData(final boolean isRefresh) {
        getData(isRefresh);
    }

    private void getData(final boolean isRefresh) {

        // With an empty flag or keyword no request is made, listPage is left unchanged and the
        // content view is shown as it is.
        if (!TextUtils.isEmpty(getFlag()) && !TextUtils.isEmpty(getKeyword())) {
            // listPage restarts at 0 on refresh and moves forward by one for each load-more.
            if (isRefresh) {
                listPage = 0;
            } else {
                listPage++;
            }
            //查询类型
            HttpIndex.searsh(listPage, getFlag(), getKeyword(), getSearchItem(), new RespCallback<RespSearsh>(RespSearsh.class) {

                @Override
                public void onProcessSuccess(RespSearsh resp) {
                    // A null context means the screen is already gone, so the result is dropped.
                    if (getContext() == null) {
                        return;
                    }
                    // A null response shows the error view only on refresh; a load-more that gets
                    // one leaves the list as it was.
                    if (resp == null) {
                        if (isRefresh) {
                            showError();
                        }
                        return;
                    }
                    if (isRefresh) { // 下拉刷新 清空数据
                        // Old rows are cleared before the first page is shown, so a refresh never
                        // appends to earlier results.
                        getAdapter().clearData();
                    }
                    displayData(restData(resp.getAppSearchResult()), isRefresh);
                    showContent();


                }

                @Override
                public void onStart() {
                    super.onStart();
                    // Only a refresh covers the list with the loading view; a load-more keeps the
                    // rows visible.
                    if (isRefresh) {
                        showLoading();
                    }
                }

                @Override
                public void onProcessFailure(RespSearsh result) {
                    super.onProcessFailure(result);
                    if (getContext() != null) {
                        // A failed refresh shows the empty message; the result is then passed to
                        // displayDataError with the refresh flag; both run only while the context
                        // still exists.
                        if (isRefresh && (result == null || !result.isSuccess())) {
                            showEmpty("很遗憾,未搜索到符合的结果", R.drawable.ic_nodata);
                        }
                        //加载错误
                        displayDataError(result, isRefresh);
                    }
                }
            });
        } else {
            showContent();
        }
    }

    /**
     * 对得到的数据进行处理
     */
    private List<SearshAllBean> restData(AppSearchResultBean appSearchResultBean) {
        SearshAllBean searshbean;
        // Local list that shadows the searshAlls field; a null search result returns it empty.
        List<SearshAllBean> searshAlls = new ArrayList<SearshAllBean>();
        if (appSearchResultBean != null) {
            ArrayList<DepartmentListBean> appDepartmentLists = appSearchResultBean.getAppDepartmentLists();
            ArrayList<AppHospitalListBean> appHospitalList = appSearchResultBean.getAppHospitalList();

            // Each department and hospital becomes its own row carrying the overall count for its
            // kind, e.g. two departments and one hospital give three rows: two TYPE_DEPARTMENT
            // rows with getDepartmentNum and one TYPE_HOSPITAL row with getHospitalNum.
            if (appDepartmentLists != null && appDepartmentLists.size() > 0) {
                for (DepartmentListBean departmentListBean : appDepartmentLists) {
                    searshbean = new SearshAllBean();
                    searshbean.setType(SearshAllBean.TYPE_DEPARTMENT);
                    searshbean.setDepartmentListBean(departmentListBean);
                    searshbean.setDepartmentNum(appSearchResultBean.getDepartmentNum());
                    searshAlls.add(searshbean);
                }
            }
            if (appHospitalList != null && appHospitalList.size() > 0) {
                for (AppHospitalListBean appHospitalListBean : appHospitalList) {
                    searshbean = new SearshAllBean();
                    searshbean.setType(SearshAllBean.TYPE_HOSPITAL);
                    searshbean.setAppHospitalListBean(appHospitalListBean);
                    searshbean.setHospitalNum(appSearchResultBean.getHospitalNum());
                    searshAlls.add(searshbean);
                }
            }
            searshAlls = dataSort(searshAlls);
        }
        return searshAlls;
    }


    //数据按类型排序
    private List<SearshAllBean> dataSort(List<SearshAllBean> needRestData) {
        if (needRestData != null && needRestData.size() > 0) {
            // Collections.sort is stable, so rows of the same type keep the order they were added
            // in, while types are ordered by String.compareTo of their type values; the list is
            // sorted in place and the same list is returned.
            Collections.sort(needRestData, new Comparator<SearshAllBean>() {
                @Override
                public int compare(SearshAllBean lhs, SearshAllBean rhs) {
                    return lhs.getType().compareTo(rhs.getType());
                }
            });
        }
        return needRestData;
    }
}
