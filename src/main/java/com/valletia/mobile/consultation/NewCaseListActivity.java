/*
 * Lists the user's medical records, sorted by name, in a pull-to-refresh list and lets the user
 * open, add or delete them. initView reads the intent type, defaulting to "1"; "2" also takes an
 * orderSn and changes the title. It wires the toolbar add button and the refresh, tap and
 * long-press listeners, and shows a one-time cover overlay tracked in preferences. onLoadData runs
 * from onCreate, onResume, pull-to-refresh and a tap on the empty view; it fetches the records,
 * dataSort and dataRest sort them and mark name changes, and initData hands them to the adapter. A
 * long press asks for confirmation, and delCase removes the record on the server and from the
 * adapter's list.
 */
package com.valletia.mobile.consultation;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.http.RespCallback;
import com.valletia.common.systembartint.SystemBarTintManager;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.PreferenceUtil;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.common.widget.actionbar.AsToolbarText;
import com.valletia.mobile.consultation.adapter.CaseListAdapter;
import com.valletia.mobile.consultation.bean.AppMedicalRecord;
import com.valletia.mobile.consultation.bean.RespMedicalRecord;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;
import com.valletia.mobile.login.LoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 病历列表
 */
public class NewCaseListActivity extends BaseActivity {
    private PullToRefreshListView activity_list_case_lv;
    private AsToolbar activity_list_case_toolbar;
    private ABaseAdapter<AppMedicalRecord> adapter;
    private RelativeLayout case_cover_rl;
    private LinearLayout list_case_empty;
    /**
     * Current records; dataSort reassigns this field and its result is assigned back in
     * onProcessSuccess.
     */
    private List<AppMedicalRecord> data = new ArrayList<>();
    /**
     * Screen mode from the intent: "1", also used when the extra is missing or empty, opens
     * records for editing, and "2" opens them for binding to the order in orderSn.
     */
    private String type;
    /**
     * Read from the intent only in mode "2"; otherwise it stays null but is still passed on to
     * CaseCreateActivity.
     */
    private String orderSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_case);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setNavigationBarTintColor(ResourceUtil.getColor(R.color.colorPrimary));
        initView();
        onLoadData();
    }

    @Override
    protected void initToolbar() {
        hideToolBar();
    }

    private void initView() {
        activity_list_case_lv = (PullToRefreshListView) findViewById(R.id.activity_list_case_lv);
        activity_list_case_toolbar = (AsToolbar) findViewById(R.id.activity_list_case_toolbar);
        case_cover_rl = (RelativeLayout) findViewById(R.id.case_cover_rl);
        list_case_empty = (LinearLayout) findViewById(R.id.list_case_empty);
        // The preference defaults to true, so the cover shows on the first visit; the flag is
        // saved as false at once, before the user dismisses the cover.
        boolean flag = (Boolean) PreferenceUtil.getData(this, "firstEnterCaseListActivity", true);
        if (flag) {
            // From KitKat on, the cover gets top padding equal to the status bar height, keeping
            // its other paddings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                case_cover_rl.setPadding(case_cover_rl.getPaddingLeft(), DeviceUtil.getStatusBarHeight(), case_cover_rl.getPaddingRight(), case_cover_rl.getPaddingBottom());
            }
            case_cover_rl.setVisibility(View.VISIBLE);
            PreferenceUtil.saveData(this, "firstEnterCaseListActivity", false);
            case_cover_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    case_cover_rl.setVisibility(View.GONE);
                }
            });
        }
        initNavigationIcon(activity_list_case_toolbar);
        type = this.getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            type = "1";
        }

        activity_list_case_toolbar.setTitle(getString(R.string.my_case));
        activity_list_case_toolbar.paddingStatusBar();
        if ("2".equals(type)) {
            orderSn = this.getIntent().getStringExtra("orderSn");
            activity_list_case_toolbar.setTitle(getString(R.string.select_case));
        }
        AsToolbarText addText = new AsToolbarText(getBaseContext());
        addText.initializeViews("添加病历", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "click_my_medicalrecord_add");
                // Passes the current mode and orderSn, which is null in mode "1", to
                // CaseCreateActivity.
                startActivity(new Intent(getContext(), CaseCreateActivity.class).putExtra("type", type).putExtra("orderSn", orderSn));
            }
        });
        activity_list_case_toolbar.getToolbarRightLin().addView(addText);
        // Only pull-down refresh is enabled; getCase takes no page, so the whole list arrives in
        // one request.
        activity_list_case_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        activity_list_case_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoadData();
            }
        });
        activity_list_case_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getContext(), "click_my_medicalrecord_detail");
                itemClick(parent, view, position, id);
            }
        });
        // Long clicks are set on the wrapped ListView from getRefreshableView; itemLongClick
        // returns true, so the long click is consumed and no item click follows it.
        activity_list_case_lv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return itemLongClick(parent, view, position, id);
            }
        });
        // The loading view stays until a request's onFinish calls showContent or an error view
        // replaces it.
        showLoading();
    }

    protected void onLoadData() {
        // Each call first restores the list and hides the empty view, so a retry from the empty
        // view starts from the list layout.
        activity_list_case_lv.setVisibility(View.VISIBLE);
        list_case_empty.setVisibility(View.GONE);

        HttpVideoConsultation.getCase(new RespCallback<RespMedicalRecord>(RespMedicalRecord.class) {
            // Per-request flag: every onLoadData builds a new callback, so an error from an
            // earlier request does not keep later ones from showing content.
            private boolean errorShown;

            @Override
            public void onProcessSuccess(RespMedicalRecord result) {
                // A null list shows the empty view; a non-null list, even an empty one, goes to
                // the adapter, and dataSort turns an empty list into a new empty list.
                if (result.getAppMedicalRecordLists() == null) {
                    showMyEmpty();
                } else {
                    data = dataSort(result.getAppMedicalRecordLists());
                    initData();
                }

            }

            @Override
            public void onProcessFailure(RespMedicalRecord result) {
                super.onProcessFailure(result);
                // A null result shows the network error view; a non-null one may send the user to
                // login, and then the empty view is shown either way.
                if (result == null) {
                    errorShown = true;
                    showError("网络请求失败");
                } else {
                    if (result.isToLogin()) {
                        toLoging();
                    }
                    showMyEmpty();
                }
            }

            @Override
            public void onFinish() {
                // This runs after both success and failure. It calls showContent, unless the error
                // view is shown, and stops the pull-to-refresh spinner.
                super.onFinish();
                if (!errorShown) {
                    showContent();
                }
                activity_list_case_lv.onRefreshComplete();
            }

        });
    }

    /**
     * Swaps the list for the empty view and makes a tap on that view reload.
     */
    private void showMyEmpty() {
        activity_list_case_lv.setVisibility(View.GONE);
        list_case_empty.setVisibility(View.VISIBLE);
        list_case_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadData();
            }
        });
    }


    private void initData() {

        // The adapter is created once; on the first call it is built over data and then refreshed
        // with that same list, and later calls only refresh.
        if (adapter == null) {
            adapter = new CaseListAdapter(data, getContext());
            activity_list_case_lv.setAdapter(adapter);
        }
        adapter.refresh(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the load in onCreate as well, and again whenever the screen returns, for
        // example from CaseCreateActivity or LoginActivity, so changes made there are fetched.
        onLoadData();
    }

    public void itemClick(AdapterView<?> parent, View view, int position, long id) {
        AppMedicalRecord item = (AppMedicalRecord) parent.getItemAtPosition(position);
        // An empty mode or "1" opens the record for editing, "2" opens it for binding to orderSn,
        // and any other mode does nothing.
        if (TextUtils.isEmpty(type)) {
            toCaseDetail(item, CaseCreateActivity.CASE_EDIT);
        } else {
            if (type.equals("1")) {
                toCaseDetail(item, CaseCreateActivity.CASE_EDIT);
            } else if (type.equals("2")) {
                toCaseDetail(item, CaseCreateActivity.CASE_BIND_ORDER);
            }
        }

    }

    /**
     * 预约订单和病历界面之间的绑定、和病历界面的编辑的跳转
     *
     * @param item
     * @param type 点击某个病历条目，进入详情
     */
    private void toCaseDetail(AppMedicalRecord item, String type) {
        // orderSn is attached in both modes; it is null unless the mode is "2".
        startActivity(CaseCreateActivity.getCaseCreateIntent(getContext(), type, item).putExtra("orderSn", orderSn));
    }

    /**
     * 长按弹出对话框，确认后删除该病历
     */
    public boolean itemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The record is captured as final so the dialog callback can use it; deletion runs in
        // onNegativeClick, while onPositiveClick does nothing.
        final AppMedicalRecord item = (AppMedicalRecord) parent.getItemAtPosition(position);
        alert(getString(R.string.prompt), "你确定要删除该病历吗", getString(R.string.cancel), getString(R.string.ok), new IDialogListener() {
            @Override
            public void onNegativeClick() {
                delCase(item.getMedicalRecordId());
            }

            @Override
            public void onPositiveClick() {

            }
        });
        return true;
    }

    private void toLoging() {
        // Shows a login prompt and opens LoginActivity; onProcessFailure still falls back to the
        // empty view after this.
        ToastUtil.show(getString(R.string.plaselogin));
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    /**
     * 对病历按照姓名进行排序
     */
    private List<AppMedicalRecord> dataSort(List<AppMedicalRecord> appMedicalRecords) {
        // Sorts the given list in place by name with String.compareTo; a null or empty input
        // becomes a new empty list, and either way the field data is set here before dataRest
        // marks the records.
        if (appMedicalRecords != null && appMedicalRecords.size() > 0) {
            Collections.sort(appMedicalRecords, new Comparator<AppMedicalRecord>() {
                @Override
                public int compare(AppMedicalRecord lhs, AppMedicalRecord rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            data = appMedicalRecords;
        } else {
            data = new ArrayList<>();
        }
        return dataRest(data);
    }

    /**
     * 为数据添加姓名是否与上一条不同的标识
     */
    private List<AppMedicalRecord> dataRest(List<AppMedicalRecord> appMedicalRecords) {
        List<AppMedicalRecord> newdata = new ArrayList<>();

        AppMedicalRecord lastAppMedicalRecord = null;
        if (appMedicalRecords != null) {
            int size = appMedicalRecords.size();
            // Marks each record whose name differs from the one before it, so names A, A, B, B, C
            // give false, false, true, false, true, and the first record is always false; the
            // records are changed in place and the same list is returned.
            for (int i = 0; i < size; i++) {
                AppMedicalRecord appMedical = appMedicalRecords.get(i);
                if (lastAppMedicalRecord != null) {
                    if (lastAppMedicalRecord.getName().equals(appMedical.getName())) {
                        //说明不变动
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


    private void delCase(final String id) {
        HttpVideoConsultation.delCase(id, new RespCallback<BaseResp>(BaseResp.class) {

            @Override
            public void onProcessSuccess(BaseResp result) {
                // A null result is ignored; a result that is not a success shows the server's
                // message instead.
                if (result != null) {
                    //成功
                    if (result.isSuccess()) {
                        ToastUtil.show("删除成功");
                        // Matching records are removed from the adapter's own list through the
                        // iterator and the rest are collected in newdata, so both end up with the
                        // remaining records: ids 1, 2, 3 with id 2 leave 1 and 3.
                        List<AppMedicalRecord> data = adapter.getData();
                        List<AppMedicalRecord> newdata = new ArrayList<>();
                        if (data != null) {
                            Iterator<AppMedicalRecord> iterator = data.iterator();
                            while (iterator.hasNext()) {
                                AppMedicalRecord appMedicalRecord = iterator.next();
                                if (id.equals(appMedicalRecord.getMedicalRecordId())) {
                                    iterator.remove();
                                } else {
                                    newdata.add(appMedicalRecord);
                                }
                            }
                        }


                        // When the last record is deleted the empty view replaces the list, and
                        // the adapter is still refreshed with the empty list.
                        if (newdata.size() == 0) {
                            showMyEmpty();
                        }
                        adapter.refresh(newdata);
                    } else {
                        ToastUtil.show(result.getMsg());
                    }
                }
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                super.onProcessFailure(result);

                // Only a non-null failure result shows the delete-failed toast.
                if (result != null) {
                    ToastUtil.show("病历删除失败");
                }
            }
        });
    }

}
