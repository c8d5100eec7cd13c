/*
 * Shows a doctor list held in FragmentAppointment and lets the user narrow it by hospital and by
 * department. The Intent from getAppointmentExpertIntent supplies the starting names, department
 * id and cityCount. initView displays these and always wires the department row, but wires the
 * hospital row only when cityCount is not 1. Each row opens a chooser for a result, and
 * onActivityResult copies the choice into the title views and the fragment's filter ids before
 * calling onReload. mCheckChooseCity carries the chosen city from one hospital pick to the next
 * and is seeded from CityManager's location city on first use.
 */
package com.valletia.mobile.consultation;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.mobile.shared.ChooseHospitalActivity;
import com.valletia.mobile.shared.ChooseRoomActivity;
import com.valletia.mobile.shared.SearchActivity;
import com.valletia.mobile.shared.bean.ChooseCity;
import com.valletia.mobile.shared.bean.CityHopsital;
import com.valletia.mobile.consultation.bean.DepartmentListBean;
import com.valletia.mobile.shared.cache.CityManager;

/**
 * @ClassName: AppointmentExpertActivity
 * @Description: 预约专家页面A
 */
public class AppointmentExpertActivity extends BaseActivity {

	private TextView tv_title_hispitol;
	/**
	 * These are request codes used to tell the two chooser results apart, so they must stay
	 * distinct.
	 */
	private int REQUESTHOS = 1;
	private int DEPARTMENT = 2;
	private String departmentId;
	/**
	 * This holds the last hospital chosen. A null value means no specific hospital, and the title
	 * then shows the all-hospitals text.
	 */
	private CityHopsital mChooseHopsital;
	/**
	 * Stays null until the first click on the hospital row. After each hospital result it is
	 * replaced with the city that the chooser returned.
	 */
	private CityHopsital mCheckChooseCity = null;
	private TextView et_department;
	private FragmentAppointment fragment_container;
	private View rl_title_hospital;

	/**
	 * 专家列表,科室或者医院
	 * 
	 * @param hidSearsh
	 *            是否隐藏搜索按钮
	 * @param hospitalName
	 *            标题栏显示的医院名称
	 * @param hospitalId
	 *            医院ID
	 * @param cityCount
	 *            为1时不可切换医院
	 */
	public static Intent getAppointmentExpertIntent(Context context, boolean hidSearsh, String hospitalName, String areaId,
			String hospitalId, Integer actionType, String departmentName, String departmentId, int cityCount) {
		Intent intent = new Intent(context, AppointmentExpertActivity.class);
		intent.putExtra("hidSearsh", hidSearsh);
		intent.putExtra("hospitalName", hospitalName);
		intent.putExtra("areaId", areaId);
		intent.putExtra("hospitalId", hospitalId);
		intent.putExtra("actionType", actionType);
		intent.putExtra("departmentName", departmentName);
		intent.putExtra("departmentId", departmentId);
		// onCreate reads this with a default of -1, so a missing extra counts as "not 1" and
		// hospital switching stays enabled.
		intent.putExtra("cityCount", cityCount);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appexpert);
		setTitle(getString(R.string.doctor_list));
		initView();
		boolean hidSearsh = getIntent().getBooleanExtra("hidSearsh", false);
		// When search is hidden, no search button is added and the title set from the string
		// resource is overwritten with fixed text.
		if (!hidSearsh)
			addRightBtn(R.drawable.ic_title_search, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getContext(), "click_expert_searcher");
					startActivity(SearchActivity.getSearshIntent(getContext(), SearchActivity.FLAG_DOCTTOR,
							SearchActivity.SEARSHITEM_EXPERT));
				}
			});
		else
			setTitle("医生列表");
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		String departmentName = getIntent().getStringExtra("departmentName");
		String hospitalName = getIntent().getStringExtra("hospitalName");
		// Starts from the Intent, is updated by each department result, and is handed back to the
		// department chooser the next time it opens.
		departmentId = getIntent().getStringExtra("departmentId");
		rl_title_hospital = findViewById(R.id.rl_title_hospital);
		tv_title_hispitol = (TextView) findViewById(R.id.tv_title_hispitol);
		// 科室
		RelativeLayout rl_title_keshi = (RelativeLayout) findViewById(R.id.rl_title_keshi);
		et_department = (TextView) findViewById(R.id.et_department);
		if (!TextUtils.isEmpty(departmentName)) {
			et_department.setText(departmentName);
		}
		rl_title_keshi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "click_expert_filter_dpt");
				startActivityForResult(ChooseRoomActivity.getDepartIntent(AppointmentExpertActivity.this, true,
						departmentId), DEPARTMENT);
			}
		});
		// The fragment is looked up from the layout. Results are applied to it only when it is
		// found, so a null here leaves the filters unused.
		fragment_container = (FragmentAppointment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (!TextUtils.isEmpty(hospitalName)) {
			tv_title_hispitol.setText(hospitalName);
		}
		if (getIntent().getIntExtra("cityCount", -1) != 1) {
			Drawable drawable = getResources().getDrawable(R.drawable.doctor_room_down_arrow);
			// setCompoundDrawables uses the drawable's own bounds, so the bounds must be set first
			// or the arrow would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_title_hispitol.setCompoundDrawables(null, null, drawable, null);
			rl_title_hospital.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getContext(), "click_expert_filter_hospital");
					// The first click builds a CityHopsital from the location city, or leaves it
					// without a name or id if there is none. Later clicks reuse whatever the last
					// hospital result stored.
					if (mCheckChooseCity == null) {
						mCheckChooseCity = new CityHopsital();
						ChooseCity locationCity = CityManager.getLocationCity();
						if (locationCity != null) {
							mCheckChooseCity.setName(locationCity.getName());
							mCheckChooseCity.setId(locationCity.getId());
						}
					}
					startActivityForResult(ChooseHospitalActivity.getChooseHospitalActivityIntent(
							AppointmentExpertActivity.this, "ExpertToHospital", mCheckChooseCity), REQUESTHOS);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so cancelling either chooser leaves the titles and the
		// fragment filters unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTHOS) {
				mChooseHopsital = ChooseHospitalActivity.getIntentResult(data);
				mCheckChooseCity = ChooseHospitalActivity.getIntentResultChooseCity(data);
				if (mChooseHopsital != null) {
					tv_title_hispitol.setText(mChooseHopsital.getName());
				} else {
					tv_title_hispitol.setText("全部医院");
				}
				if (fragment_container != null) {
					// The hospital id is pushed to the fragment only when a hospital was chosen
					// and its id differs from the city's id. Otherwise the fragment's hospital id
					// is cleared.
					if (mChooseHopsital != null
							&& !mChooseHopsital.getIdString().equals(mCheckChooseCity.getIdString()))
						fragment_container.setHospitalId(mChooseHopsital.getIdString());
					else
						fragment_container.setHospitalId(null);
					// The area id is taken from the returned city every time. All ids must be set
					// before onReload, because the reload is what applies them; for example,
					// picking a hospital whose id equals the city id clears the hospital filter
					// and keeps only the area.
					fragment_container.setAreaId(mCheckChooseCity.getIdString());
					fragment_container.onReload();
				}
			}
			if (requestCode == DEPARTMENT) {
				if (fragment_container != null) {
					// The department result is read only when the fragment exists, so without it
					// the departmentId and the label are left as they were.
					DepartmentListBean mDepartment = ChooseRoomActivity.getRoomResult(data);
					departmentId = mDepartment.getDepartmentIdString();
					et_department.setText(mDepartment.getName());
					// departmentId is updated as well, so the next department chooser launch
					// receives the new selection.
					fragment_container.setDepartmentId(departmentId);
					fragment_container.onReload();
				}
			}
		}
	}
}
