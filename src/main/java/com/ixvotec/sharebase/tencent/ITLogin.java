package com.ixvotec.sharebase.tencent;

import com.ixvotec.sharebase.auth.IUserInfoResp;

import java.util.HashMap;

/**
 * The Tencent login: platform 1 is WeChat, 2 is QQ. Results go to the ILoginCallback that
 * ShareBaseHelper holds.
 */
public interface ITLogin {
    /**
     * Logs in with what this device has kept; result 3 asks for a new login.
     */
    void localLogin();

    void login(int platform);

    void logout();

    boolean switchUser(boolean isClearCookies);

    int getLoginPlatform();

    String getToken();

    HashMap<String, String> getUserInfo();

    void getUserInfo(IUserInfoResp resp);

    boolean isQQAccessTokenValid();

    boolean isWechatAccessTokenValid();

    boolean isWechatRefreshTokenValid();

    void refreshAccessToken(IRefreshTokenCallback callback);
}
