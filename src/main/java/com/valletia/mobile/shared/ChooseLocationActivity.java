/*
 * Walks the area tree one level at a time in a plain ListView, loaded asynchronously from
 * CityManager or, for the expert flag, ExpertCityManager. Tapping a node that has children pushes
 * it onto mPath and lists its children, down to at most two pushed levels. Tapping a leaf, an
 * "all" entry below the top, or a node at the third level finishes the screen. The picked levels
 * are returned as province, city and area extras without their subtrees. Back pops one level, and
 * rows that are or contain mCurrentId get a tick.
 */
package com.valletia.mobile.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valletia.common.basic.BaseActivity;
import com.valletia.common.callback.ResultCallback;
import com.valletia.mobile.shared.bean.ChooseCity;
import com.valletia.mobile.shared.cache.CityManager;
import com.valletia.mobile.shared.cache.ExpertCityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省、市、区：逐级点选地区树（专家流程用有专家医院的地区），结果为所选的省、市、区（未选到的一级为 null）。
 * 选“全部”即只选到上一级；选“全国”时省为“全国”（无id）。ISFIRST 为 true（注册时）不提供“全国”。
 */
public class ChooseLocationActivity extends BaseActivity {
    /**
     * The getChooseLocationIntent helpers do not set this flag, so callers must put it on the
     * intent themselves.
     */
    public static final String ISFIRST = "isFirst";
    private static final String KEY_CURRENT_ID = "currentId";
    private static final String KEY_IS_EXPERT = "isExpert";
    private static final String RESULT_PROVINCE = "province";
    private static final String RESULT_CITY = "city";
    private static final String RESULT_AREA = "area";
    /**
     * Below the top level, a row with this name means "choose only the parent level".
     */
    private static final String ALL = "全部";

    private ArrayAdapter<String> mAdapter;
    /** 当前显示的一级 */
    private List<ChooseCity> mShown = new ArrayList<ChooseCity>();
    /** 已点选的上级：省、市 */
    private final List<ChooseCity> mPath = new ArrayList<ChooseCity>();
    /**
     * The filtered top level. Back returns to this list once mPath is empty.
     */
    private List<ChooseCity> mProvinces = new ArrayList<ChooseCity>();
    /**
     * The area id to mark with a tick, or null or empty when there is no current choice.
     */
    private String mCurrentId;

    public static Intent getChooseLocationIntent(Context context, String currentId) {
        return getChooseLocationIntent(context, currentId, false);
    }

    public static Intent getChooseLocationIntent(Context context, String currentId, boolean isExpert) {
        return new Intent(context, ChooseLocationActivity.class)
                .putExtra(KEY_CURRENT_ID, currentId)
                .putExtra(KEY_IS_EXPERT, isExpert);
    }

    public static ChooseCity getIntentResultProvince(Intent data) {
        // Returns null when data is null or when the extra was never set, for example when a level
        // was not picked.
        return data == null ? null : (ChooseCity) data.getParcelableExtra(RESULT_PROVINCE);
    }

    public static ChooseCity getIntentResultCity(Intent data) {
        return data == null ? null : (ChooseCity) data.getParcelableExtra(RESULT_CITY);
    }

    public static ChooseCity getIntentResultArea(Intent data) {
        return data == null ? null : (ChooseCity) data.getParcelableExtra(RESULT_AREA);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mShown directly because show builds the adapter names in
                // the same order.
                onChoose(mShown.get(position));
            }
        });
        setContentView(listView);
        setTitle("选择地区");
        mCurrentId = getIntent().getStringExtra(KEY_CURRENT_ID);
        final boolean isFirst = getIntent().getBooleanExtra(ISFIRST, false);
        ResultCallback<List<ChooseCity>> callback = new ResultCallback<List<ChooseCity>>() {
            @Override
            public void onResult(List<ChooseCity> result) {
                super.onResult(result);
                // Rebuilt on every callback, so a repeated result replaces the earlier list
                // instead of adding to it.
                mProvinces = new ArrayList<ChooseCity>();
                if (result != null) {
                    for (ChooseCity province : result) {
                        // When isFirst is set, entries whose id is empty are dropped. Otherwise
                        // every entry is kept.
                        if (!isFirst || !TextUtils.isEmpty(province.getIdString())) {
                            mProvinces.add(province);
                        }
                    }
                }
                // Only refreshes the screen while the user is still at the top, so a late callback
                // does not replace a sub-level they are browsing.
                if (mPath.isEmpty()) {
                    show(mProvinces);
                }
            }
        };
        if (getIntent().getBooleanExtra(KEY_IS_EXPERT, false)) {
            ExpertCityManager.getCityList(callback);
        } else {
            CityManager.getCityList(callback);
        }
    }

    private void onChoose(ChooseCity chosen) {
        // "All" counts only below the top level. At the top, a row with that name is handled like
        // any other node.
        boolean all = ALL.equals(chosen.getName()) && !mPath.isEmpty();
        // mPath.size() < 2 caps the descent. After a province and a city are pushed, the next tap
        // finishes even if the node has children.
        if (!all && chosen.getChild() != null && !chosen.getChild().isEmpty() && mPath.size() < 2) {
            mPath.add(chosen);
            setTitle(chosen.getName());
            show(chosen.getChild());
            return;
        }
        // The result is the path plus the tapped node, unless it was "all". For example, province
        // P then city-level "all" gives [P], so only the province extra is set.
        List<ChooseCity> picked = new ArrayList<ChooseCity>(mPath);
        if (!all) {
            picked.add(chosen);
        }
        Intent data = new Intent();
        String[] keys = {RESULT_PROVINCE, RESULT_CITY, RESULT_AREA};
        // At most three levels map to province, city and area in order. Levels that were not
        // picked are left out, so their getters return null.
        for (int i = 0; i < picked.size() && i < keys.length; i++) {
            // the picked level without its sub-tree
            ChooseCity level = new ChooseCity();
            level.setId(picked.get(i).getId());
            level.setName(picked.get(i).getName());
            data.putExtra(keys[i], level);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private void show(List<ChooseCity> cities) {
        mShown = cities;
        List<String> names = new ArrayList<String>();
        for (ChooseCity city : cities) {
            // A row is ticked when it or any descendant has the current id. "All" rows are never
            // ticked.
            boolean current = !ALL.equals(city.getName()) && contains(city, mCurrentId);
            names.add(city.getName() + (current ? "  ✓" : ""));
        }
        // Replaces the adapter contents in place. mShown was set above, so click positions match
        // the new rows.
        mAdapter.clear();
        mAdapter.addAll(names);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 该地区或其下级是否为 id
     */
    private static boolean contains(ChooseCity city, String id) {
        // With no current id nothing matches, so no row gets a tick.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (id.equals(city.getIdString())) {
            return true;
        }
        if (city.getChild() != null) {
            for (ChooseCity child : city.getChild()) {
                if (contains(child, id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // At the top level Back closes the screen. Deeper down it pops one level and restores that
        // parent's title and children, or the provinces once the path is empty.
        if (mPath.isEmpty()) {
            super.onBackPressed();
            return;
        }
        mPath.remove(mPath.size() - 1);
        if (mPath.isEmpty()) {
            setTitle("选择地区");
            show(mProvinces);
        } else {
            ChooseCity parent = mPath.get(mPath.size() - 1);
            setTitle(parent.getName());
            show(parent.getChild());
        }
    }
}
