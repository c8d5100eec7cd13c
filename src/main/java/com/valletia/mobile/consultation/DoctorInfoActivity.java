/*
 * Shows a doctor's profile page. It reads a doctor serial from the launching intent and fetches
 * that doctor's details over HTTP every time the screen resumes, then fills the header, specialty,
 * introduction, price and action buttons from the response. Four state views (loading, empty,
 * fail, detail) are switched so that one of them is visible at a time, driven by the request
 * callbacks. The toolbar becomes more opaque as the page scrolls past the header, and its share
 * button builds a dialog from the share info kept after the last successful load. Follow, reserve
 * and apply actions each pass a login check first.
 */
package com.valletia.mobile.consultation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.GlideClient;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.CheckUtil;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.utils.ViewUtil;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.common.widget.actionbar.AsToolbarImage;
import com.valletia.common.widget.imageview.RoundImageView;
import com.valletia.mobile.common.Config;
import com.valletia.mobile.consultation.bean.AppDoctorList;
import com.valletia.mobile.consultation.bean.DectorIntroducebean;
import com.valletia.mobile.consultation.bean.RespDectorInfo;
import com.valletia.mobile.consultation.bean.ShareInfo;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;
import com.valletia.mobile.index.CopyUrlHelper;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.shared.DoctorAttentionHelper;
import com.valletia.mobile.user.UserCache;
import com.valletia.mobile.user.UserManager;
import com.valletia.sharesdk.ShareDialog;
import com.valletia.sharesdk.ShareHelper;
import com.valletia.sharesdk.ShareParam;
import com.valletia.sharesdk.ShareResult;

public class DoctorInfoActivity extends BaseActivity implements View.OnClickListener {

    private RoundImageView activityDoctorInfoDoctorImg;
    private TextView activityDoctorInfoName;
    private TextView activityDoctorInfoOffice;//科室
    private TextView activityDoctorInfoHospitalName;
    private TextView activityDoctorInfoOrderPrice;

    private TextView activityDoctorInfoDegree;//热度
    private ImageView activityDoctorInfoSpecialityimg;
    private TextView activityDoctorInfoSpeciality;
    private TextView activityDoctorInfoSpecialityContent;//擅长
    private RelativeLayout llResume;
    private TextView activityDoctorInfoIntro;//简介
    private TextView activityDoctorInfoIntroContent;

    private RelativeLayout activityDoctorInfoPlus;
    private RelativeLayout activityDoctorInfoReservation;
    private TextView activityDoctorInfoReservationTv;
    private AsToolbarImage shareBar;
    private ImageView attentionBar;
    private RelativeLayout activityDoctorHeadViewRl;


    private String name = "";
    private String url = "";
    private String type = "";
    /**
     * 1 means followed and 0 means not followed. It is filled from the server in setData and
     * flipped by the callbacks in attention(); initData runs before any load, so it sees the
     * default 0.
     */
    private int isAttention;//是否被收藏
    private String doctorSn = "";
    private String isEnough = "";
    /**
     * Holds the doctor from the last successful load; the reservation click does nothing while it
     * is still null.
     */
    private AppDoctorList appDoctorList;
    private String doctorName = "";
    /**
     * Stays null until the first successful load, and the share button ignores clicks until then.
     */
    private ShareInfo shareInfo;
    /**
     * Work photo URL from the last load. When it is empty, sharing falls back to the local icon
     * from UserCache.
     */
    private String doctorIcon="";

    private View loadingView;
    private View emptyView;
    private View failView;
    private View detailView;
    private TextView activiytDoctorInfoPlusTv;
    private FrameLayout activityDoctorInfoBottomLin;
    private ObservableScrollView activityDoctorInfoScrollview;
    private AsToolbar activityDoctorInfoAsToolbar;

    /**
     * Scroll distance over which the toolbar goes from transparent to fully coloured; set in
     * initMeasure.
     */
    private float headerHeight;
    private int baseColor;
    private TextView tv_fail;
    private TextView tv_no_data;
    private LinearLayout lyContent;
    private FrameLayout activityDoctorInfoDoctorImgFl;
    private TextView activityDoctorInfoJob;

    /**
     * Minimal launcher carrying only the serial. With no "type" extra, initData leaves the follow
     * icon untouched.
     */
    public static Intent getDoctorInfoIntent(Context context, String doctorSn) {
        Intent intent = new Intent(context, DoctorInfoActivity.class);
        intent.putExtra("doctorSn", doctorSn);
        return intent;
    }

    /**
     * Carries the serial plus listing values; a type of "DOCTOR" makes initData append the access
     * token and set the initial follow icon.
     */
    public static Intent getDoctorInfoIntent(Context context, String doctorSn, String name, String url, String type, String isEnough) {

        Intent intent = new Intent(context, DoctorInfoActivity.class);
        intent.putExtra("doctorSn", doctorSn);
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("isEnough", isEnough);
        return intent;
    }

    /**
     * Must run before initData and the first getData, which read type and doctorSn; a missing
     * extra leaves the field null.
     */
    private void getIntentData() {
        doctorSn = getIntent().getStringExtra("doctorSn");
        type = getIntent().getStringExtra("type");
    }

    /**
     * Each show* method makes one of the four state views VISIBLE and hides the other three, so
     * the screen never shows two states at once.
     */
    @Override
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        detailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
    }

    /**
     * The message text is set in failView's own TextView before the view is switched in.
     */
    @Override
    public void showError(String errorStr) {
        tv_fail.setText(errorStr);
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
    }


    @Override
    public void showEmpty() {
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.GONE);
    }

    /**
     * Same as showEmpty(), but replaces the empty-view label first.
     */
    @Override
    public void showEmpty(String emptyStr) {
        tv_no_data.setText(emptyStr);
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. initView must come first because showLoading, initToolView and
        // initTitle use the views it finds, and initMeasure sets headerHeight before any scroll
        // event can read it. The request itself is sent from onResume, which follows onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_info);
        getIntentData();

        initView();
        showLoading();
        initToolView();
        initMeasure();
        initTitle();
        initData();


    }


    /**
     * The base toolbar is hidden because the layout carries its own AsToolbar, which is set up in
     * initToolView.
     */
    @Override
    protected void initToolbar() {
        hideToolBar();
    }

    private void initMeasure() {
        // With a 1080 px wide screen at density 3, 48 dp is 144 px, so headerHeight = 1080 - 144 =
        // 936.
        headerHeight = DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(48.0F);//头部总高度减去标题栏高度
        baseColor = ResourceUtil.getColor(R.color.colorPrimary);
    }

    private void initTitle() {
        activityDoctorInfoScrollview.setOnScrollListener(new ObservableScrollView.OnScrollListener() {

            @Override
            public void onScroll(int scrollY) {
                // A scrollY below 48 counts as 0, so a small nudge keeps the bar transparent. For
                // example, a scrollY of 468 with a headerHeight of 936 gives alpha 0.5, and any
                // scroll past 936 is clamped to 1.
                float alpha = Math.min(1, (scrollY < 48 ? 0 : scrollY) / headerHeight);// topView在y轴滑动距离占高度的比例
                activityDoctorInfoAsToolbar.setBackgroundColor(ViewUtil.getColorWithAlpha(alpha, baseColor));
            }
        });

    }


    /**
     * Looks up every view once; all later methods use these fields and assume this method has run.
     */
    private void initView() {
        activityDoctorInfoScrollview = (ObservableScrollView) findViewById(R.id.activity_doctor_info_scrollview);
        lyContent = (LinearLayout) findViewById(R.id.ly_content);
        activityDoctorInfoDoctorImgFl = (FrameLayout)findViewById(R.id.activity_doctor_info_doctorImgFl);
        activityDoctorInfoDoctorImg = (RoundImageView) this.findViewById(R.id.activity_doctor_info_doctorImg);
        activityDoctorInfoName = (TextView) this.findViewById(R.id.activity_doctor_info_name);
        activityDoctorInfoOffice = (TextView) this.findViewById(R.id.activity_doctor_info_office);
        activityDoctorInfoHospitalName = (TextView) this.findViewById(R.id.activity_doctor_info_hospital_name);
        activityDoctorInfoOrderPrice = (TextView) this.findViewById(R.id.activity_doctor_info_order_price);
        activityDoctorInfoDegree = (TextView) this.findViewById(R.id.activity_doctor_info_degree);
        activityDoctorInfoSpecialityimg = (ImageView) this.findViewById(R.id.activity_doctor_info_specialityimg);
        activityDoctorInfoSpeciality = (TextView) this.findViewById(R.id.activity_doctor_info_speciality);
        activityDoctorInfoSpecialityContent = (TextView) this.findViewById(R.id.activity_doctor_info_speciality_content);
        llResume = (RelativeLayout) findViewById(R.id.ll_resume);
        activityDoctorInfoIntro = (TextView) this.findViewById(R.id.activity_doctor_info_intro);
        activityDoctorInfoIntroContent = (TextView) this.findViewById(R.id.activity_doctor_info_intro_content);
        activityDoctorInfoBottomLin = (FrameLayout) findViewById(R.id.activity_doctor_info_bottomLin);
        activityDoctorInfoPlus = (RelativeLayout) findViewById(R.id.activity_doctor_info_plus);
        activiytDoctorInfoPlusTv = (TextView) findViewById(R.id.activity_doctor_info_plusTv);
        activityDoctorInfoReservation = (RelativeLayout) findViewById(R.id.activity_doctor_info_reservation);
        activityDoctorInfoReservationTv = (TextView) findViewById(R.id.activity_doctor_info_reservationTv);
        activityDoctorInfoAsToolbar = (AsToolbar) findViewById(R.id.activity_doctor_info_asToolbar);
        loadingView = findViewById(R.id.activity_doctor_info_loadingView);
        emptyView = findViewById(R.id.activity_doctor_info_emptyView);
        failView = findViewById(R.id.activity_doctor_info_failView);
        detailView = findViewById(R.id.activity_doctor_info_content);
        // The fail and empty labels are looked up inside their container views, not in the whole
        // layout.
        tv_fail = (TextView) failView.findViewById(R.id.common_errorview_fail);
        tv_no_data = (TextView) emptyView.findViewById(R.id.common_emptyview_tv);
        attentionBar = (ImageView) findViewById(R.id.activity_doctor_info_attention);
        activityDoctorHeadViewRl = (RelativeLayout) findViewById(R.id.activity_doctor_head_view_rl);
        activityDoctorInfoJob = (TextView) findViewById(R.id.activity_doctor_info_job);

        // The header is as wide as the screen and two thirds as tall, so a 1080 px screen gets a
        // 720 px header.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(),
                DeviceUtil.getScreenWidth() * 2 / 3);
        activityDoctorHeadViewRl.setLayoutParams(headerParams);

        // The avatar is a square whose side comes from Config.getImageWidth().
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(
                Config.getImageWidth(), Config.getImageWidth());
        activityDoctorInfoDoctorImg.setLayoutParams(avatarParams);


        // Only these two buttons are routed through onClick; the follow icon gets its listener in
        // setData once data has arrived.
        activityDoctorInfoPlus.setOnClickListener(this);
        activityDoctorInfoReservation.setOnClickListener(this);

    }

    /**
     * Only a type of "DOCTOR" does anything here. Because isAttention is still at its default when
     * this runs from onCreate, the first branch taken is normally the unfollowed icon. Values
     * other than 0 or 1 leave the icon as it is.
     */
    private void initData() {
        if (!CheckUtil.isEmpty(type)) {
            if ("DOCTOR".equals(type)) {
                String access_token = UserCache.getUser().getAccessToken();
                url = url + "?access_token=" + access_token;
                if (isAttention == 1) {
                    attentionBar.setImageResource(R.drawable.icon_attentioned);
                } else if (isAttention == 0) {
                    attentionBar.setImageResource(R.drawable.icon_attention);
                }
            }
        }
    }

    /**
     * Fills every profile view from the server bean. A null bean leaves the views as they were,
     * and the state switch is left to the caller, getData.
     */
    private void setData(DectorIntroducebean appDoctorView) {
        if (appDoctorView != null) {
            appDoctorList = appDoctorView.getAppDoctorList();
            doctorName=appDoctorList.getRealName();
            doctorIcon=appDoctorList.getWorkPhoto();
            activityDoctorInfoName.setText(appDoctorList.getRealName());
            activityDoctorInfoOffice.setText(appDoctorList.getDepartmentName());
            activityDoctorInfoJob.setText(appDoctorList.getJob());
            activityDoctorInfoSpecialityContent.setText(appDoctorList.getSpecialty());
            GlideClient.load(getContext(),appDoctorList.getWorkPhoto(),activityDoctorInfoDoctorImg,R.drawable.icon_default_doctor);
            activityDoctorInfoDegree.setText(appDoctorList.getPopularityHeat());
            activityDoctorInfoHospitalName.setText(appDoctorList.getHospitalName());
            // The intro is rendered as HTML. An empty intro clears the text so that a value from
            // an earlier load cannot linger, since this runs again on every resume.
            if (!TextUtils.isEmpty(appDoctorView.getIntro())) {
                activityDoctorInfoIntroContent.setText(Html.fromHtml(appDoctorView.getIntro()));
            } else {
                activityDoctorInfoIntroContent.setText("");
            }

            // The yuan suffix is appended to the raw price, so 200 is shown as "200元".
            activityDoctorInfoOrderPrice.setText(appDoctorList.getOrderPrice() + "元");
            isAttention = appDoctorList.getAttention();
            // Any value other than 0 shows the followed icon here, while attention() acts only on
            // exactly 0 or 1.
            if (isAttention == 0) {
                attentionBar.setImageResource(R.drawable.icon_attention);
            } else {
                attentionBar.setImageResource(R.drawable.icon_attentioned);
            }

            // An isApply of 1 greys out and disables the apply button with an "applied" label. The
            // else branch restores the button fully because the same views are refilled on every
            // load.
            int isApply = appDoctorList.getIsApply();
            if (isApply == 1) {
                activityDoctorInfoPlus.setEnabled(false);
                activiytDoctorInfoPlusTv.setText("已申请");
                activityDoctorInfoPlus.setBackgroundColor(getResources().getColor(R.color.color_black_999));
            } else {
                activityDoctorInfoPlus.setEnabled(true);
                activiytDoctorInfoPlusTv.setText("申请加号");
                activityDoctorInfoPlus.setBackgroundResource(R.drawable.selector_blue_click);
            }

            // This local value shadows the String field of the same name. A value of 0 shows only
            // the reservation button and any other value shows only the apply button, so just one
            // of the two is ever visible.
            int isEnough = appDoctorView.getAppDoctorList().getIsEnough();
            if (isEnough == 0) {
                activityDoctorInfoPlus.setVisibility(View.GONE);
                activityDoctorInfoReservation.setVisibility(View.VISIBLE);
            } else {
                activityDoctorInfoReservation.setVisibility(View.GONE);
                activityDoctorInfoPlus.setVisibility(View.VISIBLE);
            }
            // The listener is installed again on every load and replaces the previous one.
            attentionBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attention();
                }
            });

        }
    }

    /**
     * Shows the loading view, then asks for the doctor by doctorSn. On success it fills the views,
     * stores the share info and shows the content; on failure it shows the error view.
     */
    private void getData() {
        showLoading();
        HttpVideoConsultation.getDoctorInfo(doctorSn, new RespCallback<RespDectorInfo>(RespDectorInfo.class) {
            @Override
            public void onProcessSuccess(RespDectorInfo result) {
                DectorIntroducebean appDoctorView = result.getAppDoctorView();
                setData(appDoctorView);
                // Resets the toolbar to transparent after a reload; the scroll listener tints it
                // again on the next scroll event.
                activityDoctorInfoAsToolbar.setBackgroundResource(android.R.color.transparent);
                // Stored after setData, so the share button only becomes active once a load has
                // succeeded.
                shareInfo = appDoctorView.getShareInfo();
                showContent();
            }

            @Override
            public void onProcessFailure(RespDectorInfo result) {
                super.onProcessFailure(result);
                if (result == null) {
                    showError();
                } else {
                    // When the server says a login is needed, the login screen is opened as well,
                    // and the error view stays behind it. Returning here triggers onResume, which
                    // runs getData again.
                    if (result.isToLogin()) {
                        toLoging();
                    }
                    showError();
                }
            }
        });
    }

    /**
     * Retry from the base activity sends the same request again.
     */
    @Override
    public void onReload() {
        super.onReload();
        getData();
    }


    /**
     * Builds the share button and adds it to the right side of the toolbar, then pads the toolbar
     * for the status bar. It relies on initView having found the toolbar.
     */
    private void initToolView() {
        shareBar = new AsToolbarImage(getContext());
        shareBar.initializeViews(R.drawable.icon_share_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "click_expert_detail_share");
                // Before the first successful load there is nothing to share, so only the
                // analytics event is recorded.
                if (shareInfo == null) {
                    return;
                }

                ShareDialog shareDialog = new ShareDialog(getContext(), new ShareResult() {
                    @Override
                    public ShareParam getShareParam() {
                        ShareParam shareParam = new ShareParam();
                        shareParam.setTitle(shareInfo.getMainTitle());
                        shareParam.setText(shareInfo.getSubTitle());
                        shareParam.setImageUrl(doctorIcon);
                        shareParam.setImageLocal(false);
                        shareParam.setSite(shareInfo.getMainTitle());
                        shareParam.setTitleUrl(shareInfo.getShareUrl());
                        shareParam.setSiteUrl(shareInfo.getShareUrl());
                        shareParam.setToUrl(shareInfo.getShareUrl());
                        return null;
                    }

                    @Override
                    public ShareParam getShareParam(Platform platform) {
                        ShareParam shareParam = new ShareParam();
                        shareParam.setTitle(shareInfo.getMainTitle());
                        if (ShareHelper.SinaWeibo.equals(platform.getName())) {
                            MobclickAgent.onEvent(getContext(), "click_share_weibo");
                            shareParam.setText(shareInfo.getSubTitle() + shareInfo.getShareUrl());
                        } else {
                            shareParam.setText(shareInfo.getSubTitle());
                        }
                        // Uses the doctor's remote photo when one was loaded; otherwise imageLocal
                        // is set to true and a local icon path from UserCache is used.
                        if(!TextUtils.isEmpty(doctorIcon)){
                            shareParam.setImageLocal(false);
                            shareParam.setImageUrl(doctorIcon);
                        }else{
                            shareParam.setImageLocal(true);
                            shareParam.setImageUrl(UserCache.getDoctorIcon());
                        }
                        if (ShareHelper.Wechat.equals(platform.getName())) {
                            MobclickAgent.onEvent(getContext(), "click_share_wechat");
                        }
                        if (ShareHelper.WechatMoments.equals(platform
                                .getName())) {
                            MobclickAgent.onEvent(getContext(),
                                    "click_share_moments");
                        }

                        if (ShareHelper.QQ.equals(platform.getName())) {
                            MobclickAgent.onEvent(getContext(), "click_share_qq");
                        }
                        if (ShareHelper.QQZone.equals(platform.getName())) {
                            MobclickAgent.onEvent(getContext(), "click_share_qzone");
                        }
                        shareParam.setSite(shareInfo.getMainTitle());
                        shareParam.setTitleUrl(shareInfo.getShareUrl());
                        shareParam.setSiteUrl(shareInfo.getShareUrl());
                        shareParam.setToUrl(shareInfo.getShareUrl());
                        return shareParam;
                    }

                    @Override
                    public void onShareMore() {
                        super.onShareMore();
                        MobclickAgent.onEvent(getContext(), "click_share_copylink");
                        CopyUrlHelper.copy(shareInfo.getShareUrl(),getBaseContext());
                    }
                });
                shareDialog.show();
                shareDialog.addAll();
            }
        });

        initNavigationIcon(activityDoctorInfoAsToolbar);

        activityDoctorInfoAsToolbar.getToolbarRightLin().addView(shareBar);
        activityDoctorInfoAsToolbar.paddingStatusBar();

    }

    /**
     * Runs only after the login check passes, and acts on exactly 0 or 1. The callback result
     * decides the final state: true applies the new state, and false restores the old icon and
     * value. For example, starting from 1, a successful cancel sets the state to 0 with the empty
     * icon, while a failed cancel keeps it at 1.
     */
    private void attention() {

        if (UserManager.loginIntercept(getContext())) {
            if (isAttention == 1) {
                MobclickAgent.onEvent(getContext(), "click_expert_detail_cancel_fav");
                DoctorAttentionHelper.cancelAttentionDoctor(doctorSn, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        super.onResult(result);
                        if (result) {
                            attentionBar.setImageResource(R.drawable.icon_attention);
                            isAttention = 0;
                        } else {
                            attentionBar.setImageResource(R.drawable.icon_attentioned);
                            isAttention = 1;
                        }
                    }
                });
            } else if (isAttention == 0) {
                MobclickAgent.onEvent(getContext(), "click_expert_detail_fav");
                DoctorAttentionHelper.attentionDoctor(doctorSn, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        super.onResult(result);
                        if (result) {
                            attentionBar.setImageResource(R.drawable.icon_attentioned);
                            isAttention = 1;
                        } else {
                            attentionBar.setImageResource(R.drawable.icon_attention);
                            isAttention = 0;
                        }
                    }
                });
            }
        }

    }

    /**
     * Reservation needs both a login and a loaded doctor, and passes doctorSn and the whole doctor
     * object to BookTimeActivity, so appDoctorList has to be a type that putExtra accepts. Apply
     * needs only a login, and opens the login screen explicitly when the check fails.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_doctor_info_reservation) {
            MobclickAgent.onEvent(getContext(), "click_expert_detail_reserve");
            if (UserManager.loginIntercept(getContext())) {
                if (appDoctorList != null) {
                    //跳转到约定时间
                    startActivity(new Intent(this, BookTimeActivity.class)
                            .putExtra("doctorSn", doctorSn)
                            .putExtra("appDoctorList", appDoctorList));
                }
            }
        } else if (id == R.id.activity_doctor_info_plus) {
            if (UserManager.loginIntercept(getContext())) {
                //跳转到申请加号的申请
                MobclickAgent.onEvent(getContext(), "click_expert_detail_apply_reserve");
                startActivity(ApplyDoctorActivity.getApplyDoctorIntent(this, doctorSn));
            } else {
                toLoging();
            }
        }

    }

    /**
     * Shows the "please log in" toast and opens the login screen; this activity stays on the back
     * stack.
     */
    private void toLoging() {
        ToastUtil.show(getString(R.string.plaselogin));
        startActivity(new Intent(this, LoginActivity.class));
    }


    /**
     * Reloads on every resume, so follow, apply and availability state are refreshed after coming
     * back from the login, booking or apply screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

}
