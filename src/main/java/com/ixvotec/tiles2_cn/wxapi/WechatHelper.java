/*
 * Singleton that connects ShareBaseHelper to WeChat. Its private constructor registers it as
 * ShareBaseHelper's share and auth handler, so the first getInstance call is what installs it.
 * Share calls go to WeChatShareApi with the session or timeline scene. Auth, token refresh and
 * user info all go through one lazily created WechatAuth. onResp sends SDK responses either to
 * that WechatAuth or to ShareBaseHelper's WeChat callback.
 */
package com.ixvotec.tiles2_cn.wxapi;

import android.content.Context;

import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.TokenKeeper;
import com.ixvotec.sharebase.WXShareContent;
import com.ixvotec.sharebase.auth.IAuthWechat;
import com.ixvotec.sharebase.auth.IUserInfoResp;
import com.ixvotec.sharebase.share.IShareRespCallback;
import com.ixvotec.sharebase.share.IShareWechat;
import com.ixvotec.tiles2_cn.wxapi.auth.WechatAuth;
import com.ixvotec.wechat.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WechatHelper implements IShareWechat, IAuthWechat {
    /**
     * The first of auth, refreshToken or requestUserInfo creates this object with that call's
     * context and credentials. Later calls reuse it, even when they pass a different app id or
     * secret.
     */
    private WechatAuth mWechatAuth = null;

    private IShareRespCallback mCallback = null;

    private WechatHelper() {
        ShareBaseHelper helper = ShareBaseHelper.getInstance();
        helper.setOnShareWechat(this);
        helper.setOnAuthWechat(this);
    }

    @Override
    public void onShareWechat(Context context, WXShareContent wxShareContent) {
        new WeChatShareApi(context).shareContent(wxShareContent, SendMessageToWX.Req.WXSceneSession);
    }

    @Override
    public void onShareWechatTimeline(Context context, WXShareContent wxShareContent) {
        new WeChatShareApi(context).shareContent(wxShareContent, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static WechatHelper getInstance() {
        return WechatHelperHolder.INSTANCE;
    }

    /**
     * Holder idiom: class initialization creates INSTANCE exactly once, on the first access from
     * getInstance.
     */
    static final class WechatHelperHolder {
        static final WechatHelper INSTANCE = new WechatHelper();
    }

    @Override
    public void auth(Context context, String appId, String appSecret) {
        if (mWechatAuth == null) {
            mWechatAuth = new WechatAuth(context, appId, appSecret);
        }

        mWechatAuth.authLogin();
    }

    @Override
    public void refreshToken(Context context, String appId, String appSecret) {
        if (mWechatAuth == null) {
            mWechatAuth = new WechatAuth(context, appId, appSecret);
        }

        mWechatAuth.refreshToken(true);
    }

    /**
     * 应用请求微信的回调
     * @param resp
     */
    public void onResp(BaseResp resp) {
        // Maps the SDK error code to a share result: ERR_OK gives 1, user cancel gives 2, and any
        // other code stays 3.
        int result = 3;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                result = 2;
                break;
            }
            case BaseResp.ErrCode.ERR_OK: {
                result = 1;
                break;
            }
        }

        int type = resp.getType();
        // 1: response to an authorization (SendAuth) request
        if (type == 1) {
            // An auth response that arrives before any WechatAuth exists is dropped.
            if (mWechatAuth != null) {
                mWechatAuth.responseCode((SendAuth.Resp)resp);
            }
        } else {
            // The callback is looked up from ShareBaseHelper when the response arrives, not when
            // the share was started.
            IShareRespCallback callback = ShareBaseHelper.getInstance().getWechatRespCallback();
            if (callback != null) {
                callback.onResponse(result);
            }
        }
    }

    @Override
    public void requestUserInfo(Context context, IUserInfoResp resp) {
        String pkgName = context.getPackageName();
        String appId = AppKeys.getAppId(pkgName);
        if (mWechatAuth == null) {
            String appSecret = AppKeys.getAppSecret(pkgName);
            mWechatAuth = new WechatAuth(context, appId, appSecret);
        }

        TokenKeeper keeper = TokenKeeper.getInstance();
        // User info is requested only when a stored token exists for this app id. Without one,
        // resp receives false and the not-logged-in string.
        TokenKeeper.TokenInfo info = keeper.getTokenInfo(context, appId);
        if (info != null) {
            mWechatAuth.accessUserInfo(info.accessToken, info.openId, resp);
        } else {
            resp.onResp(false, context.getString(R.string.checked_not_login));
        }
    }
}
