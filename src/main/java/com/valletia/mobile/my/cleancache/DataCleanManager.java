/*
 * Static helper that empties the internal and external cache directories recursively. The two
 * directories themselves stay in place.
 */
package com.valletia.mobile.my.cleancache;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存目录（内部缓存与外部缓存）
 */
public class DataCleanManager {

    private DataCleanManager() {
    }

    public static void cleanApplicationData(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // A null directory, such as an absent external cache, or a listing that fails, both give
        // null, and the method simply returns.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subdirectory is emptied first because File.delete cannot remove a non-empty
                // directory. Failed deletes are ignored.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
