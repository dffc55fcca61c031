/*
 * Stand-in for the cloud-config SDK's environment (com.ijinshan.cloudconfig, served by no
 * registry): keeps the channel, product and application context the rest of the stand-in uses.
 */
package com.ijinshan.cloudconfig.init;

import android.content.Context;

public class CloudConfigEnv {
    private static Context sContext;
    private static String sChannel;
    private static String sProduct;
    private static boolean sDebug;

    public static void init(String channel, String product, boolean debug, boolean debugLog) {
        sChannel = channel;
        sProduct = product;
        sDebug = debug || debugLog;
    }

    public static void setApplicationContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    /** The app's first pull is done; nothing in this stand-in waits for it. */
    public static void setInitRcmdFinished() {
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static String getProduct() {
        return sProduct;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
