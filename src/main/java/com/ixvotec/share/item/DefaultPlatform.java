/*
 * Shares through an ACTION_SEND intent built from ShareContent. The intent carries an image stream
 * when the image path names a file, and plain text otherwise. The description and link always go
 * in EXTRA_TEXT. getDestAppPkgName picks the target: a package sends the intent to that app, and
 * null wraps it in the system chooser.
 */
package com.ixvotec.share.item;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.share.ShareContent;
import com.ixvotec.base.util.Commons;

import java.io.File;

/**
 * 系统分享：ACTION_SEND，有图片文件时带图片，否则发文字加链接
 */
public class DefaultPlatform extends SharePlatform {

    public DefaultPlatform(Activity activity) {
        super(activity);
    }

    /**
     * null 表示弹出系统选择框
     */
    @Override
    public String getDestAppPkgName() {
        return null;
    }

    @Override
    protected void share(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String imgPath = content.getImgPath();
        // When the path is empty or the file no longer exists, the share falls back to text/plain,
        // so it still sends text.
        if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
        } else {
            intent.setType("text/plain");
        }
        String text = content.getDesc();
        if (!TextUtils.isEmpty(content.getTargetUrl())) {
            // Example: description "Play" with link U gives "Play U"; with no link, the
            // description is sent alone.
            text = text + " " + content.getTargetUrl();
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);

        String pkgName = getDestAppPkgName();
        if (pkgName != null) {
            intent.setPackage(pkgName);
        } else {
            intent = Intent.createChooser(intent, null);
        }
        Commons.startActivityForResult(mActivity, intent, REQUEST_CODE_SHARE);
    }
}
