package com.ixvotec.tiles2_cn.uc.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.tiles2_cn.wxapi.WechatHelper;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat answers the app's auth and share requests by starting this activity (it looks for
 * <package>.wxapi.WXEntryActivity). The answer goes to WechatHelper and the activity closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppKeys.getAppId(getPackageName()), true);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatHelper.getInstance().onResp(resp);
    }
}
