/*
 * Shares the way DefaultPlatform does, but sends the intent straight to the QQ client's package
 * instead of the chooser.
 */
package com.ixvotec.share.item;

import android.app.Activity;

import com.ixvotec.share.EPlatform;

/**
 * QQ 好友：没有 QQ SDK，直接发给 QQ 客户端
 */
public class QQPlatform extends DefaultPlatform {

    public QQPlatform(Activity activity) {
        super(activity);
    }

    @Override
    public String getDestAppPkgName() {
        return EPlatform.QQ.getPkgName();
    }
}
