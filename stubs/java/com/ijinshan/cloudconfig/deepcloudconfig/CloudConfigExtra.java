/*
 * Stand-in for the cloud-config SDK's typed getters (com.ijinshan.cloudconfig, served by no
 * registry): a value is a key of the JSON object that is the section's data; a missing section,
 * key or unreadable value gives the caller's default.
 */
package com.ijinshan.cloudconfig.deepcloudconfig;

import android.text.TextUtils;

import org.json.JSONObject;

public class CloudConfigExtra {

    public static String getStringValue(int funcType, String section, String key, String defValue) {
        JSONObject obj = section(funcType, section);
        return obj == null || obj.isNull(key) ? defValue : obj.optString(key, defValue);
    }

    public static int getIntValue(int funcType, String section, String key, int defValue) {
        JSONObject obj = section(funcType, section);
        return obj == null ? defValue : obj.optInt(key, defValue);
    }

    public static long getLongValue(int funcType, String section, String key, long defValue) {
        JSONObject obj = section(funcType, section);
        return obj == null ? defValue : obj.optLong(key, defValue);
    }

    public static boolean getBooleanValue(int funcType, String section, String key, boolean defValue) {
        JSONObject obj = section(funcType, section);
        return obj == null ? defValue : obj.optBoolean(key, defValue);
    }

    public static double getDoubleValue(int funcType, String section, String key, double defValue) {
        JSONObject obj = section(funcType, section);
        return obj == null ? defValue : obj.optDouble(key, defValue);
    }

    private static JSONObject section(int funcType, String section) {
        String data = CloudConfig.getInstance().getData(funcType, section);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
    }
}
