package com.ixvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.ixvotec.system.RuntimeCheck;
import com.ixvotec.util.preferences.ServicePreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;


@RunWith(RobolectricTestRunner.class)
public class SharePreferenceHelperTest {

    /** The UI process stores through the IPC provider; the value lands in the service process's file. */
    @Test
    public void uiProcessRoundTripThroughIpcProvider() {
        Context context = RuntimeEnvironment.getApplication();
        // as GameApp.initImmediately does
        RuntimeCheck.init(context);
        SharePreferenceHelper.init(context, new ServicePreferencesHelper(context, SharePreferenceHelper.getPreferencesName()));
        assertTrue(RuntimeCheck.IsUIProcess());

        SharePreferenceHelper.setInt("key_test_int", 7);
        SharePreferenceHelper.setString("key_language_selected", "en");
        SharePreferenceHelper.setBoolean("key_test_bool", true);

        assertEquals(7, SharePreferenceHelper.getInt("key_test_int", 0));
        assertEquals("en", SharePreferenceHelper.getString("key_language_selected", "zh"));
        assertTrue(SharePreferenceHelper.getBoolean("key_test_bool", false));
        assertEquals(5L, SharePreferenceHelper.getLong("key_missing", 5L));
        assertTrue(RuntimeCheck.IsUIProcess());
        assertEquals(7, context.getSharedPreferences(SharePreferenceHelper.getPreferencesName(), Context.MODE_PRIVATE).getInt("key_test_int", 0));
    }

    /** The process is told by its name; the service process writes its own file directly. */
    @Test
    public void processIsToldByName() {
        Context context = RuntimeEnvironment.getApplication();
        runAs(context, ":web");
        assertTrue(RuntimeCheck.IsWebProcess());
        assertFalse(RuntimeCheck.IsUIProcess() || RuntimeCheck.IsServiceProcess());

        runAs(context, ":service");
        assertTrue(RuntimeCheck.IsServiceProcess());
        assertFalse(RuntimeCheck.IsUIProcess() || RuntimeCheck.IsWebProcess());
        new ServicePreferencesHelper(context, "direct").setIntValue("key_test_int", 3);
        assertEquals(3, context.getSharedPreferences("direct", Context.MODE_PRIVATE).getInt("key_test_int", 0));
        runAs(context, "");
    }

    private static void runAs(Context context, String suffix) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = context.getPackageName() + suffix;
        info.pid = Process.myPid();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        RuntimeCheck.init(context);
    }
}
