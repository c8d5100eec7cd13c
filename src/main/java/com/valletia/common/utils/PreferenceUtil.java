/*
 * Reads and writes SharedPreferences in private mode. An instance is bound to the file named in
 * its constructor, while the static saveData and getData always use the file "share_data" with a
 * Context passed in. Writes go through apply(), so the in-memory value changes at once and the
 * disk write happens later.
 */
package com.valletia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写：实例方法读写指定名称的文件，静态 getData/saveData 读写公共文件
 */
public class PreferenceUtil {

	private static final String FILE_NAME = "share_data";

	private final SharedPreferences preferences;

	public PreferenceUtil(String name) {
		preferences = ToolsUtil.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String get(String key) {
		// A missing key reads as "", not null.
		return preferences.getString(key, "");
	}

	public boolean get(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public int get(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long get(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void set(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public void set(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void set(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void set(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	/**
	 * 清空该文件的所有数据
	 */
	public void delete() {
		preferences.edit().clear().apply();
	}

	/**
	 * 保存 Boolean 或 String 类型的数据
	 */
	public static void saveData(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Any non-Boolean value is stored as its toString(), so 5 becomes "5". A null value is
			// passed to putString as null, which SharedPreferences treats as removing the key.
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.apply();
	}

	/**
	 * 按默认值的类型读取数据
	 */
	public static Object getData(Context context, String key, Object defValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		}
		// Any default that is not a Boolean is cast to String, so an Integer default throws
		// ClassCastException. Reading a key saved as a Boolean with a String default also throws.
		return sp.getString(key, (String) defValue);
	}
}
