/*
 * Token lookup and logout for a WeChat login.
 */
package com.ixvotec.sharebase.auth;

public interface IWechatLogin {
    String getToken();

    void logout();
}
