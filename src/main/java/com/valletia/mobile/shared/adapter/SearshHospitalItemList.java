/*
 * Renders one hospital row in search results. The row shows the area, the name and a section title
 * with the total hospital count; when there are more than three hospitals, it also shows a link to
 * the full related-hospital list. handleData stores the bean in a field that both click listeners
 * read at tap time. The views found by bindViews must exist before setViews or handleData run. The
 * search keyword is held apart and can be replaced through refreshKeyword, so the more link
 * searches with the current keyword.
 */
package com.valletia.mobile.shared.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.widget.imageview.CircleImageView;
import com.valletia.mobile.consultation.AppointmentExpertActivity;
import com.valletia.mobile.index.RelatedHospitalActivity;
import com.valletia.mobile.index.bean.AppHospitalListBean;
import com.valletia.mobile.index.bean.SearshAllBean;
import com.valletia.mobile.index.widget.AdapterItem;

public class SearshHospitalItemList implements AdapterItem<SearshAllBean> {
    private TextView adapterSharedSearshHospitalAddress;
    private TextView adapterSharedSearshHospitalAll;
    private LinearLayout adapterSharedSearshHospitalContent;
    private CircleImageView adapterSharedSearshHospitalImg;
    private TextView adapterSharedSearshHospitalMore;
    private TextView adapterSharedSearshHospitalName;
    private TextView adapterSharedSearshHospitalTitle;
    private RelativeLayout adapterSharedSearshHospitalTitleLin;
    private Context mContext;
    private String keyword;

    public SearshHospitalItemList(Context context, String keyword) {
        mContext = context;
        this.keyword = keyword;
    }

    /**
     * Only changes the keyword used by later taps on the more link; it redraws nothing.
     */
    public void refreshKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 获取布局文件资源文件
     */
    @Override
    public int getLayoutResId() {
        return R.layout.adapter_shared_searsh_hospital;
    }

    /**
     * 绑定View实例
     * 为item内小view赋值
     *
     * @param root 界面
     */
    @Override
    public void bindViews(View root) {
        adapterSharedSearshHospitalTitleLin = (RelativeLayout) root.findViewById(R.id.adapter_shared_searsh_hospital_titleLin);
        adapterSharedSearshHospitalTitle = (TextView) root.findViewById(R.id.adapter_shared_searsh_hospital_title);
        adapterSharedSearshHospitalAll = (TextView) root.findViewById(R.id.adapter_shared_searsh_hospital_all);

        adapterSharedSearshHospitalContent = (LinearLayout) root.findViewById(R.id.adapter_shared_searsh_hospital_content);
        adapterSharedSearshHospitalAddress = (TextView) root.findViewById(R.id.adapter_shared_searsh_hospital_address);
        adapterSharedSearshHospitalImg = (CircleImageView) root.findViewById(R.id.adapter_shared_searsh_hospital_img);
        adapterSharedSearshHospitalName = (TextView) root.findViewById(R.id.adapter_shared_searsh_hospital_name);
        adapterSharedSearshHospitalMore = (TextView) root.findViewById(R.id.adapter_shared_searsh_hospital_more);
    }

    /**
     * 为item内小view设置点击事件
     */
    @Override
    public void setViews() {
        adapterSharedSearshHospitalContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击医院查询专家
                if (searshAllBean != null) {
                    // Needs getAppHospitalListBean to be non-null. It passes the hospital's name,
                    // area id and hospital id, with the remaining arguments fixed.
                    mContext.startActivity(AppointmentExpertActivity.getAppointmentExpertIntent(mContext, true, searshAllBean.getAppHospitalListBean().getName(),
                            searshAllBean.getAppHospitalListBean().getAreaId(), searshAllBean.getAppHospitalListBean().getHospitalId(), 1, "", "", -1));
                }
            }
        });

        adapterSharedSearshHospitalMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getHospitalNum must parse as a decimal integer, or parseInt throws. The test
                // above 3 matches the one handleData uses to show the link.
                if (searshAllBean != null && Integer.parseInt(searshAllBean.getHospitalNum()) > 3) {
                    mContext.startActivity(RelatedHospitalActivity.getRelatedHospitalIntent(mContext, "3", keyword, "相关医院"));
                }
            }
        });
    }

    /**
     * Assigned by handleData, including null; while it is null, both listeners do nothing.
     */
    private SearshAllBean searshAllBean;

    /**
     * 设置数据
     *
     * @param searshAllBean 数据
     * @param position      第几行
     */
    @Override
    public void handleData(SearshAllBean searshAllBean, int position) {
        this.searshAllBean = searshAllBean;
        if (searshAllBean != null) {
            // Every bound row hides the image and shows the address, resetting whatever a reused
            // row showed before.
            adapterSharedSearshHospitalImg.setVisibility(View.GONE);
            adapterSharedSearshHospitalAddress.setVisibility(View.VISIBLE);
            AppHospitalListBean appHospitalListBean = searshAllBean.getAppHospitalListBean();
            adapterSharedSearshHospitalAddress.setText(appHospitalListBean.getAreaName());
            adapterSharedSearshHospitalName.setText(appHospitalListBean.getName());
            // Same parsing rule as the more link: a non-numeric getHospitalNum makes parseInt
            // throw here.
            int hospitalNum = Integer.parseInt(searshAllBean.getHospitalNum());
            if (hospitalNum > 3) {
                // With more than 3 hospitals, only the row at position 2 shows the more link.
                // With 3 or fewer, no row shows it.
                if (position == 2) {
                    adapterSharedSearshHospitalMore.setVisibility(View.VISIBLE);
                    adapterSharedSearshHospitalMore.setText("更多医院");
                } else {
                    adapterSharedSearshHospitalMore.setVisibility(View.GONE);
                }
            } else {
                adapterSharedSearshHospitalMore.setVisibility(View.GONE);
            }
            // A hospitalNum of 5 reads "相关医院(5)". The title row itself shows only when isFast is
            // true.
            adapterSharedSearshHospitalTitle.setText("相关医院" + "(" + hospitalNum + ")");
            if (searshAllBean.isFast()) {
                adapterSharedSearshHospitalTitleLin.setVisibility(View.VISIBLE);
            } else {
                adapterSharedSearshHospitalTitleLin.setVisibility(View.GONE);
            }
        }
    }
}
