/*
 * Stand-in for the Umeng game analytics SDK (not served by any registry): records what it is given.
 */
package com.umeng.analytics.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMGameAgent {
    /** What the app handed to analytics, one "name(args)" entry each. */
    public static final List<String> RECORDED = new ArrayList<>();

    public static void startLevel(String level) {
        RECORDED.add("startLevel(" + level + ")");
    }

    public static void finishLevel(String level) {
        RECORDED.add("finishLevel(" + level + ")");
    }

    public static void onResume(Context context) {
        RECORDED.add("onResume(" + context.getClass().getSimpleName() + ")");
    }

    public static void onPause(Context context) {
        RECORDED.add("onPause(" + context.getClass().getSimpleName() + ")");
    }
}
