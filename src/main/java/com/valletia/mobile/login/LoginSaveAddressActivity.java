/*
 * Third and last profile step: the user picks a residence city, it is stored on the cached user,
 * and HttpLogin.register is then called. The label and cityId start from the cached user's last
 * city, and a pick in ChooseLocationActivity replaces both. Finish requires a non-empty areaName.
 * On registration success it opens MainActivity with action "perfect_data" and CLEAR_TOP, then
 * finishes this screen.
 */
package com.valletia.mobile.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.login.http.HttpLogin;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.shared.ChooseLocationActivity;
import com.valletia.mobile.shared.bean.ChooseCity;
import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;

public class LoginSaveAddressActivity
        extends BaseActivity implements View.OnClickListener{
    /**
     * Request code matched in onActivityResult for the city chooser.
     */
    private final int REQUEST_SELECT_CITY_CODE = 0X110;
    private final int REQUEST_AGREEMENT_CODE = 0X111;
    private ChooseCity province;
    private ChooseCity city;
    private ChooseCity area;
    private Button finish_btn, select_city_btn;
    /**
     * Id of the most specific location level chosen. It is passed back to the chooser on
     * reopening.
     */
    private String cityId;
    /**
     * Concatenated names of the chosen levels. Finish is blocked while it is empty.
     */
    private String areaName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_save_address);

        setTitle("完善个人资料3/3");
        select_city_btn = (Button) findViewById(R.id.select_city_btn);
        select_city_btn.setOnClickListener(this);
        finish_btn = (Button) findViewById(R.id.finish_btn);
        finish_btn.setOnClickListener(this);

        // Prefills from the cached user. The analytics event fires only when a city name is
        // already known.
        areaName = UserCache.getUser().getLastCityName();
        cityId = UserCache.getUser().getLastCityId();

        if (!TextUtils.isEmpty(areaName)){
            select_city_btn.setText(areaName);
            MobclickAgent.onEvent(getContext(), "get_city_gprs");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_city_btn:
                // Passes the current cityId and sets the chooser's ISFIRST extra to true.
                startActivityForResult(ChooseLocationActivity.getChooseLocationIntent
                        (getContext(), cityId).putExtra(ChooseLocationActivity.ISFIRST,true),
                        REQUEST_SELECT_CITY_CODE);
                break;
            case R.id.finish_btn:
                MobclickAgent.onEvent(getContext(), "click_personal_info03_next");
                // The break leaves the switch, so register is not called without a city.
                if (TextUtils.isEmpty(areaName)){
                    ToastUtil.show("请选择您的居住城市");
                    break;
                }
                // The city is saved only when both name and id are present, but register runs
                // either way once areaName is set.
                if (!TextUtils.isEmpty(areaName) && !TextUtils.isEmpty(cityId)){
                    saveCity();
                }
                register();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the city request updates the selection. Cancelling keeps the
        // previous name and id.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_SELECT_CITY_CODE:
                        province = ChooseLocationActivity.getIntentResultProvince(data);
                        city = ChooseLocationActivity.getIntentResultCity(data);
                        area = ChooseLocationActivity.getIntentResultArea(data);
                        // The name is rebuilt from scratch. Each non-null level appends its name
                        // and overwrites cityId, so the deepest non-null level supplies the id.
                        // Example: province A, city B, no area gives areaName "AB" and B's id.
                        areaName = "";
                        if (province != null) {
                            areaName += province.getName();
                            cityId = province.getIdString();
                        }
                        if (city != null) {
                            areaName += city.getName();
                            cityId = city.getIdString();
                        }
                        if (area != null) {
                            areaName += area.getName();
                            cityId = area.getIdString();
                        }
                        select_city_btn.setText(areaName);
                        break;
                }
                break;

            case RESULT_CANCELED:
                break;
        }
    }

    /**
     * 保存城市
     */
    private void saveCity(){
        // Read-modify-write of the cached user; setUser stores the updated object.
        User user = UserCache.getUser();
        user.setlastCityId(cityId);
        user.setLastCityName(areaName);
        UserCache.setUser(user);
    }

    private void register() {
        HttpLogin.register(new RespCallback<BaseResp>(BaseResp.class) {
            @Override
            public void onProcessSuccess(BaseResp result) {
                // CLEAR_TOP removes the activities above an existing MainActivity in the task. The
                // "perfect_data" action tells MainActivity that it was reached from profile
                // completion.
                startActivity(new Intent(LoginSaveAddressActivity.this, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .setAction("perfect_data"));
                finish();
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                super.onProcessFailure(result);
                ToastUtil.show("注册失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
