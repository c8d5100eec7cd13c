/*
 * Turns a Uri into a readable local file path and loads images with Glide. getPath returns file
 * paths directly, then tries the media DATA column, and as a last step copies the content into
 * cache/images with copyToCache.
 */
package com.valletia.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片路径与加载
 */
public class ImageUtil {

    /**
     * Uri 对应的本地文件路径。content:// 读不到文件路径时，把内容复制到缓存目录再返回该文件路径；
     * 失败时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // Only the first row's DATA column is used, and only when that file can be read;
            // otherwise the content is copied.
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception ignored) {
            // 没有 DATA 列的提供者：下面复制内容
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached for an unreadable path, an empty result, or a query exception.
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        // Each copy gets a new timestamped name, so repeated calls leave separate files, all named
        // .jpg whatever the content type.
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream may return null; in that case nothing is written and the result is
            // null.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e("ImageUtil", "copy " + uri, e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 加载网络或本地图片，加载中与失败时显示 defaultRes
     */
    public static void loadImage(String url, ImageView imageView, int defaultRes) {
        Glide.with(imageView.getContext()).load(url).placeholder(defaultRes).error(defaultRes)
                .dontAnimate().into(imageView);
    }
}
