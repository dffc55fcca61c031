/*
 * Single-method payment contract receiving the session and token strings for one payment.
 */
package com.ixvotec.pay;

public interface IPay {
    void pay(String sessionId, String sessionType, String openId, String openKey, String payToken, String pf, String pfkey);
}
