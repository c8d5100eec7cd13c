/*
 * Shows a paged list of hospitals inside ChooseHospitalActivity, with a header row holding two
 * shortcut entries: a whole-city entry and a currently checked entry. Pages are fetched through
 * the activity's getHospitals with an empty keyword and a page counter that starts at zero. A tap
 * on a list row or a visible header entry hands that CityHopsital back through the activity's
 * setResult. refreshHead may run before or after the header exists; it stores both values, and
 * initHeadView replays them once the header is built. Every path casts getBaseActivity to
 * ChooseHospitalActivity, so the fragment must be hosted by that activity.
 */
package com.valletia.mobile.shared;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.BaseRefreshListFragment;
import com.valletia.common.callback.ResultCallback;
import com.valletia.mobile.shared.adapter.ChooseHospitalAdapter;
import com.valletia.mobile.shared.bean.CityHopsital;
import com.valletia.mobile.shared.cache.CityManager;

import java.util.ArrayList;
import java.util.List;

public class ChooseHospitalFragment extends BaseRefreshListFragment<CityHopsital> implements AdapterView.OnItemClickListener {

	private View headerView;
	private RelativeLayout chooseHospitalHeadCityAll;
	private TextView chooseHospitalHeadAllCity;
	private TextView chooseHospitalHeadAllRoom;
	/**
	 * Values last passed to refreshHead. They are kept so the header can be filled when it is
	 * created later and so the header click handlers know what to return. A null value leaves its
	 * entry hidden and makes its click do nothing.
	 */
	private CityHopsital mAllCity;
	private CityHopsital mCheckCity;

	public static ChooseHospitalFragment newInstance() {
		ChooseHospitalFragment fragment = new ChooseHospitalFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		initHeadView();
		initListener();
	}

	/**
	 * The header added in initHeadView counts as position 0 and has no data object, so
	 * getItemAtPosition returns null for it. The null check therefore ignores taps on the header
	 * row here; the header's own text views carry separate click handlers.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CityHopsital cityHopsital = (CityHopsital) parent.getItemAtPosition(position);
		if (cityHopsital != null) {
			ChooseHospitalActivity chooseHospitalActivity = (ChooseHospitalActivity) getBaseActivity();
			chooseHospitalActivity.setResult(cityHopsital);
		}
	};

	private void initHeadView() {
		headerView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.adapter_choose_hospital_head, null);
		chooseHospitalHeadCityAll = (RelativeLayout) headerView.findViewById(R.id.choose_hospital_head_cityAll);
		chooseHospitalHeadAllCity = (TextView) headerView.findViewById(R.id.choose_hospital_head_allCity);
		chooseHospitalHeadAllRoom = (TextView) headerView.findViewById(R.id.choose_hospital_head_allRoom);
		// The header is added to the list before any data is shown, so it stays above every page
		// of hospitals.
		getRefreshEndlessListView().getRefreshableView().addHeaderView(headerView);
		// This covers refreshHead having been called before the view existed: the values were
		// stored then, but nothing could be drawn until now.
		if (mAllCity != null || mCheckCity != null) {
			refreshHead(mAllCity, mCheckCity);
		}
	}

	private void initListener() {
		chooseHospitalHeadAllCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "flag" extra is the caller's tag, for example "DorctorToHospital" from
				// ChoosePrivateDoctorActivity, and it selects which analytics event is logged. Any
				// other value logs nothing, but the selection below still proceeds.
				if (getBaseActivity().getIntent().getStringExtra("flag").equals("DorctorToHospital")) {
					MobclickAgent.onEvent(getContext(), "click_doctor_filter_hospital_location");
				} else if (getBaseActivity().getIntent().getStringExtra("flag").equals("ExpertToHospital")) {
					MobclickAgent.onEvent(getContext(), "click_expert_filter_hospital_location");
				}
				if (mAllCity != null) {
					ChooseHospitalActivity chooseHospitalActivity = (ChooseHospitalActivity) getBaseActivity();
					chooseHospitalActivity.setResult(mAllCity);
				}
			}
		});

		chooseHospitalHeadAllRoom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCheckCity != null) {
					ChooseHospitalActivity chooseHospitalActivity = (ChooseHospitalActivity) getBaseActivity();
					chooseHospitalActivity.setResult(mCheckCity);
				}
			}
		});
	}

	/**
	 * The container starts hidden and is made visible only if at least one entry gets shown. For
	 * example, a non-null allCity together with a checkCity whose name is empty shows only the
	 * whole-city text, with the container visible. If both are null, the container stays GONE. The
	 * checked entry shows its name after CityManager.completeHospitalName has been applied to it.
	 */
	public void refreshHead(CityHopsital allCity, CityHopsital checkCity) {
		mAllCity = allCity;
		mCheckCity = checkCity;
		if (headerView != null) {
			chooseHospitalHeadCityAll.setVisibility(View.GONE);
			if (chooseHospitalHeadAllCity != null && mAllCity != null) {
				chooseHospitalHeadAllCity.setText(mAllCity.getName());
				chooseHospitalHeadAllCity.setVisibility(View.VISIBLE);
				chooseHospitalHeadCityAll.setVisibility(View.VISIBLE);
			} else if (chooseHospitalHeadAllCity != null) {
				chooseHospitalHeadAllCity.setVisibility(View.GONE);
			}

			if (chooseHospitalHeadAllRoom != null && mCheckCity != null && !TextUtils.isEmpty(mCheckCity.getName())) {
				chooseHospitalHeadAllRoom.setText(CityManager.completeHospitalName(mCheckCity.getName()));
				chooseHospitalHeadAllRoom.setVisibility(View.VISIBLE);
				chooseHospitalHeadCityAll.setVisibility(View.VISIBLE);
			} else if (chooseHospitalHeadAllRoom != null) {
				chooseHospitalHeadAllRoom.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected ABaseAdapter<CityHopsital> createAdapter() {
		return new ChooseHospitalAdapter(new ArrayList<CityHopsital>(), getActivity());
	}

	@Override
	protected void onLoadData(final boolean isRefresh) {
		// A refresh restarts at page 0 and each load-more asks for the next page. The counter is
		// sent to the server as a string.
		if (isRefresh) {
			listPage = 0;
		} else {
			listPage++;
		}
		ChooseHospitalActivity chooseHospitalActivity = (ChooseHospitalActivity) getBaseActivity();

		// This is the same call the search fragment makes with its query text. An empty keyword
		// here means the list is not narrowed by any search text.
		chooseHospitalActivity.getHospitals("", listPage + "", new ResultCallback<List<CityHopsital>>() {

			@Override
			public void onResult(List<CityHopsital> result) {
				super.onResult(result);
				displayDataWithFailureNotify(result, "当前城市没有数据 点击加载全部医院", isRefresh);
			}
		});
	}

	@Override
	public void onEmptyReload() {
		super.onEmptyReload();
		ChooseHospitalActivity chooseHospitalActivity = (ChooseHospitalActivity) getBaseActivity();
		chooseHospitalActivity.resetCity();
		showLoading();
		mRefreshData();
	}
}
