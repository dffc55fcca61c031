/*
 * Stand-in for the Umeng analytics SDK (not served by any registry): records what it is given and
 * prints it, one line `umeng <- name(args)` each.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        UMGameAgent.record("onEvent(" + eventId + ", " + new TreeMap<>(values) + ")");
    }
}
