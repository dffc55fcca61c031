package com.ixvotec.util;

import android.content.Context;

/**
 * 应用的键值存储入口，init 时传入实际的存储（ServicePreferencesHelper：数据在service进程）
 */
public class SharePreferenceHelper {

    private static final String PREFERENCES_NAME = "tiles2_preferences";

    private static ISharedPreferences sPreferences = null;

    public static String getPreferencesName() {
        return PREFERENCES_NAME;
    }

    public static void init(Context context, ISharedPreferences preferences) {
        sPreferences = preferences;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPreferences.getBooleanValue(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sPreferences.setBooleanValue(key, value);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return sPreferences.getIntValue(key, defValue);
    }

    public static void setInt(String key, int value) {
        sPreferences.setIntValue(key, value);
    }

    public static long getLong(String key, long defValue) {
        return sPreferences.getLongValue(key, defValue);
    }

    public static void setLong(String key, long value) {
        sPreferences.setLongValue(key, value);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sPreferences.getStringValue(key, defValue);
    }

    public static void setString(String key, String value) {
        sPreferences.setStringValue(key, value);
    }
}
