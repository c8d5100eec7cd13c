/*
 * Shows a set of case images as a four-column grid of square tiles, followed by an add tile, and
 * hands the edited list back to the caller. The starting list comes from the "imgs" extra and goes
 * through updateImg. loadImg then rebuilds every tile from the shared items list. Tapping an image
 * tile passes items and that tile's index to PhotoHelper for deletion. The add tile asks
 * PhotoHelper for as many photos as there are free slots. Leaving through back() returns items
 * under "imgs".
 */
package com.valletia.mobile.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valletia.client.R;
import com.valletia.common.basic.BasePhotoAct;
import com.valletia.common.http.GlideClient;
import com.valletia.common.photo.PhotoHelper;
import com.valletia.common.photo.bean.PhotoItem;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.widget.gridlayout.GridLayout;
import com.valletia.common.widget.imageview.RoundImageView;

import java.util.ArrayList;

/**
 * 病历图片管理
 */
public class CaseImgManageActivity extends BasePhotoAct {

    private static final String TAG = "CaseImgManageActivity";
    private GridLayout activityPublishInvitationGrid;
    private View addview;
    /**
     * Backing list for the tiles; each tile's tag is an index into it, and loadImg reads entries
     * by that index.
     */
    private ArrayList<PhotoItem> items;
    /**
     * Side length in px of every square tile, computed once in initView.
     */
    private int width;
    /**
     * Cap on photos: the add tile is left out once items reaches it.
     */
    private int maxPic = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caseimg_manage);
        setTitle("详情");
        initView();
    }

    private void initView() {

        items = new ArrayList<>();
        // For example, a 1080 px wide screen at density 3 gives (1080 - 168) / 4 = 228 px per
        // tile.
        width = (DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(56)) / 4;

        activityPublishInvitationGrid = (GridLayout) findViewById(R.id.activity_topic_release_grid);
        activityPublishInvitationGrid.setColumnCount(4);
        //添加图片显示条件
        activityPublishInvitationGrid.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewRemoved(View parent, View child) {

            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                // Every child added to the grid must carry an Integer tag, as getImageViewLayout
                // sets, or this cast fails; the index is fixed when the tile is added.
                final int positon = (int) child.getTag();
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoHelper.sendPhotoDelete(getContext(), items, positon);
                    }
                });
            }
        });

        /**添加图片按钮*/
        addview = getImageViewLayout(items.size(), new ImageViewCallBack() {
            @Override
            public void initImageView(ImageView imageView, int pos) {
                imageView.setImageResource(R.drawable.add_img_btn);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requests only the free slots, e.g. with 3 photos held it asks for 9 - 3
                        // = 6.
                        PhotoHelper.sendPhoto(CaseImgManageActivity.this, maxPic-items.size());
                    }
                });
            }
        });

        // Expects a serializable list of PhotoItem under "imgs".
        updateImg((ArrayList<PhotoItem>) this.getIntent().getSerializableExtra("imgs"));
    }

    @Override
    protected void initNavigationIconClick(View view) {
        super.initNavigationIconClick(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and answered with back(); any other key keeps the default handling.
        boolean b = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * The navigation icon and the back key both end here, so the caller always gets RESULT_OK with
     * the current list.
     */
    private void back(){
        Intent intent = new Intent();
        intent.putExtra("imgs", items );
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds one square tile holding a rounded, center-cropped image; i becomes the tag read back
     * as the item index, and the callback may replace the default add image.
     */
    public View getImageViewLayout(int i, ImageViewCallBack imageViewCallBack) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                width);
        int marginLin = DeviceUtil.dip2px(4);
        lp.setMargins(marginLin, marginLin, marginLin, marginLin);
        linearLayout.setLayoutParams(new GridLayout.LayoutParams(lp));

        RoundImageView image = new RoundImageView(getContext());
        image.setLayoutParams(new GridLayout.LayoutParams(lp));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.add_img_btn);
        linearLayout.addView(image);

        linearLayout.setTag(i);
        linearLayout.setBackgroundResource(R.drawable.selector_default_click);
        imageViewCallBack.initImageView(image, i);
        return linearLayout;
    }

    public interface ImageViewCallBack {
        void initImageView(ImageView imageView, int pos);
    }

    private void gridAddBtn(){
        // E.g. with 9 items the add tile is not shown at all.
        if (items.size()<maxPic) {
            activityPublishInvitationGrid.addView(addview);
        }
    }

    @Override
    protected void loadImg(ArrayList<PhotoItem> itemList) {
        // Every call re-adds all items plus the shared add tile, so the grid is emptied first to
        // avoid duplicates and to detach addview.
        activityPublishInvitationGrid.removeAllViews();

        // Appends rather than replaces; updateImg clears items first when the whole list is to be
        // swapped.
        items.addAll(itemList);

        for (int i = 0; i < items.size(); i++) {
            activityPublishInvitationGrid.addView(getImageViewLayout(i, new ImageViewCallBack() {
                @Override
                public void initImageView(ImageView imageView, int pos) {
                    // Prefers the thumbnail and falls back to the full image path when the
                    // thumbnail is null or empty.
                    String imgUrl = items.get(pos).getThumbnailPath();
                    if (TextUtils.isEmpty(imgUrl)) {
                        imgUrl = items.get(pos).getImgPath();
                    }
                    GlideClient.load(CaseImgManageActivity.this, imgUrl, imageView);
                }
            }), i);
        }
        gridAddBtn();
    }

    @Override
    protected void updateImg(ArrayList<PhotoItem> itemList) {
        activityPublishInvitationGrid.removeAllViews();

        // Clearing before loadImg turns its append into a full replacement.
        items.clear();
        loadImg(itemList);
    }

}
