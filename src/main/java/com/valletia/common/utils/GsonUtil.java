/*
 * Shares one Gson instance for all conversions. strToList needs the full generic Type, such as one
 * from a TypeToken, so Gson knows the element class.
 */
package com.valletia.common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 共用的 Gson 实例与 JSON 转换
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String objectToString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> List<T> strToList(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
