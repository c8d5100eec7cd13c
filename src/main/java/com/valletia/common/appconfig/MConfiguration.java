/*
 * Returns the image cache folder inside the app's cache directory, creating the folder on demand.
 */
package com.valletia.common.appconfig;

import java.io.File;

/**
 * 应用的缓存目录配置（位于应用的 cache 目录下）
 */
public class MConfiguration {

	/**
	 * 图片缓存目录，以 "/" 结尾，不存在时创建
	 */
	public static String getImageCachePath() {
		// Requires MApplication.onCreate to have run first, because it reads
		// MApplication.getInstance().
		File dir = new File(MApplication.getInstance().getCacheDir(), "image");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}
}
