/*
 * Debug logging that forwards straight to android.util.Log.d with the given tag.
 */
package com.ixvotec.sharebase;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
