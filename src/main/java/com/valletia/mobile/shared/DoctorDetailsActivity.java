/*
 * Shows a doctor's profile, fetched by the id in the launch intent, switching among loading,
 * error, empty and content panes, and handles the follow, chat, studio, unfollow and share
 * actions. onCreate sizes the header, binds views, sets up the fading toolbar and shows the
 * loading pane, then getData requests the detail. On success initData stores mDoctorPrivateDetail
 * and shareInfo, which onClick, showShare and the send methods read later. The apply area has
 * three states: accepted (chat, studio and cancel), pending (a gray button whose click only shows
 * a toast) and not applied (an apply button). After a successful unfollow, removeDoctor makes the
 * back icon also open MainActivity when jumpSource names the group-member or chat screen.
 */
package com.valletia.mobile.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.http.GlideClient;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.LogUtil;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.utils.ViewUtil;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.common.widget.actionbar.AsToolbarImage;
import com.valletia.common.widget.imageview.RoundImageView;
import com.valletia.common.widget.progress.YYKLoadingView;
import com.valletia.easeui.EaseConstant;
import com.valletia.mobile.common.Config;
import com.valletia.mobile.consultation.bean.ShareInfo;
import com.valletia.mobile.index.CopyUrlHelper;
import com.valletia.mobile.inquiry.ChatActivity;
import com.valletia.mobile.inquiry.DoctorApplyActivity;
import com.valletia.mobile.inquiry.http.HttpInquiry;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.shared.bean.DoctorPrivateDetail;
import com.valletia.mobile.shared.bean.RespDoctorDetail;
import com.valletia.mobile.user.UserCache;
import com.valletia.sharesdk.ShareDialog;
import com.valletia.sharesdk.ShareHelper;
import com.valletia.sharesdk.ShareParam;
import com.valletia.sharesdk.ShareResult;

public class DoctorDetailsActivity extends BaseActivity implements View.OnClickListener {
    // UI references.
    private AsToolbar doctorDetailToolbar;
    private ObservableScrollView doctorDetailScrollview;
    private RoundImageView doctorDetailUserImg;
    private TextView doctorDetailName;
    private TextView doctorDetailOffices;
    private TextView doctorDetailHospitalName;
    private TextView doctorDetailNumberOfStudio;
    private TextView doctorDetailSpecialityContent;
    private TextView doctorDetailIntroContent;
    private RelativeLayout expertDetailAdeptAt;
    private TextView doctorDetailApplyAdd;
    private RelativeLayout doctorDetailApplySendChar;
    private RelativeLayout doctorDetailApplySendGroup;
    private TextView expertHeat;
    private RelativeLayout activityDoctorDetailTopRl;
    /**
     * Created in code in initTitle rather than taken from the layout, then added to the toolbar's
     * right-hand container.
     */
    private AsToolbarImage shareImg;
    private FrameLayout doctorDetailUserImgFl;
    /**
     * Comes from the loaded detail and may stay null; showShare does nothing while it is null.
     */
    private ShareInfo shareInfo;
    private boolean isRefresh = false;
    private LinearLayout doctorDetailApplyStatusLin;
    private LinearLayout doctorDetailApplyAccepted;
    private TextView cancel_contact;
    private LinearLayout doctor_detail_ll;
    private View loadingView;
    private View emptyView;
    private View failView;
    private View detailView;
    private TextView tv_fail;
    private TextView tv_no_data;
    //是否需要跳转回首页
    private boolean removeDoctor = false;

    /**
     * Name of the calling screen from the "jumpSource" extra; null when the activity was started
     * through getExpertDetailIntent, which never sets it.
     */
    private String jumpSource;

    /**
     * Set only by initData after a successful load. The click handlers, share builder and send
     * methods dereference it without a null check, so they depend on their listeners being
     * attached only after data arrives.
     */
    private DoctorPrivateDetail mDoctorPrivateDetail;
    private String doctorId;

    /**
     * Scroll distance over which the toolbar fades to full colour, computed in initMeasure as
     * screen width minus 48dp.
     */
    private float headerHeight;
    /**
     * Primary colour that the toolbar background is blended toward as the page scrolls.
     */
    private int baseColor;

    /**
     * Only "doctorId" is put in the intent, so screens that need the back-to-main behaviour must
     * add "jumpSource" themselves.
     */
    public static Intent getExpertDetailIntent(Context context, String doctorId) {
        Intent intent = new Intent(context, DoctorDetailsActivity.class);
        intent.putExtra("doctorId", doctorId);
        return intent;
    }

    /**
     * Each of the six state methods makes exactly one of the four panes visible and hides the
     * other three.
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
        YYKLoadingView yykLoading = (YYKLoadingView) loadingView.findViewById(R.id.comm_loading_yykLoading);
        loadingView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView binds the panes that showLoading toggles, and initMeasure
        // sets headerHeight before initTitle's scroll listener divides by it.
        setContentView(R.layout.activity_doctor_details);
        initMeasure();
        initView();
        initTitle();
        showLoading();
        doctorId = getIntent().getStringExtra("doctorId");
        jumpSource = getIntent().getStringExtra("jumpSource");// 获取上个界面
        // With no doctorId no request is sent, so the loading pane stays on screen.
        if (!TextUtils.isEmpty(doctorId)) {
            getData();
        }

    }

    private void initMeasure() {
        // For example, on a 1080 px wide screen at density 3, 48dp is 144 px and headerHeight
        // becomes 936.
        headerHeight = DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(48);
        baseColor = ResourceUtil.getColor(R.color.colorPrimary);
    }

    private void initTitle() {
        doctorDetailScrollview.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Toolbar alpha is 0 below 48 px of scroll, then scrollY / headerHeight capped at
                // 1; with headerHeight 936, scrollY 40 gives 0, 468 gives 0.5 and 2000 gives 1.
                float progress = Math.min(1, (scrollY < 48) ? 0 : scrollY / headerHeight);
                doctorDetailToolbar.setBackgroundColor(ViewUtil.getColorWithAlpha(progress, baseColor));
            }
        });
        shareImg = new AsToolbarImage(this);
        initNavigationIcon(doctorDetailToolbar);
        // The share icon goes into the toolbar's right-hand container; tapping it calls showShare,
        // which returns early until detail and shareInfo exist.
        doctorDetailToolbar.getToolbarRightLin().addView(shareImg);
        shareImg.initializeViews(R.drawable.icon_share_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    @Override
    protected void initToolbar() {
        // The base toolbar is hidden because this screen draws its own AsToolbar over the
        // scrolling header.
        hideToolBar();
    }

    private void initView() {
        loadingView = findViewById(R.id.doctor_detail_loadingView);
        emptyView = findViewById(R.id.doctor_detail_emptyView);
        failView = findViewById(R.id.doctor_detail_failView);
        detailView = findViewById(R.id.doctor_detail_content);
        doctor_detail_ll = (LinearLayout) findViewById(R.id.doctor_detail_ll);
        // The fail and empty text views are looked up inside their panes, so showError(String) and
        // showEmpty(String) set text in the correct pane.
        tv_fail = (TextView) failView.findViewById(R.id.common_errorview_fail);
        tv_no_data = (TextView) emptyView.findViewById(R.id.common_emptyview_tv);
        doctorDetailScrollview = (ObservableScrollView) findViewById(R.id.doctor_detail_scrollview);
        activityDoctorDetailTopRl = (RelativeLayout) findViewById(R.id.activity_doctor_detail_topRl);
        doctorDetailUserImgFl = (FrameLayout) findViewById(R.id.doctor_detail_userImgFl);
        doctorDetailUserImg = (RoundImageView) findViewById(R.id.doctor_detail_userImg);
        doctorDetailName = (TextView) findViewById(R.id.doctor_detail_name);
        doctorDetailOffices = (TextView) findViewById(R.id.doctor_detail_offices);
        doctorDetailHospitalName = (TextView) findViewById(R.id.doctor_detail_hospital_name);
        doctorDetailNumberOfStudio = (TextView) findViewById(R.id.doctor_detail_number_of_studio);
        expertHeat = (TextView) findViewById(R.id.expert_heat);
        expertDetailAdeptAt = (RelativeLayout) findViewById(R.id.expert_detail_adept_at);
        doctorDetailSpecialityContent = (TextView) findViewById(R.id.doctor_detail_speciality_content);
        doctorDetailIntroContent = (TextView) findViewById(R.id.doctor_detail_intro_content);
        doctorDetailApplyStatusLin = (LinearLayout) findViewById(R.id.doctor_detail_applyStatusLin);
        doctorDetailApplyAdd = (TextView) findViewById(R.id.doctor_detail_applyAdd);
        doctorDetailApplyAccepted = (LinearLayout) findViewById(R.id.doctor_detail_applyAccepted);
        doctorDetailApplySendChar = (RelativeLayout) findViewById(R.id.doctor_detail_apply_sendChar);
        doctorDetailApplySendGroup = (RelativeLayout) findViewById(R.id.doctor_detail_apply_sendGroup);
        cancel_contact = (TextView) findViewById(R.id.cancle_contact);
        doctorDetailToolbar = (AsToolbar) findViewById(R.id.doctor_detail_toolbar);
        // Pads the toolbar by the status bar height so it sits below the status bar while drawn
        // over the header.
        doctorDetailToolbar.paddingStatusBar();
        // Header height is two-thirds of the screen width, e.g. 720 px tall on a 1080 px wide
        // screen.
        LinearLayout.LayoutParams headViewHeight = new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenWidth() * 2 / 3);
        activityDoctorDetailTopRl.setLayoutParams(headViewHeight);
        // The avatar is square, with both sides set to Config.getImageWidth().
        FrameLayout.LayoutParams headParams = new FrameLayout.LayoutParams(Config.getImageWidth(), Config.getImageWidth());
        doctorDetailUserImg.setLayoutParams(headParams);
    }


    public void getData() {
        HttpInquiry.getPrivateDoctorDetail(doctorId, new RespCallback<RespDoctorDetail>(RespDoctorDetail.class) {

            @Override
            public void onProcessSuccess(RespDoctorDetail result) {
                // The profile and apply state are nested inside getAppDoctorPrivateView();
                // initData reads the flat doctor fields from its getAppDoctorPrivateList().
                DoctorPrivateDetail doctorDetail = result.getAppDoctorPrivateView();
                initData(doctorDetail);
                // Resets the toolbar to transparent after loading, so it starts clear; the scroll
                // listener sets the blended colour again on the next scroll.
                doctorDetailToolbar.setBackgroundResource(android.R.color.transparent);
                showContent();
            }

            @Override
            public void onProcessFailure(RespDoctorDetail result) {
                super.onProcessFailure(result);
                showToast(result);
                // A failed load switches to the fail pane with its existing text, leaving the
                // apply area unbound.
                showError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes any dialog when the request ends; getData opens no dialog itself and
                // relies on the loading pane instead.
                dismissDialog();
            }


        });
    }


    private void initData(DoctorPrivateDetail doctorDetail) {
        // Stored before any listener is attached below, so every click path that reads it finds it
        // set.
        mDoctorPrivateDetail = doctorDetail;
        GlideClient.load(getContext(), doctorDetail.getAppDoctorPrivateList().getWorkPhoto(), doctorDetailUserImg, R.drawable.icon_default_doctor);
        doctorDetailName.setText(doctorDetail.getAppDoctorPrivateList().getRealName());
        // Title and departments are joined by a light-gray pipe through HTML, e.g. "Title | Dept
        // A".
        doctorDetailOffices.setText(Html.fromHtml(doctorDetail.getAppDoctorPrivateList().getTitle() + " <font color='#dddddd'>|</font> " + doctorDetail.getAppDoctorPrivateList().getDepartmentNames()));
        doctorDetailHospitalName.setText(doctorDetail.getAppDoctorPrivateList().getHospitalName());
        // Capacity label: an empty member-count string counts as open; otherwise 500 or more
        // members reads "已满" (full), so 500 is full and 499 is open.
        if (!TextUtils.isEmpty(doctorDetail.getAppDoctorPrivateList().getMemberNumString())) {
            if (doctorDetail.getAppDoctorPrivateList().getMemberNum() >= 500) {
                doctorDetailNumberOfStudio.setText("已满");
            } else {
                doctorDetailNumberOfStudio.setText("有空位");
            }
        } else {
            doctorDetailNumberOfStudio.setText("有空位");
        }
        expertHeat.setText(doctorDetail.getAppDoctorPrivateList().getPopularityHeat());
        doctorDetailSpecialityContent.setText(doctorDetail.getAppDoctorPrivateList().getSpecialty());
        // The introduction is parsed as HTML, so markup from the server is rendered rather than
        // shown as text.
        doctorDetailIntroContent.setText(Html.fromHtml(doctorDetail.getIntroduction()));

        doctorDetailApplyStatusLin.setVisibility(View.VISIBLE);
        // Only the accepted branch wires this activity as the listener for cancel, chat and
        // studio, so those views only respond once the doctor has accepted.
        if (doctorDetail.getAppDoctorPrivateList().isApplyAccepted()) {// 已关注
            doctorDetailApplyAdd.setVisibility(View.GONE);
            doctorDetailApplyAccepted.setVisibility(View.VISIBLE);
            cancel_contact.setVisibility(View.VISIBLE);
            cancel_contact.setOnClickListener(this);
            doctorDetailApplySendChar.setOnClickListener(this);
            doctorDetailApplySendGroup.setOnClickListener(this);
        } else if (doctorDetail.getAppDoctorPrivateList().isApplyApply()) {// 申请未通过
            doctorDetailApplyAdd.setVisibility(View.VISIBLE);
            // The button stays enabled while pending so that its click can still show the waiting
            // toast; only its colour and text mark the state.
            doctorDetailApplyAdd.setEnabled(true);// 申请之后置灰色
            doctorDetailApplyAdd.setBackgroundColor(getResources().getColor(R.color.btn_gray_normal));
            doctorDetailApplyAdd.setText("等待通过");
            doctorDetailApplyAdd.setTextColor(ResourceUtil.getColor(R.color.colorWhite));
            doctorDetailApplyAccepted.setVisibility(View.GONE);
            cancel_contact.setVisibility(View.GONE);
            doctorDetailApplyAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show("已申请，等待通过");
                }
            });

        } else {// 未申请或被取消
            doctorDetailApplyAdd.setVisibility(View.VISIBLE);
            doctorDetailApplyAccepted.setVisibility(View.GONE);
            cancel_contact.setVisibility(View.GONE);
            // Routes through onClick's apply case, which checks login before opening the
            // application screen.
            doctorDetailApplyAdd.setOnClickListener(this);
        }

        // May be null when the server sends no share data, which keeps the share icon inactive.
        shareInfo = doctorDetail.getShareInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_contact:
                // The removal runs from onNegativeClick while onPositiveClick is empty, so which
                // of the "取消"/"确定" labels triggers sendCancel depends on how alert maps its two
                // button labels to the callbacks.
                alert("提示", "您确定要和" + mDoctorPrivateDetail.getAppDoctorPrivateList().getRealName() + "医生取消好友关系吗?", "取消", "确定", new IDialogListener() {
                    @Override
                    public void onPositiveClick() {
                    }

                    @Override
                    public void onNegativeClick() {
                        sendCancel();
                    }
                });
                break;
            case R.id.doctor_detail_apply_sendGroup:
                //点击进入工作室
                MobclickAgent.onEvent(getContext(), "click_enter_workshop");
                sendGroup();
                break;
            case R.id.doctor_detail_apply_sendChar:
                //点击聊天
                MobclickAgent.onEvent(getContext(), "click_chat");
                sendChat();
                break;
            case R.id.doctor_detail_applyAdd:
                // 申请加入
                MobclickAgent.onEvent(getContext(), "click_doctor_detail_apply");
                // A logged-out user is sent to LoginActivity; nothing here resumes the application
                // after login returns.
                if (UserCache.getLoginFlag()) {
                    sendAdd();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }


    private void showShare() {
        // Sharing stays disabled until a successful load has set both the detail and shareInfo.
        if (shareInfo == null || mDoctorPrivateDetail == null) {
            return;
        }
        final ShareDialog shareDialog = new ShareDialog(getContext(), new ShareResult() {
            @Override
            public ShareParam getShareParam() {
                // The no-platform variant returns null; the dialog's per-platform variant below
                // builds the real parameters.
                return null;
            }

            @Override
            public ShareParam getShareParam(Platform platform) {
                // Title, site and all three URL fields use the same main title and share URL for
                // every platform.
                ShareParam sp = new ShareParam();
                sp.setTitle(shareInfo.getMainTitle());
                sp.setSite(shareInfo.getMainTitle());
                sp.setTitleUrl(shareInfo.getShareUrl());
                sp.setSiteUrl(shareInfo.getShareUrl());
                sp.setToUrl(shareInfo.getShareUrl());
                String imagePath = mDoctorPrivateDetail.getAppDoctorPrivateList().getWorkPhoto();
                // Weibo gets the share URL appended to the subtitle and no image. Every other
                // platform gets the subtitle alone plus the remote work photo, or the local doctor
                // icon from UserCache, flagged local, when the photo is empty.
                if (ShareHelper.SinaWeibo.equals(platform.getName())) {
                    //新浪微博
                    MobclickAgent.onEvent(getContext(), "click_share_weibo");
                    sp.setText(shareInfo.getSubTitle() + shareInfo.getShareUrl());
                } else {
                    sp.setText(shareInfo.getSubTitle());
                    if (!TextUtils.isEmpty(imagePath)) {
                        sp.setImageLocal(false);
                        sp.setImageUrl(imagePath);
                    } else {
                        sp.setImageLocal(true);
                        sp.setImageUrl(UserCache.getDoctorIcon());
                    }
                }
                // These checks only record per-platform analytics and do not change sp.
                if (ShareHelper.Wechat.equals(platform.getName())) {
                    //微信
                    MobclickAgent.onEvent(getContext(), "click_share_wechat");
                }

                if (ShareHelper.WechatMoments.equals(platform.getName())) {
                    //微信朋友圈
                    MobclickAgent.onEvent(getContext(), "click_share_moments");
                }

                if (ShareHelper.QQ.equals(platform.getName())) {
                    //qq
                    MobclickAgent.onEvent(getContext(), "click_share_qq");
                }

                if (ShareHelper.QQZone.equals(platform.getName())) {
                    //qq空间
                    MobclickAgent.onEvent(getContext(), "click_share_qzone");
                }

                return sp;
            }

            @Override
            public void onShareMore() {
                // The "more" action copies the share link to the clipboard instead of sharing to a
                // platform.
                super.onShareMore();
                //复制链接
                MobclickAgent.onEvent(getContext(), "click_share_copylink");
                CopyUrlHelper.copy(shareInfo.getShareUrl(), getBaseContext());
            }
        });
        // The dialog is shown before addAll is called to populate it.
        shareDialog.show();
        shareDialog.addAll();
    }


    /**
     * 申请加入
     */
    private void sendAdd() {
        // Passes the doctor's list entry and greeting text to the application screen; no request
        // is sent from here.
        startActivity(DoctorApplyActivity.getDoctorAddIntent(getContext(), mDoctorPrivateDetail.getAppDoctorPrivateList(), mDoctorPrivateDetail.getPrivateDoctorToPatientWord()));
    }


    /**
     * 申请解除
     */
    private void sendCancel() {
        // The dialog opened here is closed in onFinish.
        showLoadingDialog();
        // The delete request is keyed by the doctor's sn, while the chat cleanup below uses the
        // doctor's IM name.
        HttpInquiry.deleteDoctor(mDoctorPrivateDetail.getAppDoctorPrivateList().getSn(), new RespCallback<BaseResp>(BaseResp.class) {

            @Override
            public void onProcessSuccess(BaseResp result) {
                // 删除环信会话
                EMClient.getInstance().chatManager().deleteConversation(mDoctorPrivateDetail.getAppDoctorPrivateList().getImName(), false);
                // Reverts the UI locally to the not-applied state, matching initData's last
                // branch, without reloading the detail.
                doctorDetailApplyAdd.setVisibility(View.VISIBLE);
                doctorDetailApplyAccepted.setVisibility(View.GONE);
                cancel_contact.setVisibility(View.GONE);
                doctorDetailApplyAdd.setOnClickListener(DoctorDetailsActivity.this);
                // Marks that back navigation should also return to the main screen when the caller
                // was a chat or group screen.
                removeDoctor = true;
                LogUtil.d(result.getMsg());
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                super.onProcessFailure(result);
                // A failed removal only logs the server message and leaves the accepted UI
                // unchanged.
                if (result != null)
                    LogUtil.d(result.getMsg());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
            }


        });
    }


    /**
     * 聊天
     */
    private void sendChat() {
        // 1: 单聊
        startActivity(ChatActivity.getChatIntent(getContext(), EaseConstant.CHATTYPE_SINGLE, mDoctorPrivateDetail.getAppDoctorPrivateList().getImName(), mDoctorPrivateDetail.getAppDoctorPrivateList().getSn(), mDoctorPrivateDetail.getAppDoctorPrivateList().getWorkPhoto(), mDoctorPrivateDetail.getAppDoctorPrivateList().getRealName(), mDoctorPrivateDetail.getAppDoctorPrivateList().getUsername()));
    }

    /**
     * 进入工作室
     */
    private void sendGroup() {
        // 2: 群聊
        startActivity(ChatActivity.getChatIntent(getContext(), EaseConstant.CHATTYPE_GROUP, mDoctorPrivateDetail.getAppDoctorPrivateList().getOwnerGroupid(), mDoctorPrivateDetail.getAppDoctorPrivateList().getSn(), mDoctorPrivateDetail.getAppDoctorPrivateList().getWorkPhoto(), mDoctorPrivateDetail.getAppDoctorPrivateList().getRealName(), mDoctorPrivateDetail.getAppDoctorPrivateList().getUsername()));
    }

    @Override
    protected void initNavigationIconClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity is started only after a successful unfollow and only when
                // jumpSource is "GroupMemberActivity" or "ChatFragment". In every case this
                // activity then finishes.
                if (removeDoctor) {
                    if (jumpSource != null && (jumpSource.equals("GroupMemberActivity") || jumpSource.equals("ChatFragment"))) {
                        startActivity(new Intent(DoctorDetailsActivity.this, MainActivity.class));
                    }
                }
                ActivityCompat.finishAfterTransition(DoctorDetailsActivity.this);
            }
        });
    }
}
