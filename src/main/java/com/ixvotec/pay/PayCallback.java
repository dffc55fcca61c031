/*
 * Callbacks a PayAgent uses to report a payment's outcome, each carrying the product and a pay
 * code.
 */
package com.ixvotec.pay;

/**
 * 支付代理的结果回调
 */
public interface PayCallback {
    void onPaySuccess(IProduct item, int nPayCode, String... arg);

    void onPayFailed(IProduct item, int nPayCode, String... arg);

    void onPayCancel(IProduct item, int nPayCode, String... arg);

    /**
     * 支付完成，订单交给游戏去校验
     */
    void onSendOrderInfo(IProduct item, int nPayCode);
}
