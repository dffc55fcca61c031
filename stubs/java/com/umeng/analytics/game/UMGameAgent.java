/*
 * Stand-in for the Umeng game analytics SDK (not served by any registry): records what it is given and
 * prints it, one line `umeng <- name(args)` each.
 */
package com.umeng.analytics.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMGameAgent {
    /** What the app handed to analytics, one "name(args)" entry each. */
    public static final List<String> RECORDED = new ArrayList<>();

    /** Keeps and prints one entry (the Umeng stand-ins all record here). */
    public static void record(String entry) {
        RECORDED.add(entry);
        System.out.println("umeng <- " + entry);
    }

    public static void startLevel(String level) {
        record("startLevel(" + level + ")");
    }

    public static void finishLevel(String level) {
        record("finishLevel(" + level + ")");
    }

    public static void onResume(Context context) {
        record("onResume(" + context.getClass().getSimpleName() + ")");
    }

    public static void onPause(Context context) {
        record("onPause(" + context.getClass().getSimpleName() + ")");
    }
}
