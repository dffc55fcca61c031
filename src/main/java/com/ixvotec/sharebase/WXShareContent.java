package com.ixvotec.sharebase;

import android.graphics.Bitmap;

/**
 * What goes into one WeChat share: a local image when getImgPath names a file, otherwise a web
 * page.
 */
public interface WXShareContent {
    String getTitle();

    String getDesc();

    String getTargetUrl();

    String getImgPath();

    Bitmap getBtIcon();
}
