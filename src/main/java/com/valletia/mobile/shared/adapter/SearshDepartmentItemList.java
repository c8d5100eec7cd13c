/*
 * Renders one search-result item as a department entry, with a logo, a name, a header showing the
 * department count, and a link that appears only on one item. bindViews must run before setViews
 * and handleData, because both use the views it finds. setViews attaches the listeners once. Those
 * listeners read the searshAllBean field that the latest handleData stored, so each tap acts on
 * the item now shown. A tap on the entry opens AppointmentExpertActivity for that department. A
 * tap on the header link or the more-link opens RelatedHospitalActivity with the current keyword,
 * but only when the count is above three.
 */
package com.valletia.mobile.shared.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.http.GlideClient;
import com.valletia.common.widget.imageview.CircleImageView;
import com.valletia.mobile.consultation.AppointmentExpertActivity;
import com.valletia.mobile.consultation.bean.DepartmentListBean;
import com.valletia.mobile.index.RelatedHospitalActivity;
import com.valletia.mobile.index.bean.SearshAllBean;
import com.valletia.mobile.index.widget.AdapterItem;

public class SearshDepartmentItemList implements AdapterItem<SearshAllBean> {

    /**
     * Used for loading the logo and for starting both target activities.
     */
    private Context mContext;

    private TextView adapterSharedSearshHospitalTitle;
    private TextView adapterSharedSearshHospitalAll;
    private LinearLayout adapterSharedSearshHospitalContent;
    private TextView adapterSharedSearshHospitalAddress;
    private CircleImageView adapterSharedSearshHospitalImg;
    private TextView adapterSharedSearshHospitalName;
    private TextView adapterSharedSearshHospitalMore;
    private RelativeLayout adapterSharedSearshHospitalTitleLin;

    /**
     * Read only when a listener fires, so refreshKeyword changes what later taps pass on without
     * any rebinding.
     */
    private String keyword;

    /**
     * Null until handleData runs. Each listener checks it, so taps before the first bind do
     * nothing.
     */
    private SearshAllBean searshAllBean;

    public SearshDepartmentItemList(Context mContext, String keyword){

        this.mContext = mContext;
        this.keyword = keyword;

    }

    public void refreshKeyword(String keyword){
        this.keyword = keyword;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.adapter_shared_searsh_hospital;
    }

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

    @Override
    public void setViews() {
        adapterSharedSearshHospitalAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header link and the more-link use the same condition and target. The
                // separate list opens only when the total count is above three, and the "2" and
                // title arguments are passed as they stand.
                if(null != searshAllBean && Integer.parseInt(searshAllBean.getDepartmentNum()) > 3){
                    mContext.startActivity(RelatedHospitalActivity.getRelatedHospitalIntent(mContext, "2", keyword, "相关科室"));
                }
            }
        });
        adapterSharedSearshHospitalContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != searshAllBean){
                    // Opens the expert screen filtered by this department's name and id. Every
                    // other argument is a fixed constant here.
                    mContext.startActivity(AppointmentExpertActivity.getAppointmentExpertIntent(mContext,true,"","","",1,
                            searshAllBean.getDepartmentListBean().getName(),searshAllBean.getDepartmentListBean().getDepartmentId(),-1));
                }

            }
        });
        adapterSharedSearshHospitalMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != searshAllBean && Integer.parseInt(searshAllBean.getDepartmentNum()) > 3){
                    mContext.startActivity(RelatedHospitalActivity.getRelatedHospitalIntent(mContext, "2", keyword, "相关科室"));
                }
            }
        });
    }

    @Override
    public void handleData(SearshAllBean searshAllBean, int position) {

        // The bean is stored before the null check. A null item therefore clears what the
        // listeners act on, while the views keep the previous item's content.
        this.searshAllBean = searshAllBean;
        if(null != searshAllBean){
            // The image is shown and the address hidden on every bind instead of relying on the
            // layout defaults, so whatever an earlier use of the view left behind is overwritten.
            adapterSharedSearshHospitalImg.setVisibility(View.VISIBLE);
            adapterSharedSearshHospitalAddress.setVisibility(View.GONE);
            DepartmentListBean departmentListBean = searshAllBean.getDepartmentListBean();
            GlideClient.load(mContext,departmentListBean.getLogo(),adapterSharedSearshHospitalImg,R.drawable.icon_default_room);
            adapterSharedSearshHospitalName.setText(departmentListBean.getName());
            int departmentNum = Integer.parseInt(searshAllBean.getDepartmentNum());
            // The more-link needs both a count above three and position 5. For example, a count of
            // 8 at position 5 shows it, while a count of 8 at position 4 or a count of 3 at
            // position 5 hides it.
            if(departmentNum > 3){
                if(position == 5){
                    adapterSharedSearshHospitalMore.setVisibility(View.VISIBLE);
                    adapterSharedSearshHospitalMore.setText("更多科室");
                }else {
                    adapterSharedSearshHospitalMore.setVisibility(View.GONE);
                }
            }else {
                adapterSharedSearshHospitalMore.setVisibility(View.GONE);
            }
            // Shows the total count from the bean, not the number of items bound. A count of 8
            // gives the label followed by (8).
            adapterSharedSearshHospitalTitle.setText("相关科室" + "("+departmentNum+")");

            // Only items whose isFast is true show the header row with the title and the link. All
            // other items hide it.
            if(searshAllBean.isFast()){
                adapterSharedSearshHospitalTitleLin.setVisibility(View.VISIBLE);
            }else {
                adapterSharedSearshHospitalTitleLin.setVisibility(View.GONE);
            }
        }
    }
}
