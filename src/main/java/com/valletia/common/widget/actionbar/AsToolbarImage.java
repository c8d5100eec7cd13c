/*
 * Builds a toolbar image button by inflating a layout that holds a clickable container and an icon
 * into this LinearLayout. Every constructor funnels into the three-argument one, which stores the
 * context and then binds the child views, applying an optional icon from XML attributes. Callers
 * later supply the image and click handler together, or swap the image alone.
 */
package com.valletia.common.widget.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valletia.client.R;

/**
 * @desc：actionbar图标按钮
 */
public class AsToolbarImage extends LinearLayout {
	private Context mContext;

	private LinearLayout linearLayout;
	private ImageView imageView;

	public AsToolbarImage(Context context) {
		this(context, null);
	}

	public AsToolbarImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AsToolbarImage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Must be set before bindViews, which inflates the layout with it.
		mContext = context;

		bindViews(attrs);
	}

	/**
	 * 绑定视图
	 *
	 * @param attrs
	 * @return void
	 */
	private void bindViews(AttributeSet attrs) {
		LayoutInflater.from(mContext).inflate(R.layout.actionbar_image, this);

		linearLayout = (LinearLayout) findViewById(R.id.actionbar_lin);

		imageView = (ImageView) findViewById(R.id.actionbar_image);

		TypedArray tArray = getContext().obtainStyledAttributes(attrs, R
				.styleable.AsToolbarImage);
		// The icon is -1 when the toolbarImage attribute is absent, and the layout's own image
		// then stays.
		int icon = tArray.getResourceId(R.styleable.AsToolbarImage_toolbarImage, -1);
		tArray.recycle();
		if (icon != -1) {
			imageView.setImageResource(icon);
		}
	}

	/**
	 * 初始化绑定数据
	 *
	 * @param imageRes
	 * @param listener
	 * @return void
	 */
	public void initializeViews(int imageRes, View.OnClickListener listener) {
		imageView.setImageResource(imageRes);
		// The listener is attached to the inflated container rather than to this outer view.
		linearLayout.setOnClickListener(listener);
	}

	/**
	 * 改变图片
	 * @param imageRes
     */
	public void setImageViewRes(int imageRes){
		imageView.setImageResource(imageRes);
	}
}
