/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory): the API it
 * makes talks to the stand-in WeChat app, standin.WeChatApp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import standin.WeChatApp;

/**
 * The checkSignature flag is ignored in this stub, whereas the WeChat SDK uses it to verify the
 * installed WeChat app's signature.
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String mAppId = appId;

            @Override
            public boolean registerApp(String id) {
                mAppId = id;
                return WeChatApp.isInstalled(context);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return WeChatApp.receive(context, mAppId, req);
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = WeChatApp.readAnswer(intent);
                if (resp == null) {
                    return false;
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}
