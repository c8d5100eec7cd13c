/*
 * Binds the patient form of a case-creation screen to one AppMedicalRecord and sends that record
 * to the server after edits. The form has a name, sex, age, relation, city, a course description
 * and nine image slots, each with a count badge. The constructor creates an empty record, stamps a
 * creation time and wires the views: the activity handles clicks, while the text watchers and the
 * age picker write into the record and call saveCase. initData and initImg fill the form from
 * existing data, and getDeleteImgId works out which slot images were removed, drops them locally
 * and redraws that slot. saveCase numbers each request so that only the newest reply replaces the
 * local record.
 */
package com.valletia.mobile.consultation;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.http.GlideClient;
import com.valletia.common.http.RespCallback;
import com.valletia.common.photo.bean.PhotoItem;
import com.valletia.common.utils.CodeToStringUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.imageview.RoundImageView;
import com.valletia.common.widget.selectDialog.StringSelect;
import com.valletia.mobile.consultation.bean.AppMedicalRecord;
import com.valletia.mobile.consultation.bean.AppMedicalRecordImagePosition;
import com.valletia.mobile.consultation.bean.ImageBean;
import com.valletia.mobile.consultation.bean.RespCaseDetail;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;
import com.valletia.mobile.login.LoginActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds views taken from the activity's layout, so the activity must have its content view set
 * before this helper is built.
 */
public class CaseCreateHelper {

    private static final String TAG = "CaseCreateHelper";
    //患者信息
    private EditText et_name;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_relation;
    private TextView tv_city;


    //图片
    private RoundImageView iv_img1;
    private RoundImageView iv_img2;
    private RoundImageView iv_img3;
    private RoundImageView iv_img4;
    private RoundImageView iv_img5;
    private RoundImageView iv_img6;
    private RoundImageView iv_img7;
    private RoundImageView iv_img8;
    private RoundImageView iv_img9;

    //图片数量
    private TextView tv_sum_1;
    private TextView tv_sum_2;
    private TextView tv_sum_3;
    private TextView tv_sum_4;
    private TextView tv_sum_5;
    private TextView tv_sum_6;
    private TextView tv_sum_7;
    private TextView tv_sum_8;
    private TextView tv_sum_9;

    private EditText et_case_describe;
    private AppMedicalRecord appMedica;
    private TextView tv_character_num;
    private StringSelect stringSelect;
    /**
     * Slot image views in slot order, so index 0 is iv_img1 and index 8 is iv_img9; refreIndexImg
     * and getImg index into this list by slot number.
     */
    private ArrayList<ImageView> imgs = new ArrayList<>();
    /**
     * Count badges in the same slot order as imgs, so a slot number picks the badge and the image
     * for the same slot.
     */
    private ArrayList<TextView> tvs = new ArrayList<>();
    private CaseCreateActivity caseCreateActivity ;
    /**
     * Falls back to "finishedMR" when no type was set or it is empty; saveCase writes this value
     * onto the record before every request.
     */
    public String getMedicalRecordType(){
        return TextUtils.isEmpty(medicalRecordType)?"finishedMR":medicalRecordType;}

    public void setMedicalRecordType(String medicalRecordType) {
        this.medicalRecordType = medicalRecordType;
    }

    private String medicalRecordType;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    /**
     * Sent unchanged with every saveCase request; it stays null until setOrderSn is called.
     */
    private String orderSn ;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * Sent with every save; a save reply switches it to "1" whenever
     * CaseCreateActivity.CASE_BIND_ORDER_medicalRecordId is non-empty, whether or not that reply
     * reports success.
     */
    private String operation;
    /**
     * Slot entries keyed by a numeric position string; refreIndexImg parses that string as an
     * index into imgs and tvs, so it must be "0" to "8".
     */
    private List<AppMedicalRecordImagePosition> appMedicalRecordImagePositions;

    public List<AppMedicalRecordImagePosition> getAppMedicalRecordImagePositions() {
        return appMedicalRecordImagePositions;
    }

    public void setAppMedicalRecordImagePositions(List<AppMedicalRecordImagePosition> appMedicalRecordImagePositions) {
        this.appMedicalRecordImagePositions = appMedicalRecordImagePositions;
    }

    //病例照片名称
    private  String [] imgname = {"病历/出院小结","血/尿/粪常规","肝功能/血脂","肾功能"
            , "肿瘤指标","心电图","超声","CT/核磁","其他"};

    //病例创建时间
    public String getNowtime() {
        return nowtime;
    }

    /**
     * Millisecond timestamp as a string, set once in the constructor, so every save from this
     * helper carries the same creation time.
     */
    private String  nowtime="";
    public CaseCreateHelper(CaseCreateActivity caseCreateActivity){
        this.caseCreateActivity  =  caseCreateActivity;
        // The record must exist before initView, because the watchers and the age picker write
        // into whatever getAppMedica returns.
        appMedica = new AppMedicalRecord();
        nowtime =  String.valueOf(System.currentTimeMillis());
        initView();
    }

    public String[] getImgname() {
        return imgname;
    }

    public void setImgname(String[] imgname) {
        this.imgname = imgname;
    }
    /**
     * Does nothing when the activity is null, which leaves every view field null and both lists
     * empty.
     */
    private void initView(){
        if (caseCreateActivity!=null){
            et_name = (EditText) caseCreateActivity.findViewById(R.id.et_name);
            tv_sex = (TextView) caseCreateActivity.findViewById(R.id.tv_sex);
            tv_age = (TextView) caseCreateActivity.findViewById(R.id.tv_age);
            tv_relation  = (TextView) caseCreateActivity.findViewById(R.id.tv_relation);
            tv_city  = (TextView) caseCreateActivity.findViewById(R.id.tv_city);
            //病历图片
            iv_img1 = (RoundImageView) caseCreateActivity.findViewById(R.id.iv_img1);
            iv_img2 = (RoundImageView) caseCreateActivity.findViewById(R.id.iv_img2);
            iv_img3 = (RoundImageView) caseCreateActivity.findViewById(R.id.iv_img3);
            iv_img4 = (RoundImageView) caseCreateActivity.findViewById(R.id.iv_img4);
            iv_img5 = (RoundImageView) caseCreateActivity.findViewById(R.id.iv_img5);
            iv_img6 = (RoundImageView) caseCreateActivity.findViewById(R.id.iv_img6);
            iv_img7 = (RoundImageView) caseCreateActivity.findViewById(R.id.iv_img7);
            iv_img8 = (RoundImageView) caseCreateActivity.findViewById(R.id.iv_img8);
            iv_img9 = (RoundImageView) caseCreateActivity.findViewById(R.id.iv_img9);
            imgs.clear();
            imgs.add(iv_img1);
            imgs.add(iv_img2);
            imgs.add(iv_img3);
            imgs.add(iv_img4);
            imgs.add(iv_img5);
            imgs.add(iv_img6);
            imgs.add(iv_img7);
            imgs.add(iv_img8);
            imgs.add(iv_img9);
            //图片数量
            tv_sum_1 = (TextView) caseCreateActivity.findViewById(R.id.tv_sum_1);
            tv_sum_2 = (TextView) caseCreateActivity.findViewById(R.id.tv_sum_2);
            tv_sum_3 = (TextView) caseCreateActivity.findViewById(R.id.tv_sum_3);
            tv_sum_4 = (TextView) caseCreateActivity.findViewById(R.id.tv_sum_4);
            tv_sum_5 = (TextView) caseCreateActivity.findViewById(R.id.tv_sum_5);
            tv_sum_6 = (TextView) caseCreateActivity.findViewById(R.id.tv_sum_6);
            tv_sum_7 = (TextView) caseCreateActivity.findViewById(R.id.tv_sum_7);
            tv_sum_8 = (TextView) caseCreateActivity.findViewById(R.id.tv_sum_8);
            tv_sum_9 = (TextView) caseCreateActivity.findViewById(R.id.tv_sum_9);
            tvs.clear();
            tvs.add(tv_sum_1);
            tvs.add(tv_sum_2);
            tvs.add(tv_sum_3);
            tvs.add(tv_sum_4);
            tvs.add(tv_sum_5);
            tvs.add(tv_sum_6);
            tvs.add(tv_sum_7);
            tvs.add(tv_sum_8);
            tvs.add(tv_sum_9);
            //病程
            et_case_describe = (EditText) caseCreateActivity.findViewById(R.id.et_case_describe);
            tv_character_num = (TextView)caseCreateActivity.findViewById(R.id.tv_character_num);
            tv_sex.setOnClickListener(caseCreateActivity);
            tv_age.setOnClickListener(caseCreateActivity);
            tv_relation.setOnClickListener(caseCreateActivity);
            tv_city.setOnClickListener(caseCreateActivity);
            iv_img1.setOnClickListener(caseCreateActivity);
            iv_img2.setOnClickListener(caseCreateActivity);
            iv_img3.setOnClickListener(caseCreateActivity);
            iv_img4.setOnClickListener(caseCreateActivity);
            iv_img5.setOnClickListener(caseCreateActivity);
            iv_img6.setOnClickListener(caseCreateActivity);
            iv_img7.setOnClickListener(caseCreateActivity);
            iv_img8.setOnClickListener(caseCreateActivity);
            iv_img9.setOnClickListener(caseCreateActivity);

            // Saves when the name differs from the value initData loaded into last_name, not from
            // the last saved value; typing the loaded name back does not save.
            et_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field leaves the record's name as it was, but the save check below
                    // still runs.
                    if (s != null && s.length() > 0) {
                        getAppMedica().setName(s.toString());
                    }
                    //患者姓名 不相同 则提交
                    if(!last_name.equals(s.toString()))
                        saveCase();

                }
            });
            // Keeps the description within 300 characters, mirrors it into the record and saves
            // when it differs from the loaded text.
            et_case_describe.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;
                private int editStart ;
                private int editEnd ;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Keeps the sequence the field passes in, so afterTextChanged can read its
                    // length for the counter and the limit check.
                    temp = s;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the cursor range before any deletion, because the trim below uses it.
                    editStart = et_case_describe.getSelectionStart();
                    editEnd = et_case_describe.getSelectionEnd();
                    tv_character_num.setText(temp.length()+"/300");
                    // Over the limit, removes the character just before the cursor, writes the
                    // text back into the field and sets the cursor to the start index read above.
                    if (temp.length() > 300) {
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        et_case_describe.setText(s);
                        et_case_describe.setSelection(tempSelection);
                    }
                    // Like the name field, an emptied description is not copied into the record.
                    if (s != null && s.length() > 0) {
                        getAppMedica().setDescript(s.toString());
                    }
                    //病程 不相同 则提交
                 if(!last_describe.equals(s.toString()))
                     saveCase();
                }
            });
            //年龄选择框
            ArrayList<String> seleArrayList = new ArrayList<String>();
            // Lists 30 to 120 and then 1 to 29, which gives 120 entries with "30岁" first; with
            // looping off, the picker starts at 30.
            for (int i = 30; i <= 120 ; i++) {
                seleArrayList.add(i+"岁");
            }
            for (int i = 1; i < 30 ; i++) {
                seleArrayList.add(i+"岁");
            }
            // The picker shows values such as "45岁" and the handler copies that text to the age
            // view before saving.
            stringSelect = new StringSelect(caseCreateActivity, new StringSelect.ResultHandlerStr() {
                @Override
                public void handle(String tag) {
                    getTv_age().setText(tag);
                    // Only the number goes into the record; for example "45岁" becomes "45". Every
                    // pick saves, even when the age did not change.
                    getAppMedica().setAge(tag.replace("岁", ""));
                    saveCase();
                }
            }, seleArrayList);
            // Looping is turned off, so the list stops at its first and last entries.
            stringSelect.setIsLoop(false);
        }

    }
    //初始化病历数据
    private String last_name="";
    /**
     * Both last-value fields start empty; initData sets each one before calling setText, so its
     * own setText calls match in the watchers and don't trigger a save.
     */
    private String last_describe = "";
    /**
     * Fills the form and the record from existing values; null or empty inputs become "", except
     * relation, which becomes "yourself".
     */
    public void initData(String name, String sex, String age, String relation, String city, String describe) {
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        // Must come before setText, because the name watcher compares against this value when
        // setText fires it.
        last_name  = name;
        getEt_name().setText(name);
        appMedica.setName(name);
        if (TextUtils.isEmpty(sex)) {
            sex = "";
        }
        // The view shows the readable gender from CodeToStringUtil while the record keeps the raw
        // code.
        getTv_sex().setText(CodeToStringUtil.getGender(sex));
        appMedica.setGender(sex);

        if (TextUtils.isEmpty(age)) {
            age = "";
        }
        // An empty age still gets the suffix, so the view shows just "岁".
        getTv_age().setText(age + "岁");
        appMedica.setAge(age);

        if (TextUtils.isEmpty(relation)) {
            // Empty relation defaults to "yourself" before it is turned into display text and
            // stored.
            relation = "yourself";
        }
        getTv_relation().setText(CodeToStringUtil.getRelationStatus(relation));
        appMedica.setRelation(relation);

        if (TextUtils.isEmpty(city)) {
            city = "";
        }
        getTv_city().setText(city);
        appMedica.setCity(city);

        if (TextUtils.isEmpty(describe)) {
            describe = "";
        }
        // Set before setText for the same reason as last_name.
        last_describe = describe;
        appMedica.setDescript(describe);
        getEt_case_describe().setText(describe);
        // Sets the counter from the loaded text, for example 120 characters shows "120/300".
        tv_character_num.setText(describe.length() + "/300");
    }
    //初始化图片数据
   public void initImg(List<AppMedicalRecordImagePosition> appMedicalRecordImagePositions){
       // Keeps the caller's list object itself; later removals in delelocalImg change that same
       // list.
       this.appMedicalRecordImagePositions  =   appMedicalRecordImagePositions;
       // A null or empty list draws nothing, so the slots keep their layout defaults.
       if (appMedicalRecordImagePositions!=null && appMedicalRecordImagePositions.size()>0){
           int size = appMedicalRecordImagePositions.size();
           for (int i =  0; i < size; i++) {
               refreIndexImg(i);
           }
           }
       }
       //根据索引刷新图片
       public void refreIndexImg(int position){
           // The argument is an index into appMedicalRecordImagePositions, not a slot number; the
           // slot comes from the entry's position string.
           AppMedicalRecordImagePosition appMedicalRecordImagePosition = appMedicalRecordImagePositions.get(position);
           // Example: an entry with position "4" picks tv_sum_5 here and iv_img5 below.
           TextView textView = tvs.get(Integer.parseInt(appMedicalRecordImagePosition.getPosition()));
           if (appMedicalRecordImagePosition!=null){
           List<ImageBean> appMedicalRecordImages = appMedicalRecordImagePosition.getAppMedicalRecordImages();
           if (appMedicalRecordImages!=null && appMedicalRecordImages.size()>0){
               // The badge shows how many images the slot holds, for example "3".
               textView.setText(appMedicalRecordImages.size() + "");
               textView.setVisibility(View.VISIBLE);
               // The slot preview is the thumbnail of the last image in the slot's list.
               GlideClient.load(caseCreateActivity,
                       appMedicalRecordImages.get(appMedicalRecordImages.size() - 1).getThumbnail(),
                       imgs.get(Integer.parseInt(appMedicalRecordImagePosition.getPosition())));
           } else {
               // A slot with no images hides its badge and shows the add button again.
               textView.setVisibility(View.GONE);
               imgs.get(Integer.parseInt(appMedicalRecordImagePosition.getPosition())).setImageResource(R.drawable.add_img_btn);
           }
       }else {
               textView.setVisibility(View.GONE);
               imgs.get(position).setImageResource(R.drawable.add_img_btn);
       }
   }
    //判断有无图片
    public boolean imgExist(String position){
        //某一个索引图片不为空
        if (appMedicalRecordImagePositions !=null && appMedicalRecordImagePositions.size()>0){
            // Stops at the first entry whose position string matches; true only if that entry has
            // at least one image.
            int size = appMedicalRecordImagePositions.size();
            for (int i =  0; i < size; i++) {
                // Compares strings, so the caller must pass the same form the entries use, such as
                // "2".
                if (appMedicalRecordImagePositions.get(i).getPosition().equals(position)){
                    List<ImageBean> appMedicalRecordImages = appMedicalRecordImagePositions.get(i).getAppMedicalRecordImages();
                    return appMedicalRecordImages != null && appMedicalRecordImages.size() != 0;
                }
            }
        }
        return false;
    }
    //判断有无图片 返回剩余数量
    public int getRemainingImgCount(String position){
        //某一个索引图片不为空
        if (appMedicalRecordImagePositions !=null && appMedicalRecordImagePositions.size()>0){
            // Each slot holds at most nine images; returns nine minus the current count.
            int size = appMedicalRecordImagePositions.size();
            for (int i =  0; i < size; i++) {
                if (appMedicalRecordImagePositions.get(i).getPosition().equals(position)){
                    List<ImageBean> appMedicalRecordImages = appMedicalRecordImagePositions.get(i).getAppMedicalRecordImages();
                    // Example: 4 images give 5; a slot with no entry, or with an empty or null
                    // list, leaves the loop and gets 9.
                    if (appMedicalRecordImages != null && appMedicalRecordImages.size() != 0)
                            return 9-appMedicalRecordImages.size();
                    }
                }
            }
        return 9;
    }
    //获取当前索引的图片
    public ArrayList<PhotoItem> getPhotoItems(String position){
        // Converts the slot's ImageBeans into PhotoItems; returns an empty list when the slot has
        // no entry.
        ArrayList<PhotoItem> photoItems = new ArrayList<>();
        PhotoItem phoItem ;
        AppMedicalRecordImagePosition appMedicalRecordImagePosition = getAppMedicalRecordImagePosition(position);
        if (appMedicalRecordImagePosition!=null){
            List<ImageBean> appMedicalRecordImages = appMedicalRecordImagePosition.getAppMedicalRecordImages();
            // Expects a matched entry to have a non-null image list.
            int size  = appMedicalRecordImages.size();
            for (int i = 0 ; i < size; i++) {
                phoItem = new PhotoItem();
                ImageBean imageBean = appMedicalRecordImages.get(i);
                phoItem.setImgId(imageBean.getMedicalRecordImageId());
                phoItem.setImgPath(imageBean.getSource());
                phoItem.setThumbnailPath(imageBean.getThumbnail());
                photoItems.add(phoItem);
            }

        }
        return photoItems;
    }
    //获取索引内容
    private AppMedicalRecordImagePosition getAppMedicalRecordImagePosition(String position){
        //某一个索引图片不为空
        if (appMedicalRecordImagePositions !=null && appMedicalRecordImagePositions.size()>0){
            // Linear search; the position argument must not be null because equals is called on
            // it.
            int size = appMedicalRecordImagePositions.size();
            for (int i =  0; i < size; i++) {
                // The first matching entry wins if two share a position string.
                if (position.equals(appMedicalRecordImagePositions.get(i).getPosition())){
                    return  appMedicalRecordImagePositions.get(i);
                    }
                }
            }
        // Null means no entry exists for that slot.
        return null;
        }
    /**
     * Returns null when the index is 9 or more, or when initView left the list empty.
     */
    public ImageView getImg(int position){
        if (imgs.size() >0 && position < imgs.size()){
            return imgs.get(position);
        }
        return null;
    }
    public StringSelect getStringSelect() {
        return stringSelect;
    }

    /**
     * Maps slot 0 to 8 to example_img1 to example_img9; any other index gets 0, which is not a
     * drawable id.
     */
    public int getExampleImg(int index){
        int img =0 ;
        if (index == 0) {
            img = R.drawable.example_img1;
        }else if (index == 1) {
            img = R.drawable.example_img2;
        }else if (index == 2) {
            img = R.drawable.example_img3;
        }else if (index == 3) {
            img = R.drawable.example_img4;
        }else if (index == 4) {
            img = R.drawable.example_img5;
        }else if (index == 5) {
            img = R.drawable.example_img6;
        }else if (index == 6) {
            img = R.drawable.example_img7;
        }else if (index == 7) {
            img = R.drawable.example_img8;
        }else if (index == 8) {
            img = R.drawable.example_img9;
        }
        return img;
    }

    public CaseCreateActivity getCaseCreateActivity() {
        return caseCreateActivity;
    }

    public EditText getEt_name() {
        return et_name;
    }


    public TextView getTv_sex() {
        return tv_sex;

    }

    public TextView getTv_age() {
        return tv_age;
    }

    public TextView getTv_relation() {
        return tv_relation;
    }

    public TextView getTv_city() {
        return tv_city;
    }

    public RoundImageView getIv_img1() {
        return iv_img1;
    }

    public RoundImageView getIv_img2() {
        return iv_img2;
    }

    public RoundImageView getIv_img3() {
        return iv_img3;
    }

    public RoundImageView getIv_img4() {
        return iv_img4;
    }

    public RoundImageView getIv_img5() {
        return iv_img5;
    }

    public RoundImageView getIv_img6() {
        return iv_img6;
    }

    public RoundImageView getIv_img7() {
        return iv_img7;
    }

    public RoundImageView getIv_img8() {
        return iv_img8;
    }

    public RoundImageView getIv_img9() {
        return iv_img9;
    }

    public TextView getTv_sum_1() {
        return tv_sum_1;
    }

    public TextView getTv_sum_2() {
        return tv_sum_2;
    }

    public TextView getTv_sum_3() {
        return tv_sum_3;
    }

    public TextView getTv_sum_4() {
        return tv_sum_4;
    }

    public TextView getTv_sum_5() {
        return tv_sum_5;
    }

    public TextView getTv_sum_6() {
        return tv_sum_6;
    }

    public TextView getTv_sum_7() {
        return tv_sum_7;
    }

    public TextView getTv_sum_8() {
        return tv_sum_8;
    }

    public TextView getTv_sum_9() {
        return tv_sum_9;
    }

    public EditText getEt_case_describe() {
        return et_case_describe;
    }

    public  AppMedicalRecord getAppMedica() {
        return appMedica;
    }

    public void setAppMedica(AppMedicalRecord  appMedica) {
        this.appMedica = appMedica;
    }

    /**
     * Set true by every saveCase call and not cleared in this helper; callers reset it with
     * setSave.
     */
    private boolean isSave  ;
    /**
     * Raised by every saveCase call; a reply is applied only if its captured number still equals
     * this counter.
     */
    private int saveSeq;

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }
    //计算需删除的图片id，并移除本地记录
    public ArrayList<String> getDeleteImgId(ArrayList<PhotoItem> newPhotoItems, int position ){
        // Starts with every old id in the slot, which is the result when the new selection is null
        // or empty.
        ArrayList<String>  deleteImgId = new ArrayList<>();
        // Old ids also go into a set so the new selection can be taken out of them below.
        Set<String> oldImgs = new HashSet<>();   //记录原图片id
        // The slot number becomes a string such as "3" to match the entries' position strings.
        AppMedicalRecordImagePosition appMedicalRecordImagePosition = getAppMedicalRecordImagePosition(String.valueOf(position));
        int size ;
        if (appMedicalRecordImagePosition!=null){
            List<ImageBean> appMedicalRecordImages = appMedicalRecordImagePosition.getAppMedicalRecordImages();
            size = appMedicalRecordImages.size();
            for (int i = 0; i <size ; i++) {
                deleteImgId.add(appMedicalRecordImages.get(i).getMedicalRecordImageId());
                oldImgs.add(appMedicalRecordImages.get(i).getMedicalRecordImageId());
            }
        }
        // A non-empty new selection replaces that default with old minus new; for example old
        // {a,b,c} and new {b,d} give {a,c}.
        if (newPhotoItems!=null && newPhotoItems.size() > 0){
            deleteImgId.clear();
            Set<String> result = new HashSet<>();   //储存原有列表和新列表中不相同的ID
            Set<String> newImgs = new HashSet<>();   //记录新增图片id
            //新增列表
            size = newPhotoItems.size();
            for (int i = 0; i < size; i++) {
                newImgs.add(newPhotoItems.get(i).getImgId());
            }
            result.clear();
            result.addAll(oldImgs);
            //原跟新增两个列表的差集
            result.removeAll(newImgs);
            //加入到存储id列表里，用于删除
            for (String string : result) {
                // Ids come from a HashSet here, so their order need not follow the slot's image
                // order.
                deleteImgId.add(string);
            }
        // The local copy is updated before the ids are returned, so the slot view already shows
        // the remaining images.
        delelocalImg(deleteImgId, position);
        }else  {
            // Here every old image in the slot is removed locally.
            delelocalImg(deleteImgId, position);
        }
        // Empty when the slot has no entry or nothing was removed.
        return deleteImgId;
    }
    /**
     * Removes from the slot's image list every image whose id is in the list, then redraws that
     * slot.
     */
    private void delelocalImg( ArrayList<String>  deleteImgId, int position){
        // Looks up the slot entry again for every id; each pass removes all images with that id.
        int size = deleteImgId.size();
        for (int i = 0; i < size; i++) {
            AppMedicalRecordImagePosition appMedicalRecordImagePosition = getAppMedicalRecordImagePosition(String.valueOf(position));
            if (appMedicalRecordImagePosition!=null){
                List<ImageBean> appMedicalRecordImages = appMedicalRecordImagePosition.getAppMedicalRecordImages();
                Iterator<ImageBean> iterator = appMedicalRecordImages.iterator();
                while (iterator.hasNext()){
                    ImageBean next = iterator.next();
                    // Each image must have a non-null id, because equals is called on it.
                    if (next.getMedicalRecordImageId().equals(deleteImgId.get(i))){
                        iterator.remove();
                    }
                }
            }
        }
        // Redraws once after all removals; refreIndexImg takes a list index, so the slot's entry
        // is looked up by its slot field first.
        AppMedicalRecordImagePosition slotEntry = getAppMedicalRecordImagePosition(String.valueOf(position));
        // No entry for the slot means no redraw.
        if (slotEntry != null) {
            refreIndexImg(appMedicalRecordImagePositions.indexOf(slotEntry));
        }
    }
    /**
     * Sends the whole current record on every call; watchers call it on text changes, so several
     * requests can be in flight at once.
     */
    public void saveCase(){
        isSave  = true;
        // Captures this request's number; for example, if saves 1 and 2 are sent and reply 1
        // arrives after save 2 went out, 1 no longer equals saveSeq and that reply is ignored.
        final int seq = ++saveSeq;
        AppMedicalRecord  appMedicalRecord = getAppMedica();
        // The type is written onto the record right before sending, so a record replaced by a
        // server reply gets it again.
        appMedicalRecord.setMedicalRecordType(getMedicalRecordType());
        HttpVideoConsultation.addCase(appMedicalRecord, orderSn, getOperation(), nowtime,
                new RespCallback<RespCaseDetail>(RespCaseDetail.class) {
                    @Override
                    public void onProcessSuccess(RespCaseDetail result) {
                        Log.d(TAG, "onProcessSuccess: "+result.isSuccess());
                        // Both checks must hold: a failed reply or an older one leaves the local
                        // record untouched.
                        if(result.isSuccess() && seq == saveSeq){
                            AppMedicalRecord appMedicalRecord = result.getAppMedicalRecord();
                            // The server's copy of the latest save replaces the local record, so
                            // later edits are written onto what the server returned.
                            setAppMedica(appMedicalRecord);
                        }
                        //已绑定订单时，操作类型设为1
                        if (!TextUtils.isEmpty(CaseCreateActivity.CASE_BIND_ORDER_medicalRecordId))
                            setOperation("1");
                    }

                    @Override
                    public void onProcessFailure(RespCaseDetail result) {
                        // The base class handles the failure first; then a reply that asks for
                        // login opens the login screen.
                        super.onProcessFailure(result);
                        if (result!=null && result.isToLogin()){
                            toLoging();
                        }
                    }
                });
    }
    /**
     * Shows a login prompt and starts LoginActivity; it does nothing when the helper has no
     * activity.
     */
    private void toLoging() {
        if (caseCreateActivity!=null){
            ToastUtil.show(caseCreateActivity.getString(R.string.plaselogin));
            caseCreateActivity.startActivity(new Intent(caseCreateActivity, LoginActivity.class));
        }
    }

}
