/*
 * Renders one doctor row in a search result list and sends its three taps to other screens.
 * bindViews must run before setViews and handleData, because the click listeners and the data
 * binding use the views it looks up. handleData stores the row's AppDoctorList in a field that the
 * listeners read when tapped, so a tap acts on the doctor bound most recently. getIsPD decides
 * most of the layout. The value "1" hides the price and the apply button and shows a capacity
 * badge. Any other value shows the price and either the subscribe button or the apply button,
 * depending on getIsEnough.
 */
package com.valletia.mobile.shared.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.appconfig.MApplication;
import com.valletia.common.dialog.DialogHelper;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.http.GlideClient;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.widget.imageview.RoundImageView;
import com.valletia.mobile.consultation.ApplyDoctorActivity;
import com.valletia.mobile.consultation.DoctorInfoActivity;
import com.valletia.mobile.consultation.bean.AppDoctorList;
import com.valletia.mobile.consultation.helper.ExpertListCallback;
import com.valletia.mobile.index.bean.SearshAllBean;
import com.valletia.mobile.index.helper.RefreshUICallback;
import com.valletia.mobile.index.widget.AdapterItem;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.shared.DoctorDetailsActivity;
import com.valletia.mobile.shared.SearchActivity;
import com.valletia.mobile.user.UserCache;

public class SearshDoctorItemList implements AdapterItem<SearshAllBean> {
    private View adapterSharedSearshDoctorInclude;
    private TextView adapterSharedSearshDoctorTitle;
    private TextView adapterSubscribeExpertAppointmented;
    private TextView adapterSubscribeExpertBeAdept;
    private LinearLayout adapterSubscribeExpertContent;
    private RelativeLayout adapterSubscribeExpertDetails;
    private TextView adapterSubscribeExpertHospitalName;
    private RoundImageView adapterSubscribeExpertImg;
    private FrameLayout adapterSubscribeExpertImgFl;
    private TextView adapterSubscribeExpertJob;
    private TextView adapterSubscribeExpertName;
    private TextView adapterSubscribeExpertNum;
    private TextView adapterSubscribeExpertOfficeAndJob;
    private TextView adapterSubscribeExpertPrice;
    private TextView adapterSubscribeExpertSign;
    private TextView adapterSubscribeExpertStatus;
    private TextView adapterSubscribeExpertSubscribe;
    private TextView adapterPrivatedoctorStudioNumber;
    private ColorStateList mStudioNumberDefaultColor;
    private Context mContext;
    /**
     * Receives subscribe taps; when null, the subscribe button does nothing.
     */
    private ExpertListCallback mExpertListCallback;
    /**
     * Set from each non-null bean in handleData, to null if that bean holds no doctor, and read by
     * the click listeners at tap time.
     */
    private AppDoctorList appDoctorList;
    private RefreshUICallback refreshUICallback;
    /**
     * Compared with SearchActivity.FLAG_DOCTTOR in handleData; in that mode the section title is
     * always hidden.
     */
    private String mFlag;

    public SearshDoctorItemList(Context context, String flag, ExpertListCallback expertListCallback, RefreshUICallback refreshUICallback) {
        mFlag = flag;
        mContext = context;
        mExpertListCallback = expertListCallback;
        this.refreshUICallback = refreshUICallback;
    }

    /**
     * 获取布局文件资源文件
     */
    @Override
    public int getLayoutResId() {
        return R.layout.adapter_shared_searsh_doctor;
    }

    /**
     * 绑定View实例
     * 为item内小view赋值
     *
     * @param root 界面
     */
    @Override
    public void bindViews(View root) {
        adapterSharedSearshDoctorTitle = (TextView) root.findViewById(R.id.adapter_shared_searsh_doctor_title);

        adapterSharedSearshDoctorInclude = root.findViewById(R.id.adapter_shared_searsh_doctor_include);
        // The doctor fields live inside the included layout, so they are looked up under that view
        // rather than under root.
        adapterSubscribeExpertDetails = (RelativeLayout) adapterSharedSearshDoctorInclude.findViewById(R.id.adapter_subscribe_expert_details);
        adapterSubscribeExpertImgFl = (FrameLayout) adapterSharedSearshDoctorInclude.findViewById(R.id.adapter_subscribe_expert_imgFl);
        adapterSubscribeExpertImg = (RoundImageView) adapterSharedSearshDoctorInclude.findViewById(R.id.adapter_subscribe_expert_img);
        adapterSubscribeExpertSign = (TextView) adapterSharedSearshDoctorInclude.findViewById(R.id.adapter_subscribe_expert_sign);
        adapterSubscribeExpertPrice = (TextView) adapterSharedSearshDoctorInclude.findViewById(R.id.adapter_subscribe_expert_price);
        adapterSubscribeExpertSubscribe = (TextView) adapterSharedSearshDoctorInclude.findViewById(R.id.adapter_subscribe_expert_subscribe);
        adapterSubscribeExpertAppointmented = (TextView) adapterSharedSearshDoctorInclude.findViewById(R.id.adapter_subscribe_expert_appointmented);
        adapterSubscribeExpertContent = (LinearLayout) adapterSharedSearshDoctorInclude.findViewById(R.id.adapter_subscribe_expert_content);
        adapterSubscribeExpertName = (TextView) adapterSharedSearshDoctorInclude.findViewById(R.id.adapter_subscribe_expert_name);
        adapterSubscribeExpertStatus = (TextView) adapterSharedSearshDoctorInclude.findViewById(R.id.adapter_subscribe_expert_status);
        adapterSubscribeExpertNum = (TextView) adapterSharedSearshDoctorInclude.findViewById(R.id.adapter_subscribe_expert_num);
        adapterSubscribeExpertOfficeAndJob = (TextView) adapterSharedSearshDoctorInclude.findViewById(R.id.adapter_subscribe_expert_office_and_job);
        adapterSubscribeExpertHospitalName = (TextView) adapterSharedSearshDoctorInclude.findViewById(R.id.adapter_subscribe_expert_hospital_name);
        adapterSubscribeExpertBeAdept = (TextView) adapterSharedSearshDoctorInclude.findViewById(R.id.adapter_subscribe_expert_be_adept);
        adapterPrivatedoctorStudioNumber = (TextView) adapterSharedSearshDoctorInclude.findViewById(R.id.privatedoctor_studioNumber);
        // Captured here, before handleData can recolour the badge, so the has-space branch can
        // restore the layout's own colours on a reused row that was last drawn as full.
        mStudioNumberDefaultColor = adapterPrivatedoctorStudioNumber.getTextColors();
        adapterSubscribeExpertJob = (TextView) adapterSharedSearshDoctorInclude.findViewById(R.id.adapter_subscribe_expert_job);
    }

    /**
     * 为item内小view设置点击事件
     */
    @Override
    public void setViews() {

        adapterSubscribeExpertDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens until a doctor is bound. When getIsPD is "1" the detail screen
                // needs only the sn. Otherwise the info screen also gets the doctor's url and
                // getIsEnough as a string, so 0 becomes "0".
                if (appDoctorList != null) {
                    if (appDoctorList.getIsPD() != null && "1".equals(appDoctorList.getIsPD())) {
                        mContext.startActivity(DoctorDetailsActivity.getExpertDetailIntent(mContext, appDoctorList.getSn()));
                    } else {
                        String url = appDoctorList.getUrl();
                        String sn = appDoctorList.getSn();
                        int isEnough = appDoctorList.getIsEnough();
                        mContext.startActivity(DoctorInfoActivity.getDoctorInfoIntent(mContext, sn, "医生信息", url, "DOCTOR", isEnough + ""));
                    }
                }
            }
        });

        adapterSubscribeExpertSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpertListCallback != null) {
                    // appDoctorList is passed as is, so the callback receives null if the last
                    // bound bean held no doctor.
                    mExpertListCallback.onSubscribe(appDoctorList);
                }
            }
        });

        adapterSubscribeExpertAppointmented.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the login check, so taps by signed-out users
                // are counted too. Signed-out users go to the login screen; signed-in users get
                // the confirmation dialog only when a doctor is bound.
                MobclickAgent.onEvent(mContext, "click_expert_apply_reserve");
                if (UserCache.getLoginFlag()) {
                    if (appDoctorList != null) {
                        showDialog(appDoctorList);
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Shows a yes/no alert in the currently running activity; the positive button opens the apply
     * screen for the doctor's sn, and the negative handler does nothing. The doctor comes in as a
     * final parameter, so the dialog keeps the one that was tapped even if the row is rebound
     * while it is open.
     */
    private void showDialog(final AppDoctorList appDoctorList) {
        new DialogHelper().alert("", "您是否想申请咨询" + appDoctorList.getRealName() + "专家？", "是", "否", new IDialogListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                mContext.startActivity(ApplyDoctorActivity.getApplyDoctorIntent(mContext, appDoctorList.getSn()));
            }
        }, MApplication.getRunningActivity());
    }

    /**
     * 设置数据
     *
     * @param searshAllBean 数据
     * @param i             第几行
     */
    @Override
    public void handleData(SearshAllBean searshAllBean, int i) {
        // A null bean leaves every view as it was. A bean without a doctor skips the doctor fields
        // but still sets the title visibility below.
        if (searshAllBean != null) {
            appDoctorList = searshAllBean.getAppDoctorList();
            if (appDoctorList != null) {
                if (appDoctorList != null) {
                    //医生信息
                    GlideClient.load(mContext, appDoctorList.getWorkPhoto(), adapterSubscribeExpertImg,
                            R.drawable.icon_default_doctor);
                    adapterSubscribeExpertName.setText(appDoctorList.getRealName());
                    //擅长
                    if (TextUtils.isEmpty(appDoctorList.getSpecialty())) {
                        adapterSubscribeExpertBeAdept.setVisibility(View.GONE);
                    } else {
                        adapterSubscribeExpertBeAdept.setVisibility(View.VISIBLE);
                        adapterSubscribeExpertBeAdept.setText(appDoctorList.getSpecialty());
                    }
                    //热度
                    adapterSubscribeExpertNum.setText("热度 " + appDoctorList.getPopularityHeat());
                    //医院、科室、职称
                    if (!TextUtils.isEmpty(appDoctorList.getIsPD())) {
                        adapterSubscribeExpertHospitalName.setText(appDoctorList.getHospital());//医院
                        String job_name = appDoctorList.getDeparment();
                        // TextUtils.isEmpty covers both null and "", so either shows as empty
                        // text; otherwise surrounding spaces are trimmed.
                        adapterSubscribeExpertOfficeAndJob.setText(TextUtils.isEmpty(job_name) ? "" : job_name.trim());//科室
                        adapterSubscribeExpertJob.setText(appDoctorList.getPosition());
                    } else {
                        adapterSubscribeExpertHospitalName.setText(appDoctorList.getHospitalName());//医院
                        String job_name = appDoctorList.getDepartmentName();
                        adapterSubscribeExpertOfficeAndJob.setText(TextUtils.isEmpty(job_name) ? "" : job_name.trim());//科室
                        adapterSubscribeExpertJob.setText(appDoctorList.getJob());
                    }
                    // The job line is shown for every bound doctor, whichever source filled it.
                    adapterSubscribeExpertJob.setVisibility(View.VISIBLE);
                    //价格
                    if (appDoctorList.getIsPD() != null && "1".equals(appDoctorList.getIsPD())) {
                        adapterSubscribeExpertPrice.setVisibility(View.GONE);
                        // The badge reads full at 500 or more patients: "500" gives full, "499"
                        // gives has space. The count must parse as a decimal integer, or
                        // Integer.valueOf throws. An empty count gives has space.
                        if (!TextUtils.isEmpty(appDoctorList.getPatientCount()) && Integer.valueOf(appDoctorList.getPatientCount()) >= 500) {
                            adapterPrivatedoctorStudioNumber.setText("已满");
                            adapterPrivatedoctorStudioNumber.setTextColor(ResourceUtil.getColor(R.color.color_black_999));
                            adapterPrivatedoctorStudioNumber.setBackgroundResource(R.drawable.shape_radius_transparent_stroke_gray);
                        } else {
                            adapterPrivatedoctorStudioNumber.setText("有空位");
                            adapterPrivatedoctorStudioNumber.setTextColor(mStudioNumberDefaultColor);
                            adapterPrivatedoctorStudioNumber.setBackgroundResource(R.drawable.shape_radius_transparent_stroke_orange);
                        }
                        adapterPrivatedoctorStudioNumber.setVisibility(View.VISIBLE);
                    } else {
                        // The price shows only when getOrderPrice is non-null, e.g. 50 reads "¥
                        // 50" at 14sp. With null, the price view keeps whatever visibility and
                        // text it already had.
                        if (appDoctorList.getOrderPrice() != null) {
                            adapterSubscribeExpertPrice.setVisibility(View.VISIBLE);
                            adapterSubscribeExpertPrice.setText("¥ " + appDoctorList.getOrderPrice());
                            adapterSubscribeExpertPrice.setTextSize(14);
                        }
                        adapterPrivatedoctorStudioNumber.setVisibility(View.GONE);
                    }
                    //按钮
                    if (appDoctorList.getIsPD() != null && "1".equals(appDoctorList.getIsPD())) {
                        adapterSubscribeExpertAppointmented.setVisibility(View.GONE);
                        adapterSubscribeExpertStatus.setVisibility(View.GONE);
                        // INVISIBLE rather than GONE keeps the subscribe button's space in the
                        // layout while it is hidden.
                        adapterSubscribeExpertSubscribe.setVisibility(View.INVISIBLE);
                    } else {
                        int isEnough = appDoctorList.getIsEnough();
                        // isEnough 0 offers subscribe; any other value offers the apply button
                        // instead. The status view is hidden in every branch.
                        if (isEnough == 0) {
                            adapterSubscribeExpertAppointmented.setVisibility(View.GONE);
                            adapterSubscribeExpertStatus.setVisibility(View.GONE);
                            adapterSubscribeExpertSubscribe.setVisibility(View.VISIBLE);
                        } else {
                            adapterSubscribeExpertSubscribe.setVisibility(View.INVISIBLE);
                            adapterSubscribeExpertAppointmented.setVisibility(View.VISIBLE);
                            adapterSubscribeExpertStatus.setVisibility(View.GONE);
                        }
                    }
                }
                //申请加号 1表示已申请
                if (appDoctorList.getIsApply() == 1) {
                    adapterSubscribeExpertAppointmented.setText("已申请");
                    adapterSubscribeExpertAppointmented.setEnabled(false);
                } else {
                    adapterSubscribeExpertAppointmented.setText("申请加号");
                    adapterSubscribeExpertAppointmented.setEnabled(true);
                }
            }
            // In the FLAG_DOCTTOR mode the title never shows. In other modes it shows only for
            // beans whose isFast is true.
            if (SearchActivity.FLAG_DOCTTOR.equals(mFlag)) {
                adapterSharedSearshDoctorTitle.setVisibility(View.GONE);
            } else {
                if (searshAllBean.isFast()) {
                    adapterSharedSearshDoctorTitle.setVisibility(View.VISIBLE);
                } else {
                    adapterSharedSearshDoctorTitle.setVisibility(View.GONE);
                }
            }
        }
    }
}
