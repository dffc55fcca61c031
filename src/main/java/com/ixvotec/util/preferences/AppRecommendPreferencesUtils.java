/*
 * Gives static access to one shared key-value store named "preferences", backed by a
 * ServicePreferencesHelper built on first use from GameApp.mContext. Every getter and setter goes
 * through that single helper, so values end up in the service-process store whichever process
 * calls.
 */
package com.ixvotec.util.preferences;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.ISharedPreferences;

public class AppRecommendPreferencesUtils {

    public static final String PREF_NAME = "preferences";

    /**
     * Marked volatile so the double-checked creation in getSharedPreferences hands other threads a
     * fully built helper.
     */
    private static volatile ISharedPreferences sPreferencesImpl = null;

    /**
     * The second null check, made under the class lock, stops two threads that both saw null from
     * each building a helper.
     */
    private static ISharedPreferences getSharedPreferences() {
        if (sPreferencesImpl == null) {
            synchronized (AppRecommendPreferencesUtils.class) {
                if (sPreferencesImpl == null) {
                    sPreferencesImpl = new ServicePreferencesHelper(
                            GameApp.mContext, PREF_NAME);
                }
            }
        }
        return sPreferencesImpl;
    }


    /**
     * 保存int键值对
     */
    public static void putInt(String key, int value) {
        getSharedPreferences().setIntValue(key, value);
    }

    /**
     * 获取value
     */
    public static int getInt(String key) {
        // A missing key reads as -1, so a stored -1 cannot be told apart from an absent one.
        return getSharedPreferences().getIntValue(key, -1);
    }

    /**
     * 保存普通字符串值
     */
    public static void putString(String key, String value) {
        getSharedPreferences().setStringValue(key, value);
    }

    /**
     * 获取String类型value
     */
    public static String getString(String key) {
        // A missing key reads as an empty string.
        return getSharedPreferences().getStringValue(key, "");
    }

    /**
     * 保存boolean键值对
     */
    public static void putBoolean(String key, boolean value) {
        getSharedPreferences().setBooleanValue(key, value);
    }

    /**
     * 获取Boolean类型value
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBooleanValue(key, defaultValue);
    }
}
