/*
 * Lets the user search the members of one chat group by nickname. On creation it reads the
 * "chatgroupid" extra, loads that group's members once, and then filters them locally as the user
 * types. Matching members are collected in the shared list and handed to a new
 * SearchGroupMemberAdapter, and emptying the box clears the list and hides the results. With an
 * empty group id nothing is requested and no text watcher is attached.
 */
package com.valletia.mobile.inquiry;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.http.RespCallback;
import com.valletia.common.systembartint.SystemBarTintManager;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.mobile.health.bean.AppImMember;
import com.valletia.mobile.inquiry.adapter.SearchGroupMemberAdapter;
import com.valletia.mobile.inquiry.bean.RespGroupMember;
import com.valletia.mobile.inquiry.http.HttpInquiry;
import com.valletia.mobile.shared.citypicker.pinyinUtils.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupMemberActivity extends BaseActivity {

    private ClearEditText filterEdit;
    private ListView listviewSearchResult;
    private TextView tv_search_cancel;
    private SystemBarTintManager systemBarTintManager;
    private String chatgroupid;
    /**
     * This one list is reused across keystrokes, and the adapter is given this same instance.
     */
    private List<AppImMember> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is tinted with the primary colour before the layout is set, because the
        // toolbar is hidden.
        systemBarTintManager = new SystemBarTintManager(getContext());
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setStatusBarTintColor(ResourceUtil.getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_search_group_member);
        getToolbar().setVisibility(View.GONE);
        getToolbar().paddingStatusBar();
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);
        listviewSearchResult = (ListView) findViewById(R.id.listview_search_result);
        getData();
        tv_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData() {
        chatgroupid = getIntent().getStringExtra("chatgroupid");
        // A missing or empty id skips the request, so the search box never filters anything.
        if (!TextUtils.isEmpty(chatgroupid)) {
            HttpInquiry.getGroupMemberList(chatgroupid, new RespCallback<RespGroupMember>(RespGroupMember.class) {
                // Set when an error view is shown so that onFinish leaves it in place instead of
                // calling showContent.
                private boolean errorShown;

                @Override
                public void onProcessSuccess(RespGroupMember result) {
                    initPatientList(result);
                    showContent();
                }

                @Override
                public void onProcessFailure(RespGroupMember result) {
                    super.onProcessFailure(result);
                    // A null failure result shows no error, so onFinish then shows the content.
                    if (result != null) {
                        errorShown = true;
                        showError(result.getMsg());
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (!errorShown) {
                        showContent();
                    }
                }
            });
        }
    }

    private void initPatientList(final RespGroupMember result) {
        //根据输入框输入值的改变来过滤搜索
        filterEdit.addTextChangedListener(new TextWatcher() {
            String previousText = "";

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
                // Holds the text from before each edit, for comparison in onTextChanged.
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != previousText) {
                    list.clear();
                }
                // Matching is a case-sensitive substring test on each nickname; for example,
                // typing "an" matches "banana" but not "AN".
                if (!TextUtils.isEmpty(s)) {
                    listviewSearchResult.setVisibility(View.VISIBLE);
                    for (int i = 0; i < result.getAppMemberGroup().getAppImMembers().size(); i++) {
                        String name = result.getAppMemberGroup().getAppImMembers().get(i).getNickname();
                        if (name.contains(s)) {
                            list.add(result.getAppMemberGroup().getAppImMembers().get(i));
                        }
                    }
                    // A new adapter is created on every non-empty edit and gets the same filtered
                    // list.
                    SearchGroupMemberAdapter mSearchResultAdapter = new SearchGroupMemberAdapter(list, getBaseContext());
                    listviewSearchResult.setAdapter(mSearchResultAdapter);
                    //向SearchResultAdapter传入过滤后的数据
                    mSearchResultAdapter.refresh(list);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // onTextChanged skips empty input, so clearing the box is handled here by emptying
                // the list and hiding the results.
                if (TextUtils.isEmpty(s)) {
                    list.clear();
                    listviewSearchResult.setVisibility(View.GONE);
                }
            }
        });
    }
}
