/*
 * Lazily created singleton that picks this channel's agents: getSMSPay returns null, so
 * isSupportMobilePay is false, while third-party pay resolves to UCPay's instance.
 */
package com.ixvotec.pay;

/**
 * 本渠道(aliplay)的支付代理：没有短代，第三方支付为UC
 */
public class PayAgentHolder extends AbsPayAgentHolder {

    private static PayAgentHolder sInstance = null;

    /**
     * The outer check skips locking once the holder exists; the inner check stops two threads that
     * both saw null from creating two holders.
     */
    public static AbsPayAgentHolder createInstance() {
        if (sInstance == null) {
            synchronized (PayAgentHolder.class) {
                if (sInstance == null) {
                    sInstance = new PayAgentHolder();
                }
            }
        }
        return sInstance;
    }

    public static boolean isSupportMobilePay() {
        return createInstance().getSMSPay() != null;
    }

    public static boolean isSupportThirdPartyPay() {
        return createInstance().getThirdPartyPay() != null;
    }

    @Override
    public void generateProductInfo() {
        ProductInfoGenerator.generateProductInfo();
    }

    @Override
    public PayAgent getSMSPay() {
        return null;
    }

    @Override
    public PayAgent getThirdPartyPay() {
        return UCPay.getInstance();
    }
}
