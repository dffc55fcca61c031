/*
 * Keeps login data in one private SharedPreferences file: a WeChat TokenInfo per app id, a QQ user
 * per QQ app id, and one cached user-info JSON with its request time. saveToken turns a WeChat
 * OAuth answer into a TokenInfo and stores it as camelCase JSON. getTokenInfo reads that back, and
 * saveRefreshTokenEndTime rewrites it. The instance holds no state, so every read goes to the
 * preferences and every write commits before returning.
 */
package com.ixvotec.sharebase;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the WeChat tokens (by app id), the QQ user (by QQ app id) and the last WeChat user info in
 * a preferences file of its own.
 */
public class TokenKeeper {
    private static final String PREF_NAME = "sharebase_token";
    private static final String KEY_TOKEN = "token_";
    private static final String KEY_QQ_USER = "qq_user_";
    private static final String KEY_USER_INFO_JSON = "user_info_json";
    private static final String KEY_USER_INFO_TIME = "user_info_time";
    /** a WeChat refresh token lasts 30 days */
    private static final long REFRESH_TOKEN_LIFE = 30L * 24 * 60 * 60 * 1000;

    private static final TokenKeeper sInstance = new TokenKeeper();

    /**
     * Times are epoch milliseconds.
     */
    public static class TokenInfo {
        public String accessToken;
        public String refreshToken;
        public String openId;
        public String unionid;
        /**
         * Access-token expiry, computed as request time plus expires_in; compare it with the
         * current time.
         */
        public long endTime;
        /**
         * Stays 0 until saveRefreshTokenEndTime is called after a token is saved.
         */
        public long refreshTokenEndTime;
        public long lastRequestTime;
    }

    public static class QQUserInfo {
        public String openId;
        public String payToken;
    }

    private TokenKeeper() {
    }

    public static TokenKeeper getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the access_token answer of the WeChat OAuth server (access_token, expires_in in
     * seconds, refresh_token, openid, unionid). Null when the answer is not JSON.
     */
    public TokenInfo saveToken(Context context, String appId, String json) {
        try {
            JSONObject jo = new JSONObject(json);
            TokenInfo info = new TokenInfo();
            // optString with a null fallback leaves the field null when the answer lacks that key.
            info.accessToken = jo.optString("access_token", null);
            info.refreshToken = jo.optString("refresh_token", null);
            info.openId = jo.optString("openid", null);
            info.unionid = jo.optString("unionid", null);
            info.lastRequestTime = System.currentTimeMillis();
            // 1000L makes the product a long. Example: expires_in 7200 gives endTime = now +
            // 7,200,000 ms, and a missing expires_in gives endTime = now.
            info.endTime = info.lastRequestTime + jo.optInt("expires_in", 0) * 1000L;
            // A fresh TokenInfo has refreshTokenEndTime 0, so saving a new token clears the
            // previous refresh-token expiry.
            saveTokenInfo(context, appId, info);
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The refresh token got with the stored token lasts 30 days from now.
     */
    public void saveRefreshTokenEndTime(Context context, String appId) {
        // Reads, changes and writes back the token; when no token is stored, the call does
        // nothing.
        TokenInfo info = getTokenInfo(context, appId);
        if (info != null) {
            // Adds 30 days, which is 2,592,000,000 ms, to the current time.
            info.refreshTokenEndTime = System.currentTimeMillis() + REFRESH_TOKEN_LIFE;
            saveTokenInfo(context, appId, info);
        }
    }

    public void saveTokenInfo(Context context, String appId, TokenInfo info) {
        JSONObject jo = new JSONObject();
        try {
            // org.json drops a key whose value is null, so null fields are left out and read back
            // as null.
            jo.put("accessToken", info.accessToken);
            jo.put("refreshToken", info.refreshToken);
            jo.put("openId", info.openId);
            jo.put("unionid", info.unionid);
            jo.put("endTime", info.endTime);
            jo.put("refreshTokenEndTime", info.refreshTokenEndTime);
            jo.put("lastRequestTime", info.lastRequestTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit writes synchronously on the calling thread. The key names above must match the
        // ones getTokenInfo reads.
        prefs(context).edit().putString(KEY_TOKEN + appId, jo.toString()).commit();
    }

    /**
     * Null when no token is stored for appId.
     */
    public TokenInfo getTokenInfo(Context context, String appId) {
        String value = prefs(context).getString(KEY_TOKEN + appId, null);
        if (value == null) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(value);
            TokenInfo info = new TokenInfo();
            info.accessToken = jo.optString("accessToken", null);
            info.refreshToken = jo.optString("refreshToken", null);
            info.openId = jo.optString("openId", null);
            info.unionid = jo.optString("unionid", null);
            // optLong gives 0 for a time that is missing.
            info.endTime = jo.optLong("endTime");
            info.refreshTokenEndTime = jo.optLong("refreshTokenEndTime");
            info.lastRequestTime = jo.optLong("lastRequestTime");
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearToken(Context context, String appId) {
        // Removes only this app id's WeChat token; the QQ user and the user info stay.
        prefs(context).edit().remove(KEY_TOKEN + appId).commit();
    }

    /**
     * The QQ user as the QQ helper stored it ({"openid","paytoken"}); null when there is none.
     */
    public QQUserInfo getQQUserInfo(Context context, String appId) {
        String value = prefs(context).getString(KEY_QQ_USER + appId, null);
        if (value == null) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(value);
            QQUserInfo info = new QQUserInfo();
            // QQ entries use the lowercase names openid and paytoken, unlike the camelCase token
            // entry.
            info.openId = jo.optString("openid", null);
            info.payToken = jo.optString("paytoken", null);
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearQQUserInfo(Context context, String appId) {
        prefs(context).edit().remove(KEY_QQ_USER + appId).commit();
    }

    public String getUserInfoJson(Context context) {
        return prefs(context).getString(KEY_USER_INFO_JSON, null);
    }

    public void setUserInfoJson(Context context, String json) {
        prefs(context).edit().putString(KEY_USER_INFO_JSON, json).commit();
    }

    public long getLastRequestUserInfoTime(Context context) {
        // Returns 0 when no time has been stored.
        return prefs(context).getLong(KEY_USER_INFO_TIME, 0);
    }

    public void setLastRequestUserInfoTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_USER_INFO_TIME, time).commit();
    }
}
