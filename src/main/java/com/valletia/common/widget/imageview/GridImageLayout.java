/*
 * Builds a grid of square thumbnails, three per row, from a list of image addresses, and loads
 * each one with Glide. Each row is a horizontal LinearLayout with weight sum 3, so each cell takes
 * a third of the width even in a short last row. Clicking a cell pairs every thumbnail with the
 * source at the same index and opens the photo viewer at the clicked position.
 */
package com.valletia.common.widget.imageview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.valletia.common.photo.PhotoHelper;
import com.valletia.common.photo.PhotoUtil;
import com.valletia.common.photo.bean.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：每行 3 张缩略图，点击全屏查看原图。没有图片时隐藏。
 */
public class GridImageLayout extends LinearLayout {

    private static final int COLUMNS = 3;

    public GridImageLayout(Context context) {
        this(context, null);
    }

    public GridImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @param thumbnails 缩略图地址
     * @param sources    同序号的原图地址，点击时查看
     */
    public void initializeViews(List<String> thumbnails, final List<String> sources) {
        final List<String> shown = thumbnails;
        // Old rows are removed on every call, so a second call replaces the grid instead of
        // appending to it.
        removeAllViews();
        // The view is hidden for a null or empty list. An empty list adds no rows because the loop
        // body never runs.
        setVisibility(thumbnails == null || thumbnails.isEmpty() ? GONE : VISIBLE);
        if (thumbnails == null) {
            return;
        }
        int spacing = (int) (4 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < thumbnails.size(); i++) {
            // A new row starts at indices 0, 3, 6 and so on. Five thumbnails give rows of 3 and 2,
            // and the second row leaves a third of its width empty.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            SquareImageView image = new SquareImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(thumbnails.get(i)).into(image);
            final int position = i;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer is started from an Activity, so a click does nothing when the
                    // view's context is not one.
                    if (!(getContext() instanceof Activity)) {
                        return;
                    }
                    ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
                    // Every thumbnail goes into the list, not only the clicked one, so the viewer
                    // receives all images with position marking the clicked one.
                    for (int j = 0; j < shown.size(); j++) {
                        // Falls back to the thumbnail address when sources is null or shorter than
                        // the thumbnail list.
                        PhotoItem item = new PhotoItem(sources != null && j < sources.size() ? sources.get(j) : shown.get(j));
                        item.setThumbnailPath(shown.get(j));
                        items.add(item);
                    }
                    PhotoHelper.sendPhotoLook((Activity) getContext(), items, position, v,
                            PhotoUtil.PhotoImgType.NETWORK.getIntVlue());
                }
            });
            // Zero width with weight 1 shares the row equally. A 4dp margin on every side leaves
            // 8dp between neighbouring cells.
            LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(spacing, spacing, spacing, spacing);
            row.addView(image, lp);
        }
    }

    /** 高等于宽的图片格 */
    private static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height spec makes the height follow the width, giving
            // a square cell.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
