/*
 * Stand-in for the WeChat SDK's request base class (com.tencent.mm.sdk.modelbase.BaseReq), with
 * only what the app uses. See standin.WeChatApp for the WeChat app that answers it.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** 1 auth (SendAuth), 2 message (SendMessageToWX) */
    public abstract int getType();
}
