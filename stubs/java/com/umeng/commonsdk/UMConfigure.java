/*
 * Stand-in for the Umeng common SDK (not served by any registry): records what it is given and
 * prints it, one line `umeng <- name(args)` each.
 */
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
        UMGameAgent.record("setLogEnabled(" + enabled + ")");
    }

    public static void setEncryptEnabled(boolean enabled) {
        UMGameAgent.record("setEncryptEnabled(" + enabled + ")");
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        UMGameAgent.record("init(" + deviceType + ", " + pushSecret + ")");
    }
}
