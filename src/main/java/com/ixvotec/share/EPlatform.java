/*
 * Fixed list of the two third-party apps used for sharing and login. Each pairs the app's package
 * name with the class name of its share-receiving activity.
 */
package com.ixvotec.share;

/**
 * 分享/登录用到的第三方应用：包名和接收分享的组件名
 */
public enum EPlatform {
    WeChat("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"),
    QQ("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");

    private final String mPkgName;
    private final String mClassName;

    EPlatform(String pkgName, String className) {
        mPkgName = pkgName;
        mClassName = className;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public String getClassName() {
        return mClassName;
    }
}
