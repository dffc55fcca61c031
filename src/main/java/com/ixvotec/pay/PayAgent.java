/*
 * Base for channel payment implementations: subclasses must implement pay and may override the
 * lifecycle hooks, which the base class leaves empty. Product lookups default to
 * ProductInfoGenerator, so agents share one product table unless they override getByProductId.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * 支付代理，各渠道的支付继承它，生命周期默认什么都不做
 */
public abstract class PayAgent {

    /**
     * The result comes back through the callback, not a return value.
     */
    public abstract void pay(String productId, int count, PayCallback callback);

    /**
     * 商品信息，来自 asset 下的 csv
     */
    public ProductInfo getByProductId(String productId) {
        return ProductInfoGenerator.getProductInfo(productId);
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * 同步请求参数，没有时返回null
     */
    public String[] getSyncReqArgs() {
        return null;
    }

    public void onPlayState(boolean isPlay) {
    }

    public void exitGame(Activity activity) {
    }

    public void exitBaidu(Activity activity) {
    }
}
