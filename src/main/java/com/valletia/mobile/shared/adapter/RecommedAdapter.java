/*
 * Fills one row per FocusDoctor with a photo, name, job, department and hospital, a fee and
 * completed-order line, and a specialty line. A tap on the row button is sent to an optional
 * ResultCallback. getView inflates a row only when no view is offered for reuse, stores a
 * ViewHolder in that view's tag, and rebinds the holder on every call. The callback is read when
 * the click happens, so it can be set or replaced after rows are already on screen.
 */
package com.valletia.mobile.shared.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.GlideClient;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.NumberUtil;
import com.valletia.common.widget.imageview.CircleImageView;
import com.valletia.mobile.my.bean.FocusDoctor;

import java.util.List;

/**
 * Binds FocusDoctor rows into the recommend-expert layout. The row button hands that row's FocusDoctor to
 * the callback set below.
 */
public class RecommedAdapter extends ABaseAdapter<FocusDoctor> {

    /**
     * Stays null until setAppDoctorListResultCallback is called, and button taps are dropped while
     * it is null.
     */
    private ResultCallback<FocusDoctor> appDoctorListResultCallback;

    public RecommedAdapter(List<FocusDoctor> data, Context context) {
        super(data, context);
    }

    public void setAppDoctorListResultCallback(ResultCallback<FocusDoctor> appDoctorListResultCallback) {
        this.appDoctorListResultCallback = appDoctorListResultCallback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no row is being recycled. Only then is the layout inflated and
        // searched with findViewById, so later binds of a recycled row reuse the cached holder.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.adapter_shared_recommed_expert, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ((ViewHolder) convertView.getTag()).initializeViews(getItem(position));
        return convertView;
    }

    /**
     * Built once per inflated row. As an inner class it reads the adapter's context and its
     * current callback field.
     */
    protected class ViewHolder {

        private RelativeLayout adapterRecommedExpert;
        private FrameLayout adapterRecommedExpertImgFl;
        private CircleImageView adapterRecommedExpertUserImg;
        private TextView adapterRecommedExpertUserName;
        private TextView adapterRecommedExpertUserPost;
        private TextView adapterRecommedExpertUserOffice;
        private TextView adapterRecommedExpertUserPrice;
        private TextView adapterRecommedExpertUserAdept;
        private TextView adapterRecommedExpertBtn;
        private FrameLayout.LayoutParams layoutParams;
        private TextView ivSign;
        private LinearLayout llContent;



        public ViewHolder(View view) {

            adapterRecommedExpert = (RelativeLayout) view.findViewById(R.id.adapter_recommed_expert);

            adapterRecommedExpertImgFl = (FrameLayout) view.findViewById(R.id.adapter_recommed_expertImgFl);
            adapterRecommedExpertUserImg = (CircleImageView) view.findViewById(R.id.adapter_recommed_expertUserImg);
            adapterRecommedExpertUserName = (TextView) view.findViewById(R.id.adapter_recommed_expertUserName);
            adapterRecommedExpertUserPost = (TextView) view.findViewById(R.id.adapter_recommed_expertUserPost);
            adapterRecommedExpertUserOffice = (TextView) view.findViewById(R.id.adapter_recommed_expertUserOffice);

            adapterRecommedExpertUserPrice = (TextView) view.findViewById(R.id.adapter_recommed_expertUserPrice);

            adapterRecommedExpertUserAdept = (TextView) view.findViewById(R.id.adapter_recommed_expertUserAdept);
            adapterRecommedExpertBtn = (TextView) view.findViewById(R.id.adapter_recommed_expertBtn);
            // Sizes the photo as a square a quarter of the screen width after 24 dip are taken
            // off. For example, if dip2px(24) returned 72, a 1080 px screen gives (1080 - 72) / 4
            // = 252 px per side.
            int whith = (DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(24)) / 4;
            layoutParams = new FrameLayout.LayoutParams(whith, whith);
            adapterRecommedExpertUserImg.setLayoutParams(layoutParams);
        }

        /**
         * Runs on every bind. Each view it touches is set without a condition, so a recycled row
         * shows nothing left over from the doctor it showed before.
         */
        private void initializeViews(final FocusDoctor object) {

            GlideClient.load(getContext(), object.getWorkPhoto(), adapterRecommedExpertUserImg);

            adapterRecommedExpertUserName.setText(object.getRealName());
            adapterRecommedExpertUserPost.setText(object.getJob());
            // Department and hospital names are joined with a bar and no spaces.
            adapterRecommedExpertUserOffice.setText(object.getDepartmentName() + "|" + object.getHospitalName());
            // Html.fromHtml turns the font tags into spans, so only the formatted price and the
            // completed-order count are drawn in that color. The labels keep the TextView's own
            // color. The order price is turned into a double before NumberUtil.format.
            adapterRecommedExpertUserPrice.setText(Html.fromHtml("咨询费  <font color='#009688'> ¥"+ NumberUtil.format(object.getOrderPrice().doubleValue()) +
                    "</font>    热度 <font color='#009688'>" + object.getCompletedOrderNum() + "</font>"));
            adapterRecommedExpertUserAdept.setText("擅长:" + object.getSpecialty());
            // The listener is replaced on every bind, so a recycled row reports its current FocusDoctor
            // rather than the one it first showed.
            adapterRecommedExpertBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check runs at click time, so rows bound before a callback was set
                    // still report once one is set.
                    if (appDoctorListResultCallback != null) {
                        appDoctorListResultCallback.onResult(object);
                    }
                }
            });
        }
    }
}
