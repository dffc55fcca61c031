/*
 * Checks SharePreferenceHelper in both process roles. In the UI process, after RuntimeCheck and
 * SharePreferenceHelper are set up with a ServicePreferencesHelper, values set and read go through
 * the IPC provider and must land in the shared-preferences file. In the service process,
 * ServicePreferencesHelper writes its named file directly.
 */
package com.ixvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvotec.system.RuntimeCheck;
import com.ixvotec.util.preferences.ServicePreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ShadowRuntimeCheck;


@RunWith(RobolectricTestRunner.class)
public class SharePreferenceHelperTest {

    /** The UI process stores through the IPC provider; the value lands in the service process's file. */
    @Test
    public void uiProcessRoundTripThroughIpcProvider() {
        Context context = RuntimeEnvironment.getApplication();
        // as GameApp.initImmediately does
        RuntimeCheck.init(context);
        // RuntimeCheck is set up first because the process role is read from it.
        SharePreferenceHelper.init(context, new ServicePreferencesHelper(context, SharePreferenceHelper.getPreferencesName()));
        assertTrue(RuntimeCheck.IsUIProcess());

        SharePreferenceHelper.setInt("key_test_int", 7);
        SharePreferenceHelper.setString("key_language_selected", "en");
        SharePreferenceHelper.setBoolean("key_test_bool", true);

        assertEquals(7, SharePreferenceHelper.getInt("key_test_int", 0));
        assertEquals("en", SharePreferenceHelper.getString("key_language_selected", "zh"));
        assertTrue(SharePreferenceHelper.getBoolean("key_test_bool", false));
        // Missing keys return the given default: 5 for a long, and null when null is the default.
        assertEquals(5L, SharePreferenceHelper.getLong("key_missing", 5L));
        assertNull(SharePreferenceHelper.getString("key_missing", null));
        // Going through the provider must not change the role this process reports.
        assertTrue(RuntimeCheck.IsUIProcess());
        // Reading the file directly proves the value was written there and not only held by the
        // helper.
        assertEquals(7, context.getSharedPreferences(SharePreferenceHelper.getPreferencesName(), Context.MODE_PRIVATE).getInt("key_test_int", 0));
    }

    /** The service process's helper writes its own file directly. */
    @Test
    public void serviceProcessWritesItsOwnFile() {
        Context context = RuntimeEnvironment.getApplication();
        // ShadowRuntimeCheck.as runs the write while RuntimeCheck reports the service process.
        ShadowRuntimeCheck.as(ShadowRuntimeCheck.SERVICE, () -> new ServicePreferencesHelper(context, "direct").setIntValue("key_test_int", 3));
        assertEquals(3, context.getSharedPreferences("direct", Context.MODE_PRIVATE).getInt("key_test_int", 0));
    }
}
