/*
 * A hospital picker screen that can be narrowed to a region. Typing in the search box is debounced
 * by 500 ms on a Handler: empty text shows a default fragment headed by an all-country entry and
 * the chosen region, while other text shows a search fragment given the keyword. Tapping the
 * toolbar title opens ChooseLocationActivity, and its result replaces the region in
 * mCheckChooseCity and refreshes whichever fragment is visible. getHospitals queries HttpShared
 * with that region and an expert flag, and setResult(CityHopsital) returns the chosen hospital
 * plus the region, clearing the region when the all-country entry was picked.
 */
package com.valletia.mobile.shared;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.ViewUtil;
import com.valletia.mobile.shared.bean.ChooseCity;
import com.valletia.mobile.shared.bean.CityHopsital;
import com.valletia.mobile.shared.bean.RespCityHospital;
import com.valletia.mobile.shared.http.HttpShared;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院选择页面
 */
public class ChooseHospitalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fragment type codes for showFragment; the fragment tag is the code plus one, e.g. "322" for
     * the default list.
     */
    public static final int searchDefault = 321;
    public static final int searchHospital = 322;

    private FrameLayout chooseHospitalContentFl;
    private LinearLayout chooseHospitalSearsh;
    private ImageView chooseHospitalClear;
    private EditText chooseHospitalEdit;
    private Fragment lastFragment;
    /**
     * Request code for the location screen, matched in onActivityResult.
     */
    private final int sendCity = 716;
    private int pageNumber = 0;

    /**
     * Both fragments are created with the activity and reused; showFragment adds each one at most
     * once and then only hides or shows it.
     */
    private ChooseHospitalFragment hospitalFragment = ChooseHospitalFragment.newInstance();
    private ChooseHospitalSearshFragment hospitalSearshFragment = ChooseHospitalSearshFragment.newInstance();
    /**
     * 延时搜索
     */
    private Handler mSearchHandler = new Handler();
    private String searshText;
    private CityHopsital mAllChooseCity;
    /**
     * An empty CityHopsital stands for no region, i.e. the whole country; getIntentExtra replaces
     * this value with the one the caller passed.
     */
    private CityHopsital mCheckChooseCity = new CityHopsital();
    private boolean isFromExpert = false;

    /**
     * The flag should be "ExpertToHospital" or "DorctorToHospital" and must not be null, since
     * getIntentExtra calls equals on it; any other value leaves isFromExpert false.
     */
    public static Intent getChooseHospitalActivityIntent(Context mContext, String flag, CityHopsital mCheckChooseCity) {
        Intent intent = new Intent(mContext, ChooseHospitalActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("mCheckChooseCity", mCheckChooseCity);
        return intent;
    }

    /**
     * The chosen hospital comes back under "cityHopsital" and the region under "mCheckChooseCity".
     */
    public static CityHopsital getIntentResult(Intent data) {
        return data.getParcelableExtra("cityHopsital");
    }

    public static CityHopsital getIntentResultChooseCity(Intent data) {
        return data.getParcelableExtra("mCheckChooseCity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_hospital);
        // Extras are read first so isFromExpert and the region are set before initDefaultCity, the
        // immediate, undelayed default list from getSearchList(""), and the toolbar title.
        getIntentExtra();
        initDefaultCity();
        getSearchList("");
        initTitleClick();
        chooseHospitalContentFl = (FrameLayout) findViewById(R.id.choose_hospital_contentFl);
        chooseHospitalSearsh = (LinearLayout) findViewById(R.id.choose_hospital_searsh);
        chooseHospitalContentFl.setLayoutTransition(ViewUtil.getLayoutTransition());
        chooseHospitalClear = (ImageView) findViewById(R.id.choose_hospital_clear);
        chooseHospitalEdit=(EditText) findViewById(R.id.choose_hospital_edit);
        chooseHospitalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // The clear icon is shown only while the box has text.
                if (TextUtils.isEmpty(keyword)) {
                    chooseHospitalClear.setVisibility(View.GONE);
                } else {
                    chooseHospitalClear.setVisibility(View.VISIBLE);
                }
                // The analytics event id depends on whether the screen was opened from the expert
                // flow; it fires on every edit.
                if (!isFromExpert){
                    MobclickAgent.onEvent(getContext(),"click_doctor_filter_hospital_location_searcher");
                }else {
                    if (isFromExpert){
                        MobclickAgent.onEvent(getContext(),"click_expert_filter_hospital_location_searcher");
                    }

                }


                // Each edit, clearing included, restarts the 500 ms search delay.
                searchText(keyword);
            }
        });
        chooseHospitalClear.setOnClickListener(this);
    }

    public void getIntentExtra(){
        mCheckChooseCity=getIntent().getParcelableExtra("mCheckChooseCity");
        if (getIntent().getStringExtra("flag").equals("ExpertToHospital")){
            isFromExpert=true;
        }else if (getIntent().getStringExtra("flag").equals("DorctorToHospital")){
            isFromExpert=false;
        }
    }

    private void initTitleClick() {
        TextView toolbarTitle = getToolbar().getToolbarTitle();
        // An empty region name shows the whole-country title "全国".
        if (TextUtils.isEmpty(mCheckChooseCity.getName())){
            toolbarTitle.setText("全国");
        }else {
            toolbarTitle.setText(mCheckChooseCity.getName());
        }
        // setCompoundDrawables needs bounds, so the arrow is sized to its minimum width and
        // height.
        Drawable rightIma = getResources().getDrawable(R.drawable.title_arrow_down);
        rightIma.setBounds(0, 0, rightIma.getMinimumWidth(), rightIma.getMinimumHeight());
        toolbarTitle.setCompoundDrawables(null, null, rightIma, null);
        getToolbar().getToolbarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches pass the current region id; the expert flow adds a third argument,
                // true.
                if (isFromExpert){
                    startActivityForResult(ChooseLocationActivity.getChooseLocationIntent(getContext(),mCheckChooseCity.getIdString(),true), sendCity);
                }else {
                    startActivityForResult(ChooseLocationActivity.getChooseLocationIntent(getContext(),mCheckChooseCity.getIdString()), sendCity);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_hospital_clear://清除搜索文字
                // Clearing the text already fires afterTextChanged, which calls searchText; the
                // explicit call repeats it, and searchText's removeCallbacks folds the two into
                // one delayed search.
                chooseHospitalEdit.setText("");
                searchText(chooseHospitalEdit.getText().toString().trim());
                break;

            default:
                break;
        }
    }

    /**
     * 刷新fragment的数据
     */
    private void refreshView() {
        // Only the visible fragment is refreshed; before the first showFragment lastFragment is
        // null, so nothing happens. The search fragment is reloaded with an empty keyword, not the
        // box's text.
        if (lastFragment instanceof ChooseHospitalFragment) {
            hospitalFragment.refreshHead(mAllChooseCity,mCheckChooseCity);
            hospitalFragment.mRefreshData();
        } else if (lastFragment instanceof ChooseHospitalSearshFragment) {
            hospitalSearshFragment.refreshData("");
        }
    }

    /**
     * 输入文字搜索
     *
     * @param searshStr
     */
    public void searchText(String searshStr) {
        // Saves the text for the runnable, moves the cursor to the end, then cancels any pending
        // search and posts a new one, so typing "a", "ab", "abc" within 500 ms searches only
        // "abc".
        searshText = searshStr;
        chooseHospitalEdit.setSelection(searshStr.length());
        mSearchHandler.removeCallbacks(runnable);
        mSearchHandler.postDelayed(runnable, 500);
    }

    /**
     * 初始化默认城市
     */
    private void initDefaultCity() {
        // The all-country head entry has name "全国医院" and id 0; setResult compares against that
        // name.
        mAllChooseCity = new CityHopsital();
        if (!isFromExpert){
            MobclickAgent.onEvent(getContext(),"get_doctor_filter_hospital_location_gprs");
        }else {
            if (isFromExpert){
                MobclickAgent.onEvent(getContext(),"get_expert_filter_hospital_location_gprs");
            }
        }
        mAllChooseCity.setName("全国医院");
        mAllChooseCity.setId(0L);
        refreshView();
    }

    /**
     * 设置结果,返回上一页
     */
    public void setResult(CityHopsital result) {
        Intent intent = new Intent();
        intent.putExtra("cityHopsital", result);
        // Picking the all-country entry clears the region before it is returned; result.getName()
        // must not be null here.
        if (result.getName().equals("全国医院")) {
            mCheckChooseCity = new CityHopsital();

        }
        intent.putExtra("mCheckChooseCity",mCheckChooseCity);
        setResult(RESULT_OK, intent);
        ActivityCompat.finishAfterTransition(this);
    }

    private void getSearchList(String searchText) {
        // showFragment runs before the refresh so the fragment is added and visible when it
        // reloads.
        if (TextUtils.isEmpty(searchText)) {//为空显示默认推荐
            showFragment(searchDefault);
            hospitalFragment.refreshHead(mAllChooseCity, mCheckChooseCity);
            hospitalFragment.mRefreshData();
        } else {//请求医院列表
            showFragment(searchHospital);
            hospitalSearshFragment.refreshData(searchText);
        }


    }

    /**
     * 重新设置城市
     */
    public void resetCity() {
        mCheckChooseCity =new CityHopsital();
    }

    /**
     * The expert flag is sent as "1" or "". On a successful response the caller gets the page's
     * content, or an empty list when content is null; on failure a toast is shown and the caller
     * gets an empty list. If the response is non-null but not successful, the callback is not
     * called.
     */
    public void getHospitals(String keyword,String pageNumber,final ResultCallback<List<CityHopsital>> resultCallback){
     HttpShared.getHispitals(keyword,pageNumber,mCheckChooseCity.getIdString(),
             isFromExpert?"1":"",
     new RespCallback<RespCityHospital>(RespCityHospital.class) {
         @Override
         public void onProcessSuccess(RespCityHospital result) {
             if (result!=null&&result.getSuccess()){
                 ArrayList<CityHopsital> content=result.getHospitalDtoList().getContent();
                 if (content!=null){
                     resultCallback.onResult(content);
                 }else {
                     resultCallback.onResult(new ArrayList<CityHopsital>());
                 }
             }
         }

         @Override
         public void onProcessFailure(RespCityHospital result) {
             super.onProcessFailure(result);
             showToast(result);
             resultCallback.onResult(new ArrayList<CityHopsital>());
         }

     });
    }
    /**
     * 搜索数据
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Searches whatever searshText holds when the delay expires, i.e. the latest text.
            getSearchList(searshText);

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the region and title unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case sendCity://地址选择
                    ChooseCity province = ChooseLocationActivity.getIntentResultProvince(data);
                    ChooseCity city = ChooseLocationActivity.getIntentResultCity(data);
                    ChooseCity area = ChooseLocationActivity.getIntentResultArea(data);
                    String mTitle = "";
                    String cityId = "";
                    String cityName = "";
                    // The most specific non-null level wins: area over city over province, e.g. a
                    // province and city with no area take the city's name and id.
                    if (province != null) {
                        mTitle = province.getName();
                        cityId = province.getIdString();
                        cityName = province.getName();
                    }
                    if (city != null) {
                        mTitle = city.getName();
                        cityId = city.getIdString();
                        cityName = city.getName();
                    }
                    if (area != null) {
                        mTitle = area.getName();
                        cityId = area.getIdString();
                        cityName = area.getName();
                    }
                    // "全国" resets the region to empty; any other name updates the existing object
                    // in place, with the id parsed by Long.valueOf.
                    if (!"全国".equals(cityName)) {
                        mCheckChooseCity.setName(cityName);
                        mCheckChooseCity.setId(Long.valueOf(cityId));
                    } else {
                        mCheckChooseCity =new CityHopsital();
                    }

                    setTitle(mTitle);
                    refreshView();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed search so it cannot run after the activity is destroyed.
        mSearchHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Adds the chosen fragment once, hides the previously shown one and shows the chosen one, each
     * in its own transaction. They are committed with state loss allowed, so calls after state is
     * saved do not throw. Showing the same fragment twice hides and then shows it, leaving it
     * visible.
     */
    private void showFragment(int type) {
        Fragment currentFragment = null;
        switch (type) {
            case searchDefault:
                currentFragment = hospitalFragment;
                break;
            case searchHospital:
                currentFragment = hospitalSearshFragment;
                break;
            default:
                break;
        }
        if (!currentFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.add(R.id.choose_hospital_contentFl, currentFragment, ""
                    + (type + 1));
            transaction.commitAllowingStateLoss();
        }
        if (lastFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(lastFragment)
                    .commitAllowingStateLoss();
        }
        getSupportFragmentManager().beginTransaction().show(currentFragment)
                .commitAllowingStateLoss();
        // Recorded for refreshView and for hiding on the next switch.
        lastFragment = currentFragment;
    }

}
