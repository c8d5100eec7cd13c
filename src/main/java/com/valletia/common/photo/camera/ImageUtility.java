/*
 * Saves a Bitmap into the device media store under a timestamped title through
 * MediaStore.Images.Media.insertImage, and returns the resulting content Uri.
 */
package com.valletia.common.photo.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.valletia.common.utils.LogUtil;

/**
 * 图片保存到系统相册
 */
public class ImageUtility {

    /**
     * 把位图存入系统相册，返回相册中的 Uri；位图为空或保存失败（如没有存储权限）时为 null
     */
    public static Uri savePicture(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "IMG_" + System.currentTimeMillis(), null);
            // insertImage returns the Uri as a string or null; a null return and any thrown
            // exception both give a null result.
            return uri == null ? null : Uri.parse(uri);
        } catch (Exception e) {
            LogUtil.e("ImageUtility", "savePicture", e);
            return null;
        }
    }
}
