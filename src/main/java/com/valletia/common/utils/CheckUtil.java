/*
 * Static string checks (blank, an 11-digit number starting with 1, an existing regular file) plus
 * a view lookup that caches findViewById results in a SparseArray stored as the view's tag.
 */
package com.valletia.common.utils;

import android.util.SparseArray;
import android.view.View;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 校验工具，以及 ViewHolder 式的子视图查找
 */
public class CheckUtil {

    /** 11 位、以 1 开头的大陆手机号 */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(String str) {
        // A string of only whitespace counts as empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isPhoneNumber(String phone) {
        // The input is trimmed first, so " 12345678901 " passes.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isFile(String path) {
        return !isEmpty(path) && new File(path).isFile();
    }

    /**
     * 在 convertView 中查找 id 对应的子视图，并缓存在它的 tag 中
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // Any other tag already on the view is replaced by the cache.
        SparseArray<View> holder = view.getTag() instanceof SparseArray ? (SparseArray<View>) view.getTag() : null;
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        // A null lookup result is stored too, but it reads as missing, so that id is searched
        // again on each call.
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
