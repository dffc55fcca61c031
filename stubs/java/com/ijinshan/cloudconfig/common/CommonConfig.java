/*
 * Stand-in for the cloud-config SDK's common settings (com.ijinshan.cloudconfig, served by no
 * registry): a small key/value store on the device; "local_version" is the version of the config
 * last pulled. Read again on each call, so every process sees what the puller wrote.
 */
package com.ijinshan.cloudconfig.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.ijinshan.cloudconfig.init.CloudConfigEnv;

public class CommonConfig {
    private static final String PREFS_NAME = "cloudconfig_common";
    private static final CommonConfig sInstance = new CommonConfig();

    public static CommonConfig getInstanse() {
        return sInstance;
    }

    public String getString(String key, String defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).commit();
        }
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences prefs() {
        Context context = CloudConfigEnv.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }
}
