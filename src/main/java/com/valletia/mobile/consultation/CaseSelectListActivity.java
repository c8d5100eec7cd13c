/*
 * Lists medical records sorted by name. When the "type" extra is "2", the list also serves as a
 * picker for the order given by "orderSn". onLoadData fetches the records on every onResume, then
 * dataSort and dataRest order and flag them before they are shown through CaseListAdapter. Tapping
 * a row makes it the single selected record or clears it, and the submit button opens
 * CaseCreateActivity to bind that record. Leaving through back() either just closes the screen or,
 * unless "finish" is set, reopens the order screen and closes the payment, booking and order
 * screens.
 */
package com.valletia.mobile.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.appconfig.AppManager;
import com.valletia.common.basic.AContentView;
import com.valletia.common.basic.BaseRefreshListActivity;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.consultation.adapter.CaseListAdapter;
import com.valletia.mobile.consultation.bean.AppMedicalRecord;
import com.valletia.mobile.consultation.bean.RespMedicalRecord;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;
import com.valletia.mobile.login.LoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的病历列表
 * 1.我的病历 2.订单页面病历选择页面
 */
public class CaseSelectListActivity extends BaseRefreshListActivity<AppMedicalRecord> {

    /**
     * Handed to the adapter at creation; dataSort later reassigns this field to each fetched list.
     */
    private List<AppMedicalRecord> data = new ArrayList<>();

    //判断当前加载类型是 1.我的病历 2.订单页面病历选择页面
    private String type;
    //订单号
    private String orderSn;

    @Override
    protected ABaseAdapter<AppMedicalRecord> createAdapter() {
        return new CaseListAdapter(data, getContext());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        // A missing or empty type falls back to "1", the plain list.
        if (TextUtils.isEmpty(type)) {
            type = "1";
        }

        setTitle(getString(R.string.my_case));


        // Only type "2" reads orderSn; otherwise it stays null, and both the create and the bind
        // intents carry that null.
        if ("2".equals(type)) {
            orderSn = getIntent().getStringExtra("orderSn");
            setTitle(getString(R.string.select_case));
            //添加病历
        }

        // Shown in both modes, and it always opens creation in CASE_ORDER_CREATE mode.
        addRightBtn(R.drawable.ic_addcase, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CaseCreateActivity.class)
                        .putExtra("type", CaseCreateActivity.CASE_ORDER_CREATE)
                        .putExtra("orderSn", orderSn));
            }
        });

        // The loading state stays until the onLoadData callback switches to content, error or
        // empty.
        showLoading();

        //确定选择病历按钮
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a record marked by onItemClick; with none marked, only a toast is shown.
                AppMedicalRecord appMedicalRecord = getSelectAppMedicalRecord();
                if (appMedicalRecord != null) {
                    toCaseDetail(appMedicalRecord, CaseCreateActivity.CASE_BIND_ORDER);
                } else {
                    ToastUtil.show("请选择病历");
                }
            }
        });
    }

    private void toCaseDetail(AppMedicalRecord item, String type){
        startActivity(CaseCreateActivity.getCaseCreateIntent(getContext(), type, item).putExtra("orderSn", orderSn));
    }

    //获取选中病历
    private AppMedicalRecord getSelectAppMedicalRecord(){
        // Returns the first flagged record. onItemClick leaves at most one flagged, so this is the
        // only one; it returns null when none is flagged or the list is empty.
        List<AppMedicalRecord> appMedicalRecordList = getAdapter().getData();
        AppMedicalRecord selectMedicalRecord = null;
        int size = appMedicalRecordList.size();
        for (int i = 0; i < size; i++) {
            AppMedicalRecord appMedicalRecord = appMedicalRecordList.get(i);
            if (appMedicalRecord.isSelect()) {
                selectMedicalRecord = appMedicalRecord;
                break;
            }
        }
        return selectMedicalRecord;
    }

    @Override
    protected void initNavigationIconClick(View view) {
        super.initNavigationIconClick(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        // Back is consumed and handled by back(); other keys keep the default behavior.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    private void back() {
        // Unless the caller set "finish" to true, a fresh order screen is started and AppManager
        // closes open PaymentActivity, BookTimeActivity and OrderActivity instances; this screen
        // finishes in both cases.
        if (!getIntent().getBooleanExtra("finish", false)) {
            startActivity(new Intent(OrderActivity.getOrderActivityIntent(getContext(), OrderActivity.TOACTIVITY)));
            AppManager.getInstance().finishActivity(PaymentActivity.class);
            AppManager.getInstance().finishActivity(BookTimeActivity.class);
            AppManager.getInstance().finishActivity(OrderActivity.class);
        }
        finish();
    }

    @Override
    protected void onLoadData(final boolean isRefresh) {
        HttpVideoConsultation.getCase(new RespCallback<RespMedicalRecord>(RespMedicalRecord.class) {
            @Override
            public void onProcessSuccess(RespMedicalRecord result) {
                // A null success result shows the error state only on a refresh; otherwise the
                // current list stays as it is.
                if (result == null) {
                    if (isRefresh) {
                        showError();
                    }
                } else {
                    displayData(dataSort(result.getAppMedicalRecordLists()), isRefresh);
                    getRefreshEndlessListView().onRefreshComplete();
                    // Each response is taken as the whole set, so endless loading is ended right
                    // after it is displayed.
                    getRefreshEndlessListView().getRefreshableView().allLoadingComplete();
                    showContent();
                }
            }

            @Override
            public void onProcessFailure(RespMedicalRecord result) {
                super.onProcessFailure(result);
                // A null failure result counts as a network failure; a non-null one may first send
                // the user to login, then shows the empty state and passes the error on.
                if (result == null) {
                    showError("网络请求失败");
                } else {
                    if (result.isToLogin()) {
                        toLoging();
                    }
                    showEmpty("暂无病历", R.drawable.ic_nocase);
                    displayDataError(result, isRefresh);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate, so records made in
        // CaseCreateActivity appear on return.
        onLoadData(true);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        super.onItemClick(parent, view, position, id);
        AppMedicalRecord item = (AppMedicalRecord) parent.getItemAtPosition(position);

        //处理选中还是反选
        List<AppMedicalRecord> appMedicalRecordList = getAdapter().getData();
        // Single-choice toggle matched by medicalRecordId: the tapped record flips and all others
        // are cleared, e.g. with A selected, tapping B gives A false and B true, and tapping B
        // again leaves none selected.
        int size = appMedicalRecordList.size();
        for (int i = 0; i < size; i++) {
            AppMedicalRecord appMedicalRecord = appMedicalRecordList.get(i);
            if (item.getMedicalRecordId().equals(appMedicalRecord.getMedicalRecordId())) {
                appMedicalRecord.setSelect(!appMedicalRecord.isSelect());
            } else {
                appMedicalRecord.setSelect(false);
            }
        }
        getAdapter().notifyDataSetChanged();

    }

    private void toLoging() {
        ToastUtil.show(getString(R.string.plaselogin));
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    //名字排序
    private List<AppMedicalRecord> dataSort(List<AppMedicalRecord> appMedicalRecords) {

        if (appMedicalRecords != null && appMedicalRecords.size() > 0) {

            Collections.sort(appMedicalRecords, new Comparator<AppMedicalRecord>() {
                @Override
                public int compare(AppMedicalRecord lhs, AppMedicalRecord rhs) {
                    // String.compareTo orders by UTF-16 code units, so "Zoe" sorts before "adam";
                    // each name must be non-null here.
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            // Sorts the fetched list in place and keeps it in data; a null or empty list becomes a
            // fresh empty list.
            data = appMedicalRecords;
        } else {
            data = new ArrayList<>();
        }

        return dataRest(data);
    }

    /**
     * Sets the "fast" flag true on each record whose name differs from the record before it; the
     * first record always gets false. For example, names Ann, Ann, Bob, Cid give false, false,
     * true, true. Flags are set in place on the given list, and that same list is returned.
     */
    private List<AppMedicalRecord> dataRest(List<AppMedicalRecord> appMedicalRecords){
        List<AppMedicalRecord> newdata = new ArrayList<>();
        AppMedicalRecord lastAppMedicalRecord = null;

        if (appMedicalRecords!=null) {
            int size = appMedicalRecords.size();
            for (int i = 0; i < size; i++) {
                AppMedicalRecord appMedical = appMedicalRecords.get(i);
                if (lastAppMedicalRecord!=null) {
                    if (lastAppMedicalRecord.getName().equals(appMedical.getName())) {
                        appMedical.setFast(false);
                    } else {
                        appMedical.setFast(true);
                    }
                } else {
                    appMedical.setFast(false);
                }
                newdata.add(appMedical);
                lastAppMedicalRecord = appMedical;
            }
        }
        return appMedicalRecords;
    }

    @Override
    protected AContentView initContentView() {
        // Supplies the layout and the id of the refreshable list view to the base list activity.
        return new AContentView() {
            @Override
            public int getContentViewById() {
                return R.layout.activity_select_case;
            }

            @Override
            public int getByIdRefreshListView() {
                return R.id.comm_refresh_listView;
            }
        };
    }

}
