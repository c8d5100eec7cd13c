/*
 * Lets the user write a post with up to nine photos and publish it. Picked photos are kept in
 * items and shown in a four-column grid of square cells, with one reusable add cell placed last
 * while fewer than nine are picked. The loadImg override appends photos and the updateImg override
 * replaces them, and both rebuild the grid. Publishing uploads the photos one at a time through a
 * callback chain in sendImg, with sendImgIndex as the shared cursor, and collects each upload's
 * result in uploadBeanList. After the last photo, or straight away when there are none,
 * sendRelease posts the text with those uploads and closes the screen on success.
 */
package com.valletia.mobile.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BasePhotoAct;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.GlideClient;
import com.valletia.common.http.RespCallback;
import com.valletia.common.photo.PhotoHelper;
import com.valletia.common.photo.bean.PhotoItem;
import com.valletia.common.systembartint.SystemBarTintManager;
import com.valletia.common.utils.CheckUtil;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.common.widget.actionbar.AsToolbarText;
import com.valletia.common.widget.gridlayout.GridLayout;
import com.valletia.common.widget.imageview.RoundImageView;
import com.valletia.mobile.common.HttpUpload;
import com.valletia.mobile.common.bean.RespUpload;
import com.valletia.mobile.common.bean.UploadBean;
import com.valletia.mobile.health.http.HttpHealthTopic;

import java.util.ArrayList;
import java.util.List;

public class HealthTopicReleaseActivity extends BasePhotoAct {
    private String ADDPIC = "add";
    /**
     * Cap on picked photos; it decides whether the add cell is shown and how many photos the
     * picker may return.
     */
    private int maxPic = 9;
    private int width;
    /**
     * Photos in grid order; a photo cell's tag is its index into this list.
     */
    private ArrayList<PhotoItem> items;
    private GridLayout activityPublishInvitationGrid;
    private EditText activityTopicReleaseContent;
    private TextView activityTopicReleaseRestrict;
    /**
     * Single add cell, built once in initView and re-added after each grid rebuild; removeAllViews
     * must detach it first, since a view can have only one parent.
     */
    private View addview;
    private String title = "【NEW】新发布的健康圈~~~";
    /**
     * Text captured when publish is tapped, so edits made during the uploads do not change what
     * sendRelease posts.
     */
    private String contentStr;
    private int sendImgIndex = 0;
    /**
     * Upload results in upload order, handed to the publish request.
     */
    private List<UploadBean> uploadBeanList = new ArrayList<UploadBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_release);
        SystemBarTintManager tintManager = new SystemBarTintManager(
                this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(ResourceUtil.getColor(R.color.colorPrimary));
        AsToolbar toolbar = getToolbar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the toolbar's top padding becomes the negative status bar height,
            // which moves its content up by that amount; the other paddings keep their values.
            toolbar.setPadding(toolbar.getPaddingLeft(), -DeviceUtil.getStatusBarHeight(), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
        activityPublishInvitationGrid = (GridLayout) findViewById(R.id.activity_topic_release_grid);
        activityTopicReleaseContent = (EditText) findViewById(R.id.activity_topic_release_content);
        setTitle("发布动态");
        AsToolbarText rightText = new AsToolbarText(this);
        rightText.initializeViews("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "click_topic_release_complete");
                DeviceUtil.hideIme(HealthTopicReleaseActivity.this);
                contentStr = activityTopicReleaseContent.getText().toString();
                // Publishing is refused only when the text is empty and no photo is picked; text
                // alone or photos alone is enough.
                if (CheckUtil.isEmpty(contentStr) && items.size() < 1) {
                    ToastUtil.show("内容不能为空");
                } else {
                    // Resetting the cursor and the results lets a retry after a failed upload
                    // start again from the first photo.
                    sendImgIndex = 0;
                    uploadBeanList.clear();
                    if (items.size() > 0) {
                        // The dialog cannot be cancelled; only the failure handler in sendImg or
                        // the callbacks in sendRelease close it.
                        showLoadingDialog("上传图片", false);
                        uploadBeanList.clear();
                        if (sendImgIndex < items.size()) {
                            sendImg(items.get(sendImgIndex).getImgPath());
                        }
                    } else {
                        sendRelease(contentStr);
                    }
                }
            }
        });
        getToolbar().getToolbarRightLin().addView(rightText);
        // Four equal columns after 8*7 = 56 dp of spacing is taken off; for example, if dip2px(56)
        // gives 168 on a 1080 px screen, each cell is (1080 - 168) / 4 = 228 px.
        width = (DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(8 * 7)) / 4;
        // Must exist before initView, which reads items.size().
        items = new ArrayList<PhotoItem>();
        initView();
    }

    private void gridAddBtn() {
        // With 9 photos the add cell is left out, so the picker cannot be opened past the cap.
        if (items.size() < maxPic) {
            activityPublishInvitationGrid.addView(addview);
        }
    }

    @SuppressLint("NewApi")
    public void initView() {
        activityTopicReleaseRestrict = (TextView) findViewById(R.id.activity_topic_release_restrict);
        activityPublishInvitationGrid.setColumnCount(4);
        activityPublishInvitationGrid.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewRemoved(View parent, View child) {
            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                // The add cell is matched by identity and skipped. Every other child comes from
                // getImageViewLayout, and its Integer tag is unboxed here.
                if (child == addview) {
                    return;
                }
                final int positon = (int) child.getTag();
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoHelper.sendPhotoDelete(HealthTopicReleaseActivity.this, items, positon);
                    }
                });
            }
        });
        activityTopicReleaseContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Position is items.size(), which is 0 at this point; the add cell's tag is never read
        // because the hierarchy listener returns early for it.
        addview = getImageViewLayout(items.size(), new ImageViewCallBack() {

            @Override
            public void initImageView(ImageView imageView, int position) {
                imageView.setImageResource(R.drawable.add_img_btn);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getContext(), "click_topic_release_addpic");
                        // Requests only the free slots; with 3 photos picked that is 9 - 3 = 6.
                        PhotoHelper.sendPhoto(HealthTopicReleaseActivity.this, maxPic - items.size());
                    }
                });

            }
        });
        gridAddBtn();
    }

    /**
     * Builds one square cell: a LinearLayout of width by width with 4 dp margins that holds a
     * RoundImageView and is tagged with position. The callback then fills the image with either
     * the add icon and its picker click or a photo.
     */
    public View getImageViewLayout(int position, ImageViewCallBack imageViewCallBack) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
        int marginLin = DeviceUtil.dip2px(4);
        lp.setMargins(marginLin, marginLin, marginLin, marginLin);
        linearLayout.setLayoutParams(new GridLayout.LayoutParams(lp));
        RoundImageView image = new RoundImageView(getContext());
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(width, width);
        int margin = DeviceUtil.dip2px(6);
        imageLp.leftMargin = margin;
        imageLp.rightMargin = margin;
        imageLp.topMargin = margin;
        imageLp.bottomMargin = margin;
        image.setLayoutParams(new GridLayout.LayoutParams(lp));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.add_img_btn);
        linearLayout.addView(image);
        linearLayout.setTag(position);
        linearLayout.setBackgroundResource(R.drawable.selector_default_click);
        imageViewCallBack.initImageView(image, position);
        return linearLayout;
    }

    public interface ImageViewCallBack {
        void initImageView(ImageView imageView, int position);
    }

    /**
     * A null result does nothing; otherwise the server message is shown and RESULT_OK is returned
     * to the caller before the screen closes.
     */
    private void publishInvitation(BaseResp result) {
        if (result != null) {
            ToastUtil.show(result.getMsg());
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void loadImg(ArrayList<PhotoItem> photoItems) {
        // The grid is rebuilt from scratch so that each cell's tag matches its current index in
        // items.
        activityPublishInvitationGrid.removeAllViews();
        items.addAll(photoItems);
        for (int i = 0; i < items.size(); i++) {
            activityPublishInvitationGrid.addView(getImageViewLayout(i, new ImageViewCallBack() {

                @Override
                public void initImageView(ImageView imageView, int position) {
                    // The position given to getImageViewLayout selects which photo Glide loads
                    // into this cell.
                    GlideClient.load(HealthTopicReleaseActivity.this, items.get(position).getImgPath(), imageView);
                }
            }), i);
        }
        // Adding the add cell after the photos keeps it in the last place.
        gridAddBtn();

    }

    @Override
    protected void updateImg(ArrayList<PhotoItem> photoItems) {
        activityPublishInvitationGrid.removeAllViews();
        // Clearing first turns loadImg's append into a replacement of the whole list.
        items.clear();
        loadImg(photoItems);
    }

    /**
     * Uploads the photo at sendImgIndex and continues from the success callback, so uploads run
     * strictly one after another.
     */
    private void sendImg(String imgPath) {
        if (CheckUtil.isFile(imgPath)) {
            HttpUpload.uploadFile(imgPath, new RespCallback<RespUpload>(RespUpload.class) {
                @Override
                public void onProcessSuccess(RespUpload result) {
                    // Only the first entry of each response is kept, one per uploaded photo.
                    uploadBeanList.add(result.getData().get(0));
                    sendImgIndex++;
                    if (sendImgIndex < items.size()) {
                        sendImg(items.get(sendImgIndex).getImgPath());
                    } else {
                        sendRelease(contentStr);
                    }
                }

                @Override
                public void onProcessFailure(RespUpload result) {
                    super.onProcessFailure(result);
                    dismissDialog();
                    progressdismissDialog();
                    ToastUtil.show("上传图片失败,请重试");
                }


                @Override
                public void onStart() {
                    super.onStart();
                    // Shows the photo number counted from 1; at sendImgIndex 0 it reports the
                    // first photo.
                    getDialogHelper().updateProgressDialog("正在上传第" + (sendImgIndex + 1) + "张图片", -1);
                }
            });
        } else {
            // A path that is not a file is skipped without an upload, so uploadBeanList can end up
            // shorter than items.
            sendImgIndex++;
            if (sendImgIndex < items.size()) {
                sendImg(items.get(sendImgIndex).getImgPath());
            } else {
                sendRelease(contentStr);
            }
        }
    }

    /**
     * Both outcomes close the loading and progress dialogs before they report.
     */
    private void sendRelease(String content) {
        HttpHealthTopic.publishInvitation(uploadBeanList, content, new RespCallback<BaseResp>(BaseResp.class) {

            @Override
            public void onProcessSuccess(BaseResp result) {
                dismissDialog();
                progressdismissDialog();
                publishInvitation(result);
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                super.onProcessFailure(result);
                dismissDialog();
                progressdismissDialog();
                showToast(result);
            }
        });
    }
}
