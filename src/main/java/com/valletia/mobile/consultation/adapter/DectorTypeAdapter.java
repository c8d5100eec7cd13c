/*
 * Binds department grid cells, each showing the department name and its logo, loaded through
 * GlideClient with icon_default_room passed as the default image. A non-null convertView is reused
 * and fully rebound each time.
 */
package com.valletia.mobile.consultation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.http.GlideClient;
import com.valletia.common.utils.CheckUtil;
import com.valletia.mobile.consultation.bean.DoctorTypeBean;

import java.util.List;

public class DectorTypeAdapter extends ABaseAdapter<DoctorTypeBean>{
    public DectorTypeAdapter(List<DoctorTypeBean> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = getInflater().inflate(R.layout.item_dectortype,null);
        }
        ImageView img_logo = CheckUtil.get(convertView, R.id.img_logo);
        TextView tv_name = CheckUtil.get(convertView, R.id.tv_name);
        DoctorTypeBean item = getItem(position);
        // The logo is requested on every bind, so a recycled cell is pointed at the current
        // department's image rather than keeping the previous one.
        GlideClient.load(getContext(),item.getLogo(),img_logo,R.drawable.icon_default_room);
        String name = item.getName();
        tv_name.setText(name);
        return convertView;
    }
}
