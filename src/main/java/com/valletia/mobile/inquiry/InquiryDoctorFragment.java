/*
 * Shows the user's private doctors in a pull-to-refresh list that fills through HttpInquiry once
 * the base list fragment asks for its first load. Each fetched list also goes to the chat profile
 * cache and to a linked communication fragment. Tapping a row opens doctor details, and the
 * adapter's buttons open a single or a group chat. While a stored preference flag is still true, a
 * two-step guide overlay owned by MainActivity is placed first over the chat button and then over
 * the group button, with firstOnClick shared between the overlay's tap handler and the layout
 * listeners.
 */
package com.valletia.mobile.inquiry;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.basic.BaseFragment;
import com.valletia.common.basic.BaseRefreshListFragment;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.PreferenceUtil;
import com.valletia.common.widget.navigation.BottomNavigationBar;
import com.valletia.easeui.EaseConstant;
import com.valletia.easeui.HxManager;
import com.valletia.mobile.inquiry.adapter.InquiryAdapter;
import com.valletia.mobile.inquiry.bean.RespDoctorHomeList;
import com.valletia.mobile.inquiry.http.HttpInquiry;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.shared.DoctorDetailsActivity;
import com.valletia.mobile.shared.bean.DoctorPrivate;

import java.util.ArrayList;
import java.util.List;

public class InquiryDoctorFragment extends BaseRefreshListFragment<DoctorPrivate> {

    /**
     * Stays true until a layout pass of the group-step listener runs; the overlay tap handler
     * reads it to choose between moving to the group step and closing the guide.
     */
    private boolean firstOnClick = true;
    /**
     * Optional; when unset, fetched doctors are not passed on.
     */
    private InquiryCommunicationFragment communicationFragment;
    /**
     * True until onLoadData runs, so outside calls to refreshUI() before the first load do
     * nothing.
     */
    private boolean noInitOver = true;

    public void setCommunicationFragment(InquiryCommunicationFragment communicationFragment) {
        this.communicationFragment = communicationFragment;
    }

    public static InquiryDoctorFragment newInstance() {
        InquiryDoctorFragment newFragment = new InquiryDoctorFragment();
        Bundle args = new Bundle();
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    protected ABaseAdapter createAdapter() {
        // The adapter starts empty and is filled through displayData.
        InquiryAdapter adapter = new InquiryAdapter(new ArrayList<DoctorPrivate>(), getBaseActivity());
        adapter.setOnInquiryListener(new InquiryAdapter.OnInquiryListener() {
            @Override
            public void onDialogueClick(DoctorPrivate bean) {
                // A single chat is keyed by the doctor's IM name, while the studio chat below is
                // keyed by the owner group id; both pass the same sn, photo and names.
                startActivity(ChatActivity.getChatIntent(getBaseActivity(), EaseConstant.CHATTYPE_SINGLE, bean.getImName(), bean.getSn(), bean.getWorkPhoto(), bean.getRealName(), bean.getUsername()));
            }

            @Override
            public void onStudioClick(DoctorPrivate bean) {
                startActivity(ChatActivity.getChatIntent(getBaseActivity(), EaseConstant.CHATTYPE_GROUP, bean.getOwnerGroupid(), bean.getSn(), bean.getWorkPhoto(), bean.getRealName(), bean.getUsername()));
            }

            @Override
            public void onTextViewIsOk(TextView chatTextView, TextView groupTextView) {
                // The flag defaults to true, so the guide keeps appearing whenever the adapter
                // reports its text views, until the second overlay tap saves false.
                boolean isFirstEnter = (boolean) PreferenceUtil.getData(mContext, "firstAddDoctorActivity", true);
                if (isFirstEnter) {
                    showCover(chatTextView, groupTextView);
                }
            }

        });
        return adapter;
    }

    @Override
    protected void onLoadData(boolean isRefresh) {
        // Clears the guard before delegating, so this and every later refresh sends a request.
        noInitOver = false;
        refreshUI(isRefresh);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Public full refresh: isRefresh true makes displayData replace the rows rather than add to
     * them.
     */
    public void refreshUI() {
        refreshUI(true);
    }

    private void refreshUI(final boolean isRefresh) {
        // Nothing is requested until the first load has run
        if (noInitOver) {
            return;
        }
        HttpInquiry.getDoctor(new RespCallback<RespDoctorHomeList>(RespDoctorHomeList.class) {
            @Override
            public void onProcessSuccess(RespDoctorHomeList result) {
                // A missing response, home or list shows the empty state; an empty but non-null
                // list still goes through displayData and showContent.
                if (result == null || result.getAppDoctorPrivateHome() == null || result.getAppDoctorPrivateHome().getAppDoctorPrivateLists() == null) {
                    showEmpty();
                } else {
                    List<DoctorPrivate> doctorList = result.getAppDoctorPrivateHome().getAppDoctorPrivateLists();
                    displayData(doctorList, isRefresh);
                    showContent();

                    for (DoctorPrivate doctorPrivate : doctorList) {
                        // Both the IM name and the group id are registered with the doctor's name
                        // and photo, so single and group conversations both show the doctor.
                        HxManager.getInstance().notifyContactProfileChanged(doctorPrivate.getImName(), doctorPrivate.getRealName(), doctorPrivate.getWorkPhoto());
                        HxManager.getInstance().notifyContactProfileChanged(doctorPrivate.getOwnerGroupid(), doctorPrivate.getRealName(), doctorPrivate.getWorkPhoto());
                    }
                    // The linked fragment receives the same list instance that was just displayed.
                    if (communicationFragment != null) {
                        communicationFragment.setDoctors(doctorList);
                        communicationFragment.refreshUI();
                    }
                }
            }

            @Override
            public void onProcessFailure(RespDoctorHomeList result) {
                super.onProcessFailure(result);
                // A failed response that still carries a list is shown as a full replace, without
                // calling showContent.
                if (result == null || result.getAppDoctorPrivateHome() == null || result.getAppDoctorPrivateHome().getAppDoctorPrivateLists() == null) {
                    showError();
                } else {
                    displayData(result.getAppDoctorPrivateHome().getAppDoctorPrivateLists(), true);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs once the request ends, closing the refresh header and resetting the inner
                // list's loading state.
                getRefreshEndlessListView().onRefreshComplete();
                getRefreshEndlessListView().getRefreshableView().loadingCompleted();
                getRefreshEndlessListView().getRefreshableView().allLoadingComplete();
            }
        });
    }

    private void showCover(final TextView chatTextView, final TextView groupTextView) {
        // The cast requires the fragment to be hosted by MainActivity.
        final MainActivity activity = (MainActivity) getActivity();
        final RelativeLayout coverAddDoctor = activity.getCover();
        final ImageView cover_iv = (ImageView) coverAddDoctor
                .findViewById(R.id.cover_iv);
        final ImageView cover_iv_bottom = (ImageView) coverAddDoctor
                .findViewById(R.id.cover_iv_bottom);
        final BottomNavigationBar bottomNavigationBar = activity.getBottomNavigationBar();

        // Chat step: once the image is positioned, the overlay is shown only if bottom tab 1 is
        // selected, and is hidden otherwise.
        getCover(chatTextView, cover_iv, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                super.onResult(result);
                if (result) {
                    if (bottomNavigationBar.getCurrentSelectedPosition() == 1) {
                        coverAddDoctor.setVisibility(View.VISIBLE);
                    } else {
                        coverAddDoctor.setVisibility(View.GONE);
                    }
                }
            }
        });
        coverAddDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap swaps in the group images and repositions over the group button
                // with no callback; that listener clears firstOnClick, so the next tap restores
                // the talk images, hides the overlay, shows the navigation bar and stores false.
                if (firstOnClick) {
                    cover_iv.setImageResource(R.drawable.cover_group_chat);
                    cover_iv_bottom.setImageResource(R.drawable.cover_group_bottom);
                    getCover(groupTextView, cover_iv, null);
                } else {
                    cover_iv.setImageResource(R.drawable.cover_talk);
                    cover_iv_bottom.setImageResource(R.drawable.cover_talk_bottom);
                    coverAddDoctor.setVisibility(View.GONE);
                    bottomNavigationBar.unHide();
                    PreferenceUtil.saveData(mContext, "firstAddDoctorActivity", false);
                }
            }
        });
    }

    /**
     * Adds a global layout listener that is never removed, so it runs on every layout pass while
     * firstOnClick is true. It copies the view's screen position into the image's left and top
     * padding; for example, a button at (120, 540) gives padding left 120 and top 540, with right
     * and bottom unchanged.
     */
    private void getCover(final TextView textView, final ImageView imageView, final ResultCallback<Boolean> resultCallback) {
        textView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (firstOnClick) {
                            int[] location = new int[2];
                            textView.getLocationOnScreen(location);
                            int x = location[0];
                            int y = location[1];

                            Log.d(BaseFragment.TAG, "==" + x + "==" + y + "==" + DeviceUtil.dip2px(x) + "==" + DeviceUtil.dip2px(y));
                            // Raw screen pixels are used as padding; the dip2px values appear only
                            // in the log.
                            imageView.setPadding(x, y, imageView.getPaddingRight(),
                                    imageView.getPaddingBottom()
                            );
                            // A callback marks the chat step and leaves the flag set; no callback
                            // marks the group step, and clearing the flag stops every listener
                            // added here from moving the image again.
                            if (resultCallback != null) {
                                resultCallback.onResult(true);
                            } else {
                                firstOnClick = false;
                            }
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row comes from the adapter view, and a null item opens nothing.
        DoctorPrivate doctorPrivate = (DoctorPrivate) parent.getItemAtPosition(position);
        if (doctorPrivate != null) {
            startActivity(DoctorDetailsActivity.getExpertDetailIntent(getBaseActivity(), doctorPrivate.getSn()));
        }
    }

}
