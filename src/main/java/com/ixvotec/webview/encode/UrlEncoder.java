package com.ixvotec.webview.encode;

import android.app.Activity;

import com.ixvotec.util.report.UserHelper;

import java.security.MessageDigest;

/**
 * Signs a text (a URL or a key) for the web pages: lower-case hex MD5 of the text + "&" + the sign
 * key.
 */
public class UrlEncoder {

    private static final String SIGN_KEY = "YOUR_WEB_SIGN_KEY";

    public static String getSign(Activity activity, String text) {
        String source = text + "&" + SIGN_KEY;
        try {
            return UserHelper.byte2String(MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }
}
