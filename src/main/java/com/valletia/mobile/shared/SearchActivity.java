/*
 * Provides a search screen whose results live in an embedded SearshFragment. The flag and
 * searchItem strings arrive through getSearshIntent and are forwarded unchanged to the fragment,
 * together with the typed query. The toolbar is hidden, and a custom title bar, padded below the
 * status bar, holds the edit box, a clear icon and a cancel link. seachHurdleType switches between
 * an editing mode (focus plus soft keyboard) and a results mode (no focus, keyboard hidden).
 * Editing mode is entered on start, on restart, on a tap and on clear; results mode is entered
 * after a search action.
 */
package com.valletia.mobile.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.widget.actionbar.AsToolbar;

/**
 * 搜索实体Activity
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Search scope values placed in the "flag" extra and passed unchanged to the fragment.
     */
    public static String FLAG_ALL = "0";            //全部
    public static String FLAG_DOCTTOR = "1";        //搜索医生
    public static String FLAG_DEPARTMENT = "2";     //搜索科室
    public static String FLAG_HOPSITAL = "3";       //搜索医院

    /**
     * 搜索item 0专家类型, 1私家类型, 2两种类型
     */
    public static String SEARSHITEM_EXPERT = "0";
    public static String SEARSHITEM_PRIVATE_DOCTOR = "1";
    public static String SEARSHITEM_EXPERT_PRIVATE_DOCTOR = "2";

    private String flag;
    private String searchItem;

    private ImageView viewClear;
    private EditText activitySharedSearchEdit;
    private TextView activitySharedSearchCancel;
    private SearshFragment searshFragment;
    private RelativeLayout activitySearshTitleRl;

    /**
     * Builds the launch intent; getIntentData reads both strings back under the same keys.
     */
    public static Intent getSearshIntent(Context context, String searshFlag, String searchItem) {
        Intent mIntent = new Intent(context, SearchActivity.class);
        mIntent.putExtra("flag", searshFlag);
        mIntent.putExtra("searchItem", searchItem);
        return mIntent;
    }

    private void getIntentData() {
        flag = getIntent().getStringExtra("flag");
        searchItem = getIntent().getStringExtra("searchItem");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_searsh);
        // The extras must be read before initView, because initView ends with initData, which uses
        // flag and searchItem.
        getIntentData();
        initView();
    }

    @Override
    protected void initToolbar() {
        hideToolBar();
    }

    private void initView() {
        activitySearshTitleRl = (RelativeLayout) findViewById(R.id.activity_searsh_titleRl);
        viewClear = (ImageView) findViewById(R.id.view_clear);
        activitySharedSearchCancel = (TextView) findViewById(R.id.activity_shared_search_cancel);
        // The fragment is found by its id in the layout inflated above, so setContentView must
        // come first.
        searshFragment = (SearshFragment) getSupportFragmentManager().findFragmentById(R.id.searsh_fragment);
        activitySharedSearchCancel.setOnClickListener(this);
        activitySharedSearchEdit = (EditText) findViewById(R.id.activity_shared_search_edit);
        viewClear.setOnClickListener(this);
        AsToolbar.paddingStatusBar(activitySearshTitleRl);
        //初始化界面上的搜索栏
        activitySharedSearchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // The keyboard shows a search action, which the listener below handles.
        activitySharedSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        activitySharedSearchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String str = v.getText().toString();

                    // An empty query leaves the action unhandled, and nothing is searched.
                    if (TextUtils.isEmpty(str)) {
                        return false;
                    }
                    if (searshFragment != null) {
                        // The fragment receives the new criteria first and then reloads with them.
                        searshFragment.refreshData(flag, searchItem, str);
                        searshFragment.onReload();
                    }
                    //搜索时,滚动到列表最顶端
                    searshFragment.getRefreshEndlessListView().getRefreshableView().setSelection(0);
                    // Leaving editing mode hides the keyboard so the results are visible.
                    seachHurdleType(false);
                    return true;
                }
                return false;
            }
        });
        activitySharedSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();

                // The clear icon is shown only while the box holds text.
                if (TextUtils.isEmpty(str)) {
                    viewClear.setVisibility(View.GONE);
                } else {
                    viewClear.setVisibility(View.VISIBLE);
                }

            }
        });
        activitySharedSearchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An analytics event is logged on each tap of the box before editing mode is
                // restored.
                MobclickAgent.onEvent(getContext(), "get_focus_expert_searcher");
                seachHurdleType(true);
            }
        });
        // The screen opens in editing mode with the keyboard up.
        seachHurdleType(true);
        initData();
    }

    /**
     * 搜索框是否获得焦点
     *
     * @param isHurdle true为获得焦点
     */
    private void seachHurdleType(boolean isHurdle) {
        if (isHurdle) {
            activitySharedSearchEdit.setFocusableInTouchMode(true);
            activitySharedSearchEdit.setFocusable(true);
            activitySharedSearchEdit.requestFocus();
            DeviceUtil.showIme(this);
        } else {
            // In results mode the box is not focusable, so a later tap reaches the click listener,
            // which switches focusability back on.
            activitySharedSearchEdit.setFocusableInTouchMode(false);
            activitySharedSearchEdit.setFocusable(false);
            activitySharedSearchEdit.clearFocus();
            DeviceUtil.hideIme(this);
        }
    }


    private void initData() {
        // Only the expert item gets this hint; other items keep the layout's hint.
        if (searchItem.equals(SEARSHITEM_EXPERT)) {
            activitySharedSearchEdit.setHint("搜索医院、科室、疾病、医生");
        }
        // The first call gives the fragment its scope with an empty query.
        searshFragment.refreshData(flag, searchItem, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_shared_search_cancel:
                // Cancel closes the screen and lets any shared-element exit transition play.
                ActivityCompat.finishAfterTransition(this);
                break;
            case R.id.view_clear://清除edt的文字内容
                // Clearing the text also returns to editing mode, and afterTextChanged then hides
                // the clear icon.
                activitySharedSearchEdit.setText("");
                seachHurdleType(true);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen reopens editing mode and the keyboard.
        seachHurdleType(true);
    }
}
