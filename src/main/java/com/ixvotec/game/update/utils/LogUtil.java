package com.ixvotec.game.update.utils;

import android.util.Log;

/**
 * Log output of the update module, under one tag.
 */
public class LogUtil {
    private static final String TAG = "GameUpdate";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
