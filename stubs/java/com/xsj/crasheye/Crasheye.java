/*
 * Stand-in for the Crasheye crash-reporting SDK (not served by any registry): records what it is given.
 */
package com.xsj.crasheye;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Crasheye {
    public static final List<String> RECORDED = new ArrayList<>();

    public static void initWithNativeHandle(Context context, String appKey) {
        RECORDED.add("initWithNativeHandle(" + appKey + ")");
    }

    public static void enableLogging(boolean enabled) {
        RECORDED.add("enableLogging(" + enabled + ")");
    }

    public static void flush() {
        RECORDED.add("flush()");
    }
}
