package com.ixvotec.sharebase.auth;

import android.content.Context;

/**
 * WeChat auth, supplied by the app's wxapi WechatHelper.
 */
public interface IAuthWechat {
    void auth(Context context, String appId, String appSecret);

    void refreshToken(Context context, String appId, String appSecret);

    void requestUserInfo(Context context, IUserInfoResp resp);
}
