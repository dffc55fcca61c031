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
    private static boolean sInitRcmdFinished;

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

    public static void setInitRcmdFinished() {
        sInitRcmdFinished = true;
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
