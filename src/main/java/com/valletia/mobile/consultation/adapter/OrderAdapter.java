/*
 * Binds each appointment order to a recycled list row, filling price, time, number and the first
 * doctor's details, then choosing which controls show from the order status and the adapter's
 * type. For type "0", unpaid and paid orders with time left get a per-row timer through the shared
 * CountDownTask; each tick redraws that row's countdown text, and expiry reloads the hosting
 * OrderActivity. An order whose time is already used up goes straight to the finish path: an
 * unpaid order is dropped from the data and the screen reloads, and a paid one reveals the
 * instant-video control and may start a second timer for the video's remaining time. Row clicks
 * open record editing, payment or a video test, or send a video invite. setCountDownTask must be
 * called before rows are bound, or no timer ever starts.
 */
package com.valletia.mobile.consultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.http.GlideClient;
import com.valletia.common.utils.CodeToStringUtil;
import com.valletia.common.utils.TimeUtil;
import com.valletia.common.widget.imageview.RoundImageView;
import com.valletia.mobile.consultation.CaseCreateActivity;
import com.valletia.mobile.consultation.OrderActivity;
import com.valletia.mobile.consultation.PaymentActivity;
import com.valletia.mobile.consultation.bean.AppDoctorList;
import com.valletia.mobile.consultation.bean.AppOrder;
import com.valletia.mobile.consultation.bean.AppOrderItem;
import com.valletia.mobile.consultation.helper.OrderAddCaseCallBack;
import com.valletia.mobile.consultation.widget.CountDownTask;
import com.valletia.mobile.consultation.widget.CountDownTimers;
import com.valletia.mobile.index.helper.VideoHintHelper;
import com.valletia.mobile.video.manager.TencentImAVManager;
import com.valletia.mobile.videochat.VideoTestActivity;

import java.util.Iterator;
import java.util.List;

/**
 * appointments 页面列表的适配器
 */
public class OrderAdapter extends ABaseAdapter<AppOrder> {
	/**
	 * Timer helper that starts and cancels countdowns with the row view as argument; while it is
	 * null, start, tick and cancel are all skipped.
	 */
	private CountDownTask mCountDownTask;
	private Context mContext;
	/**
	 * Only "0" gets the full status handling in getView; any other value only handles finished and
	 * status-4 orders.
	 */
	private String type;
	/**
	 * Countdown for the order being bound, in seconds (startCountDown multiplies it by 1000); it
	 * is re-read for each getView call and only used inside that call.
	 */
	private long countdownTime;

	/**
	 * Asked to add a record for a row without a medical record id; when null, that click does
	 * nothing.
	 */
	private OrderAddCaseCallBack orderAddCaseCallBack;

	public OrderAdapter(List<AppOrder> data, Context context,String type, OrderAddCaseCallBack orderAddCaseCallBack) {
		super(data, context);
		mContext = context;
		this.type=type;
		this.orderAddCaseCallBack = orderAddCaseCallBack;
	}

	/**
	 * Must run before the list first binds rows, because startCountDown and cancelCountDown only
	 * act when this task is set.
	 */
	public void setCountDownTask(CountDownTask countDownTask) {
		this.mCountDownTask = countDownTask;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyView myView;
		// A new row inflates its layout once and caches its views in a MyView tag; a recycled row
		// reuses that holder, so any visibility not set again below keeps the previous order's
		// state.
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_order, null);
			myView = new MyView();
			myView.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);//状态
			myView.tv_count_down = (TextView) convertView.findViewById(R.id.tv_count_down);
			myView.tv_update_case = (TextView) convertView.findViewById(R.id.tv_update_case);
			myView.tv_instant_pay = (TextView) convertView.findViewById(R.id.tv_instant_pay);
			myView.tv_done = (TextView) convertView.findViewById(R.id.tv_done);
			myView.tv_pay_count_down = (TextView) convertView.findViewById(R.id.tv_pay_count_down);
			myView.tv_subscribe_name = (TextView) convertView.findViewById(R.id.subscribe_name);
			myView.iv_unvideo = (ImageView)convertView.findViewById(R.id.iv_unvideo);
			myView.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
			//expert 1
			myView. iv_img1 = (RoundImageView) convertView.findViewById(R.id.iv_expert_img);
			myView. tv_name1= (TextView) convertView.findViewById(R.id.tv_name);
			myView. tv_post1 =(TextView) convertView.findViewById(R.id.tv_post);
			myView. tv_hospital_name1 =(TextView) convertView.findViewById(R.id.tv_hospital_name);
			myView. tv_admini_office1= (TextView) convertView.findViewById(R.id.tv_admini_office);
			myView. tv_be_adept1 = (TextView) convertView.findViewById(R.id.tv_be_adept);
			myView.tv_order_warn = (TextView)convertView.findViewById(R.id.tv_order_warn);

			myView.tv_subscribe_price=(TextView) convertView.findViewById(R.id.tv_subscribe_price);
			myView.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			myView.tv_subscribe_num=(TextView) convertView.findViewById(R.id.tv_subscribe_num);

			myView.ll_instant =   (LinearLayout) convertView.findViewById(R.id.ll_instant);
			myView.ll_measurement= (LinearLayout) convertView.findViewById(R.id.ll_measurement);

			myView.tv_plussign_order_warn=(TextView) convertView.findViewById(R.id.tv_plussign_order_warn);
			myView.tv_start_video_or_countdown=(TextView) convertView.findViewById(R.id.tv_start_video_or_countdown);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}
		// If the order has no items, the doctor fields below are not touched and show whatever the
		// recycled row last held.
		final AppOrder appOrder = getItem(position);
		List<AppOrderItem> appOrderItems=appOrder.getAppOrderItems();
		myView.tv_subscribe_price.setText("￥"+appOrder.getAmount());
		myView.tv_time.setText(appOrder.getAgreedTime());
		myView.tv_subscribe_num.setText("预约号 "+appOrder.getSn());
		// Captured for the pay button click, which only opens payment for code 1.
		final int paymentStatus = CodeToStringUtil.getPaymentStatus(appOrder.getPaymentStatus());

		// The order's countdown must be a decimal integer string of seconds; "900" gives 900, a
		// 15-minute timer.
		countdownTime = Long.parseLong(appOrder.getCountdownTime());
		//专家1
		if (appOrderItems != null && appOrderItems.size() > 0) {
			AppOrderItem appOrderItem1 = appOrderItems.get(0);
			AppDoctorList appDoctorList1 = appOrderItem1.getAppDoctorList();
			GlideClient.loadHead(mContext, appDoctorList1.getWorkPhoto(), myView.iv_img1);
			myView.tv_name1.setText(appDoctorList1.getRealName());
			myView.tv_post1.setText(appDoctorList1.getJob());
			myView.tv_hospital_name1.setText(appDoctorList1.getHospitalName());
			myView.tv_admini_office1.setText(appDoctorList1.getDepartmentName().trim());
			myView.tv_be_adept1.setText(appDoctorList1.getSpecialty());
		}

		Boolean isVideo = appOrder.getImVideo();

		final int orderStatus = CodeToStringUtil.getOrderStatus(appOrder.getOrderStatus());
		CodeToStringUtil.getMedicalRecordStatus(appOrder.getMedicalRecordStatus());//病历
		int videoStatus = CodeToStringUtil.getVideoStatus(appOrder.getVideoStatus());// 视频状态
		final String sn = appOrder.getSn();
		final String medicalRecordId = appOrder.getMedicalRecordId();

		// Reset before the status branches because recycled rows may have hidden the status icon
		// or shown the done label.
		myView.iv_status.setVisibility(View.VISIBLE);
		myView.tv_done.setVisibility(View.GONE);
		// In the "0" list, codes 1 and 2 drive timers, 3 shows the done state, and 4, 5 and 6 all
		// hide the status icon and show the plus-sign warning.
		if(type.equals("0")){
			if(orderStatus==1){//未支付
				Log.i("TAG","未支付");
				myView.tv_update_case.setVisibility(View.GONE);
				myView.tv_time.setVisibility(View.VISIBLE);
				myView.tv_subscribe_name.setVisibility(View.VISIBLE);
				// Zero or negative time skips the timer and runs the finish path at once, which
				// for an unpaid order removes it from the data and reloads.
				if (countdownTime <= 0) {
					cancelCountDown(position, appOrder, convertView);
				} else {
					startCountDown(position, appOrder, convertView);
				}
				myView. ll_measurement.setVisibility(View.GONE);
			} else if (orderStatus == 2) {// 已支付

				Log.i("TAG","已支付");
				myView.tv_update_case.setVisibility(View.VISIBLE);
				myView. ll_measurement.setVisibility(View.VISIBLE);
				//是否需要视频
				if(videoStatus == 1){
					myView.iv_unvideo.setVisibility(View.VISIBLE);
				} else if (videoStatus == 2) {
					myView.iv_unvideo.setVisibility(View.GONE);
				}

				if (countdownTime > 0) {// 开始倒计时
					startCountDown(position, appOrder, convertView);
				} else if (countdownTime == 0 || countdownTime < 0) {//取消倒计时
					cancelCountDown(position, appOrder, convertView);
				}
			}else if(orderStatus==3){
				// Stops a timer still attached to this recycled view, so an earlier order's ticks
				// do not keep writing into a finished row.
				if (mCountDownTask != null) {
					mCountDownTask.cancel(convertView);
				}
				myView.tv_update_case.setVisibility(View.GONE);
				myView.tv_done.setVisibility(View.VISIBLE);
				myView.tv_time.setVisibility(View.VISIBLE);
			}else if(orderStatus==4){
				myView.iv_status.setVisibility(View.GONE);
				myView.tv_plussign_order_warn.setVisibility(View.VISIBLE);
			}else if(orderStatus==5){
				myView.iv_status.setVisibility(View.GONE);
				myView.tv_plussign_order_warn.setVisibility(View.VISIBLE);
			}else if(orderStatus==6){
				myView.iv_status.setVisibility(View.GONE);
				myView.tv_plussign_order_warn.setVisibility(View.VISIBLE);
			}
		} else {
			// Outside the "0" list only codes 3 and 4 change the row; others keep the reset
			// defaults.
			if ( CodeToStringUtil.getOrderStatus(appOrder.getOrderStatus())==3) {//已完成
				myView.tv_update_case.setVisibility(View.GONE);
				myView.tv_done.setVisibility(View.VISIBLE);
				myView.tv_time.setVisibility(View.VISIBLE);
			} else if (CodeToStringUtil.getOrderStatus(appOrder.getOrderStatus())==4) {
				myView.iv_status.setVisibility(View.GONE);
			}
		}
		// An empty or null record id means the order has no record yet, so the button offers to
		// add one instead of edit.
		if (TextUtils.isEmpty(medicalRecordId)) {
			myView.tv_update_case.setText("添加病历");
		} else {
			myView.tv_update_case.setText("修改病历");
		}

		myView.tv_update_case.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Values used here were captured when the row was bound; with no record the
				// callback creates one, otherwise the edit screen opens with the order sn and
				// record id.
				if (TextUtils.isEmpty(medicalRecordId)) {
					if (orderAddCaseCallBack != null) {
						orderAddCaseCallBack.addCase(appOrder);
                    }
                } else {
					mContext.startActivity(new Intent(mContext, CaseCreateActivity.class).putExtra("type", CaseCreateActivity.CASE_ORDER_EDIT)
							.putExtra("orderSn", sn).putExtra("medicalRecordId", medicalRecordId));
                }
            }
        });
		myView.tv_instant_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only unpaid payment status (code 1) opens payment, passing the whole order as an
				// extra.
				if (paymentStatus == 1) {
					mContext.startActivity(new Intent(mContext, PaymentActivity.class).putExtra("TYPE", "pay").putExtra("appOrder", appOrder));
				}
			}
		});


		myView.ll_instant.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The analytics event is logged on every click, but the invite is only sent when
				// the order's video flag was true at bind time.
				MobclickAgent.onEvent(getContext(), "click_reserve_record_videonow");

				if (isVideo) {
					TencentImAVManager.getInstance().invite();
				}
			}
		});

		myView.ll_measurement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Logs the analytics event, then opens the video test for this order's sn.
				MobclickAgent.onEvent(getContext(), "click_reserve_record_testvideo");
				toVideoTest(sn);
			}
		});


		return convertView;
	}

	/**
	 * 视频检测
	 */
	private void toVideoTest(String sn) {
		mContext.startActivity(new Intent(getContext(), VideoTestActivity.class)
				.putExtra("sn", sn));
	}

	/**
	 * The end time is now plus the countdown in milliseconds, ticking every second; a countdown of
	 * "90" ends 90000 ms later and first reads about 1分30秒. Expiry casts the context to
	 * OrderActivity and reloads, so the adapter must be hosted there; doOnFinish is not called
	 * from here, only through cancelCountDown during binding.
	 */
	private void startCountDown(final int position, final AppOrder appOrder, View convertView) {
		if (mCountDownTask != null) {
			mCountDownTask.until(convertView, CountDownTask.elapsedRealtime() + (Long.parseLong(appOrder.getCountdownTime()) * 1000L), 1000L, new CountDownTimers.OnCountDownListener() {
				@Override
				public void onTick(View view, long millisUntilFinished) {
					doOnTick(position, view, millisUntilFinished, 1000L, appOrder);
				}

				@Override
				public void onFinish(View view) {
					OrderActivity orderActivity = (OrderActivity) OrderAdapter.this.mContext;
					orderActivity.onReload();
				}
			});
		}
	}

	/**
	 * Same timer pattern as startCountDown, using the order's remaining video time in seconds as
	 * the length.
	 */
	private void startCountDownVideoStart(final int position, final AppOrder appOrder, View convertView) {
		if (mCountDownTask != null) {
			mCountDownTask.until(convertView, CountDownTask.elapsedRealtime() + (appOrder.getEndVideoTime() * 1000L), 1000L, new CountDownTimers.OnCountDownListener() {
				@Override
				public void onTick(View view, long millisUntilFinished) {
					doOnTickVideoStart(position, view, millisUntilFinished, 1000L, appOrder);
				}

				@Override
				public void onFinish(View view) {
					OrderActivity orderActivity = (OrderActivity) OrderAdapter.this.mContext;
					orderActivity.onReload();
				}
			});
		}
	}
	/**
	 * Converts milliseconds to whole seconds by the interval; 125000 ms at 1000 gives 125 s, shown
	 * as 2分5秒, while under a minute only seconds are shown.
	 */
	private void doOnTickVideoStart(int position, View view, long millisUntilFinished, long countDownInterval, AppOrder appOrder) {
		long secondsLeft = millisUntilFinished / countDownInterval;

		long minute = secondsLeft / 60;
		long second = secondsLeft % 60;

		TextView textView = (TextView) view.findViewById(R.id.tv_start_video_or_countdown);
		textView.setVisibility(View.VISIBLE);
		view.findViewById(R.id.tv_count_down).setVisibility(View.GONE);
		if (minute == 0) {
			textView.setText("距视频结束还剩" + second + "秒");
		} else {
			textView.setText("距视频结束还剩" + minute + "分" + second + "秒");
		}
	}
	/**
	 * Shows the countdown label and hides tv_count_down for any status, but only a paid order
	 * (code 2) gets the "视频结束" text.
	 */
	private void doOnFinishVideoStart(int position, View view, AppOrder appOrder) {
		int orderStatus = CodeToStringUtil.getOrderStatus(appOrder.getOrderStatus());

		TextView textView = (TextView) view.findViewById(R.id.tv_start_video_or_countdown);
		textView.setVisibility(View.VISIBLE);
		view.findViewById(R.id.tv_count_down).setVisibility(View.GONE);
		if (orderStatus == 2) {
			textView.setText("视频结束");
		}
	}

	/**
	 * The status is read from the order object on each tick, so a row's behaviour only changes
	 * after the data is reloaded.
	 */
	private void doOnTick(int position, View view, long millisUntilFinished, long countDownInterval, AppOrder appOrder) {

		int orderStatus = CodeToStringUtil.getOrderStatus(appOrder.getOrderStatus());

		long secondsLeft = millisUntilFinished / countDownInterval;

		long minute = secondsLeft / 60;
		long second = secondsLeft % 60;

		// Unpaid rows always show minutes, even at zero: 59000 ms reads "还剩0分59秒".
		if (orderStatus == 1) {// 未支付
			view.findViewById(R.id.tv_instant_pay).setVisibility(View.VISIBLE);
			TextView tv_pay_count_down=(TextView) view.findViewById(R.id.tv_pay_count_down);
			tv_pay_count_down.setText("还剩" + minute + "分" + second + "秒");
			tv_pay_count_down.setVisibility(View.VISIBLE);
		} else if (orderStatus == 2) {//已支付

			// Paid rows hide the pay controls and the scheduled-time labels before choosing a
			// colour band.
			view.findViewById(R.id.tv_instant_pay).setVisibility(View.GONE);
			view.findViewById(R.id.tv_pay_count_down).setVisibility(View.GONE);

			final TextView textView = (TextView) view.findViewById(R.id.tv_count_down);
			final TextView tv_start_video_or_countdown=(TextView) view.findViewById(R.id.tv_start_video_or_countdown);

			view.findViewById(R.id.subscribe_name).setVisibility(View.GONE);
			view.findViewById(R.id.tv_time).setVisibility(View.GONE);

			// The band is picked from the seconds left on this tick, so a row changes colour as
			// the time runs down.
			// In seconds, 3600 is one hour and 300 is five minutes.
			if(secondsLeft<=3600 && secondsLeft>300){//1小时内　　5分钟之外　黑色显示
				textView.setTextColor(Color.BLACK);
				textView.setVisibility(View.VISIBLE);
			} else if (secondsLeft > 0 && secondsLeft <= 300) {//5分钟内　红色显示　悬浮框视频状态提醒
				textView.setTextColor(Color.RED);
				textView.setVisibility(View.VISIBLE);

				//悬浮提示　视频框
				try {
					// Any failure here, such as a missing or empty item list or doctor, is caught
					// and printed, so the countdown text below is still set.
					AppOrderItem appOrderItem1 = appOrder.getAppOrderItems().get(0);
					AppDoctorList appDoctorList1 = appOrderItem1.getAppDoctorList();
					VideoHintHelper.getInstance().showHintVideoView(secondsLeft, appDoctorList1.getRealName(), appDoctorList1.getWorkPhoto(), appDoctorList1.getPosition());
					} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(secondsLeft>3600){//1小时之外 的显示开始视频时间。

				view.findViewById(R.id.subscribe_name).setVisibility(View.GONE);
				view.findViewById(R.id.tv_time).setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				tv_start_video_or_countdown.setVisibility(View.VISIBLE);
				long times=appOrder.getVideoAgreedBeginTime();

				String getVideoAgreedBeginDay= TimeUtil.format(times,"MM月dd日");
				String getVideoAgreedBeginDate= TimeUtil.format(times,"HH:mm");
				tv_start_video_or_countdown.setText(getVideoAgreedBeginDay+getVideoAgreedBeginDate+"开始视频");
			}

			// The text is set in every band, even while hidden: 4000 s becomes 66分40秒 but stays
			// invisible, and at 0 s no band matches, so visibility is unchanged and the text reads
			// 0秒.
			if (minute == 0) {
				textView.setText("距预约时间还有" + second + "秒");
			} else {
				textView.setText("距预约时间还有" + minute + "分" + second + "秒");
			}
		}
	}

	/**
	 * Runs synchronously during binding through cancelCountDown, for an order whose time is
	 * already used up.
	 */
	private void doOnFinish(int position, View view, AppOrder appOrder) {
		int orderStatus = CodeToStringUtil.getOrderStatus(appOrder.getOrderStatus());
		if (orderStatus == 1) {
			view.findViewById(R.id.tv_instant_pay).setVisibility(View.GONE);
			view.findViewById(R.id.tv_pay_count_down).setVisibility(View.GONE);

			// Removes every order with the same sn, duplicates included, and reloads through
			// BaseActivity only when something was removed.
			List<AppOrder> datas = getData();
			boolean isReload = false;
			Iterator<AppOrder> iterator = datas.iterator();
			while (iterator.hasNext()) {
				AppOrder data = iterator.next();
				if (data.getSn().equals(appOrder.getSn())) {
					iterator.remove();
					isReload = true;
				}
			}
			if (isReload) {
				((BaseActivity) mContext).onReload();
			}

		} else if (orderStatus == 2) {
			// A paid order past its appointment time shows the instant-video control and hides the
			// test control and time labels.
			final TextView textView = (TextView) view.findViewById(R.id.tv_count_down);
			LinearLayout ll_instant=(LinearLayout) view.findViewById(R.id.ll_instant);
			LinearLayout ll_measurement=(LinearLayout) view.findViewById(R.id.ll_measurement);
			ll_instant.setVisibility(View.VISIBLE);
			ll_measurement.setVisibility(View.GONE);

			view.findViewById(R.id.subscribe_name).setVisibility(View.GONE);
			view.findViewById(R.id.tv_time).setVisibility(View.GONE);

			// A paid order with video time left starts a second timer on the same row view.
			// Otherwise the timer stops and "视频结束" is shown on this row; this runs while the row
			// is bound, so a redraw of the list here would bind it again without end.
			if (appOrder.getEndVideoTime() > 0) {
				startCountDownVideoStart(position, appOrder, view);
			} else {
				if (mCountDownTask != null) {
					mCountDownTask.cancel(view);
				}
				doOnFinishVideoStart(position, view, appOrder);
			}

			// Sets the video flag once and redraws, so the next bind captures true and the
			// instant-video click sends an invite.
			if (!appOrder.getImVideo()) {
				appOrder.setImVideo(true);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Stops any timer on this view first, so a stale tick cannot overwrite what the finish path
	 * draws.
	 */
	private void cancelCountDown(int position, AppOrder appOrder, View view) {
		if (mCountDownTask != null) {
			mCountDownTask.cancel(view);
		}
		doOnFinish(position, view, appOrder);
	}

	/**
	 * Holder kept as the row view's tag so findViewById runs once per inflated row, not on every
	 * bind.
	 */
	class MyView {
		ImageView iv_status;//订单状态
		TextView tv_count_down;
		TextView tv_plussign_order_warn;//预约加号 标志
		TextView tv_update_case;
		TextView tv_instant_pay;
		TextView tv_order_warn;
		TextView tv_done;
		TextView tv_pay_count_down;
		TextView tv_subscribe_name;
		ImageView iv_unvideo;
		TextView tv_hint;

		RoundImageView iv_img1;
		TextView tv_name1;
		TextView tv_post1;
		TextView tv_hospital_name1;
		TextView tv_admini_office1;
		TextView tv_be_adept1;

		TextView tv_subscribe_price;
		TextView tv_time;
		TextView tv_subscribe_num;
		TextView tv_start_video_or_countdown;

		LinearLayout ll_instant;
		LinearLayout ll_measurement;
	}
}
