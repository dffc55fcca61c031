/*
 * Exposes RuntimeCheck's process-name lookup and a SIM check. isHasSim uses RuntimeCheck's cached
 * context, so RuntimeCheck.init must run first.
 */
package com.ixvotec.system;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SystemUtil {

    public static String getProcessName(Context context) {
        return RuntimeCheck.getProcessName(context);
    }

    /**
     * 是否插了可用的SIM卡
     */
    public static boolean isHasSim() {
        TelephonyManager tm = (TelephonyManager) RuntimeCheck.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts as having a SIM.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
