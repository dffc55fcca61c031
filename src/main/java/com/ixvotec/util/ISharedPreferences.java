package com.ixvotec.util;

/**
 * 键值存储接口，实现可以直接读写SharedPreferences，也可以跨进程转发
 */
public interface ISharedPreferences {

    boolean getBooleanValue(String key, boolean defValue);

    int getIntValue(String key, int defValue);

    long getLongValue(String key, long defValue);

    float getFloatValue(String key, float defValue);

    String getStringValue(String key, String defValue);

    void setBooleanValue(String key, boolean value);

    void setIntValue(String key, int value);

    void setLongValue(String key, long value);

    void setFloatValue(String key, float value);

    void setStringValue(String key, String value);
}
