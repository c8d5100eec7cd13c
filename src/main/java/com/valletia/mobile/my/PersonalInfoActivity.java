/*
 * Shows the signed-in user's profile (avatar, nickname, sex, age, city and phone) and lets each
 * field except the phone be edited. The screen starts from the cached User, draws it at once, and
 * draws again when the server profile refresh calls back. Every edit follows the same path: write
 * the new value into the shared user field, send that one key to the server through updateUser,
 * and redraw with refreshUI. Edits arrive from the sex dialog, the age picker or onActivityResult.
 * A new avatar goes through updateFile, which uploads the image first and only then sends its
 * thumbnail address as the field value.
 */
package com.valletia.mobile.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.dialog.listener.OnOperItemClickL;
import com.valletia.common.http.GlideClient;
import com.valletia.common.http.RequestParam;
import com.valletia.common.http.RespCallback;
import com.valletia.common.photo.PhotoHelper;
import com.valletia.common.photo.PhotoUtil;
import com.valletia.common.photo.bean.PhotoItem;
import com.valletia.common.utils.ImageUtil;
import com.valletia.common.utils.LogUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.imageview.CircleImageView;
import com.valletia.common.widget.selectDialog.StringSelect;
import com.valletia.easeui.HxManager;
import com.valletia.mobile.common.HttpUpload;
import com.valletia.mobile.common.bean.RespUpload;
import com.valletia.mobile.login.http.HttpLogin;
import com.valletia.mobile.shared.ChooseLocationActivity;
import com.valletia.mobile.shared.bean.ChooseCity;
import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;
import com.valletia.mobile.user.UserManager;

import java.util.ArrayList;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout userHeadImageLayout;
    private CircleImageView userHeadImage;
    private TextView userNameText;
    private TextView userSexText;
    private TextView userAgeText;
    private TextView userCityText;
    private TextView userPhoneText;
    private LinearLayout userNameLl;
    private LinearLayout userSexLl;
    private LinearLayout userAgeLl;
    private LinearLayout userCityLl;

    private User user;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
     * child screens' results apart.
     */
    private final int SETTING_SEX = 0x110, SETTING_AGE = 0x111, SETTING_CITY = 0x112,SETTING_NICK_NAME = 0x113;
    private StringSelect stringSelect;
    private String[] sex;
    /**
     * Id of the most specific region last known for the user; passed to the location chooser as
     * its starting point and reset from user on every refreshUI.
     */
    private String cityId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        setTitle("个人信息");
        showLoading();
        // Must be set before refreshUI runs, because refreshUI reads every value from this object.
        user = UserCache.getUser();
        initView();
        initData();
        // Draws the cached values while the loading view is up; the refreshUserProfile callback
        // redraws and then shows the content.
        refreshUI();
    }


    /**
     * 初始化时候数据
     */
    private void initData() {
        UserManager.refreshUserProfile(new ResultCallback<User>() {
            @Override
            public void onResult(User result) {
                super.onResult(result);
                refreshUI();
                showContent();
            }
        });

        // Order matters: both sex dialogs map position 0 to "male" and any other position to
        // "female", so man must stay first.
        sex = new String[]{getString(R.string.man), getString(R.string.woman)};
    }

    private String[] relation;

    /**
     * 实例化view
     */
    private void initView() {

        userHeadImageLayout = (LinearLayout) findViewById(R.id.user_head_image_layout);
        userHeadImage = (CircleImageView) findViewById(R.id.user_head_image);
        userNameText = (TextView) findViewById(R.id.user_name_text);
        userSexText = (TextView) findViewById(R.id.user_sex_text);
        userAgeText = (TextView) findViewById(R.id.user_age_text);
        userCityText = (TextView) findViewById(R.id.user_city_text);
        userPhoneText = (TextView) findViewById(R.id.user_phone_text);
        userNameLl = (LinearLayout) findViewById(R.id.user_name_ll);
        userSexLl = (LinearLayout) findViewById(R.id.user_sex_ll);
        userAgeLl = (LinearLayout) findViewById(R.id.user_age_ll);
        userCityLl = (LinearLayout) findViewById(R.id.user_city_ll);

        userHeadImageLayout.setOnClickListener(this);
        userNameLl.setOnClickListener(this);
        userSexLl.setOnClickListener(this);
        userAgeLl.setOnClickListener(this);
        userCityLl.setOnClickListener(this);

        // Builds 120 entries in the order 30..120 and then 1..29, so the first entry is "30岁".
        ArrayList<String> seleArrayList = new ArrayList<>();
        for (int i = 30; i <= 120; i++) {
            seleArrayList.add(i + "岁");
        }
        for (int i = 1; i < 30; i++) {
            seleArrayList.add(i + "岁");
        }
        stringSelect = new StringSelect(getContext(), new StringSelect.ResultHandlerStr() {
            @Override
            public void handle(String string) {
                userAgeText.setText(string);
                // The suffix is stripped before storing, so "35岁" is kept and sent as "35";
                // refreshUI adds the suffix back when it displays the age.
                user.setAge(string.replace("岁", ""));
                updateUser("age", string.replace("岁", ""));
            }
        }, seleArrayList);
        stringSelect.setIsLoop(false);
    }

    /**
     * 刷新ui 显示
     */
    private void refreshUI() {
        userNameText.setText(user.getNickname());

        // An empty portrait address shows the bundled default avatar instead of loading anything.
        if (!user.getHeadPortrait().isEmpty()) {
            GlideClient.load(user.getHeadPortrait(), userHeadImage);
        } else {
            userHeadImage.setImageResource(R.drawable.icon_default_client);
        }
        userAgeText.setText(user.getAge() + "岁");
        userSexText.setText(user.getSexString());
        String name = user.getLastCityName();
        // Overwrites any region id chosen earlier with the one stored on user, so a choice that
        // was not written to user is dropped here.
        cityId = user.getLastCityId();
        userCityText.setText(name);
        userPhoneText.setText(user.getUsername());

        // Runs after every redraw, so the chat layer is told about the profile each time the
        // screen refreshes.
        HxManager.getInstance().notifyUserProfileChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_head_image_layout:
                // Position 0 opens the album for a single photo; any other position opens the
                // camera. Both return through onActivityResult.
                getDialogHelper().alert("选择照片", new String[]{"选择相册", "拍照"}, true, new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            PhotoHelper.sendPhoto(PersonalInfoActivity.this, 1);
                        } else {
                            PhotoHelper.sendCamera(PersonalInfoActivity.this);
                        }
                    }
                }, this);
                break;
            case R.id.user_name_ll:
                // RealNameActivity returns the entered name, which is read back with getRealName
                // under SETTING_NICK_NAME.
                startActivityForResult(new Intent(this, RealNameActivity.class), SETTING_NICK_NAME);
                break;
            case R.id.user_sex_ll:
                getDialogHelper().alert(getString(R.string.title_sex), sex, true, new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String sexSelected = position == 0 ? "male" : "female";
                        user.setSex(sexSelected);
                        updateUser("sex",sexSelected);
                        // Shows the new sex at once; updateUser redraws a second time when the
                        // server confirms.
                        refreshUI();
                    }
                }, this);
                break;
            case R.id.user_age_ll:
                stringSelect.show();
                break;
            case R.id.user_city_ll:
                // Passes the current region id so the chooser can start from the user's last
                // region.
                startActivityForResult(ChooseLocationActivity.getChooseLocationIntent(getContext(), cityId), SETTING_CITY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result changes anything; a cancelled child screen leaves user untouched
        // and skips the redraw.
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoUtil.PhotoCode.CAMERA.getCode()) {
                // The camera result carries a content Uri in data, which is turned into a file
                // path before uploading.
                String imgPath = ImageUtil.getPath(this, data.getData());
                updateFile(imgPath);
            } else if (requestCode == PhotoUtil.PhotoCode.PHOTOALBUM.getCode()) {
                // The album returns its picks as a list under "imgs"; only the first is used, and
                // an empty list changes nothing.
                ArrayList<Parcelable> list = data.getExtras().getParcelableArrayList("imgs");
                if (list.size() > 0) {
                    String imgPath = ((PhotoItem) list.get(0)).getImgPath();
                    updateFile(imgPath);
                }
            } else if (requestCode == SETTING_NICK_NAME) {
                String realName = RealNameActivity.getRealName(data);

                user.setNickname(realName);
                // The server key is "realName" even though the local field is the nickname. The
                // chat client's display nick is set to the same value.
                updateUser("realName", realName);
                //环信昵称 同步
                EMClient.getInstance().updateCurrentUserNick(realName);
            } else if (requestCode == SETTING_SEX) {
                String sex = data.getStringExtra("result_sex");
                user.setSex(sex);
                updateUser("sex", sex);
            } else if (requestCode == SETTING_AGE) {
                String age = data.getStringExtra(SettingUserAgeActivity.RESULT_AGE);
                user.setAge(age);
                updateUser("age", age);
            } else if (requestCode == SETTING_CITY) {
                ChooseCity proince = ChooseLocationActivity.getIntentResultProvince(data);
                ChooseCity city = ChooseLocationActivity.getIntentResultCity(data);
                ChooseCity area = ChooseLocationActivity.getIntentResultArea(data);
                // Names are joined with no separator, and cityId ends as the deepest level
                // returned. For example, with a province and a city but no area, address is the
                // province name followed by the city name, and cityId is the city's id.
                String address = "";
                if (proince != null) {
                    address = address + proince.getName();
                    cityId = proince.getIdString();
                }
                if (city != null) {
                    address = address + city.getName();
                    cityId = city.getIdString();
                }
                if (area != null) {
                    address = address + area.getName();
                    cityId = area.getIdString();
                }
                // The id goes to the server under "areaThreeLevelId". The local user takes the new
                // name and id only when both are non-empty.
                updateUser("areaThreeLevelId", cityId);
                if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(cityId)) {
                    user.setLastCityName(address);
                    user.setlastCityId(cityId);
                }
            }
            // Redraws from user after any handled result, which also resets cityId from user.
            refreshUI();
        }
    }

    /**
     * 更新头像
     *
     * @param url
     */
    private void updateFile(String url) {
        // An empty path shows the default avatar and skips the upload.
        if (!url.isEmpty()) {
            // Shows the local image right away; the server address is stored only after the upload
            // succeeds.
            GlideClient.load(url, userHeadImage);
            HttpUpload.uploadFile(url, new RespCallback<RespUpload>(RespUpload.class) {
                @Override
                public void onProcessSuccess(RespUpload result) {
                    // Uses the thumbnail of the first uploaded item as the new portrait, caches
                    // the user, and then sends the same address to the server.
                    user.setHeadPortrait(result.getData().get(0).getThumbnail());
                    UserCache.setUser(user);
                    updateUser("headPortrait", result.getData().get(0).getThumbnail());
                }

                @Override
                public void onProcessFailure(RespUpload result) {
                    super.onProcessFailure(result);
                    ToastUtil.show("上传图片失败");
                }
            });
        } else {
            userHeadImage.setImageResource(R.drawable.icon_default_client);
        }
    }

    /**
     * 更新相关信息
     *
     * @param key 更新字段
     */
    private void updateUser(String key, String value) {
        // Logs every key and value sent to the server.
        LogUtil.e("lhmLog", "更新字段:" + key + "\t更新值:" + value);
        RequestParam param = new RequestParam();
        param.put(key, value);
        // Sends only the single key given. On success the edited user is written to UserCache and
        // redrawn. On failure a toast is shown, and the in-memory user keeps the edited value
        // without being cached here.
        HttpLogin.register(param, new RespCallback<BaseResp>(BaseResp.class) {
            @Override
            public void onProcessSuccess(BaseResp result) {
                UserCache.setUser(user);
                refreshUI();
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                super.onProcessFailure(result);
                ToastUtil.show("更新信息失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the chat layer once more that the profile may have changed when the screen is torn
        // down.
        HxManager.getInstance().notifyUserProfileChanged();
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller, even when nothing was edited.
        setResult(RESULT_OK);
        finish();
    }
}
