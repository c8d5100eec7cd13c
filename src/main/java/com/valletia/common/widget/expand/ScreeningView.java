/*
 * Shows a two-level department filter: a left list of department names and a right list of the
 * chosen department's sub-departments, each driven by a TextAdapter over a list this view owns.
 * Picking a left row loads that department's children on the right. Picking a right row reports
 * the child's id and name to the OnSelectListener, and the all-departments row reports id "0"
 * directly. itemsVaule is first filled with names, then overwritten by refreshChild with the child
 * ids that right-hand clicks read by position.
 */
package com.valletia.common.widget.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valletia.client.R;
import com.valletia.mobile.consultation.bean.DepartmentListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选
 */

public class ScreeningView extends RelativeLayout implements ViewBaseAction {
    private ListView mListView;
    private ListView list_child;

    public TextAdapter adapter;

    public TextAdapter adapter_child;
    private OnSelectListener mOnSelectListener;
    private List<String> itemsAll = new ArrayList<String>();
    private List<String> itemsAll_child = new ArrayList<String>();
    private String showText = "全部";
    private List<DepartmentListBean> departmentList = new ArrayList<DepartmentListBean>();
    private String name;
    private String[] itemsVaule;

    public ScreeningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScreeningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Names are copied before init, so the adapters built there start with the full left list, and
     * init then selects row 1 and loads its children.
     */
    public ScreeningView(Context context, List<DepartmentListBean> departmentList,String name) {
        super(context);
        this.departmentList = departmentList;
        this.name = name;
        itemsVaule = new String[departmentList.size()];
        for (int i=0;i<departmentList.size();i++) {
            DepartmentListBean departmentListBean = departmentList.get(i);
            itemsAll.add(departmentListBean.getName());
            itemsVaule[i] = departmentListBean.getName();
        }
        init(context);
    }
    public void refreshData(List<DepartmentListBean> departmentList){
        this.departmentList = departmentList;
        itemsAll.clear();
        itemsVaule = new String[departmentList.size()];
        for (int i=0;i<departmentList.size();i++) {
            DepartmentListBean departmentListBean = departmentList.get(i);
            itemsAll.add(departmentListBean.getName());
            itemsVaule[i] = departmentListBean.getName();
        }
        // Row 1 is the default selection, as in init. The name given to the list-based constructor
        // then overrides it when it matches a row.
        adapter.setSelectedPosition(1);
        adapter.notifyDataSetChanged();
        refreshChild(1);
        setSelectPositionNoRefresh(name);
    }
    /**
     * Despite the name, a match still notifies both adapters through setSelectedPosition and
     * refreshChild. Every matching row is applied in turn, so with duplicate names the last one
     * wins. No match leaves the selection and showText unchanged.
     */
    public void setSelectPositionNoRefresh(String name){
        for (int i=0;i<itemsAll.size();i++){
            if (name.equals(itemsAll.get(i))){
                adapter.setSelectedPosition(i);
                refreshChild(i);
                showText = itemsAll.get(i);
            }
        }
    }
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_distance, this, true);
        mListView = (ListView) findViewById(R.id.listView);
        adapter = new TextAdapter(context, itemsAll, 0);
        adapter.setTextSize(14);
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                String name = itemsAll.get(position);
                // The all-departments row has no children to show, so it reports id "0" at once.
                // Clicks on it do nothing while no listener is set.
                if ("全部科室".equals(name)){
                    if (mOnSelectListener != null) {
                        showText = itemsAll.get(position);
                        mOnSelectListener.getValue("0", showText);
                    }
                }else{
                    refreshChild(position);
                }
            }
        });
        adapter.setSelectedPosition(1);
        adapter.notifyDataSetChanged();
        list_child = (ListView) findViewById(R.id.list_child);
        adapter_child = new TextAdapter(getContext(), itemsAll_child, 1);

        adapter_child.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (mOnSelectListener != null) {
                    showText = itemsAll_child.get(position);
                    // itemsVaule holds the ids loaded by the last refreshChild, so position
                    // indexes the same child as itemsAll_child.
                    mOnSelectListener.getValue(itemsVaule[position], showText);
                }

            }
        });

        adapter_child.setTextSize(14);
        list_child.setAdapter(adapter_child);
        // With an empty department list, as from the XML constructors, this leaves the right list
        // empty.
        refreshChild(1);
        adapter_child.notifyDataSetChanged();

    }

    private void refreshChild(int position) {
        // A department with no children, or a position past the end, leaves the previous right
        // list and itemsVaule in place. Example: with departments A (children x, y) and B (no
        // children), clicking B keeps x and y listed.
        if (departmentList.size() > 0) {
            if (position<departmentList.size()) {
                List<DepartmentListBean> child = departmentList.get(position).getChild();
                if (child != null && child.size() > 0) {
                    itemsAll_child.clear();
                    itemsVaule = new String[child.size()];
                    for (int i = 0; i < child.size(); i++) {
                        DepartmentListBean departmentListBean = child.get(i);
                        itemsAll_child.add(departmentListBean.getName());
                        itemsVaule[i] = departmentListBean.getDepartmentId();
                    }
                    adapter_child.notifyDataSetChanged();
                }
            }
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        /**
         * departmentId is "0" for the all-departments row, and showText is the displayed name.
         */
        void getValue(String departmentId, String showText);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

}
