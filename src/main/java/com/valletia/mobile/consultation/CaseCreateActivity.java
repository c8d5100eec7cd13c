/*
 * Drives a medical-record form screen that runs in one of five modes chosen by the "type" extra:
 * creating a record, editing one, creating or editing one tied to an order number, or binding an
 * existing record to an order. CaseCreateHelper owns the form views and the record being edited.
 * This activity sets the helper's mode fields, fills it from the user cache, an intent extra or a
 * detail request, and calls saveCase after sex, relation, city and image changes. Images for slots
 * 0 to 8 are uploaded one at a time through shared index fields, then saveImg posts all collected
 * URLs for the clicked slot and the form reloads from the returned record.
 */
package com.valletia.mobile.consultation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.stream.JsonReader;
import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.appconfig.AppManager;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.dialog.DialogHelper;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.dialog.LoadingDialog;
import com.valletia.common.dialog.listener.OnOperItemClickL;
import com.valletia.common.http.GlideClient;
import com.valletia.common.http.RespCallback;
import com.valletia.common.photo.PhotoHelper;
import com.valletia.common.photo.PhotoUtil;
import com.valletia.common.photo.bean.PhotoItem;
import com.valletia.common.utils.CodeToStringUtil;
import com.valletia.common.utils.GsonUtil;
import com.valletia.common.utils.ImageUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.utils.UploadFileUtil;
import com.valletia.mobile.consultation.bean.AppMedicalRecord;
import com.valletia.mobile.consultation.bean.ImageBean;
import com.valletia.mobile.consultation.bean.RespCaseDetail;
import com.valletia.mobile.consultation.bean.RespImage;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.health.IndexBannerActivity;
import com.valletia.mobile.shared.ChooseLocationActivity;
import com.valletia.mobile.shared.bean.ChooseCity;
import com.valletia.mobile.user.UserCache;
import com.valletia.mobile.videochat.VideoTestActivity;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 病历详情页
 * 1:创建病历
 * 2:编辑病历
 * 3:创建病历为了继续订单
 * 4:编辑病历为了继续订单
 */
public class CaseCreateActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CaseCreateActivity";

    /**
     * 1:创建病历
     */
    public static String CASE_CREATE = "1";
    /**
     * 2:编辑病历
     */
    public static String CASE_EDIT = "2";
    /**
     * 3:创建病历为了继续订单
     */
    public static String CASE_ORDER_CREATE = "3";
    /**
     * 4编辑病历为了继续订单
     */
    public static String CASE_ORDER_EDIT = "4";
    /**
     * 5：病历绑定订单
     */
    public static String CASE_BIND_ORDER = "5";

    /**
     * 绑定订单时已有病历记录的id
     */
    public static String CASE_BIND_ORDER_medicalRecordId;

    /**
     * Owns the form views and the current AppMedicalRecord; every branch below reads or writes the
     * record through it rather than keeping its own copy.
     */
    private CaseCreateHelper caseCreateHelper;
    private ChooseCity city;
    /**
     * Distinct request codes that let onActivityResult tell the city picker apart from the image
     * manage screen; neither may equal a PhotoUtil.PhotoCode value or its result would take the
     * wrong branch.
     */
    private final int REQUEST_SELECT_CITY_CODE = 0x110;
    private final int REQUEST_IMG_MANAGE = 0x111;
    /**
     * Replaced in initData by the "type" extra; it only decides which setup branch runs there.
     */
    private String type = CaseCreateActivity.CASE_CREATE;
    /**
     * Order must stay aligned with the dialog in onClick, which indexes this array by the tapped
     * row position.
     */
    private String[] sex;
    private String[] relation;
    /**
     * Set only in the order and bind modes and passed on as the "sn" extra when the next button
     * opens the video test screen.
     */
    private String orderSn = "";
    private String operation = "0";

    /**
     * 点击的是否是选择
     */
    private boolean isSelect = true;

    /**
     * Collects "sourceN"/"thumbnailN" pairs across every upload of one batch; it is cleared only
     * after saveImg succeeds, so a failed save leaves the pairs in place for the next batch.
     */
    private HashMap<String, String> mImageHashMap = new HashMap<>();

    /**
     * 发送图片的编号
     */
    private int sendImgIndex = 0;

    /**
     * The batch currently being uploaded; upLoadFile's callback walks it with sendImgIndex, so it
     * must not be replaced while a batch is in flight.
     */
    private ArrayList<PhotoItem> phothItems = new ArrayList<PhotoItem>();
    /**
     * Holds only the most recently shown loading dialog; the onFinish callbacks and backHints
     * dismiss it through this field.
     */
    private LoadingDialog loadingDialog;
    /**
     * 已上传成功的图片计数，用作参数键的后缀
     */
    private int indexCount;
    /**
     * 点击的图片位置
     */
    private int clickPostion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_create_case);
        setTitle(getString(R.string.create_newcase));
        caseCreateHelper = new CaseCreateHelper(CaseCreateActivity.this);
        // Strings come from resources so the labels follow the device language, and
        // CodeToStringUtil turns the chosen label back into a code.
        sex = new String[]{getString(R.string.man), getString(R.string.woman)};
        relation = new String[]{getString(R.string.friend), getString(R.string.relatives), getString(R.string.oneself)};
        initData();
    }

    /**
     * Id of the most specific place chosen last time, handed back to the location picker so it can
     * open on that place; empty until a city result arrives.
     */
    private String cityId = "";

    /**
     * Picks the mode from the intent and sets the helper's operation ("0" create, "1" edit or
     * order, "2" bind) and record type ("finishedMR" or "orderMR") before any form data is loaded.
     */
    private void initData() {
        // 重置绑定订单病历id
        CASE_BIND_ORDER_medicalRecordId = "";
        type = getIntent().getStringExtra("type");
        // A missing or empty "type" extra falls back to plain creation; a non-empty value matching
        // none of the constants runs no branch, leaving the form unfilled.
        if (TextUtils.isEmpty(type))
            type = CaseCreateActivity.CASE_CREATE;
        if (type.equals(CASE_CREATE)) {
            //初始化病历
            caseCreateHelper.setOperation("0");
            caseCreateHelper.setMedicalRecordType("finishedMR");
            String areaName = UserCache.getUser().getLastCityName();
            // A new record is prefilled from the logged-in user's profile, with relation
            // "yourself" and an empty description.
            caseCreateHelper.initData(UserCache.getUser().getNickname(), UserCache.getUser().getSex(), UserCache.getUser().getAge(), "yourself", areaName,"");
        } else if (type.equals(CASE_EDIT)) {
            setTitle(getString(R.string.case_detail_title));
            AppMedicalRecord appMedicaBean = getIntent().getParcelableExtra("appMedicalRecord");
            caseCreateHelper.setAppMedica(appMedicaBean);
            caseCreateHelper.setMedicalRecordType("finishedMR");
            caseCreateHelper.setOperation("1");
            // A missing record extra leaves the form empty but the helper still holds the null
            // record.
            if (appMedicaBean != null) {
                setData(appMedicaBean);
            }
        } else if (type.equals(CASE_ORDER_CREATE)) {
            // getCaseCreateIntent does not add "orderSn", so callers that open the order modes
            // must put it on the intent themselves.
            orderSn = getIntent().getStringExtra("orderSn");
            //编辑病历
            caseCreateHelper.setOperation("1");
            caseCreateHelper.setOrderSn(orderSn);
            caseCreateHelper.setMedicalRecordType("orderMR");
            caseCreateHelper.initData(UserCache.getUser().getNickname(), UserCache.getUser().getSex(), UserCache.getUser().getAge(), "yourself", UserCache.getUser().getLastCityName(),"");
            // The next button saves first, then requires a description of at least 15 characters:
            // 14 shows the length toast, 15 proceeds.
            addRightBtn("下一步", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caseCreateHelper.saveCase();
                    if ((caseCreateHelper.getEt_case_describe().getText() + "").isEmpty()) {
                        ToastUtil.show("请填写病情介绍");
                    } else if (caseCreateHelper.getEt_case_describe().getText().length() < 15) {
                        ToastUtil.show("病情介绍不能小于15字");
                    } else {
                        // Leaving for the video test also closes the record selection list so back
                        // navigation does not return to it.
                        startActivity(new Intent(getContext(), VideoTestActivity.class).putExtra("toOrder", true).putExtra("sn", orderSn));
                        AppManager.getInstance().finishActivity(CaseSelectListActivity.class);
                        finish();
                    }
                }
            });
        } else if (type.equals(CASE_ORDER_EDIT)) {
            setTitle(getString(R.string.case_detail_title));
            //编辑病历
            orderSn = getIntent().getStringExtra("orderSn");
            caseCreateHelper.setOperation("1");
            caseCreateHelper.setOrderSn(orderSn);
            caseCreateHelper.setMedicalRecordType("orderMR");
            // In order-edit mode the record is fetched by order number instead of being passed in;
            // the form stays empty until onProcessSuccess fills it.
            HttpVideoConsultation.getCaseDetail(orderSn, new RespCallback<RespCaseDetail>(RespCaseDetail.class) {
                @Override
                public void onProcessSuccess(RespCaseDetail result) {
                    if (result.isSuccess()) {
                        AppMedicalRecord appMedicalRecord = result.getAppOrders();
                        caseCreateHelper.setAppMedica(appMedicalRecord);
                        setData(appMedicalRecord);
                    }
                }

                @Override
                public void onProcessFailure(RespCaseDetail result) {
                    super.onProcessFailure(result);
                    // A null result means no usable response, so only a generic load-failure toast
                    // is possible; a login-required result sends the user to log in.
                    if (result == null) {
                        ToastUtil.show("加载失败");
                    } else if (result.isToLogin()) {
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after both success and failure, so the dialog shown in onStart
                    // is always closed here.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    showLoading("加载中");
                }
            });
        }else if (type.equals(CASE_BIND_ORDER)) {
            setTitle(getString(R.string.case_detail_title));
            // 传了 orderSn, medicalRecord
            orderSn = getIntent().getStringExtra("orderSn");
            AppMedicalRecord appMedicalRecord = getIntent().getParcelableExtra("appMedicalRecord");
            // The existing record's id is published in the static field, or empty when no record
            // was passed.
            CASE_BIND_ORDER_medicalRecordId = appMedicalRecord != null ? appMedicalRecord.getMedicalRecordId() : "";
            caseCreateHelper.setAppMedica(appMedicalRecord);
            caseCreateHelper.setOrderSn(orderSn);
            caseCreateHelper.setMedicalRecordType("orderMR");
            caseCreateHelper.setOperation("2");
            if (appMedicalRecord != null) {
                // 先把已有病历显示出来
                setData(appMedicalRecord);
            }
            // Same checks and navigation as the order-create next button.
            addRightBtn("下一步", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caseCreateHelper.saveCase();
                    if ((caseCreateHelper.getEt_case_describe().getText() + "").isEmpty()) {
                        ToastUtil.show("请填写病情介绍");
                    } else if (caseCreateHelper.getEt_case_describe().getText().length() < 15) {
                        ToastUtil.show("病情介绍不能小于15字");
                    } else {
                        startActivity(new Intent(getContext(), VideoTestActivity.class).putExtra("toOrder", true).putExtra("sn", orderSn));
                        AppManager.getInstance().finishActivity(CaseSelectListActivity.class);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Copies the record's fields and image positions into the form; callers check for null first
     * because the getters are called directly.
     */
    private void setData(AppMedicalRecord appMedicaBean) {
        caseCreateHelper.initData(appMedicaBean.getName(), appMedicaBean.getGender(), appMedicaBean.getAge(),
                appMedicaBean.getRelation(), appMedicaBean.getCity(), appMedicaBean.getDescript());
        caseCreateHelper.initImg(appMedicaBean.getAppMedicalRecordImagePositions());
    }

    @Override
    public void onClick(View v) {
        // Image views iv_img1 to iv_img9 map to slot positions 0 to 8, which later become the
        // position string sent to the server.
        switch (v.getId()) {
            case R.id.tv_sex:
                alert(getString(R.string.title_sex), sex, new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Updates the label, stores the gender code on the record, then saves; the
                        // same three steps apply to relation below.
                        caseCreateHelper.getTv_sex().setText(sex[position]);
                        caseCreateHelper.getAppMedica().setGender(CodeToStringUtil.getGenderCode(sex[position]));
                        caseCreateHelper.saveCase();
                    }
                });
                break;
            case R.id.tv_age:
                // Age uses the helper's own selector, which is built and wired inside
                // CaseCreateHelper.
                caseCreateHelper.getStringSelect().show();
                break;
            case R.id.tv_relation:
                alert(getString(R.string.title_relations), relation, new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        caseCreateHelper.getTv_relation().setText(relation[position]);
                        caseCreateHelper.getAppMedica().setRelation(CodeToStringUtil.getRelationStatusCode(relation[position]));
                        caseCreateHelper.saveCase();
                    }
                });
                break;
            case R.id.tv_city:
                // Passes the last chosen id so the picker can open at it; the result comes back as
                // REQUEST_SELECT_CITY_CODE.
                startActivityForResult(ChooseLocationActivity.getChooseLocationIntent(getContext(),cityId), REQUEST_SELECT_CITY_CODE);
                break;
            case R.id.iv_img1:
                showUploadImgDialog(0);
                break;
            case R.id.iv_img2:
                showUploadImgDialog(1);
                break;
            case R.id.iv_img3:
                showUploadImgDialog(2);
                break;
            case R.id.iv_img4:
                showUploadImgDialog(3);
                break;
            case R.id.iv_img5:
                showUploadImgDialog(4);
                break;
            case R.id.iv_img6:
                showUploadImgDialog(5);
                break;
            case R.id.iv_img7:
                showUploadImgDialog(6);
                break;
            case R.id.iv_img8:
                showUploadImgDialog(7);
                break;
            case R.id.iv_img9:
                showUploadImgDialog(8);
                break;
        }
    }

    /**
     * 弹出图片上传弹窗
     *
     * @param position picturePosition
     */
    private void showUploadImgDialog(int position) {
        // Resets the per-batch success counter so the next upload's keys start at "source1".
        indexCount = 0;
        clickPostion = position;
        // An occupied slot opens the manage screen; an empty one opens the add dialog. isSelect
        // records which, and onActivityResult reads it to decide between upload and delete.
        if (caseCreateHelper.imgExist(position + "")) {
            isSelect = false;
            ArrayList<PhotoItem> photoItems = caseCreateHelper.getPhotoItems(position + "");
            // If the helper reports the slot as occupied but returns no items, nothing opens.
            if (photoItems != null && photoItems.size() != 0) {
                startActivityForResult(new Intent(getContext(), CaseImgManageActivity.class)
                        .putExtra("imgs", photoItems), REQUEST_IMG_MANAGE);
            }
        } else {
            isSelect = true;
            View view = getLayoutInflater().inflate(R.layout.dialog_upload_img, null);
            final Dialog bottomDialog = new DialogHelper().getBottom(view, 0);
            ImageView iv_example = (ImageView) view.findViewById(R.id.iv_example);
            View ll_how_camera = view.findViewById(R.id.ll_how_camera);
            View camera = view.findViewById(R.id.camera);
            View native_picture = view.findViewById(R.id.native_picture);
            View tv_cancel = view.findViewById(R.id.tv_cancel);
            View add_pic = view.findViewById(R.id.add_pic);

            // Position 7 is the slot behind iv_img8; only that slot shows the help row that opens
            // a web page on how to take the photo.
            if (7 == position) {
                ll_how_camera.setVisibility(View.VISIBLE);
                ll_how_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(IndexBannerActivity.getIndexBannerIntent(getContext(), "http://help.example/how-to-take-photo"
                                , "如何拍照"));
                    }
                });
            }
            add_pic.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.dialog_in);
            add_pic.setAnimation(animation);
            // Each slot shows its own sample picture chosen by position.
            iv_example.setImageResource(caseCreateHelper.getExampleImg(position));
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera result returns through onActivityResult with PhotoUtil's CAMERA
                    // code.
                    PhotoHelper.sendCamera(CaseCreateActivity.this);
                    if (bottomDialog != null) {
                        bottomDialog.dismiss();
                    }
                }
            });
            native_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The album picker may pick as many images as this slot has room for.
                    PhotoHelper.sendPhoto(CaseCreateActivity.this, caseCreateHelper.getRemainingImgCount(clickPostion + ""));
                    if (bottomDialog != null) {
                        bottomDialog.dismiss();
                    }
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomDialog != null) {
                        bottomDialog.dismiss();
                    }
                }
            });
            bottomDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, including for the city picker.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_CITY_CODE) {
                ChooseCity proince = ChooseLocationActivity.getIntentResultProvince(data);
                ChooseCity city = ChooseLocationActivity.getIntentResultCity(data);
                ChooseCity area = ChooseLocationActivity.getIntentResultArea(data);
                // Names are joined without separators and cityId ends as the most specific
                // non-null level; for example province and city set with no area gives the two
                // names joined and the city's id.
                String address = "";
                if (proince != null) {
                    address += proince.getName();
                    cityId = proince.getIdString();
                }
                if (city != null) {
                    address += city.getName();
                    cityId = city.getIdString();
                }
                if (area != null) {
                    address += area.getName();
                    cityId = area.getIdString();
                }
                caseCreateHelper.getTv_city().setText(address);
                caseCreateHelper.getAppMedica().setCity(address);
                caseCreateHelper.saveCase();
            } else if (requestCode == PhotoUtil.PhotoCode.CAMERA.getCode()) {
                // Saves the text fields before the upload so they are stored along with the new
                // image.
                caseCreateHelper.saveCase();
                // This camera branch uploads the single captured image, with phothItems holding
                // only that image.
                String path = ImageUtil.getPath(this, data.getData());
                if (!TextUtils.isEmpty(path)) {
                    PhotoItem image = new PhotoItem();
                    image.setImgPath(path);
                    phothItems = new ArrayList<PhotoItem>();
                    phothItems.add(image);
                    // With one item, the first upload callback raises sendImgIndex to 1, equal to
                    // the size, so saveImg runs right after it.
                    sendImgIndex = 0;
                    showLoading("图片上传中");
                    upLoadFile(image);
                    setImg(image);
                }
            } else if (requestCode != PhotoUtil.PhotoCode.PHOTOALBUM.getCode() && requestCode != PhotoUtil.PhotoCode.PREVIEW.getCode()) {
                if (requestCode == REQUEST_IMG_MANAGE) {
                    caseCreateHelper.saveCase();

                    ArrayList<PhotoItem> photoItems = (ArrayList<PhotoItem>) data.getSerializableExtra("imgs");
                    if (photoItems != null) {
                        ArrayList<PhotoItem> oldImgs = new ArrayList<PhotoItem>();
                        ArrayList<PhotoItem> newImgs = new ArrayList<PhotoItem>();
                        for (int i = 0, size = photoItems.size(); i < size; i++) {
                            PhotoItem photoItem = photoItems.get(i);
                            // Paths starting with "http" are images already on the server and
                            // kept; anything else is a local file still to upload.
                            if (!photoItem.getImgPath().startsWith("http")) {
                                newImgs.add(photoItem);
                            } else {
                                oldImgs.add(photoItem);
                            }
                        }
                        // The helper compares the kept remote images with the slot's current ones
                        // and returns the ids to delete; deletions are sent whether or not new
                        // uploads follow.
                        postDeleteImg(caseCreateHelper.getDeleteImgId(oldImgs, clickPostion));
                        phothItems = newImgs;
                        if (phothItems.size() > 0) {
                            sendImgIndex = 0;
                            showLoading("图片上传中");
                            if (sendImgIndex < phothItems.size() && phothItems.size() > 0) {
                                upLoadFile(phothItems.get(sendImgIndex));
                            }
                            // Shows the last new image in the slot at once, before the server
                            // round trip refreshes the slot.
                            setImg(phothItems.get(phothItems.size() - 1));
                        }
                    }
                }
            } else {
                caseCreateHelper.saveCase();
                // Album and preview results carry the selection under "imgs", the same key the
                // manage screen uses.
                phothItems = (ArrayList<PhotoItem>) data.getSerializableExtra("imgs");
                if (phothItems != null && phothItems.size() > 0) {
                    // true means the add dialog for an empty slot was opened last, so the images
                    // are uploaded; otherwise the list is treated as what remains in an occupied
                    // slot and only deletions are sent.
                    if (isSelect) {
                        sendImgIndex = 0;
                        showLoading("图片上传中");
                        if (sendImgIndex < phothItems.size() && phothItems.size() > 0) {
                            upLoadFile(phothItems.get(sendImgIndex));
                        }
                        setImg(phothItems.get(phothItems.size() - 1));
                    }else {
                        postDeleteImg(caseCreateHelper.getDeleteImgId(phothItems, clickPostion));
                    }
                }
            }
        }
    }

    /**
     * Not cancelable, so the user cannot dismiss it while an upload chain is running; backHints is
     * the path that closes it early.
     */
    private void showLoading(String content) {
        loadingDialog = new LoadingDialog(getContext(), content);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * 上传图片后刷新
     *
     * @param photoItem
     */
    private void setImg(PhotoItem photoItem) {
        if (photoItem != null) {
            File file = new File(photoItem.getImgPath());
            // Only existing local files are shown; a remote URL or a missing path leaves the slot
            // image unchanged.
            if (file.exists()) {
                GlideClient.load(this, file, caseCreateHelper.getImg(clickPostion));
            }
        }
    }

    /**
     * 删除图片
     *
     * @param deleteImgId
     */
    private void postDeleteImg(ArrayList<String> deleteImgId) {
        if (deleteImgId != null && deleteImgId.size() > 0) {
            for (int i = 0, size = deleteImgId.size(); i < size; i++) {
                // One request per id, fired in parallel with no ordering; success needs no UI
                // change and each failure shows its own toast.
                HttpVideoConsultation.delCaseImg(deleteImgId.get(i), new RespCallback<RespCaseDetail>(RespCaseDetail.class) {
                    @Override
                    public void onProcessSuccess(RespCaseDetail result) {
                    }

                    @Override
                    public void onProcessFailure(RespCaseDetail result) {
                        super.onProcessFailure(result);
                        if (result == null) {
                            ToastUtil.show("删除失败");
                        } else if (result.isToLogin()) {
                            toLoging();
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
            }
        }
    }

    /**
     * 上传多张图片
     */
    @SuppressWarnings("unchecked")
    private void upLoadFile(PhotoItem photnItem) {
        if (photnItem != null) {
            Map<String, String> params = new HashMap<String, String>();
            // The access token goes in the form parameters rather than a header, next to the file
            // part named "file".
            params.put("access_token", UserCache.getUser().getAccessToken());
            UploadFileUtil uploadUtil = UploadFileUtil.getInstance();
            uploadUtil.uploadFile(photnItem.getImgPath(), "file", HttpVideoConsultation.UPLOAD, params);

            uploadUtil.setOnUploadProcessListener(new UploadFileUtil.OnUploadProcessListener() {

                @Override
                public void onUploadDone(int responseCode, String message) {
                    // toObject returns null for text it cannot parse, which is handled here as a
                    // failed upload.
                    RespImage baseResp = toObject(message, RespImage.class);
                    if (baseResp != null && baseResp.isSuccess()) {
                        ArrayList<ImageBean> data = baseResp.getData();
                        // Counts successes only, so failures leave no gap in the keys; with
                        // uploads ok, failed, ok the keys are source1 and source2.
                        indexCount++;
                        ImageBean imageBean;
                        // Every bean in one response writes the same two keys, so when there are
                        // several only the last bean's values remain.
                        for (int i = 0, size = data.size(); i < size; i++) {
                            imageBean = data.get(i);
                            mImageHashMap.put("source" + indexCount, imageBean.getSource());
                            mImageHashMap.put("thumbnail" + indexCount, imageBean.getThumbnail());
                        }
                    }
                    // The chain advances even after a failure, so one bad file never stalls the
                    // batch, and the save still runs at the end.
                    sendImgIndex++;
                    if (sendImgIndex < phothItems.size()) {
                        upLoadFile(phothItems.get(sendImgIndex));
                    } else {
                        saveImg();
                    }
                }

                @Override
                public void onUploadProcess(int uploadSize) {

                }

                @Override
                public void initUpload(int fileSize) {

                }
            });
        }
    }

    /**
     * 保存图片
     */
    private void saveImg() {
        // Sends every collected URL pair with the record id, the clicked slot position as a string
        // and that slot's name from the helper's name array.
        HttpVideoConsultation.addCaseImg(mImageHashMap, caseCreateHelper.getAppMedica().getMedicalRecordId(), clickPostion + "",
                caseCreateHelper.getImgname()[clickPostion], new RespCallback<RespCaseDetail>(RespCaseDetail.class) {

                    @Override
                    public void onProcessSuccess(RespCaseDetail result) {
                        // Skips UI updates when the context is gone.
                        if (getContext() != null) {
                            if (result.isToLogin()) {
                                toLoging();
                            } else if (result.isSuccess()) {
                                // Clearing only on success keeps keys from this batch out of the
                                // next one.
                                mImageHashMap.clear();
                                AppMedicalRecord appMedicalRecord = result.getAppMedicalRecord();
                                caseCreateHelper.setAppMedica(appMedicalRecord);
                                // Reloads all slots from the returned record, then redraws the
                                // clicked slot.
                                caseCreateHelper.initImg(appMedicalRecord.getAppMedicalRecordImagePositions());
                                caseCreateHelper.refreIndexImg(clickPostion);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the upload dialog after success or failure alike, ending the
                        // chain started with showLoading.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onProcessFailure(RespCaseDetail result) {
                        super.onProcessFailure(result);
                        if (result == null) {
                            ToastUtil.show("图片上传失败");
                        } else if (result.isToLogin()) {
                            toLoging();
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void initNavigationIconClick(View toolbar) {
        super.initNavigationIconClick(toolbar);
        // Toolbar clicks take the same exit path as the back key so the save prompt is not
        // bypassed.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHints();
            }
        });
    }

    /**
     * json字符串转bean
     *
     * @param jsonStr
     * @param resultType
     * @return
     */
    @SuppressWarnings({"rawtypes"})
    public RespImage toObject(String jsonStr, Class resultType) {
        RespImage object = null;
        try {
            JsonReader reader = new JsonReader(new StringReader(jsonStr));
            // Lenient mode lets Gson accept loosely formatted JSON from the upload response.
            reader.setLenient(true);
            // The result is cast to RespImage whatever class is passed; any parse or cast
            // exception is swallowed and null is returned.
            object = (RespImage) GsonUtil.getGson().fromJson(reader, resultType);
        } catch (Exception e) {
        }
        return object;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = false;
        // Returning true consumes the back key so the default finish does not run; backHints
        // decides whether to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHints();
            isDown = true;
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }

    /**
     * 请登录
     */
    private void toLoging() {
        ToastUtil.show(getString(R.string.plaselogin));
        startActivity(new Intent(CaseCreateActivity.this, LoginActivity.class));
    }

    /**
     * 操作选择提示
     */
    private void backHints() {
        // Any running loading dialog is closed first so the exit prompt is not hidden behind it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // When the helper reports the record as saved the user is asked before leaving; the
        // negative callback logs an event and finishes, the positive one only logs an event and
        // stays.
        if (caseCreateHelper.isSave()) {
            alert(getString(R.string.prompt), "病历已保存，是否退出", getString(R.string.cancel), getString(R.string.ok), new IDialogListener() {
                @Override
                public void onNegativeClick() {
                    MobclickAgent.onEvent(getContext(), "click_my_medicalrecord_detail_exit_confirm");
                    finish();
                }

                @Override
                public void onPositiveClick() {
                    MobclickAgent.onEvent(getContext(), "click_my_medicalrecord_detail_exit_cancel");
                }
            });
        } else {
            // Nothing reported as saved means no prompt and the screen closes right away.
            finish();
        }
    }

    /**
     * 页面跳转
     * @param context
     * @param type 见 CASE_CREATE 等常量
     * @param appMedicalRecord
     * @return
     */
    public static Intent getCaseCreateIntent(Context context, String type, AppMedicalRecord appMedicalRecord) {
        // Only "type" and "appMedicalRecord" are set; the order modes also need an "orderSn" extra
        // added by the caller.
        Intent intent = new Intent(context, CaseCreateActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("appMedicalRecord", appMedicalRecord);
        return intent;
    }
}
