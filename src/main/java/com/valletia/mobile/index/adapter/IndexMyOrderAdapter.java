/*
 * Binds the home screen's consultation orders to list rows, showing the first order item's doctor
 * and running a countdown for each row through a CountDownTask the host supplies with
 * setCountDownTask. Status 1 (awaiting payment) counts down the payment window, and status 2
 * (booked) counts down to the appointment and then to the video's end. When a countdown has
 * already run out, doOnFinish drops an unpaid order and asks the activity to reload, or moves a
 * booked row on to its video phase. Each running timer that finishes asks IndexFragment to fetch
 * the orders again.
 */
package com.valletia.mobile.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.basic.BaseFragment;
import com.valletia.common.http.GlideClient;
import com.valletia.common.utils.CodeToStringUtil;
import com.valletia.common.utils.TimeUtil;
import com.valletia.common.widget.imageview.RoundImageView;
import com.valletia.mobile.consultation.CaseCreateActivity;
import com.valletia.mobile.consultation.PaymentActivity;
import com.valletia.mobile.consultation.bean.AppDoctorList;
import com.valletia.mobile.consultation.bean.AppOrder;
import com.valletia.mobile.consultation.bean.AppOrderItem;
import com.valletia.mobile.consultation.helper.OrderAddCaseCallBack;
import com.valletia.mobile.consultation.widget.CountDownTask;
import com.valletia.mobile.consultation.widget.CountDownTimers;
import com.valletia.mobile.index.IndexFragment;
import com.valletia.mobile.index.helper.VideoHintHelper;
import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;
import com.valletia.mobile.video.manager.TencentImAVManager;

import java.util.Iterator;
import java.util.List;

/**
 * 首页 我的问诊订单
 */
public class IndexMyOrderAdapter extends ABaseAdapter<AppOrder> {
    private Context mContext;
    /**
     * Receives the order when a row with no medical record asks to add one.
     */
    private OrderAddCaseCallBack orderAddCaseCallBack;
    private IndexFragment mIndexFragment;

    public IndexMyOrderAdapter(List<AppOrder> data, Context context, OrderAddCaseCallBack
            orderAddCaseCallBack, BaseFragment indexFragment) {
        super(data, context);
        mContext = context;
        this.orderAddCaseCallBack = orderAddCaseCallBack;
        // The cast throws ClassCastException unless the fragment passed in is an IndexFragment;
        // timer finishes call its getMyOrder.
        mIndexFragment = (IndexFragment) indexFragment;
    }

    /**
     * Shared by all rows, with cancel and until keyed by row view; when null no countdown ever
     * runs, but expired orders still go through doOnFinish.
     */
    private CountDownTask mCountDownTask;

    public void setCountDownTask(CountDownTask countDownTask) {
        mCountDownTask = countDownTask;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the ViewHolder stored in its tag, so each inflated view looks up
        // its children only once.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.adapter_index_my_order_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(),
                position, convertView);
        return convertView;
    }

    private void initializeViews(AppOrder object, ViewHolder holder, int position, final View
            convertView) {
        // 首先给定数据
        final AppOrder appOrder = getItem(position);
        List<AppOrderItem> appOrderItems = appOrder.getAppOrderItems();
        // Only the first item's doctor is shown; with no items the doctor views keep whatever the
        // recycled row showed before.
        if (appOrderItems != null && appOrderItems.size() > 0) {
            AppOrderItem appOrderItem1 = appOrderItems.get(0);
            AppDoctorList appDoctorList1 = appOrderItem1.getAppDoctorList();
            GlideClient.loadHead(mContext, appDoctorList1.getWorkPhoto(),
                    holder.ivExpertImg);
            //标记专家资料
            holder.tvName.setText(appDoctorList1.getRealName());
            holder.tvPost.setText(appDoctorList1.getJob());
            holder.tvHospitalName.setText(appDoctorList1.getHospitalName());
            holder.tvAdminiOffice.setText(appDoctorList1.getDepartmentName().trim());
        }
        // countdownTime is in seconds (the timers multiply it by 1000), and parseLong throws
        // NumberFormatException on a null or non-numeric value.
        long countdownTime = Long.parseLong(appOrder.getCountdownTime());
        final String medicalRecordId = appOrder.getMedicalRecordId();
        final int orderStatus = CodeToStringUtil.getOrderStatus(appOrder.getOrderStatus());
        final int paymentStatus = CodeToStringUtil.getPaymentStatus(appOrder.getPaymentStatus());
        // Cancels any timer still tied to this possibly recycled row view before a new one may
        // start, so the row never ticks for the order it showed before.
        if (mCountDownTask != null) {
            mCountDownTask.cancel(convertView);
        }
        // For status 1, a remaining time of zero or less means the payment window has passed, so
        // the row goes straight to doOnFinish; otherwise the payment countdown starts.
        if (orderStatus == 1) {
            if (countdownTime == 0 || countdownTime < 0) {
                cancelCountDown(position, appOrder, convertView);
            } else {
                //1.支付倒计时
                startCountDown(position, appOrder, convertView);
            }
        } else if (orderStatus == 2) {
            // More than an hour before the appointment, e.g. 3601 seconds, the row shows the fixed
            // start time as MM月dd日 and HH点mm分 followed by 开始视频, with no countdown.
            if (countdownTime > 3600) {
                holder.indexVideoStartTime.setVisibility(View.VISIBLE);
                holder.tvUpdateCase.setVisibility(View.VISIBLE);
                holder.tvInstantPay.setVisibility(View.GONE);
                holder.indexVideoCountDown.setVisibility(View.GONE);
                holder.llInstant.setVisibility(View.GONE);
                //视频开始时间
                long getVideoAgreedBeginTime = appOrder
                        .getVideoAgreedBeginTime();
                String getVideoAgreedBeginDay = TimeUtil.format(getVideoAgreedBeginTime, "MM月dd日");
                String getVideoAgreedBeginDate = TimeUtil.format(getVideoAgreedBeginTime, "HH点mm分");
                holder.indexVideoStartTime
                        .setText(getVideoAgreedBeginDay + getVideoAgreedBeginDate + "开始视频");
            }
            // From 3600 down to 1 second the countdown to the appointment runs; at 0 or below
            // doOnFinish moves the row to its video phase.
            if (countdownTime <= 3600 && countdownTime > 0) {
                startCountDown(position, appOrder, convertView);
            } else if (countdownTime == 0 || countdownTime < 0) {
                cancelCountDown(position, appOrder, convertView);
            }
        }
        //medicalRecordId 为空时显示添加病历，否则显示修改病历
        if (TextUtils.isEmpty(medicalRecordId)) {
            holder.tvUpdateCase.setText("添加病历");
        } else {
            holder.tvUpdateCase.setText("修改病历");
        }
        //添加或者修改病历
        holder.tvUpdateCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on every bind, so it uses the order and record id of
                // this bind; with a record, CaseCreateActivity opens in edit mode with the order
                // sn and record id.
                if (TextUtils.isEmpty(medicalRecordId)) {
                    if (orderAddCaseCallBack != null) {
                        orderAddCaseCallBack.addCase(appOrder);
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, CaseCreateActivity.class)
                            .putExtra(
                                    "type", CaseCreateActivity.CASE_ORDER_EDIT)
                            .putExtra("orderSn", appOrder.getSn()).putExtra("medicalRecordId",
                                    medicalRecordId));
                }
            }
        });
        //即刻视频
        holder.llInstant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only orders flagged for IM video start an invite; at other times the click does
                // nothing.
                if (appOrder.getImVideo()) {
                    TencentImAVManager.getInstance().invite();
                }
            }
        });
        //即刻支付
        holder.tvInstantPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment opens only when the payment status maps to 1, and the whole order goes
                // along as an extra, which needs AppOrder to be Serializable or Parcelable.
                if (paymentStatus == 1) {
                    mContext.startActivity(new Intent(mContext,
                            PaymentActivity.class).putExtra("TYPE", "pay").putExtra("appOrder",
                            appOrder));
                }
            }
        });
    }

    /**
     * 开始倒计时
     */
    private void startCountDown(final int position, final AppOrder appOrder, final View
            convertView) {
        // Ends at elapsedRealtime plus countdownTime seconds and ticks every 1000 ms, e.g. "90"
        // ends 90000 ms from now.
        if (mCountDownTask != null) {
            mCountDownTask.until(convertView, CountDownTask.elapsedRealtime() + Long.parseLong
                    (appOrder.getCountdownTime
                            ()) * 1000L, 1000L, new CountDownTimers.OnCountDownListener() {
                @Override
                public void onTick(View v, long millisUntilFinished) {
                    doOnTick(position, v, millisUntilFinished, 1000L, appOrder);
                }

                @Override
                public void onFinish(View v) {
                    // When the time runs out, the fragment reloads the orders instead of this row
                    // being changed locally.
                    mIndexFragment.getMyOrder();
                }
            });
        }
    }

    /**
     * 取消倒计时
     */
    private void cancelCountDown(final int position, final AppOrder appOrder, View convertView) {
        // Stops any timer on the row, then applies the expired state at once.
        if (mCountDownTask != null) {
            mCountDownTask.cancel(convertView);
        }
        doOnFinish(position, convertView, appOrder);
    }

    /**
     * 更新UI
     */
    private void doOnTick(int position, View v, long millisUntilFinished,
                          long countDownInterval, AppOrder appOrder) {
        //1.待支付订单显示支付剩余时间
        //2.预约订单显示距预约时间
        int orderStatus = CodeToStringUtil.getOrderStatus(appOrder.getOrderStatus());
        // With 125000 ms left, that is 125 s, so minute = 2 and second = 5, shown as "2分5秒".
        long minute = ((millisUntilFinished / countDownInterval) / 60);
        // Minutes and seconds are taken from whole elapsed intervals, so a remainder below 1000 ms
        // is dropped.
        long second = ((millisUntilFinished / countDownInterval) % 60);
        // Views are found on v, the row view the timer was registered with, and each tick sets
        // their visibility again.
        if (orderStatus == 1) {
            v.findViewById(R.id.tv_instant_pay).setVisibility(View.VISIBLE);
            v.findViewById(R.id.tv_update_case).setVisibility(View.GONE);
            v.findViewById(R.id.ll_instant).setVisibility(View.INVISIBLE);
            TextView index_pay_count_time = (TextView) v.findViewById(R.id.index_video_start_time);
            v.findViewById(R.id.index_video_count_down).setVisibility(View.INVISIBLE);
            index_pay_count_time.setVisibility(View.VISIBLE);
            // Under a minute only seconds appear, e.g. 45000 ms shows 支付时间还剩45秒.
            if (minute == 0) {
                index_pay_count_time.setText("支付时间还剩" + second + "秒");
            } else {
                index_pay_count_time.setText("支付时间还剩" + minute + "分" + second + "秒");
            }
        } else if (orderStatus == 2) {
            v.findViewById(R.id.tv_instant_pay).setVisibility(View.GONE);
            v.findViewById(R.id.tv_update_case).setVisibility(View.VISIBLE);
            v.findViewById(R.id.index_video_count_down).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.ll_instant).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.index_video_start_time).setVisibility(View.VISIBLE);
            TextView indexVideoStartTime = (TextView) v.findViewById(R.id.index_video_start_time);
            if (minute == 0) {
                indexVideoStartTime.setText("距预约时间还有" + second + "秒");
            } else {
                indexVideoStartTime.setText("距预约时间还有" + minute + "分" + second + "秒");
                // With 60 to 299 seconds left, each tick passes the remaining seconds and the
                // cached user's doctor name, photo and title to VideoHintHelper; under a minute it
                // is not called.
                if (minute > 0 && minute < 5) {
                    User user = UserCache.getUser();
                    VideoHintHelper.getInstance().showHintVideoView((millisUntilFinished / countDownInterval), user.getDoctorRealName(), user.getDoctorWorkPhoto(), user.getTitle());
                }
            }
        }
    }

    /**
     * 切换订单状态
     */
    private void doOnFinish(final int position, View v, AppOrder appOrder) {
        //1、待支付订单：支付时间到，关闭支付，移除该订单并刷新
        int orderStatus = CodeToStringUtil.getOrderStatus(appOrder.getOrderStatus());
        // An unpaid order whose time has run out is removed from the data by matching sn, and
        // every match is removed; only a removal triggers onReload, which needs mContext to be a
        // BaseActivity.
        if (orderStatus == 1) {
            v.findViewById(R.id.tv_instant_pay).setVisibility(View.GONE);
            v.findViewById(R.id.index_video_start_time).setVisibility(View.GONE);
            boolean del = false;
            List<AppOrder> list = getData();
            for (Iterator<AppOrder> iterator = list.iterator(); iterator.hasNext(); ) {
                AppOrder next = iterator.next();
                if (next.getSn().equals(appOrder.getSn())) {
                    iterator.remove();
                    del = true;
                }
            }
            if (del) {
                ((BaseActivity) mContext).onReload();
            }
        } else if (orderStatus == 2) {
            // A booked order with video time left (endVideoTime seconds above 0) counts down to
            // the video's end; otherwise the row shows the ended state.
            if (appOrder.getEndVideoTime() > 0) {
                startCountDownVideoStart(position, appOrder, v);
            } else {
                doOnFinishVideoStart(position, v, appOrder);
            }
        }
        // The first finish sets the IM video flag and redraws the list once; when the order is
        // bound again the flag is already set, so the redraw does not repeat.
        if (!appOrder.getImVideo()) {
            appOrder.setImVideo(true);
            notifyDataSetChanged();
        }
        // The refresh listener is told only when the list has become empty, e.g. after the last
        // unpaid order was removed.
        if (mOnIndexRefreshListener != null) {
            if (getCount() == 0) {
                mOnIndexRefreshListener.OnRefresh();
            }
        }
    }

    /**
     * 开始倒计时-开始视频
     */
    private void startCountDownVideoStart(final int position, final AppOrder appOrder, View
            v) {
        if (mCountDownTask != null) {
            // Uses the same 1000 ms tick as the payment timer, with endVideoTime read as seconds.
            mCountDownTask.until(v, CountDownTask.elapsedRealtime() + appOrder.getEndVideoTime() *
                    1000L, 1000L, new CountDownTimers.OnCountDownListener() {
                @Override
                public void onTick(View v, long millisUntilFinished) {
                    doOnTickVideoStart(position, v, millisUntilFinished, 1000L, appOrder);
                }

                @Override
                public void onFinish(View v) {
                    mIndexFragment.getMyOrder();
                }
            });
        }
    }

    /**
     * 更新UI-开始视频
     */
    private void doOnTickVideoStart(int position, View v, long millisUntilFinished, long
            countDownInterval, AppOrder appOrder) {
        //显示距视频结束剩余时间
        long minute = ((millisUntilFinished / countDownInterval) / 60);
        // With 125000 ms left this gives 2 and 5, shown as 距视频结束还剩2分5秒.
        long second = ((millisUntilFinished / countDownInterval) % 60);

        // Swaps the start-time text for the instant-video entry and the video-end countdown.
        v.findViewById(R.id.tv_instant_pay).setVisibility(View.GONE);
        v.findViewById(R.id.tv_update_case).setVisibility(View.VISIBLE);
        //即刻视频
        v.findViewById(R.id.ll_instant).setVisibility(View.VISIBLE);
        TextView index_video_count_down = (TextView) v.findViewById(R.id.index_video_count_down);
        v.findViewById(R.id.index_video_start_time).setVisibility(View.GONE);
        v.findViewById(R.id.index_video_count_down).setVisibility(View.VISIBLE);
        //视频结束
        if (minute == 0) {
            index_video_count_down.setText("距视频结束还剩" + second + "秒");
        } else {
            index_video_count_down.setText("距视频结束还剩" + minute + "分" + second + "秒");
        }
    }

    /**
     * 切换订单状态-开始视频
     * It runs while the row is bound, so it sets this row's views and leaves the list as it is.
     */
    private void doOnFinishVideoStart(final int position, View v, AppOrder appOrder) {
        // The visibility changes apply for any status, but the text 视频结束 is set only for status 2.
        int orderStatus = CodeToStringUtil.getOrderStatus(appOrder.getOrderStatus());
        v.findViewById(R.id.tv_instant_pay).setVisibility(View.GONE);
        v.findViewById(R.id.tv_update_case).setVisibility(View.VISIBLE);
        TextView index_video_count_down = (TextView) v.findViewById(R.id.index_video_count_down);
        v.findViewById(R.id.index_video_start_time).setVisibility(View.GONE);
        v.findViewById(R.id.index_video_count_down).setVisibility(View.VISIBLE);
        if (orderStatus == 2) {
            index_video_count_down.setText("视频结束");
        }
    }

    public void setOnIndexRefreshListener(OnIndexRefreshListener onIndexRefreshListener) {
        this.mOnIndexRefreshListener = onIndexRefreshListener;
    }

    /**
     * Optional; when null, an emptied list triggers nothing.
     */
    private OnIndexRefreshListener mOnIndexRefreshListener;

    public interface OnIndexRefreshListener {
        public void OnRefresh();
    }

    /**
     * Caches the row's views; ivExpertImg is looked up as a RoundImageView but kept as an
     * ImageView.
     */
    protected class ViewHolder {
        private ImageView ivExpertImg;//大头照
        private TextView tvUpdateCase;//修改病例
        private LinearLayout llContent;//订单详情
        private TextView tvName;
        private TextView tvPost;
        private TextView tvAdminiOffice;
        private TextView tvHospitalName;
        private TextView indexVideoCountDown;//视频结束
        private LinearLayout llInstant;//即刻视频
        private ImageView ivStatus;//汇诊状态
        private TextView indexVideoStartTime;//距预约时间还有多久
        private TextView tvInstantPay;//即刻支付

        public ViewHolder(View view) {
            ivExpertImg = (RoundImageView) view.findViewById(R.id.iv_expert_img);
            tvUpdateCase = (TextView) view.findViewById(R.id.tv_update_case);
            llContent = (LinearLayout) view.findViewById(R.id.ll_content);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvPost = (TextView) view.findViewById(R.id.tv_post);
            tvAdminiOffice = (TextView) view.findViewById(R.id.tv_admini_office);
            tvHospitalName = (TextView) view.findViewById(R.id.tv_hospital_name);
            indexVideoCountDown = (TextView) view.findViewById(R.id.index_video_count_down);
            llInstant = (LinearLayout) view.findViewById(R.id.ll_instant);
            ivStatus = (ImageView) view.findViewById(R.id.iv_status);
            indexVideoStartTime = (TextView) view.findViewById(R.id.index_video_start_time);
            tvInstantPay = (TextView) view.findViewById(R.id.tv_instant_pay);
        }
    }
}
