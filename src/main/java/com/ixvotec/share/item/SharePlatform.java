/*
 * Base of the share channels. shareContent records the share type, fills in a missing link from
 * ShareCommons, then calls the subclass's share. The outcome comes back through onActivityResult,
 * or for WeChat through onShareResult directly. onShareResult passes it to the game on the GL
 * thread together with the recorded type.
 */
package com.ixvotec.share.item;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvotec.share.IActivityResult;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareContent;
import com.ixvotec.util.NativeUtil;

/**
 * 一个分享渠道。分享页用 REQUEST_CODE_SHARE 启动目标应用，回到本应用时
 * ShareHelper 把结果转给这里，再由这里告诉游戏 shareCallback(分享类型, 结果)。
 */
public abstract class SharePlatform implements IActivityResult {
    /**
     * The code checked below, so it must match the request code the launching subclass uses; other
     * request codes are ignored.
     */
    public static final int REQUEST_CODE_SHARE = 1001;

    protected Activity mActivity;
    protected int mShareType;

    public SharePlatform(Activity activity) {
        mActivity = activity;
    }

    /**
     * 目标应用的包名，分享前用来检查是否安装
     */
    public abstract String getDestAppPkgName();

    protected abstract void share(ShareContent content);

    public void shareContent(ShareContent content) {
        // onShareResult reads this again later, and each call to shareContent overwrites it.
        mShareType = content.getShareType();
        // 结果页的 H5 分享不带链接，按分享类型和场景补上
        if (TextUtils.isEmpty(content.getTargetUrl())) {
            content.setTargetUrl(ShareCommons.getUrl(content.getShareType(), content.getScene()));
        }
        share(content);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SHARE) {
            // Any result other than RESULT_OK, including RESULT_CANCELED from Back, is reported as
            // a cancel.
            onShareResult(resultCode == Activity.RESULT_OK ? ShareCommons.RESULT_SUCCESS : ShareCommons.RESULT_CANCEL);
        }
    }

    protected void onShareResult(int result) {
        NativeUtil.shareCallbackOnGLThread(mShareType, result);
    }
}
