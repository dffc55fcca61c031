/*
 * Thin typed facade over WebIpcProvider in which every getter and setter is a cross-process call.
 * Ints are stored as their decimal strings, and a missing value or an unreachable provider yields
 * the caller's default. One shared instance keeps the latest application context for those calls.
 */
package com.ixvotec.webview.ipc.data;

import android.content.Context;

import com.ixvotec.webview.ipc.WebIpcProvider;

/**
 * The web page's data (counts from the game, user info, feedback, callback results), shared by the
 * UI and :web processes: every value is kept by WebIpcProvider in the :web process.
 */
public class WebConfigManager {
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_LOGIN_GAME_SERVICE = "login_game_service";
    private static final String KEY_LOGIN_STATUS = "login_status";
    private static final String KEY_SHARE_STATUS = "share_status";
    private static final String KEY_SONG_LOCK_CALLBACK = "song_lock_callback";

    private static WebConfigManager sInstance;
    private Context mContext;

    public static synchronized WebConfigManager getInstanse(Context context) {
        if (sInstance == null) {
            sInstance = new WebConfigManager();
        }
        // Reassigned on every call. Using the application context keeps WebIpcProvider's identity
        // check matching across callers and avoids holding on to an Activity.
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    public void setStringValue(String key, String value) {
        WebIpcProvider.setValue(mContext, key, value);
    }

    public String getStringValue(String key, String defValue) {
        String value = WebIpcProvider.getValue(mContext, key);
        return value == null ? defValue : value;
    }

    public void setIntValue(String key, int value) {
        setStringValue(key, String.valueOf(value));
    }

    public int getIntValue(String key, int defValue) {
        String value = WebIpcProvider.getValue(mContext, key);
        // A stored string that is not a decimal int, for example "abc", makes parseInt throw
        // NumberFormatException to the caller.
        return value == null ? defValue : Integer.parseInt(value);
    }

    public boolean getLoginGameService() {
        // Only a stored "true", in any letter case, gives true; an absent value or any other text
        // gives false.
        return Boolean.parseBoolean(getStringValue(KEY_LOGIN_GAME_SERVICE, "false"));
    }

    public void setUseInfo(String userInfo) {
        setStringValue(KEY_USER_INFO, userInfo);
    }

    public String getUseInfo() {
        return getStringValue(KEY_USER_INFO, "");
    }

    public String getLoginStatus() {
        return getStringValue(KEY_LOGIN_STATUS, "");
    }

    public void setShareStatus(String shareStatus) {
        setStringValue(KEY_SHARE_STATUS, shareStatus);
    }

    public String getShareStatus() {
        return getStringValue(KEY_SHARE_STATUS, "");
    }

    public void setSongLockCallback(String songLockCallback) {
        setStringValue(KEY_SONG_LOCK_CALLBACK, songLockCallback);
    }

    public String getSongLockCallback() {
        return getStringValue(KEY_SONG_LOCK_CALLBACK, "");
    }
}
