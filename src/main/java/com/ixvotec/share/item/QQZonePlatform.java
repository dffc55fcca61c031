package com.ixvotec.share.item;

import android.app.Activity;

/**
 * QQ 空间：没有 QQ SDK，直接发给 QQ 空间客户端
 */
public class QQZonePlatform extends DefaultPlatform {

    public QQZonePlatform(Activity activity) {
        super(activity);
    }

    @Override
    public String getDestAppPkgName() {
        return "com.qzone";
    }
}
