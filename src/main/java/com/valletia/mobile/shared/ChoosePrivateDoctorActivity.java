/*
 * Screen for adding a private doctor, with two filter rows (hospital and department) above a
 * ChoosePrivateDoctorFragment list. It starts with the city located by CityManager as the checked
 * city. Each filter row opens a picker activity for a result. onActivityResult stores what comes
 * back and calls refreshView, which pushes the department id, hospital id and city id into the
 * fragment. The title's search button opens SearchActivity scoped to private doctors.
 */
package com.valletia.mobile.shared;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.mobile.shared.bean.ChooseCity;
import com.valletia.mobile.shared.bean.CityHopsital;
import com.valletia.mobile.consultation.bean.DepartmentListBean;
import com.valletia.mobile.shared.cache.CityManager;

public class ChoosePrivateDoctorActivity extends BaseActivity {

	private RelativeLayout activityChooseDorctorHospital;
	private TextView activityChooseDorctorHispitolTv;
	private RelativeLayout activityChooseDorctorRoom;
	private TextView activityChooseDorctorRoomTv;
	private ChoosePrivateDoctorFragment activityChooseDorctorFragment;
	/**
	 * After onCreate this is never null, even when no located city exists; in that case its name
	 * and id are simply left unset. refreshView dereferences it without a check.
	 */
	private CityHopsital mCheckChooseCity = null;
	private CityHopsital mCityHopsital;
	private DepartmentListBean mDepartment;
	/**
	 * These request codes tell onActivityResult which picker a result came from.
	 */
	private int hospitalCode = 721;
	private int roomCode = 722;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_dorctor);
		setTitle("添加私人医生");
		addRightBtn(R.drawable.ic_title_search, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "click_doctor_searcher");
				startActivity(SearchActivity.getSearshIntent(getContext(), SearchActivity.FLAG_ALL, SearchActivity.SEARSHITEM_PRIVATE_DOCTOR));
			}
		});
		activityChooseDorctorHospital = (RelativeLayout) findViewById(R.id.activity_choose_dorctor_hospital);
		activityChooseDorctorHispitolTv = (TextView) findViewById(R.id.activity_choose_dorctor_hispitolTv);

		activityChooseDorctorRoom = (RelativeLayout) findViewById(R.id.activity_choose_dorctor_room);
		activityChooseDorctorRoomTv = (TextView) findViewById(R.id.activity_choose_dorctor_roomTv);

		activityChooseDorctorFragment = (ChoosePrivateDoctorFragment) getSupportFragmentManager().findFragmentById(R.id.activity_choose_dorctor_fragment);

		if (mCheckChooseCity == null) {
			mCheckChooseCity = new CityHopsital();
			ChooseCity chooseCity = CityManager.getLocationCity();
			if (chooseCity != null) {
				mCheckChooseCity.setName(chooseCity.getName());
				mCheckChooseCity.setId(chooseCity.getId());
				activityChooseDorctorHispitolTv.setText(CityManager.getLocationCity().getName());
			}
		}

		activityChooseDorctorHospital.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "click_doctor_filter_hospital");
				// The current checked city is passed so the hospital picker can start from it. The
				// "DorctorToHospital" flag selects the analytics event the picker logs.
				startActivityForResult(ChooseHospitalActivity.getChooseHospitalActivityIntent(ChoosePrivateDoctorActivity.this, "DorctorToHospital", mCheckChooseCity), hospitalCode);
			}
		});

		activityChooseDorctorRoom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "click_doctor_filter_dpt");
				// false makes ChooseRoomActivity load the private-doctor department list. The
				// current department id is passed so the picker can preselect it; an empty string
				// means there is nothing to preselect.
				startActivityForResult(ChooseRoomActivity.getDepartIntent(ChoosePrivateDoctorActivity.this, false, mDepartment != null ? mDepartment.getDepartmentIdString() : ""), roomCode);
			}
		});
		// This first call loads the list with an empty hospital and department and only the
		// located city's id.
		refreshView();
	}

	private void refreshView() {
		String hospitalId = "";
		if (mCityHopsital != null) {
			hospitalId = mCityHopsital.getIdString();
		}
		String department = "";
		if (mDepartment != null) {
			department = mDepartment.getDepartmentIdString();
		}
		// A picked entry whose id equals the checked city's id is sent as no hospital filter. For
		// example, a city id of "5" and a picked id of "5" give hospitalId "" and cityId "5".
		if (hospitalId.equals(mCheckChooseCity.getIdString())) {
			hospitalId = "";
		}
		activityChooseDorctorFragment.refreshListData(department, hospitalId, mCheckChooseCity.getIdString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker changes nothing and does not reload the list.
		if (resultCode == RESULT_OK) {
			if (requestCode == hospitalCode) {
				mCityHopsital = ChooseHospitalActivity.getIntentResult(data);
				// The checked city is replaced as well, because the hospital picker returns a city
				// alongside the hospital.
				mCheckChooseCity = ChooseHospitalActivity.getIntentResultChooseCity(data);
				activityChooseDorctorHispitolTv.setText(mCityHopsital.getName());
			} else if (requestCode == roomCode) {
				mDepartment = ChooseRoomActivity.getRoomResult(data);
				activityChooseDorctorRoomTv.setText(mDepartment.getName());
			}
			refreshView();
		}
	}
}
