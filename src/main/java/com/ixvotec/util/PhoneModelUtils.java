package com.ixvotec.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class PhoneModelUtils {

    /**
     * True on MIUI V5 or later when this app may not draw floating windows (MIUI keeps that
     * permission off by default), so a WindowManager overlay would not show.
     */
    public static boolean isWindowAlterCloseByMIUIV5(Context context) {
        if (getMIUIVersion() < 5) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !Settings.canDrawOverlays(context);
        }
        return false;
    }

    /**
     * The number of ro.miui.ui.version.name ("V5" gives 5), 0 when this is not MIUI.
     */
    private static int getMIUIVersion() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            String name = (String) get.invoke(null, "ro.miui.ui.version.name", "");
            if (name != null && name.startsWith("V")) {
                return Integer.parseInt(name.substring(1));
            }
        } catch (Exception e) {
        }
        return 0;
    }
}
