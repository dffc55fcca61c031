/*
 * Like DefaultPlatform, but the intent goes directly to the Weibo client package.
 */
package com.ixvotec.share.item;

import android.app.Activity;

/**
 * 微博：没有微博 SDK，直接发给微博客户端
 */
public class SinaPlatform extends DefaultPlatform {

    public SinaPlatform(Activity activity) {
        super(activity);
    }

    @Override
    public String getDestAppPkgName() {
        return "com.sina.weibo";
    }
}
