/*
 * Opens a promotion entry and checks whether its app is installed, building on the install and
 * activity-start helpers inherited from Commons. JumpByType tries these in order: launch the
 * installed app, queue an in-app download, or open a web or market link. If starting the chosen
 * intent fails, the entry's jump_url is the last fallback.
 */
package com.ixvotec.internalpush.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvotec.base.util.Commons;
import com.ixvotec.download.impl.DownLoadPrepare;
import com.ixvotec.internalpush.data.InfoForShow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内推用的通用方法；是否安装等沿用 base.util.Commons
 */
public class CommonUtil extends Commons {

    /**
     * 点击条目：已安装就打开它；否则按 jump_type，1 在应用内下载 jump_url 的安装包，2 打开 jump_url 网页，
     * 其余去应用市场(打不开时打开 jump_url)。extras 附在打开的 Intent 上
     */
    public static void JumpByType(Context context, InfoForShow info, Bundle extras) {
        // A launch intent exists only when the package is installed, so every jump_type branch
        // below applies only to apps not yet installed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(info.getPkgName());
        if (intent == null && info.getJumpType() == 1) {
            try {
                JSONObject json = new JSONObject();
                json.put("app_download_url", info.getJumpUrl());
                json.put("app_icon_url", info.getIconUrl());
                json.put("app_name", info.getTitle());
                // For proId 42 the download is tagged "neitui_42".
                json.put("msg_id", "neitui_" + info.getProId());
                new DownLoadPrepare().prepare(json.toString());
            } catch (JSONException e) {
            }
            // The download path returns without starting any activity, so extras go unused here,
            // and a JSONException drops the request.
            return;
        }
        if (intent == null) {
            String uri = info.getJumpType() == 2 ? info.getJumpUrl() : "market://details?id=" + info.getPkgName();
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        // When the inherited startActivity reports failure, jump_url is tried in a plain view
        // intent, which does not carry extras.
        if (!startActivity(context, intent) && !TextUtils.isEmpty(info.getJumpUrl())) {
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(info.getJumpUrl())));
        }
    }

    public static boolean isInnerPushAppInstalled(Context context, InfoForShow info) {
        return isApplicationExsit(context, info.getPkgName());
    }
}
