package com.ixvotec.webview.encode;

import android.app.Activity;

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
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest(source.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
