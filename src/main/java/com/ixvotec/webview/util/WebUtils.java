package com.ixvotec.webview.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.ixvotec.base.util.Commons;
import com.ixvotec.system.Env;
import com.ixvotec.tile2.GameApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device information handed to the web pages as JSON, and the licence file a page asks for.
 */
public class WebUtils {

    /**
     * Basic device information for a page.
     */
    public static String getDeviceInfo() {
        Context context = GameApp.mContext;
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", Commons.getUniquePsuedoID(context));
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("app_version", Commons.getVersionName(context));
            json.put("language", Commons.getLanguage(context));
            json.put("country", Commons.getCountry(context));
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Device information for an activity page.
     */
    public static String createActDeviceInfo() {
        Context context = GameApp.mContext;
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", Commons.getUniquePsuedoID(context));
            json.put("app_version", Commons.getVersionName(context));
            json.put("channel", Env.getChannelId(context));
            json.put("language", Commons.getLanguage(context));
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Device information sent along with a feedback message.
     */
    public static String getFeedbackDeviceinfo() {
        Context context = GameApp.mContext;
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("app_version", Commons.getVersionName(context));
            json.put("channel", Env.getChannelId(context));
            json.put("pkg", context.getPackageName());
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Leaves a licence file for the game pkgName on the shared storage
     * (".license/&lt;pkgName&gt;"), saying which app granted it and when. It holds no key. A name
     * that is not a plain file name writes nothing.
     */
    public static void createGameLicenseFile(String pkgName) {
        if (pkgName == null || !new File(pkgName).getName().equals(pkgName)) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), ".license");
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            JSONObject json = new JSONObject();
            json.put("pkg", pkgName);
            json.put("from", GameApp.mContext.getPackageName());
            json.put("time", System.currentTimeMillis());
            out = new FileOutputStream(new File(dir, pkgName));
            out.write(json.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
