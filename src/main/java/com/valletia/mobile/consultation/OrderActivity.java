/*
 * Shows the user's appointment records as a paged list, pending when the "direction" extra is "0"
 * or missing and history when it is "1". Each onResume reloads page 0 through
 * HttpVideoConsultation.getSubscribe, and onLoadData fetches further pages into the base list or
 * an empty view. createAdapter builds the OrderAdapter and hands it a CountDownTask that onDestroy
 * cancels. Order rows call back into addCase, which asks the server whether the user already has a
 * case and then opens case selection, case creation or login. Back presses go through back(),
 * which can reopen MainActivity with the "action_pay" action.
 */
package com.valletia.mobile.consultation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.BaseRefreshListActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.consultation.adapter.OrderAdapter;
import com.valletia.mobile.consultation.bean.AppOrder;
import com.valletia.mobile.consultation.bean.RespOrder;
import com.valletia.mobile.consultation.helper.OrderAddCaseCallBack;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;
import com.valletia.mobile.consultation.widget.CountDownTask;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.videochat.http.HttpVideo;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseRefreshListActivity<AppOrder> implements OrderAddCaseCallBack {
    /**
     * Value of the "type" extra that makes back() open MainActivity instead of only finishing.
     */
    public static String TOACTIVITY = "toMeInfo";
    /**
     * Backing list shared with OrderAdapter from construction.
     */
    private List<AppOrder> data = new ArrayList<>();
    private OrderAdapter adapter;
    /**
     * 倒计时任务
     */
    private CountDownTask mCountDownTask;


    /**
     * "0" selects pending records and "1" history; re-read from the intent in createAdapter and
     * onLoadData, falling back to "0".
     */
    private String direction = "0";

    /**
     * Sets only the "type" extra read by back(); with no "direction" extra the opened screen lists
     * pending records.
     */
    public static Intent getOrderActivityIntent(Context context, String type) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("预约记录");

        // Only the pending screen gets a "History" button, so a history screen cannot open another
        // history screen.
        if (!"1".equals(direction)) {
            addRightBtn("历史", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getContext(),"click_reserve_record_history");
                    Intent intent = new Intent(getContext(), OrderActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The new instance reads this extra as its direction and loads history
                    // records.
                    intent.putExtra("direction", "1");
                    startActivity(intent);
                }
            });
        } else {
            setTitle("历史预约记录");
        }
        showLoading();


    }

    @Override
    protected void initNavigationIconClick(View iconView) {
        super.initNavigationIconClick(iconView);
        // Both the toolbar arrow and the hardware back key (onKeyDown) end in back(), so either
        // one leaves the same way.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            // Returning true consumes the key, so the default back handling does not also finish
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // A missing or empty type just finishes; TOACTIVITY opens MainActivity with action
        // "action_pay" and then finishes after the transition.
        final String type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            finish();
            return;
        }
        if (type.equals(TOACTIVITY)) {
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.setAction("action_pay");
            startActivity(intent);
            ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    protected ABaseAdapter<AppOrder> createAdapter() {
        // Read here because OrderAdapter needs the direction when it is constructed.
        direction = getIntent().getStringExtra("direction");
        if (TextUtils.isEmpty(direction))
            direction = "0";
        adapter = new OrderAdapter(data, getContext(), direction, this);
        // Runs after the adapter is assigned, because startCountDown passes the task to it.
        startCountDown();
        return adapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reloads from page 0, so records changed on other screens,
        // such as a case added to an order, show up.
        onLoadData(true);
        HttpVideo.getVideoInfo();

    }

    @Override
    protected void onLoadData(final boolean isRefresh) {

        // Example: a refresh requests page 0, and two later load-more calls request "1" and then
        // "2".
        if (isRefresh) {
            listPage = 0;
        } else
            listPage++;

        direction = getIntent().getStringExtra("direction");
        if (TextUtils.isEmpty(direction))//默认是未完成的
            direction = "0";


        HttpVideoConsultation.getSubscribe(direction, listPage + "", new RespCallback<RespOrder>(RespOrder.class) {
            @Override
            public void onProcessSuccess(RespOrder bean) {
                displayData(bean.getAppOrders(), isRefresh);
                showContent();
            }

            @Override
            public void onProcessFailure(RespOrder result) {
                super.onProcessFailure(result);
                displayDataError(result, isRefresh);
                // On a refresh the fixed empty text below is applied after the server message, so
                // it is the last one set.
                if (isRefresh && result != null)
                    showEmpty(result.getMsg(), R.drawable.ic_nodata);
                String msg;
                // The empty text follows the direction: pending or history.
                if (!"1".equals(direction)) {
                    msg = "暂无预约记录";
                } else {
                    msg = "暂无历史预约记录";
                }
                // Only a refresh switches to the empty view; a failed load-more does not call
                // showEmpty.
                if (isRefresh)
                    showEmpty(msg, R.drawable.ic_nodata);

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Shows the please-login toast and opens LoginActivity; used when the case check reports
     * isToLogin.
     */
    private void toLoging() {
        ToastUtil.show(getString(R.string.plaselogin));
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    private void startCountDown() {
        //开启倒计时
        mCountDownTask = CountDownTask.create();
        // The adapter and this activity hold the same task, so cancelling it in onDestroy affects
        // the rows as well.
        adapter.setCountDownTask(mCountDownTask);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task exists only after createAdapter has run.
        if (mCountDownTask != null)
            mCountDownTask.cancel();
    }


    @Override
    public void addCase(AppOrder appOrder) {
        checkCase(appOrder);
    }

    private void checkCase(final AppOrder appOrder) {
        // The dialog opened here is closed in the callback's onFinish.
        showLoadingDialog("加载中,请稍后", false);
        HttpVideoConsultation.hasCase(new RespCallback<BaseResp>(BaseResp.class) {
            @Override
            public void onProcessSuccess(BaseResp data) {
                Log.d(TAG, "onProcessSuccess() called with: result = [" + data + "]");
                if (data != null) {
                    // A successful check means the user already has a case: open the case list in
                    // mode "2" for this order's sn, otherwise open case creation for it; both pass
                    // "finish" true.
                    if (data.isSuccess()) {
                        if (appOrder != null) {
                            startActivity(new Intent(getContext(), CaseSelectListActivity.class).
                                    putExtra("type", "2").
                                    putExtra("orderSn", appOrder.getSn()).
                                    putExtra("finish", true));
                        }

                    } else {
                        if (appOrder != null) {
                            startActivity(new Intent(getContext(), CaseCreateActivity.class)
                                    .putExtra("type", CaseCreateActivity.CASE_ORDER_CREATE)
                                    .putExtra("orderSn", appOrder.getSn())
                                    .putExtra("finish", true));
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                super.onProcessFailure(result);
                Log.d(TAG, "onProcessFailure() called with: result = [" + result + "]");
                if (result != null)
                    if (result.isToLogin()) {
                        toLoging();
                    } else if (!result.isSuccess()) {
                        if (appOrder != null) {
                            startActivity(new Intent(getContext(), CaseCreateActivity.class).
                                    putExtra("type", CaseCreateActivity.CASE_ORDER_CREATE).
                                    putExtra("orderSn", appOrder.getSn()));
                        }
                    }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
