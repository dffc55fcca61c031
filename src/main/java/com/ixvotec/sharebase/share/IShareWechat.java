/*
 * Sends one WXShareContent to WeChat, either to a chat or to the timeline.
 */
package com.ixvotec.sharebase.share;

import android.content.Context;

import com.ixvotec.sharebase.WXShareContent;

public interface IShareWechat {
    void onShareWechat(Context context, WXShareContent wxShareContent);

    void onShareWechatTimeline(Context context, WXShareContent wxShareContent);
}
