/*
 * Reads and writes single values in a named private preferences file. put picks the typed setter
 * from the value's runtime class and commits synchronously. apply stores a string without waiting
 * for the disk write.
 */
package com.valleren.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，file 为文件名
 */
public class SharedPreferencesUtils {

    /**
     * 同步写入，按值的类型保存
     */
    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type, such as Double, is stored as its toString text, and a null value is
            // passed to putString as null.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    /**
     * 异步写入字符串
     */
    public static void apply(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * 没有保存过时返回""
     */
    public static String getString(Context context, String file, String key) {
        // If the key holds a non-string value, for example an int saved through put, getString
        // throws ClassCastException instead of returning the default.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }
}
