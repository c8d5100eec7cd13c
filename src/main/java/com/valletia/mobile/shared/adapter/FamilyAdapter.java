/*
 * Shows a column of DepartmentListBean names with one selected row. The selection is held as a
 * position that starts at 0, and the selected bean is reported through a ResultCallback whenever
 * that row is bound.
 */
package com.valletia.mobile.shared.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.widget.LineView;
import com.valletia.mobile.consultation.bean.DepartmentListBean;

import java.util.List;

public class FamilyAdapter extends ABaseAdapter<DepartmentListBean> {

    /**
     * Position of the highlighted row; 0 selects the first row before any choice, and a value
     * outside the list highlights none.
     */
    private int checkPosition = 0;

    private ResultCallback<DepartmentListBean> resultCallback;

    /**
     * Must be set before the selected row is first bound, since binding calls the callback without
     * a null check.
     */
    public void setResultCallback(ResultCallback<DepartmentListBean> resultCallback) {
        this.resultCallback = resultCallback;
    }

    public FamilyAdapter(List<DepartmentListBean> data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.adapter_shared_choose_family, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ((ViewHolder) convertView.getTag()).initializeViews(getItem(position), position);
        return convertView;
    }

    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
        // Redraws all rows, so the old selection loses its highlight and the new one fires the
        // callback when it is bound.
        notifyDataSetChanged();
    }

    protected class ViewHolder {
        private TextView sharedChooseFamilyTv;
        private LineView sharedChooseFamilyLine;


        public ViewHolder(View view) {
            sharedChooseFamilyTv = (TextView) view.findViewById(R.id.shared_choose_familyTv);
            sharedChooseFamilyLine = (LineView) view.findViewById(R.id.shared_choose_familyLine);
        }

        public void initializeViews(final DepartmentListBean object, int position) {
            sharedChooseFamilyTv.setText(object.getName());
            if (checkPosition == position) {
                // Fires on every bind of the selected row, including rebinds from scrolling or
                // notifyDataSetChanged, so one choice can reach the callback more than once.
                resultCallback.onResult(object);
                // The selected row gets a hidden divider and a white background; other rows get
                // the content color and a visible divider. Both are reset on each bind because
                // views are recycled.
                sharedChooseFamilyLine.setVisibility(View.GONE);
                sharedChooseFamilyTv.setBackgroundResource(R.color.colorWhite);
            } else {
                sharedChooseFamilyTv.setBackgroundResource(R.color.color_content);
                sharedChooseFamilyLine.setVisibility(View.VISIBLE);
            }


        }


    }
}
