/*
 * Tests DownLoadService, which takes a DownLoadInfo under the extra "dwonloadInfo". The first test
 * seeds a partial APK, waits for the install intent and checks both the finished file and the
 * notification. The second test sends a second request to the same service instance while the
 * first download runs. It expects the running download to report err_code=102 under its own
 * msg_id, with nothing reported for the second one.
 */
package com.ixvotec.download.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixvotec.download.bean.DownLoadInfo;
import com.ixvotec.webview.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.ShadowNativeUtil;
import standin.server.StandinServers;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {

    /** downloadAPP's service: a partial APK is resumed, progress is notified, the APK is installed;
     * tapping the finished download's notification opens the installer again. */
    @Test
    public void resumesPartialApkAndInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] apk = StandinServers.data("update/tiles2_cn_uc_3.2.0.1200.apk");
        File target = new File(FileUtil.getDownLoadPath() + "promo1.apk");
        target.getParentFile().mkdirs();
        // Writes only the first 300 bytes under the target name. Byte-for-byte equality at the end
        // then shows the rest was appended, not restarted or duplicated.
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(apk, 0, 300);
        }
        DownLoadInfo info = new DownLoadInfo();
        info.app_download_url = "https://update.example/apk/tiles2_cn_uc_3.2.0.1200.apk";
        info.app_icon_url = "https://update.example/icon.png";
        info.app_name = "Promo";
        info.msg_id = "promo1";
        Robolectric.buildService(DownLoadService.class, new Intent(app, DownLoadService.class)
                .putExtra("dwonloadInfo", info)).create().startCommand(0, 1);
        // Polls up to 1000 times at 10 ms, idling the main looper each time so the service's
        // posted callbacks run.
        for (int i = 0; i < 1000 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This consumes the install intent, so the next started activity can only come from the
        // notification tap.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().getPath().endsWith("promo1.apk"));
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 carries a custom content view for progress.
        assertNotNull(shadowOf(nm).getNotification(1).contentView);
        shadowOf(nm).getNotification(1).contentIntent.send(); // the player taps the finished download
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, again.getAction());
        // The same data URI means the tap opens the installer for the same file.
        assertEquals(install.getData(), again.getData());
    }

    /** A second download asked for while one runs is refused; the running one reports as itself. */
    @Test
    public void secondRequestLeavesTheRunningDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNativeUtil.reset();
        DownLoadInfo info = new DownLoadInfo();
        info.app_download_url = "https://update.example/apk/tiles2_cn_uc_3.2.0.1200.apk";
        info.app_icon_url = "https://update.example/icon.png";
        info.msg_id = "promo3";
        // The service is only created here, so onStartCommand can be sent twice to this one
        // instance.
        DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
        service.onStartCommand(new Intent(app, DownLoadService.class).putExtra("dwonloadInfo", info), 0, 1);
        // Runs queued main-thread tasks one at a time and checks the flag after each. The wait
        // ends at the task that sets it, while the first download is still running.
        while (!(Boolean) ReflectionHelpers.getField(service, "isDownLoading")) { // up to the download's onStart
            Thread.sleep(5);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        DownLoadInfo second = new DownLoadInfo();
        second.app_download_url = info.app_download_url;
        second.app_icon_url = info.app_icon_url;
        second.msg_id = "promo4";
        service.onStartCommand(new Intent(app, DownLoadService.class).putExtra("dwonloadInfo", second), 0, 2);
        // Polls until some recorded call contains err_code=102, for at most about 10 seconds.
        for (int i = 0; i < 1000 && !ShadowNativeUtil.calls().toString().contains("err_code=102"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String calls = ShadowNativeUtil.calls().toString();
        // (?s) lets "." span line breaks. [^)]* keeps card_id=promo3 and err_code=102 inside the
        // same call's parentheses.
        assertTrue(calls, calls.matches("(?s).*card_id=promo3[^)]*err_code=102.*"));
        assertFalse(calls.contains("promo4"));
    }
}
