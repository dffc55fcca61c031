/*
 * Turns an update-check JSON response into a Serializable holder that can travel as an Intent
 * extra, as the update dialog receives it. Top-level keys fill the version, download and flag
 * fields, while the optional nested objects "info" and "notify_info" fill the dialog text and
 * notification fields.
 */
package com.ixvotec.game.update.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级信息
 *
 */
public class UpdateInfo implements Serializable {
    /**
     * 返回码
     */
    public int code;
    /**
     * 标题
     */
    public String title;

    /**
     * 升级说明
     */
    public String updateDes;

    /**
     * 强制更新
     */
    public boolean forceUpdate;

    /**
     * 最大提醒次数
     */
    public int maxPromptCount;

    /**
     * 新版本号
     */
    public int newVerCode;

    /**
     * 新版本名
     */
    public String newVerName;

    /**
     * 下载地址
     */
    public String apkUrl;

    /**
     * 文件名字
     */
    public String apkName;

    /**
     * MD5
     */
    public String apkMD5;

    /**
     * 是否显示通知信息
     */
    public boolean notifyUser;

    /**
     * 通知栏标题
     */
    public String notifyTitle;

    /**
     * 通知栏图标
     */
    public String notifyIcon;

    /**
     * 通知栏描述
     */
    public String notifyDes;

    /**
     * 解析json
     */
     public static UpdateInfo generateUpdateInfo(String json) {
        // Null or empty input returns null before any parsing, the same result as malformed JSON,
        // so callers only need to test for null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        UpdateInfo updateInfo = null;
        try {
            updateInfo = new UpdateInfo();
            // This constructor throws JSONException on text that is not a JSON object; the catch
            // below then discards the half-built instance and returns null.
            JSONObject jsonObject = new JSONObject(json);
            // The opt getters do not throw on a missing key: absent fields become 0, false or an
            // empty string, so a response holding only "code" still yields a non-null object.
            updateInfo.code = jsonObject.optInt("code");
            updateInfo.apkName = jsonObject.optString("apk_name");
            updateInfo.apkUrl = jsonObject.optString("apk_url");
            updateInfo.apkMD5 = jsonObject.optString("apk_md5");
            updateInfo.maxPromptCount = jsonObject.optInt("max_prompt_count");
            updateInfo.newVerCode = jsonObject.optInt("new_ver_code");
            updateInfo.newVerName = jsonObject.optString("new_ver_name");
            updateInfo.forceUpdate = jsonObject.optBoolean("force_update");
            updateInfo.notifyUser = jsonObject.optBoolean("notify_user");

            // If "info" is missing or is not an object, title and updateDes stay null rather than
            // empty; the notify fields below behave the same way.
            JSONObject infoJson = jsonObject.optJSONObject("info");
            if (infoJson != null) {
                updateInfo.title = infoJson.optString("title");
                updateInfo.updateDes = infoJson.optString("update_des");
            }

            JSONObject notifyJson = jsonObject.optJSONObject("notify_info");
            if (notifyJson != null) {
                updateInfo.notifyTitle = notifyJson.optString("notify_title");
                updateInfo.notifyIcon = notifyJson.optString("notify_icon");
                updateInfo.notifyDes = notifyJson.optString("notify_des");
            }
        } catch (JSONException e) {
            updateInfo = null;
            e.printStackTrace();
        }

        return updateInfo;
    }
}
