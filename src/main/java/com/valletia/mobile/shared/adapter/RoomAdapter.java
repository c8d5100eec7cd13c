/*
 * Lists departments by name and draws the one whose id string equals normalDepartment in
 * colorPrimary, with every other row in color_black_333. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.valletia.mobile.shared.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.mobile.consultation.bean.DepartmentListBean;

import java.util.List;

public class RoomAdapter extends ABaseAdapter<DepartmentListBean> {

    /**
     * Starts as an empty string, so the equals call has a non-null argument before any setter
     * call. Rows already drawn keep their color until they are bound again.
     */
    private String normalDepartment="";

    public RoomAdapter(List<DepartmentListBean> data, Context context) {
        super(data, context);
    }

    public void setNormalDepartment(String normalDepartment) {
        this.normalDepartment = normalDepartment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.adapter_shared_choose_room, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ((ViewHolder) convertView.getTag()).initializeViews(getItem(position));
        return convertView;
    }

    protected class ViewHolder {

        private TextView sharedChooseRoomTv;

        public ViewHolder(View view) {
            sharedChooseRoomTv = (TextView) view.findViewById(R.id.shared_choose_roomTv);
        }


        public void initializeViews(final DepartmentListBean object) {
            sharedChooseRoomTv.setText(object.getName());
            // Both branches set a color. Without the else, a recycled row would keep the highlight
            // from the department it showed before.
            if(object.getDepartmentIdString().equals(normalDepartment)){
                sharedChooseRoomTv.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            }else{
                sharedChooseRoomTv.setTextColor(getContext().getResources().getColor(R.color.color_black_333));
            }
        }

    }

}
