/*
 * Shows a doctor's bookable time slots as a paged list and turns a tap on a free slot into a
 * payment flow. On create and on every resume it asks the server whether the user has an unpaid
 * order. It keeps the returned states flag and order in fields that the tap handler reads later.
 * Slots are fetched page by page through getData, grouped by day in dataReset and handed to the
 * base list class. A tap either opens the unpaid-order dialog, which can resume payment or cancel
 * and reload, or builds a new order and opens PaymentActivity with it.
 */
package com.valletia.mobile.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.BaseRefreshListActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.http.GlideClient;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.CheckUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.imageview.RoundImageView;
import com.valletia.mobile.consultation.adapter.NewBookTimeAdapter;
import com.valletia.mobile.consultation.bean.AppDoctorList;
import com.valletia.mobile.consultation.bean.AppOrder;
import com.valletia.mobile.consultation.bean.BookTimeBean;
import com.valletia.mobile.consultation.bean.RespAppOrder;
import com.valletia.mobile.consultation.bean.RespBookTime;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.user.UserCache;

import java.util.ArrayList;
import java.util.List;

public class BookTimeActivity extends BaseRefreshListActivity<BookTimeBean> implements NewBookTimeAdapter.OnClickBookListener {

    private AppDoctorList appDoctorList;
    private String doctorSn;
    /**
     * Backing list shared with the adapter built in createAdapter.
     */
    private List<BookTimeBean> bookTimeBeenAll = new ArrayList<>();
    /**
     * Zero-based page index sent to getSubscribeTime. A refresh resets it to 0 and only a
     * successful page increments it, so a failed page is asked for again with the same number;
     * after two successful loads it is 2.
     */
    private int pageNumber = 0;
    /**
     * Unpaid-order flag from the last viewUnpayOrder reply. It starts at 0, so a tap builds a new
     * order until the server has answered, and cancelling an order sets it back to 0.
     */
    private Integer states = 0;
    /**
     * Order from viewUnpayOrder or buildOrder, forwarded to PaymentActivity whenever it is
     * non-null.
     */
    private AppOrder appOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.book_time));
        doctorSn = getIntent().getStringExtra("doctorSn");
        appDoctorList = getIntent().getParcelableExtra("appDoctorList");
        // Asked early so states is set before the first tap; onResume repeats the request, so on
        // first launch it is sent twice.
        getViewUnpayOrder();
    }

    private void addView() {
        if (appDoctorList != null) {
            View view = getLayoutInflater().inflate(R.layout.headview_booktiem, null);
            RoundImageView iv_img = (RoundImageView) view.findViewById(R.id.iv_img);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_post = (TextView) view.findViewById(R.id.tv_post);
            TextView tv_admini_office = (TextView) view.findViewById(R.id.tv_admini_office);
            TextView tv_hospital_name = (TextView) view.findViewById(R.id.tv_hospital_name);
            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
            view.findViewById(R.id.iv_sign);

            if (!TextUtils.isEmpty(appDoctorList.getWorkPhoto())) {
                GlideClient.load(appDoctorList.getWorkPhoto(), iv_img);
            } else {
                iv_img.setImageResource(R.drawable.icon_default_doctor);
            }

            tv_name.setText(appDoctorList.getRealName());
            if (!TextUtils.isEmpty(appDoctorList.getIsPD())) {
                tv_post.setText(appDoctorList.getPosition());
            } else {
                tv_post.setText(appDoctorList.getJob());
            }
            if (!TextUtils.isEmpty(appDoctorList.getIsPD())) {
                tv_hospital_name.setText(appDoctorList.getHospital());
                tv_admini_office.setText(appDoctorList.getDeparment());
            } else {
                tv_hospital_name.setText(appDoctorList.getHospitalName());
                tv_admini_office.setText(appDoctorList.getDepartmentName());
            }
            tv_price.setText(appDoctorList.getOrderPrice().toString());
            getRefreshEndlessListView().getRefreshableView().addHeaderView(view);
        }
    }


    private void getViewUnpayOrder() {
        // Without an access token no request is made, and states and appOrder keep their previous
        // values.
        if (!CheckUtil.isEmpty(UserCache.getUser().getAccessToken())) {
            HttpVideoConsultation.viewUnpayOrder(new RespCallback<RespAppOrder>(RespAppOrder.class) {
                @Override
                public void onProcessSuccess(RespAppOrder result) {
                    // Both fields are overwritten on each success, so a reply without an order
                    // clears an earlier one.
                    states = result.getStates();
                    appOrder = result.getAppOrder();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getViewUnpayOrder();
    }

    /**
     * Starts a SUBSCRIBE payment for the tapped slot; the slot id is passed as a string built by
     * concatenation.
     */
    private void toPay(BookTimeBean item) {
        Intent intent = new Intent(BookTimeActivity.this, PaymentActivity.class).putExtra("TYPE", "SUBSCRIBE").
                putExtra("doctorSn", doctorSn).putExtra("doctorAgreedTimeId", "" + item.getDoctorAgreedTimeId()).
                putExtra("appDoctorList", appDoctorList);
        if (appOrder != null) {
            intent.putExtra("appOrder", appOrder);
        }
        startActivity(intent);
    }

    private void haveUnfinishedOrder(BookTimeBean item) {
        // onNegativeClick continues to payment, while onPositiveClick cancels the pending order on
        // the server.
        alert(getString(R.string.prompt), getString(R.string.order_msg), getString(R.string.cancel_order), getString(R.string.now_pay), new IDialogListener() {

            @Override
            public void onNegativeClick() {
                // A known pending order is paid as-is with TYPE "pay"; otherwise the flow falls
                // back to a fresh SUBSCRIBE payment for the tapped slot.
                if (appOrder != null) {
                    startActivity(new Intent(BookTimeActivity.this, PaymentActivity.class).putExtra("TYPE", "pay").
                            putExtra("appOrder", appOrder));
                } else {
                    toPay(item);
                }
            }

            @Override
            public void onPositiveClick() {
                HttpVideoConsultation.cancelpayOrder(new RespCallback<BaseResp>(BaseResp.class) {
                    @Override
                    public void onProcessSuccess(BaseResp result) {
                        if (result.isSuccess()) {
                            ToastUtil.show(getString(R.string.order_cancel_success));
                            // Clearing states makes the next tap build a new order, and
                            // getData(true) reloads the slots from page 0.
                            states = 0;
                            getData(true);
                        }
                    }

                    @Override
                    public void onProcessFailure(BaseResp result) {
                        super.onProcessFailure(result);
                        // The failure result can be null, in which case only the base handling
                        // runs.
                        if (result != null) {
                            ToastUtil.show(result.getMsg());
                            if (result.isToLogin()) {
                                toLoging();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected ABaseAdapter<BookTimeBean> createAdapter() {
        // The activity is passed twice; as an OnClickBookListener it receives slot taps in
        // onClick.
        return new NewBookTimeAdapter(bookTimeBeenAll, this,this);
    }

    public void getData(final boolean isRefresh) {
        // Re-reads the extra if doctorSn is still unset when the base class asks for data.
        if (doctorSn == null) {
            doctorSn = getIntent().getStringExtra("doctorSn");
        }
        if (isRefresh) {
            pageNumber = 0;
        }
        HttpVideoConsultation.getSubscribeTime(doctorSn, String.valueOf(pageNumber), new RespCallback<RespBookTime>(RespBookTime.class) {
            @Override
            public void onStart() {
                super.onStart();
                // The loading view appears only on refresh, so paging keeps the current list
                // visible.
                if (isRefresh) {
                    showLoading();
                }
            }

            @Override
            public void onProcessSuccess(RespBookTime result) {
                List<BookTimeBean> appDoctorAgreedTimes = result.getAppDoctorAgreedTimes();
                if (isRefresh) {
                    // refresh replaces the list and receives the not_booktime message, while load
                    // appends the new page.
                    refresh(dataReset(appDoctorAgreedTimes), getString(R.string.not_booktime));
                } else {
                    load(dataReset(appDoctorAgreedTimes));
                }
                pageNumber++;
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onProcessFailure(RespBookTime result) {
                super.onProcessFailure(result);
                if (result!=null){
                    // With no page loaded yet, a full error view is shown. Otherwise the loaded
                    // content stays and the list is marked complete and fully loaded, which stops
                    // further paging.
                    if (pageNumber <= 0) {
                        showError(result.getMsg());
                    } else {
                        showContent();
                        getRefreshEndlessListView().getRefreshableView().loadingCompleted();
                        getRefreshEndlessListView().getRefreshableView().allLoadingComplete();
                    }
                }
            }
        });
    }

    // Marks the first time slot of each day; later slots of the same day hide the date.
    private List<BookTimeBean> dataReset(List<BookTimeBean> appDoctorAgreedTimes) {
        List<BookTimeBean> newappDoctorAgreedTimes = new ArrayList<BookTimeBean>();
        BookTimeBean lastbookTimeBean = null;
        // A null list from the server yields an empty list.
        if (appDoctorAgreedTimes != null) {
            int size = appDoctorAgreedTimes.size();
            for (int i = 0; i < size; i++) {
                BookTimeBean bookTimeBean = appDoctorAgreedTimes.get(i);
                if (lastbookTimeBean != null) {
                    // Days are compared only with the slot just before, so the input must be
                    // sorted by day. For days A, A, B the flags are first/dayfirst true and
                    // hidData false; then hidData true and the rest false; then first/dayfirst
                    // true again.
                    if (lastbookTimeBean.getDay().equals(bookTimeBean.getDay())) {
                        bookTimeBean.setHidData(true);
                        bookTimeBean.setDayfirst(false);
                        bookTimeBean.setFirst(false);
                    } else {
                        bookTimeBean.setFirst(true);
                        bookTimeBean.setDayfirst(true);
                        bookTimeBean.setHidData(false);
                    }
                } else {
                    bookTimeBean.setFirst(true);
                    bookTimeBean.setDayfirst(true);
                    bookTimeBean.setHidData(false);
                }
                newappDoctorAgreedTimes.add(bookTimeBean);
                // This is the same object as bookTimeBean; its day is the key for the next
                // comparison.
                lastbookTimeBean = appDoctorAgreedTimes.get(i);
            }
        }
        return newappDoctorAgreedTimes;
    }

    private void buildOrder(final String doctorSn, final String doctorAgreedTimeId, final BookTimeBean item) {
        HttpVideoConsultation.buildOrder(doctorSn, doctorAgreedTimeId, new RespCallback<RespAppOrder>(RespAppOrder.class) {
            @Override
            public void onProcessSuccess(RespAppOrder result) {
                if (result != null) {
                    // On success the new order is stored first so toPay attaches it. On a rejected
                    // request the server message is shown and the activity closes.
                    if (result.isSuccess()) {
                        appOrder=result.getAppOrder();
                        toPay(item);
                    } else {
                        ToastUtil.show(result.getMsg());
                        finish();
                    }
                }
            }

            @Override
            public void onProcessFailure(RespAppOrder result) {
                super.onProcessFailure(result);
                // A null result gets a fixed toast; otherwise the user is either sent to login or
                // shown the server message.
                if (result == null) {
                    ToastUtil.show("网络异常");
                } else {
                    if (result.isToLogin()) {
                        toLoging();
                    } else {
                        ToastUtil.show(result.getMsg());
                    }
                }
            }
        });
    }

    @Override
    protected void onLoadData(boolean isRefresh) {
        // The base list class calls this with true for a pull-to-refresh or first load and false
        // for the next page.
        getData(isRefresh);
    }

    private void toLoging() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onClick(BookTimeBean item) {
        // Null items and slots whose getIsOrder is true are ignored.
        if (item != null && !item.getIsOrder()) {
            // states == 1: an unpaid order is still pending
            if (states == 1) {
                // states comes from the latest viewUnpayOrder reply, so a pending order is offered
                // before any new one is built.
                haveUnfinishedOrder(item);
            } else {
                // Creates an order for this slot; payment opens only after the server accepts it.
                buildOrder(doctorSn, "" + item.getDoctorAgreedTimeId(), item);
            }
        }
    }

}
