/*
 * Thin static wrappers that start a Glide load of a URL string or local file into an ImageView
 * with the fade animation turned off. One overload shows a resource image while loading and on
 * failure, and loadHead uses that overload with the default doctor icon.
 */
package com.valletia.common.http;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valletia.client.R;

import java.io.File;

/**
 * 通过 Glide 加载图片
 */
public class GlideClient {

	public static void load(String url, ImageView imageView) {
		// Takes the context from the view itself, so callers only need the view.
		load(imageView.getContext(), url, imageView);
	}

	public static void load(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).dontAnimate().into(imageView);
	}

	/**
	 * @param defaultRes 加载中及加载失败时显示的图片
	 */
	public static void load(Context context, String url, ImageView imageView, int defaultRes) {
		Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).dontAnimate().into(imageView);
	}

	public static void load(Context context, File file, ImageView imageView) {
		Glide.with(context).load(file).dontAnimate().into(imageView);
	}

	/**
	 * 医生头像，默认显示医生图标
	 */
	public static void loadHead(Context context, String url, ImageView imageView) {
		load(context, url, imageView, R.drawable.icon_default_doctor);
	}
}
