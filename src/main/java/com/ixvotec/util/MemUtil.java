package com.ixvotec.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

public class MemUtil {
    private static final String TAG = "MemUtil";

    /**
     * Total PSS of this process in KB, 0 when it cannot be read.
     */
    public static int getTotalPssUsed(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{Process.myPid()});
        if (infos == null || infos.length == 0 || infos[0] == null) {
            return 0;
        }
        return infos[0].getTotalPss();
    }

    public static void log(String msg, Context context) {
        CMLog.debug(TAG, msg + " pss=" + getTotalPssUsed(context) + "KB");
    }
}
