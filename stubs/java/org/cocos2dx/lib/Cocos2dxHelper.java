// Stands in for the Cocos2d-x engine's Cocos2dxHelper: one in-order "GL" queue (drained by
// drainGLQueue(), which the tests and the start call, where the engine's GL thread would run it),
// the Cocos preferences (the file getSharedPreferenceName(), or the store set by
// setSharedPreferenceImpl) and the setup calls the app makes.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixvotec.util.ISharedPreferences;

import java.util.concurrent.ConcurrentLinkedQueue;

public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static final ConcurrentLinkedQueue<Runnable> sGLQueue = new ConcurrentLinkedQueue<Runnable>();
    private static Context sContext = null;
    private static ISharedPreferences sSharedPreferenceImpl = null;
    private static ICloudConfigGetter sCloudConfigGetter = null;

    public static void init(Activity activity) {
        sContext = activity.getApplicationContext();
    }

    public static void initByService(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The engine reports Java crashes through its own handler; without the engine there is none. */
    public static void registerExceptionHandler() {
    }

    public static void setCloudConfigGetter(ICloudConfigGetter getter) {
        sCloudConfigGetter = getter;
    }

    public static void runOnGLThread(Runnable r) {
        sGLQueue.add(r);
    }

    /** Stand-in member: runs the queued GL tasks in order, including those they queue; true when there were any. */
    public static boolean drainGLQueue() {
        boolean any = false;
        Runnable r;
        while ((r = sGLQueue.poll()) != null) {
            r.run();
            any = true;
        }
        return any;
    }

    public static String getSharedPreferenceName() {
        return PREFS_NAME;
    }

    /** Replaces the preferences file as the store of the Cocos preferences. */
    public static void setSharedPreferenceImpl(ISharedPreferences impl) {
        sSharedPreferenceImpl = impl;
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return sSharedPreferenceImpl != null ? sSharedPreferenceImpl.getIntValue(key, defaultValue) : prefs().getInt(key, defaultValue);
    }

    public static long getLongForKey(String key, long defaultValue) {
        return sSharedPreferenceImpl != null ? sSharedPreferenceImpl.getLongValue(key, defaultValue) : prefs().getLong(key, defaultValue);
    }

    public static void setLongForKey(String key, long value) {
        if (sSharedPreferenceImpl != null) {
            sSharedPreferenceImpl.setLongValue(key, value);
        } else {
            prefs().edit().putLong(key, value).apply();
        }
    }

    public static String getStringForKey(String key, String defaultValue) {
        return sSharedPreferenceImpl != null ? sSharedPreferenceImpl.getStringValue(key, defaultValue) : prefs().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        if (sSharedPreferenceImpl != null) {
            sSharedPreferenceImpl.setStringValue(key, value);
        } else {
            prefs().edit().putString(key, value).apply();
        }
    }
}
