package com.ixvotec.sharebase;

import com.ixvotec.sharebase.auth.IAuthCallback;
import com.ixvotec.sharebase.auth.IAuthQQ;
import com.ixvotec.sharebase.auth.IAuthWechat;
import com.ixvotec.sharebase.auth.IWechatLogin;
import com.ixvotec.sharebase.share.IShareRespCallback;
import com.ixvotec.sharebase.share.IShareWechat;
import com.ixvotec.sharebase.tencent.IActivity;
import com.ixvotec.sharebase.tencent.ILoginCallback;
import com.ixvotec.sharebase.tencent.ITLogin;

/**
 * Where the app's login and share parts find each other: each part registers itself here and the
 * others look it up. A getter gives null while nothing has registered.
 */
public class ShareBaseHelper {
    private static final ShareBaseHelper sInstance = new ShareBaseHelper();

    private IAuthWechat mAuthWechat;
    private IShareWechat mShareWechat;
    private IShareRespCallback mWechatRespCallback;
    private IAuthCallback mWechatAuthCallback;
    private IAuthCallback mQQAuthCallback;
    private ITencentLogin mWechatLoginImpl;
    private ITencentLogin mQQLoginImpl;
    private ILoginCallback mTencentLoginCallback;
    private ITLogin mTencentLogin;

    private ShareBaseHelper() {
    }

    public static ShareBaseHelper getInstance() {
        return sInstance;
    }

    public void setOnAuthWechat(IAuthWechat authWechat) {
        mAuthWechat = authWechat;
    }

    public IAuthWechat getAuthWechat() {
        return mAuthWechat;
    }

    public void setOnShareWechat(IShareWechat shareWechat) {
        mShareWechat = shareWechat;
    }

    public IShareWechat getShareWechat() {
        return mShareWechat;
    }

    public void setWechatRespCallback(IShareRespCallback callback) {
        mWechatRespCallback = callback;
    }

    public IShareRespCallback getWechatRespCallback() {
        return mWechatRespCallback;
    }

    public void addWechatAuthCallback(IAuthCallback callback) {
        mWechatAuthCallback = callback;
    }

    public IAuthCallback getWechatAuthCallback() {
        return mWechatAuthCallback;
    }

    public void addQQAuthCallback(IAuthCallback callback) {
        mQQAuthCallback = callback;
    }

    /**
     * The QQ helper (com.ixvotec.libqq) that supplies QQ auth is not part of this app.
     */
    public IAuthQQ getAuthQQCallback() {
        return null;
    }

    public void setWechatLoginImpl(ITencentLogin login) {
        mWechatLoginImpl = login;
    }

    public void setQQLoginImpl(ITencentLogin login) {
        mQQLoginImpl = login;
    }

    /**
     * Null clears the callback.
     */
    public void addTencentLoginCallback(ILoginCallback callback) {
        mTencentLoginCallback = callback;
    }

    public ILoginCallback getTencentLoginCallback() {
        return mTencentLoginCallback;
    }

    public void setTencentLogin(ITLogin login) {
        mTencentLogin = login;
    }

    public ITLogin getTencentLogin() {
        return mTencentLogin;
    }

    /**
     * No Tencent SDK here needs the game activity's lifecycle.
     */
    public IActivity getTencentActivity() {
        return null;
    }

    /**
     * Null: there is no separate WeChat login; WeChat tokens are kept by TokenKeeper.
     */
    public IWechatLogin getWechatLogin() {
        return null;
    }
}
