/*
 * Stand-in for the WeChat SDK's response base class (com.tencent.mm.sdk.modelbase.BaseResp), with
 * only what the app uses.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String transaction;

    /** 1 auth (SendAuth), 2 message (SendMessageToWX) */
    public abstract int getType();
}
