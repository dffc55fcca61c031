/*
 * Stand-in for the WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI): requests go to the
 * stand-in WeChat app (standin.WeChatApp), which answers through the app's wxapi.WXEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** false when WeChat is not installed */
    boolean sendReq(BaseReq req);

    /** hands WeChat's answer carried by intent to handler; false when intent carries none */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
