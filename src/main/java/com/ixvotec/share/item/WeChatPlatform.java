/*
 * Hands the share to the IShareWechat registered in ShareBaseHelper instead of firing an intent.
 * Before sending, it registers itself as the response callback, so WeChat's answer arrives in
 * onResponse and goes on to onShareResult. onActivityResult is emptied because no intent result
 * applies here.
 */
package com.ixvotec.share.item;

import android.app.Activity;
import android.content.Intent;

import com.ixvotec.share.EPlatform;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareContent;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.share.IShareRespCallback;
import com.ixvotec.sharebase.share.IShareWechat;

/**
 * 微信好友：通过 sharebase 交给微信 SDK，结果由微信回调 onResponse 带回
 */
public class WeChatPlatform extends SharePlatform implements IShareRespCallback {

    public WeChatPlatform(Activity activity) {
        super(activity);
    }

    @Override
    public String getDestAppPkgName() {
        return EPlatform.WeChat.getPkgName();
    }

    @Override
    protected void share(ShareContent content) {
        // WechatHelper 在 GameApp 启动时被探测创建，并把自己登记为 IShareWechat
        ShareBaseHelper.getInstance().setWechatRespCallback(this);
        // send is the override point: WeChatMomentPlatform replaces it to post to the timeline,
        // while the callback registration above stays shared.
        send(ShareBaseHelper.getInstance().getShareWechat(), content);
    }

    protected void send(IShareWechat shareWechat, ShareContent content) {
        shareWechat.onShareWechat(mActivity, content);
    }

    /**
     * 微信的结果只从 onResponse 来
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * result: 1 成功, 2 取消, 其他为失败
     */
    @Override
    public void onResponse(int result) {
        // Any code other than success or cancel, such as an unexpected 0, is reported as
        // RESULT_FAIL.
        if (result != ShareCommons.RESULT_SUCCESS && result != ShareCommons.RESULT_CANCEL) {
            result = ShareCommons.RESULT_FAIL;
        }
        onShareResult(result);
    }
}
