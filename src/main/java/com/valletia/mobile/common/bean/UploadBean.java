/*
 * Read-only upload result; no code here sets either URL field.
 */
package com.valletia.mobile.common.bean;

/**
 * 上传后的图片地址：原图与缩略图
 */
public class UploadBean {

	private String source;
	private String thumbnail;

	public String getSource() {
		return source;
	}

	public String getThumbnail() {
		return thumbnail;
	}
}
