/*
 * Process-wide singleton that routes a payment request straight to PayServiceLogic when running in
 * the service process, or through an IPC invoker from any other process.
 */
package com.ixvotec.pay;

import com.ixvotec.pay.ipc.PayManagerIPCInvoker;
import com.ixvotec.pay.ipc.PayServiceLogic;
import com.ixvotec.system.RuntimeCheck;

public class PayManager implements IPay {

    private static volatile PayManager sInstance = null;
    private IPay mIPCInvoker;

    private PayManager() {
        mIPCInvoker = new PayManagerIPCInvoker();
    }

    public static PayManager getInstance() {
        // Double-checked locking: the volatile field makes the instance fully visible to other
        // threads once published, and the second null check under the lock stops two racing
        // threads from each building one.
        if (null == sInstance) {
            synchronized (PayManager.class) {
                if (null == sInstance) {
                    sInstance = new PayManager();
                }
            }
        }

        return sInstance;
    }

    @Override
    public void pay(String sessionId, String sessionType, String openId, String openKey, String payToken, String pf, String pfkey) {
        if (RuntimeCheck.IsServiceProcess()) {
            PayServiceLogic.getInstance().pay(sessionId, sessionType, openId, openKey, payToken, pf, pfkey);
        } else {
            mIPCInvoker.pay(sessionId, sessionType, openId, openKey, payToken, pf, pfkey);
        }
    }

    /**
     * 当前应用是否是应用宝
     */
    public static boolean isYingyongbao() {
        return "aliplay".equals("yingyongbao");
    }

    public static boolean isVaildData(String... args) {
        // Only a non-null set of exactly seven arguments passes; six or eight arguments return
        // false.
        if (args == null || args.length != 7) {
            return false;
        }
        return true;
    }

}
