/*
 * Shares through the same WeChat path as WeChatPlatform, but posts to the timeline (moments)
 * instead of a chat.
 */
package com.ixvotec.share.item;

import android.app.Activity;

import com.ixvotec.share.ShareContent;
import com.ixvotec.sharebase.share.IShareWechat;

/**
 * 微信朋友圈
 */
public class WeChatMomentPlatform extends WeChatPlatform {

    public WeChatMomentPlatform(Activity activity) {
        super(activity);
    }

    @Override
    protected void send(IShareWechat shareWechat, ShareContent content) {
        shareWechat.onShareWechatTimeline(mActivity, content);
    }
}
