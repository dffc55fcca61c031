/*
 * Drives the in-app update flow end to end. checkUpdate asks the native interface to check, then
 * runs the UpdateService that the app started, because Robolectric only records started services.
 * It also registers the service's binder so the dialog can bind to it. The service asks the update
 * server and either starts WhilteTileUpdateDialog or shows a toast. The UpdateInfo the service
 * caches under "tag_cache_update_info" is shared state: tests read it, change fields such as the
 * MD5 or the URL, and open the dialog with it themselves. The installedVersion and wifi helpers
 * set the two inputs that choose each branch.
 */
package com.ixvotec.game.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvotec.game.update.download.UpdateService;
import com.ixvotec.game.update.model.UpdateInfo;
import com.ixvotec.game.update.ui.WhilteTileUpdateDialog;
import com.ixvotec.game.update.utils.CacheUtils;
import com.ixvotec.game.update.utils.FileUtils;
import com.ixvotec.game.update.utils.Md5Util;
import com.ixvotec.util.NativeUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServers;


@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The installed version is what the update server compares with its version file. */
    private void installedVersion(int code) {
        // Changes the versionCode the package manager reports for this app, which is what the
        // check compares with the server.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }

    /**
     * Makes the active network a connected Wi-Fi network. In these tests the update button on
     * Wi-Fi downloads directly instead of showing the continue prompt.
     */
    private void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Polls up to 1000 times at 10 ms, idling the main looper so posted results run. It fails with
     * "timed out" if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the service the app started (the system's part), bindable by the dialog. */
    private void runStartedService() throws InterruptedException {
        Intent intent;
        // Skips started services of other classes. It fails if no UpdateService intent was
        // recorded.
        do { // GameApp started its own services first
            intent = shadowOf(app).getNextStartedService();
            assertNotNull(intent);
        } while (!UpdateService.class.getName().equals(intent.getComponent().getClassName()));
        ServiceController<UpdateService> c = Robolectric.buildService(UpdateService.class, intent).create();
        // The dialog's bindService then receives this instance's binder, so the dialog and the
        // running check share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UpdateService.class), c.get().onBind(intent));
        c.startCommand(0, 1);
    }

    /** The game's checkUpdate(true): the service asks the update server; a newer version opens the dialog. */
    private ActivityController<WhilteTileUpdateDialog> checkUpdate() throws InterruptedException {
        NativeUtil.getNativeInterface().checkUpdate(true);
        runStartedService();
        // The check ends either in the dialog or in a toast, so the wait accepts either one.
        await(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Returns null when only a toast appeared, which is the up-to-date case.
        return next == null ? null : Robolectric.buildActivity(WhilteTileUpdateDialog.class, next).setup();
    }

    /** The dialog as the app opens it for info, on the screen. */
    private ActivityController<WhilteTileUpdateDialog> openDialog(UpdateInfo info) {
        WhilteTileUpdateDialog.startDialog(app, info, true);
        // startDialog only records the intent, so the activity is built from it here.
        return Robolectric.buildActivity(WhilteTileUpdateDialog.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static String text(ActivityController<WhilteTileUpdateDialog> c, int id) {
        return ((TextView) c.get().findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionShowsDialogWithItsText() throws Exception {
        ActivityController<WhilteTileUpdateDialog> c = checkUpdate();
        assertEquals("发现新版本", text(c, R.id.dialog_whiltetileupdate_tvtitle));
        assertEquals("钢琴块2 3.2.0 新版本", text(c, R.id.dialog_whiltetileupdate_content_tvtitle));
        assertTrue(text(c, R.id.dialog_whiltetileupdate_content_tvdesc).contains("新增十首曲目"));
        // A non-forced update shows the close button, and Back closes the dialog.
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.dialog_whiltetileupdate_imclose).getVisibility());
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        // The server's version is not newer than this code, so the check ends in the toast.
        installedVersion(30201200);
        assertNull(checkUpdate());
        assertEquals("已是最新版本：3.1.0.1134", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateHidesCloseAndBack() throws Exception {
        // With this lower installed code the server marks the update as forced. Close is hidden
        // and Back is ignored.
        installedVersion(29000000);
        ActivityController<WhilteTileUpdateDialog> c = checkUpdate();
        assertEquals(View.GONE, c.get().findViewById(R.id.dialog_whiltetileupdate_imclose).getVisibility());
        c.get().onBackPressed();
        assertFalse(c.get().isFinishing());
    }

    /** Update on mobile data: asks first, then downloads with progress, checks the MD5 and installs. */
    @Test
    public void updateDownloadsChecksMd5AndInstalls() throws Exception {
        ActivityController<WhilteTileUpdateDialog> c = checkUpdate();
        // On the default network, which is not Wi-Fi, the update button first shows lay_continue,
        // and the download starts only after continue is pressed.
        c.get().findViewById(R.id.dialog_whiltetileupdate_btnupdate).performClick();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.lay_continue).getVisibility());
        c.get().findViewById(R.id.dialog_continue_update).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The installed file's MD5 must equal the apkMD5 from the server's cached info.
        assertEquals(Md5Util.getFileMD5(apk), ((UpdateInfo) CacheUtils.get(app).getAsObject("tag_cache_update_info")).apkMD5);
        assertEquals(100, ((ProgressBar) c.get().findViewById(R.id.dialog_whiltetileupdate_progressbar)).getProgress());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void wrongMd5IsRefused() throws Exception {
        checkUpdate();
        UpdateInfo info = (UpdateInfo) CacheUtils.get(app).getAsObject("tag_cache_update_info");
        // An MD5 that cannot match the real file.
        info.apkMD5 = "0123456789abcdef0123456789abcdef";
        wifi();
        ActivityController<WhilteTileUpdateDialog> c = openDialog(info);
        c.get().findViewById(R.id.dialog_whiltetileupdate_btnupdate).performClick();
        ProgressBar bar = c.get().findViewById(R.id.dialog_whiltetileupdate_progressbar);
        // Progress reaching 100 marks the end of the download, before the MD5 check runs.
        await(() -> bar.getProgress() == 100);
        // After the mismatch no local update is kept, the temp file is deleted, no installer
        // starts, and the dialog stays open.
        assertFalse(UpdateManager.checkLocalUpdate(app, info));
        assertFalse(new File(FileUtils.getApkPath(app, info, true)).exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(c.get().isFinishing());
    }

    /** A complete download left as the temp file is renamed, its MD5 checked, and offered for install. */
    @Test
    public void completeTempFileIsOfferedForInstall() throws Exception {
        checkUpdate();
        UpdateInfo info = (UpdateInfo) CacheUtils.get(app).getAsObject("tag_cache_update_info");
        byte[] apk = StandinServers.data("update/" + info.apkName);
        // getApkPath with true gives the temp file's path, the file a download writes before it is
        // renamed.
        File temp = new File(FileUtils.getApkPath(app, info, true));
        temp.getParentFile().mkdirs();
        Files.write(temp.toPath(), apk);
        // Records the full byte count for this version, so the temp file counts as complete and no
        // download is needed.
        CacheUtils.get(app).put(info.newVerName + ":FILE_COUNT", apk.length + "");
        ActivityController<WhilteTileUpdateDialog> c = openDialog(info);
        // The button then offers to install instead of update.
        assertEquals(app.getString(R.string.install_now), text(c, R.id.dialog_whiltetileupdate_btnupdate));
        assertTrue(UpdateManager.checkLocalUpdate(app, info));
    }

    /** A forced update whose download fails offers the update again; the close button stays hidden. */
    @Test
    public void failedForcedDownloadCanBeRetried() throws Exception {
        installedVersion(29000000);
        checkUpdate();
        UpdateInfo info = (UpdateInfo) CacheUtils.get(app).getAsObject("tag_cache_update_info");
        // A URL the server does not serve, so the download fails.
        info.apkUrl = "https://update.example/missing.apk";
        wifi();
        ActivityController<WhilteTileUpdateDialog> c = openDialog(info);
        View update = c.get().findViewById(R.id.dialog_whiltetileupdate_btnupdate);
        update.performClick();
        // The update button is hidden while downloading and comes back after the failure, so the
        // player can retry.
        assertEquals(View.GONE, update.getVisibility());
        await(() -> update.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, c.get().findViewById(R.id.dialog_whiltetileupdate_imclose).getVisibility());
    }

    /** The 6-hour alarm's check on Wi-Fi downloads quietly and posts the update notification for AppActivity. */
    @Test
    public void backgroundCheckDownloadsAndNotifies() throws Exception {
        wifi();
        // A plain start intent with no extras, as opposed to checkUpdate's request;
        // runStartedService then runs it.
        app.startService(new Intent(app, UpdateService.class));
        runStartedService();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is found by tag and id, because other notifications can be posted
        // first.
        await(() -> shadowOf(nm).getNotification("uploadLoadSuccess", 0x65) != null); // the start's cloud reminder may come first
        Notification n = shadowOf(nm).getNotification("uploadLoadSuccess", 0x65);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.ixvotec.tile2.ui.AppActivity", tap.getComponent().getClassName());
        // Tapping opens AppActivity with notification_update set, and the downloaded APK is
        // already in place.
        assertTrue(tap.getBooleanExtra("notification_update", false));
        assertTrue(UpdateManager.hasDownloadApk(app));
    }
}
