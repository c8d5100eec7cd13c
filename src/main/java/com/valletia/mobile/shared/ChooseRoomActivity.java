/*
 * Two-pane department picker: the left list shows top-level departments and the right list shows
 * the children of the checked one. The department tree comes from one of two caches, chosen by the
 * ISFROMDEPART extra. initData checks the top-level entry that contains the departmentNormal id.
 * Tapping the first left row or any right row returns that department under "department" with
 * RESULT_OK and finishes. Other left rows only move the check. Callers build the intent with
 * getDepartIntent and read the result with getRoomResult.
 */
package com.valletia.mobile.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.callback.ResultCallback;
import com.valletia.mobile.shared.adapter.FamilyAdapter;
import com.valletia.mobile.shared.adapter.RoomAdapter;
import com.valletia.mobile.consultation.bean.DepartmentListBean;
import com.valletia.mobile.shared.cache.ExpertDepartmentManager;
import com.valletia.mobile.shared.cache.PrivateDoctorDepartmentManager;

import java.util.ArrayList;
import java.util.List;

public class ChooseRoomActivity extends BaseActivity {

	private ListView sharedChooseRoomFamilyList;
	private ListView sharedChooseRoomRoomList;
	private FamilyAdapter mFamilyAdapter;
	private RoomAdapter mRoomAdapter;
	private List<DepartmentListBean> mDepartments = new ArrayList<DepartmentListBean>();
	public static final String ISFROMDEPART = "fromDepartOrNot";
	private String departmentNormal;

	/**
	 * Reads the Parcelable that either click handler stores under "department".
	 */
	public static DepartmentListBean getRoomResult(Intent intent) {
		return intent.getParcelableExtra("department");
	}

	/**
	 * isDepartTag chooses the expert department cache when true and the private-doctor cache when
	 * false. department is an id to preselect and may be empty.
	 */
	public static Intent getDepartIntent(Context context, boolean isDepartTag, String department) {
		Intent intent = new Intent(context, ChooseRoomActivity.class);
		intent.putExtra(ISFROMDEPART, isDepartTag);
		intent.putExtra("departmentNormal", department);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shared_choose_room);
		setTitle("选择科室");
		sharedChooseRoomFamilyList = (ListView) findViewById(R.id.shared_choose_room_familyList);
		sharedChooseRoomRoomList = (ListView) findViewById(R.id.shared_choose_room_roomList);
		initView();
		initListener();
		getDepartment();
	}

	private void initView() {
		mFamilyAdapter = new FamilyAdapter(new ArrayList<DepartmentListBean>(), getContext());
		mFamilyAdapter.setResultCallback(resultCallback);
		mRoomAdapter = new RoomAdapter(new ArrayList<DepartmentListBean>(), getContext());
		sharedChooseRoomFamilyList.setAdapter(mFamilyAdapter);
		sharedChooseRoomRoomList.setAdapter(mRoomAdapter);
	}

	private void initListener() {
		sharedChooseRoomFamilyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first top-level entry is returned directly instead of being expanded into
				// the right list.
				if (position == 0) {
					DepartmentListBean department = (DepartmentListBean) parent.getItemAtPosition(position);
					if (department != null) {
						Intent intent = new Intent();
						intent.putExtra("department", (android.os.Parcelable) department);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					// This only moves the check. The right list changes through resultCallback,
					// which the adapter was given in initView.
					mFamilyAdapter.setCheckPosition(position);
				}
			}
		});

		sharedChooseRoomRoomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DepartmentListBean department = (DepartmentListBean) parent.getItemAtPosition(position);
				if (department != null) {
					Intent intent = new Intent();
					intent.putExtra("department", (android.os.Parcelable) department);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	/**
	 * Fills the right list with the children of the top-level department it receives.
	 */
	private ResultCallback<DepartmentListBean> resultCallback = new ResultCallback<DepartmentListBean>() {

		@Override
		public void onResult(DepartmentListBean result) {
			super.onResult(result);
			mRoomAdapter.refresh(result.getChild());
		}
	};

	private void getDepartment() {
		departmentNormal = getIntent().getStringExtra("departmentNormal");
		boolean isFromDepart = getIntent().getBooleanExtra(ISFROMDEPART, false);
		// true uses the expert department cache, and false or an absent extra uses the
		// private-doctor cache.
		if (isFromDepart) {
			ExpertDepartmentManager.getDepartmentListFromCache(new ResultCallback<List<DepartmentListBean>>() {

				@Override
				public void onResult(List<DepartmentListBean> result) {
					super.onResult(result);
					initData(result);
				}
			});
		} else {
			PrivateDoctorDepartmentManager.getDepartmentListFromCache(new ResultCallback<List<DepartmentListBean>>() {

				@Override
				public void onResult(List<DepartmentListBean> result) {
					initData(result);
					super.onResult(result);
				}
			});
		}
	}

	/**
	 * The lists are filled only after the matching index is known, so the checked row and the
	 * right list agree. setNormalDepartment runs before the right list is refreshed, so the
	 * adapter already has the preselected id when the children arrive.
	 */
	private void initData(List<DepartmentListBean> departments) {
		mDepartments.clear();
		mDepartments.addAll(departments);
		int position = 0;
		if (!TextUtils.isEmpty(departmentNormal)) {
			position = selectorNormal(departments);
		}
		mFamilyAdapter.setCheckPosition(position);
		mFamilyAdapter.refresh(mDepartments);
		mRoomAdapter.setNormalDepartment(departmentNormal);
		mRoomAdapter.refresh(mDepartments.get(position).getChild());
	}

	/**
	 * Returns the index of the first top-level entry whose own id, or one of whose children's ids,
	 * equals departmentNormal, and 0 when nothing matches. For example, with [A(id 1, children 11,
	 * 12), B(id 2, child 21)] and departmentNormal "21", the result is 1.
	 */
	private int selectorNormal(List<DepartmentListBean> sessions) {
		for (int i = 0; i < sessions.size(); i++) {
			DepartmentListBean department = sessions.get(i);
			if (department.getDepartmentIdString().equals(departmentNormal)) {
				return i;
			}
			List<DepartmentListBean> departments = department.getChild();
			if (departments != null) {
				for (int j = 0; j < departments.size(); j++) {
					DepartmentListBean departmentChald = departments.get(j);
					if (departmentChald.getDepartmentIdString().equals(departmentNormal)) {
						return i;
					}
				}
			}
		}
		return 0;
	}
}
