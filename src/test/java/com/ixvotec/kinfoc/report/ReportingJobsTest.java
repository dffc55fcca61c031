/*
 * Tests the background reporting jobs: ReportService's timed active report and its cloud refresh
 * task, analytics calls, debug-info upload, dump export and crash-dump upload. setUp clears the
 * recorded native calls, so gameHeard sees only this test's calls. gameHeard polls up to 100 times
 * at 50 ms, about 5 seconds. Each round idles the main looper and drains the GL queue, because
 * results reach the game through both. reportAlarmAt finds the scheduled alarm whose intent has
 * command_start_report set to "start_report" and returns its trigger time, or -1 if there is none.
 */
package com.ixvotec.kinfoc.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ixvotec.crash.ccrash.CCrashUpdater;
import com.ixvotec.system.Env;
import com.ixvotec.tile2.export.DumpReportService;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.NativeUtil;
import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import standin.ShadowNativeUtil;

@RunWith(RobolectricTestRunner.class)
public class ReportingJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowNativeUtil.reset();
    }

    private boolean gameHeard(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Cocos2dxHelper.drainGLQueue();
            for (String call : ShadowNativeUtil.calls()) {
                if (call.startsWith(prefix)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** When the service's report alarm goes off next. */
    private long reportAlarmAt() {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Other alarms may be scheduled, so each one is matched by the extra in its saved
            // intent.
            if ("start_report".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("command_start_report"))) {
                return a.getTriggerAtMs();
            }
        }
        return -1;
    }

    @Test
    public void startReportCommandHandsTheActiveRowToTheGame() throws Exception {
        Intent intent = new Intent(app, ReportService.class).putExtra("command_start_report", "start_report");
        ServiceController<ReportService> service = Robolectric.buildService(ReportService.class, intent).create();
        // Creating the service arms the first report alarm. This time is the baseline for the
        // 12-hour check.
        long first = reportAlarmAt();
        // the report alarm fires later than the service's 5 s gate after arming it (real time)
        Thread.sleep(5100);
        // The report command is delivered only after the 5 s gate has passed, so it is not turned
        // away.
        service.startCommand(0, 1);
        assertTrue(ShadowNativeUtil.calls().toString(), gameHeard("reportData(whitetile2_active, "));
        // the next report comes 12 h later
        assertTrue(reportAlarmAt() - first > TimeUnit.HOURS.toMillis(11));
    }

    /** A refresh asked for in the service process drops the refresh the service's start has pending. */
    @Test
    public void clearPendingCloudCfgUpdateTaskDropsTheStartRefresh() {
        ServiceController<ReportService> service = Robolectric.buildService(ReportService.class).create();
        // Discards every service start recorded so far, including any from create. The next
        // started service can then only come from clearPendingCloudCfgUpdateTask.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        ReportService.clearPendingCloudCfgUpdateTask(app);
        // Delivers the clear request to the same service instance whose handler holds the pending
        // refresh.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        Handler handler = ReflectionHelpers.getField(service.get(), "mHandler");
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(service.get(), "mUpdateCloudConfigTask")));
    }

    @Test
    public void analyticsReachUmengAndKinfoc() {
        UMGameAgent.RECORDED.clear();
        NativeUtil.getNativeInterface().startLevel();
        NativeUtil.getNativeInterface().endLevel();
        // Umeng receives the calls in order: startLevel first, then finishLevel.
        assertTrue(UMGameAgent.RECORDED.get(0).startsWith("startLevel("));
        assertTrue(UMGameAgent.RECORDED.get(1).startsWith("finishLevel("));
        NativeUtil.getNativeInterface().setGameUserUUID("{\"uuid\":\"u1\"}", "login");
        // The user JSON is kept unchanged for later kinfoc reports.
        assertEquals("{\"uuid\":\"u1\"}", KInfocReportManager.sUserJson);
    }

    @Test
    public void debugInfoUploadsToTheServerAndTellsTheGame() throws Exception {
        // A log file with content, so the upload has something to send. The next test has none and
        // expects result 0.
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "logInfoFile.txt"))) {
            w.write("log line\n");
        }
        NativeUtil.getNativeInterface().uploadDebugInfo("group", "user", "song");
        assertTrue(gameHeard("onUploadDebugInfoRes(1)"));
    }

    @Test
    public void debugInfoWithNoLogsFails() throws Exception {
        NativeUtil.getNativeInterface().uploadDebugInfo("group", "user", "song");
        assertTrue(gameHeard("onUploadDebugInfoRes(0)"));
    }

    @Test
    public void dumpExportPostsTheZipAndTellsTheCaller() throws Exception {
        // The feedback server's output dir comes from a system property, with a default. Files are
        // counted before and after to see one new upload.
        File dir = new File(System.getProperty("standin.feedback.dir", "target/standin-feedback"));
        int before = dir.exists() ? dir.list().length : 0;
        // The finish_pkg, finish_cls and finish_act extras tell the service whom to notify when
        // the upload is done.
        Intent intent = new Intent("com.ixvotec.tile2.export.dumpinfo").setClass(app, DumpReportService.class)
                .putExtra("content", "the game froze").putExtra("finish_pkg", app.getPackageName())
                .putExtra("finish_cls", "caller.Receiver").putExtra("finish_act", "caller.DONE");
        Robolectric.buildService(DumpReportService.class, intent).create().startCommand(0, 1);
        boolean told = false;
        for (int i = 0; i < 100 && !told; i++) {
            Thread.sleep(50);
            // Scans a copy of the broadcast list, because the service can still be sending while
            // the test reads it.
            for (Intent sent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
                told |= "caller.DONE".equals(sent.getAction());
            }
        }
        assertTrue(told);
        assertEquals(before + 1, dir.list().length);
    }

    @Test
    public void crashDumpUploadsOnWifi() throws Exception {
        // The crash-dump upload runs only on Wi-Fi, so Wi-Fi is made the active network.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // The dump sits under ccrash/ plus the current version code, the folder the updater scans.
        File dump = new File(Env.getExternalStorageDirectoryx(app), "ccrash/" + NativeUtil.getVersionCode() + "/a1.dmp");
        dump.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(dump)) {
            w.write("dump");
        }
        ReflectionHelpers.setStaticField(CCrashUpdater.class, "sInstance", null); // the app's own keeps an earlier test's context
        CCrashUpdater.getInstance(app).startTask();
        // The updater deletes the dump after uploading it. The loop waits up to about 5 seconds
        // for that.
        for (int i = 0; i < 100 && dump.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(dump.exists());
    }
}
