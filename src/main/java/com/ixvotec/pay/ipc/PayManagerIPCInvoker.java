/*
 * Carries a pay request across processes. The pay method packs its seven strings into
 * ContentValues under keys arg1 to arg7 and passes them to IpcProvider.invoke with itself as the
 * invoker. The nested IpcProviderHandler unpacks the same keys in the same order and calls
 * PayManager's pay.
 */
package com.ixvotec.pay.ipc;

import android.content.ContentValues;

import com.ixvotec.ipc.AbsIpcProviderHandler;
import com.ixvotec.ipc.IIpcProviderInvoker;
import com.ixvotec.ipc.IpcProvider;
import com.ixvotec.pay.IPay;
import com.ixvotec.pay.PayManager;

public class PayManagerIPCInvoker implements IPay, IIpcProviderInvoker {

    /**
     * These key names are shared by the sending side and the handler, and each number matches the
     * position of the pay argument. A key or its order must change on both sides at once.
     */
    private static final String ARG1 = "arg1";
    private static final String ARG2 = "arg2";
    private static final String ARG3 = "arg3";
    private static final String ARG4 = "arg4";
    private static final String ARG5 = "arg5";
    private static final String ARG6 = "arg6";
    private static final String ARG7 = "arg7";

    @Override
    public void pay(String sessionId, String sessionType, String openId, String openkey, String payToken, String pf, String pfkey) {
        ContentValues cv = new ContentValues();
        cv.put(ARG1, sessionId);
        cv.put(ARG2, sessionType);
        cv.put(ARG3, openId);
        cv.put(ARG4, openkey);
        cv.put(ARG5, payToken);
        cv.put(ARG6, pf);
        cv.put(ARG7, pfkey);
        IpcProvider.invoke(cv, this);
    }

    @Override
    public int getIPDId() {
        return 2;
    }

    public static class IpcProviderHandler extends AbsIpcProviderHandler {
        @Override
        public String handleRequest(ContentValues extras) {
            PayManager.getInstance().pay(extras.getAsString(ARG1), extras.getAsString(ARG2), extras.getAsString(ARG3),
                    extras.getAsString(ARG4), extras.getAsString(ARG5), extras.getAsString(ARG6), extras.getAsString(ARG7));
            // Pay returns nothing, so no result string is sent back to the caller.
            return null;
        }
    }

}
