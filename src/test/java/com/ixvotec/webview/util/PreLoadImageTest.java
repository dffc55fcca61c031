/*
 * Follows image preloading from the app's start to files on disk. The test waits for the cloud
 * config to arrive, then picks the started-service intent flagged COMMAND_PRELOAD_IMAGE. It runs
 * ReportService with that intent as the :service process would, waits for the preload-done
 * preference, and checks that two images were written under files/h5_down.
 */
package com.ixvotec.webview.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.ShadowRuntimeCheck;


@RunWith(RobolectricTestRunner.class)
public class PreLoadImageTest {

    /** The :service process's start asks ReportService to fetch the images the served cloud config lists into files/h5_down/. */
    @Test
    public void startPreloadsTheListedImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Polls up to 300 times at 100 ms, about 30 seconds, while the config version still reads
        // "none".
        for (int i = 0; i < 300 && "none".equals(NativeUtil.getNativeInterface().getCloudConfigVersion()); i++) {
            Thread.sleep(100);
        }
        Intent preload = null;
        // Drains every recorded service start; if several carry the preload flag, the last one is
        // kept.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getBooleanExtra(ReportService.COMMAND_PRELOAD_IMAGE, false)) {
                preload = next;
            }
        }
        assertNotNull(preload);
        Intent command = preload;
        ReflectionHelpers.setStaticField(PreLoadImage.class, "mInstance", null); // an earlier test's keeps that test's files folder
        // the system starts the service in the process the manifest gives it
        ShadowRuntimeCheck.as(ShadowRuntimeCheck.SERVICE, () -> Robolectric.buildService(ReportService.class, command).create().startCommand(0, 1));
        // Up to 300 polls at 50 ms, about 15 seconds, for key_load_over_image to turn true.
        for (int i = 0; i < 300 && !SharePreferenceHelper.getBoolean("key_load_over_image", false); i++) {
            Thread.sleep(50);
        }
        File dir = new File(app.getFilesDir(), "h5_down");
        assertTrue(new File(dir, "tree.png").length() > 0);
        assertTrue(new File(dir, "gift.png").length() > 0);
    }
}
