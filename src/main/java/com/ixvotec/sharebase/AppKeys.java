package com.ixvotec.sharebase;

/**
 * WeChat and QQ open-platform keys, by the app's package name. Placeholders: put the keys of the
 * app's own registration here.
 */
public class AppKeys {
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static String getAppId(String pkgName) {
        return WECHAT_APP_ID;
    }

    public static String getAppSecret(String pkgName) {
        return WECHAT_APP_SECRET;
    }

    public static String getQQAppId(String pkgName) {
        return QQ_APP_ID;
    }
}
