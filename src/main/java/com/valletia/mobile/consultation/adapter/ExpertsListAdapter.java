/*
 * Binds each AppDoctorList entry to a reusable expert row and wires up the row's taps. getView
 * inflates a row only when no recycled view is supplied, and it keeps a ViewHolder in the view's
 * tag, so every bind goes through initializeViews. That method sets labels, visibility and click
 * targets from the item's isPD flag and isEnough value. Rows whose isPD is "1" open
 * DoctorDetailsActivity. Other rows open DoctorInfoActivity, pass bookings to the
 * ExpertListCallback, or send a request for an extra slot through showDialog, and they log Umeng
 * analytics events on each tap.
 */
package com.valletia.mobile.consultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.appconfig.MApplication;
import com.valletia.common.dialog.DialogHelper;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.http.GlideClient;
import com.valletia.common.widget.imageview.RoundImageView;
import com.valletia.mobile.consultation.ApplyDoctorActivity;
import com.valletia.mobile.consultation.DoctorInfoActivity;
import com.valletia.mobile.consultation.bean.AppDoctorList;
import com.valletia.mobile.consultation.helper.ExpertListCallback;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.shared.DoctorDetailsActivity;
import com.valletia.mobile.user.UserCache;

import java.util.List;

public class ExpertsListAdapter extends ABaseAdapter<AppDoctorList>{

	/**
	 * May be null; in that case the subscribe button logs its event and does nothing else.
	 */
	private ExpertListCallback mExpertListCallback;

	public ExpertsListAdapter(List<AppDoctorList> data, Context context, ExpertListCallback expertListCallback ) {
		super(data, context);
		mExpertListCallback = expertListCallback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder, so only a fresh inflate needs the
		// findViewById lookups. Every row, new or reused, is then rebound, which overwrites what
		// the previous item left behind.
		if (convertView ==null){
			convertView = getInflater().inflate(R.layout.adapter_subscribe_expert, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		((ViewHolder) convertView.getTag()).initializeViews(getItem(position));
		return convertView;
	}

	protected class ViewHolder{
		public ViewHolder(View view){
			adapterSubscribeExpertDetails = (RelativeLayout) view.findViewById(R.id.adapter_subscribe_expert_details);
			adapterSubscribeExpertImgFl = (FrameLayout) view.findViewById(R.id.adapter_subscribe_expert_imgFl);
			adapterSubscribeExpertImg = (RoundImageView) view.findViewById(R.id.adapter_subscribe_expert_img);
			adapterSubscribeExpertSign = (TextView) view.findViewById(R.id.adapter_subscribe_expert_sign);
			adapterSubscribeExpertPrice = (TextView) view.findViewById(R.id.adapter_subscribe_expert_price);
			adapterSubscribeExpertSubscribe = (TextView) view.findViewById(R.id.adapter_subscribe_expert_subscribe);
			adapterSubscribeExpertAppointmented = (TextView) view.findViewById(R.id.adapter_subscribe_expert_appointmented);
			adapterSubscribeExpertContent = (LinearLayout) view.findViewById(R.id.adapter_subscribe_expert_content);
			adapterSubscribeExpertName = (TextView) view.findViewById(R.id.adapter_subscribe_expert_name);
			adapterSubscribeExpertStatus = (TextView) view.findViewById(R.id.adapter_subscribe_expert_status);
			privatedoctor_studioNumber = (TextView) view.findViewById(R.id.privatedoctor_studioNumber);
			adapterSubscribeExpertNum = (TextView) view.findViewById(R.id.adapter_subscribe_expert_num);
			adapterSubscribeExpertOffice = (TextView) view.findViewById(R.id.adapter_subscribe_expert_office);
			adapterSubscribeExpertJob = (TextView) view.findViewById(R.id.adapter_subscribe_expert_job);
			adapterSubscribeExpertHospitalName = (TextView) view.findViewById(R.id.adapter_subscribe_expert_hospital_name);
			adapterSubscribeExpertOfficeAndJob = (TextView) view.findViewById(R.id.adapter_subscribe_expert_office_and_job);
			adapterSubscribeExpertBeAdept = (TextView) view.findViewById(R.id.adapter_subscribe_expert_be_adept);
		}

		private RelativeLayout adapterSubscribeExpertDetails;
		private FrameLayout adapterSubscribeExpertImgFl;
		private RoundImageView adapterSubscribeExpertImg;
		private TextView adapterSubscribeExpertSign;
		private TextView adapterSubscribeExpertPrice;
		private TextView adapterSubscribeExpertSubscribe;
		private TextView adapterSubscribeExpertAppointmented;
		private LinearLayout adapterSubscribeExpertContent;
		private TextView adapterSubscribeExpertName;
		private TextView adapterSubscribeExpertStatus;
		private TextView privatedoctor_studioNumber;
		private TextView adapterSubscribeExpertNum;
		private TextView adapterSubscribeExpertOffice;
		private final TextView adapterSubscribeExpertJob;
		private TextView adapterSubscribeExpertHospitalName;
		private final TextView adapterSubscribeExpertOfficeAndJob;
		private TextView adapterSubscribeExpertBeAdept;

		/**
		 * A null item skips all per-field binding but still reaches the applied-state block at the
		 * end, which then shows the apply label enabled.
		 */
		public void initializeViews(final  AppDoctorList appDoctorList){
			if(appDoctorList != null){
				if(appDoctorList.getIsPD() != null && "1".equals(appDoctorList.getIsPD())) {
					adapterSubscribeExpertSign.setVisibility(View.GONE);
				}else{
					adapterSubscribeExpertSign.setVisibility(View.GONE);
				}
				GlideClient.load(getContext(),appDoctorList.getWorkPhoto(),adapterSubscribeExpertImg, R.drawable
						.icon_default_doctor);
				adapterSubscribeExpertName.setText(appDoctorList.getRealName());
				// These are reset on every bind because a recycled row keeps the visibility it was
				// given for its previous item.
				adapterSubscribeExpertOffice.setVisibility(View.VISIBLE);
				adapterSubscribeExpertOfficeAndJob.setVisibility(View.GONE);
				adapterSubscribeExpertJob.setVisibility(View.VISIBLE );
				// The source fields depend only on whether isPD is non-empty, not on whether it
				// equals "1". An item with isPD "0" still reads getHospital, getPosition and
				// getDeparment, while a null or empty isPD reads getHospitalName, getJob and
				// getDepartmentName.
				if(!TextUtils.isEmpty(appDoctorList.getIsPD())) {
					adapterSubscribeExpertHospitalName.setText(appDoctorList.getHospital());
					adapterSubscribeExpertJob.setText(appDoctorList.getPosition());
					adapterSubscribeExpertOffice.setText(appDoctorList.getDeparment());
				}else{
					adapterSubscribeExpertHospitalName.setText(appDoctorList.getHospitalName());
					adapterSubscribeExpertJob.setText(appDoctorList.getJob());
					adapterSubscribeExpertOffice.setText(appDoctorList.getDepartmentName());
				}
				// An empty or null specialty hides the label entirely instead of leaving a blank
				// line.
				if(TextUtils.isEmpty(appDoctorList.getSpecialty())){
					adapterSubscribeExpertBeAdept.setVisibility(View.GONE);
				}else{
					adapterSubscribeExpertBeAdept.setVisibility(View.VISIBLE);
					adapterSubscribeExpertBeAdept.setText(appDoctorList.getSpecialty());
				}
				// Rows with isPD "1" show the studio count label where other rows show the price.
				if(appDoctorList.getIsPD() != null && "1".equals(appDoctorList.getIsPD())){
					adapterSubscribeExpertPrice.setVisibility(View.GONE);
					privatedoctor_studioNumber.setVisibility(View.VISIBLE);
					// A count of 500 or more sets the studio number text to "已满". For example,
					// 499 clears it.
					if((Integer.valueOf(appDoctorList.getPatientCount())) >= 500){
						privatedoctor_studioNumber.setText("已满");
					}else{
						privatedoctor_studioNumber.setText("");
					}
				}else{
					privatedoctor_studioNumber.setVisibility(View.GONE);
					adapterSubscribeExpertPrice.setVisibility(View.VISIBLE);
					// A non-null price gets a "¥ " prefix, so 80 becomes "¥ 80". A null price
					// clears the text, so a recycled row does not keep another doctor's price.
					if(appDoctorList.getOrderPrice() != null)
						adapterSubscribeExpertPrice.setText("¥ "+appDoctorList.getOrderPrice());
					else
						adapterSubscribeExpertPrice.setText("");
				}
				adapterSubscribeExpertNum.setText("热度 " + appDoctorList.getPopularityHeat());

				// Action choice: isPD "1" hides both actions. Otherwise isEnough 0 shows the
				// subscribe button, and any other value, such as 1, shows the apply button.
				// INVISIBLE keeps the subscribe button's space in the layout, while GONE collapses
				// the others.
				int  isEnough = appDoctorList.getIsEnough();
				if(appDoctorList.getIsPD() != null && "1".equals(appDoctorList.getIsPD())){
					adapterSubscribeExpertAppointmented.setVisibility(View.GONE);
					adapterSubscribeExpertStatus.setVisibility(View.GONE);
					adapterSubscribeExpertSubscribe.setVisibility(View.INVISIBLE);
				} else if(isEnough == 0){ //可预约
					adapterSubscribeExpertAppointmented.setVisibility(View.GONE);
					adapterSubscribeExpertStatus.setVisibility(View.GONE);
					adapterSubscribeExpertSubscribe.setVisibility(View.VISIBLE);
				} else{ //申请加号
					adapterSubscribeExpertSubscribe.setVisibility(View.INVISIBLE);
					adapterSubscribeExpertAppointmented.setVisibility(View.VISIBLE);
					adapterSubscribeExpertStatus.setVisibility(View.GONE);
				}
				appDoctorList.getSn();
				// Here only the details area gets a new listener, since both action views were
				// hidden above for these rows.
				if(appDoctorList.getIsPD() != null && "1".equals(appDoctorList.getIsPD())){
					adapterSubscribeExpertDetails.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mContext.startActivity(DoctorDetailsActivity.getExpertDetailIntent(getContext(),appDoctorList.getSn()));
						}
					});
				}else {
					adapterSubscribeExpertDetails.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//医生详情
							MobclickAgent.onEvent(getContext(), "click_expert_detail");
							String url = appDoctorList.getUrl();
							String doctorId = appDoctorList.getSn();
							// The value is read at tap time rather than bind time and is passed as
							// a string, so 2 becomes "2".
							int isEnough = appDoctorList.getIsEnough();
							mContext.startActivity(DoctorInfoActivity.getDoctorInfoIntent(mContext, doctorId, "医生信息", url, "DOCTOR",  isEnough + ""));
						}
					});
					adapterSubscribeExpertSubscribe.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getContext(), "click_expert_reserve");
							if (mExpertListCallback != null) {
								mExpertListCallback.onSubscribe(appDoctorList);
							}
						}
					});
					adapterSubscribeExpertAppointmented.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getContext(), "click_expert_apply_reserve");
							//申请加号
							showDialog(appDoctorList);
						}
					});
				}
			}
			// This runs outside the null check, so the apply button is always reset. An applied
			// item shows it disabled, and any other or null item restores the enabled prompt,
			// which keeps a recycled row from staying disabled.
			if(appDoctorList != null && appDoctorList.isApply()){
				adapterSubscribeExpertAppointmented.setText("已申请");
				adapterSubscribeExpertAppointmented.setEnabled(false);
			}
			else {
				adapterSubscribeExpertAppointmented.setText("申请加号");
				adapterSubscribeExpertAppointmented.setEnabled(true);
			}
		}
	}
	/**
	 * Asks for confirmation in the currently running activity. On yes, a logged-out user is sent
	 * to the login screen, and a logged-in user opens ApplyDoctorActivity only while isEnough is
	 * non-zero, so an item whose isEnough is 0 at that moment does nothing. On no, nothing
	 * happens.
	 */
	private void showDialog(final AppDoctorList appDoctorList) {
		new DialogHelper().alert("", "您是否想申请咨询" + appDoctorList.getRealName() + "专家？", "是", "否",
				new IDialogListener() {
					@Override
					public void onPositiveClick() {
						//申请加号
						if(UserCache.getLoginFlag()){
							if(appDoctorList.getIsEnough() != 0){
								mContext.startActivity(ApplyDoctorActivity.getApplyDoctorIntent(mContext,appDoctorList.getSn()));
							}
						}else{
							toLogin();
						}
					}

					@Override
					public void onNegativeClick() {
					}
				},MApplication.getRunningActivity());
	}
	/**
	 * Starts the login screen as a plain activity. Nothing in this adapter resumes the apply
	 * request afterwards, so the user must tap again.
	 */
	private void toLogin() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}
}
