/*
 * Checks what NativeInterface tells the game about the device and build, and how the game's writes
 * and the app's answers travel. Preferences written by the game must be readable through
 * SharePreferenceHelper, a lost network must reach the game as a recorded notifyNetWorkChange
 * call, and answers sent while AppActivity is paused must wait until it resumes. Calls into the
 * game are read from ShadowNativeUtil after the main looper and the GL queue have run.
 */
package com.ixvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import com.ixvotec.tile2.ui.AppActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ShadowNativeUtil;

@RunWith(RobolectricTestRunner.class)
public class NativeInterfaceImplTest {

    /** The game asks the app it runs in for this device's and this build's facts. */
    @Test
    public void gameGetsThisDevicesFacts() {
        NativeInterface game = NativeUtil.getNativeInterface();
        // The version code and name carry the same digits: "30101134" and "3.1.0.1134".
        assertEquals("30101134", game.getVersionCode());
        assertEquals("3.1.0.1134", game.getVersionName());
        assertEquals("10001", game.getChannel());
        assertEquals(Build.MODEL, game.getModel());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), game.getOSVersion());
        // The memory figure only needs to be positive.
        assertTrue(game.getTotalPssUsed() > 0);
        assertTrue(game.isNetworkAvailable());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, isNetworkAvailable must turn false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(game.isNetworkAvailable());
    }

    /** A phone in UTC-5 tells the game -5 each time; two phones with their own ANDROID_ID get their own ids. */
    @Test
    public void gameGetsThePhonesZoneAndOwnId() {
        NativeInterface game = NativeUtil.getNativeInterface();
        TimeZone zone = TimeZone.getDefault();
        // GMT-05:00 must give -5; the 2000 calls check the answer stays the same on every call.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        try {
            for (int i = 0; i < 2000; i++) {
                assertEquals(-5, game.getTimeZone());
            }
        } finally {
            // The default zone is process-wide, so it is restored in finally for later tests.
            TimeZone.setDefault(zone);
        }
        String id = game.getUniquePsuedoID();
        // A new ANDROID_ID must change the id the game gets.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "7a2b9c0d1e3f4a5b");
        assertNotEquals(id, game.getUniquePsuedoID());
    }

    /** What the game stores through setSharedPreference* is read back by the app. */
    @Test
    public void gameStoresPreferences() {
        NativeInterface game = NativeUtil.getNativeInterface();
        game.setSharedPreferenceBoolean("key_test_flag", true);
        game.setSharedPreferenceInt("key_test_int", 42);
        // 1L << 40 is 1,099,511,627,776, past the int range, so the long value must survive
        // without truncation.
        game.setSharedPreferenceLong("key_test_long", 1L << 40);
        // The looper runs before reading back, in case the writes were posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharePreferenceHelper.getBoolean("key_test_flag", false));
        assertEquals(42, SharePreferenceHelper.getInt("key_test_int", 0));
        assertEquals(1L << 40, SharePreferenceHelper.getLong("key_test_long", 0));
    }

    /** A lost connection reaches the game on the GL thread as notifyNetWorkChange(NONE). */
    @Test
    public void networkChangeReachesTheGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The broadcast is what the app reacts to; the looper runs its receiver, and the GL queue
        // then delivers the call to the game.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxHelper.drainGLQueue();
        assertTrue(ShadowNativeUtil.calls().toString(), ShadowNativeUtil.calls().contains("notifyNetWorkChange("
                + ConnectionChangedReceiver.NETWORK_TYPE_NONE + ")"));
    }

    /** Answers for the game that come while the game screen is paused wait, then arrive in order once it resumes. */
    @Test
    public void answersWaitForResumeAndKeepOrder() {
        // The activity is set up and then paused before any answer is sent.
        ActivityController<AppActivity> screen = Robolectric.buildActivity(AppActivity.class).setup().pause();
        NativeInterface game = NativeUtil.getNativeInterface();
        game.onGetPriceCallback("6.00");
        game.onGetPriceCallback("12.00");
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxHelper.drainGLQueue();
        // Nothing may reach the game while the screen is paused, even after both queues have run.
        assertEquals(0, priceCalls().size());
        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxHelper.drainGLQueue();
        // After resume both answers must arrive, 6.00 before 12.00, the order in which they were
        // sent.
        assertEquals(Arrays.asList("getPriceCallback(6.00)", "getPriceCallback(12.00)"), priceCalls());
    }

    private static List<String> priceCalls() {
        List<String> found = new ArrayList<String>();
        for (String call : ShadowNativeUtil.calls()) {
            if (call.startsWith("getPriceCallback(")) {
                found.add(call);
            }
        }
        return found;
    }
}
