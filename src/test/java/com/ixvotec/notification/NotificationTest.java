/*
 * Drives the notification flow end to end under Robolectric and checks each step against the
 * native calls recorded by ShadowNativeUtil. The game-facing NativeInterface schedules an alarm.
 * The fired alarm's service start is replayed through ReportService. The shown notification's
 * delete and content intents are then fired. A second test shows a notification with empty extra
 * data, and the third writes the cloud config file by hand and checks that NotificationUtil shows
 * the reminder only while now lies inside its window.
 */
package com.ixvotec.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.NativeInterface;
import com.ixvotec.util.NativeUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.ShadowNativeUtil;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Every system service, the files directory and each shadow read below come from this one
     * Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private android.app.NotificationManager nm() {
        return (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Matches a substring of the whole recorded list's toString, so a prefix such as
     * "onNotificationShow(7, " passes whatever the last argument is.
     */
    private static boolean heard(String call) {
        return ShadowNativeUtil.calls().toString().contains(call);
    }

    @Test
    public void scheduledNotificationShowsAndReachesTheGame() throws Exception {
        NativeInterface game = NativeUtil.getNativeInterface();
        String extra = "{\"notification_action\":3}";
        // the game passes title, content, extra data, "yyyy-MM-dd/HH:mm:ss" and interval in these slots
        game.scheduleNotification(7, "Daily", "Come back", extra, "2099-01-01/10:00:00", 60);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Stays null unless an alarm carries notification_id 7, in which case the assertion below
        // throws instead of failing cleanly.
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Each scheduled alarm is checked through the Intent saved in its PendingIntent; if
            // several carry id 7, the last one listed is kept.
            if (shadowOf(a.operation).getSavedIntent().getIntExtra("notification_id", -1) == 7) {
                alarm = a;
            }
        }
        // The expected trigger is the same date string parsed with the same pattern in the default
        // time zone, so the schedule must also read it as local time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss").parse("2099-01-01/10:00:00").getTime(), alarm.getTriggerAtMs());

        // the alarm fires: ReportService asks the game, and the game shows it
        ShadowNativeUtil.reset();
        // Together with the reset above, this empties the record of calls and the queue of started
        // services, so the service taken after fireAlarm is the one the alarm started.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        alarms.fireAlarm(alarm);
        // Runs ReportService's create and onStartCommand with the alarm's intent, flags 0 and
        // start id 1; the service must ask the game with the scheduled title, content and extra.
        Robolectric.buildService(ReportService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(ShadowNativeUtil.calls().toString(), heard("showNotificationNative(7, Daily, Come back, " + extra + ")"));
        // The game's answer to showNotificationNative is made by hand with the same arguments,
        // which posts notification 7.
        game.showNotification(7, "Daily", "Come back", extra);
        Notification shown = shadowOf(nm()).getNotification(7);
        assertEquals("Daily", shadowOf(shown).getContentTitle());
        assertTrue(heard("onNotificationShow(7, "));

        // swiped away, then tapped
        shown.deleteIntent.send();
        // Sending the delete intent queues its delivery on the main looper, so the removal
        // callback is recorded only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard("onNotificationRemoved(7, "));
        // Starting AppActivity with the Intent saved in contentIntent plays the tap; setup runs
        // create, start and resume.
        Robolectric.buildActivity(AppActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The action reaches the game through the GL queue, so it must be drained before the
        // check; action 3 is the notification_action from the extra.
        Cocos2dxHelper.drainGLQueue();
        assertTrue(ShadowNativeUtil.calls().toString(), heard("doNotificationAction(3, "));
    }

    @Test
    public void notificationWithoutExtraDataStillReachesTheGame() {
        NativeUtil.getNativeInterface().showNotification(8, "Daily", "Come back", "");
        assertEquals("Daily", shadowOf(shadowOf(nm()).getNotification(8)).getContentTitle());
        // An empty extra string reaches onNotificationShow as null, not as an empty string.
        assertTrue(ShadowNativeUtil.calls().toString(), heard("onNotificationShow(8, null)"));
    }

    /** After the pull the app starts, the stored cloud config holds only this reminder. */
    private void reminder(String version, String endtime) throws Exception {
        // Waits at most 200 × 50 ms = 10 s for the app's own cloud pull to leave version "none",
        // so that pull comes before the file written below.
        for (int i = 0; i < 200 && "none".equals(NativeUtil.getNativeInterface().getCloudConfigVersion()); i++) {
            Thread.sleep(50);
        }
        File file = new File(app.getFilesDir(), "cloudconfig/config.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"sections\": [{\"func\": 2, \"section\": \"section_notification\", \"data\": {\"version\": \""
                + version + "\", \"title\": \"New songs\", \"des\": \"Play now\", \"starttime\": \"2020-01-01/00:00:00\", \"endtime\": \""
                + endtime + "\"}}]}").getBytes(StandardCharsets.UTF_8));
        // Puts the file's modification time 1 s past now, later than the pull's own write.
        file.setLastModified(System.currentTimeMillis() + 1000);
        NotificationUtil.checkAndShowNotification(app);
    }

    @Test
    public void cloudReminderOnlyInsideItsWindow() throws Exception {
        // The first reminder ended in 2001, so notification 5001 stays absent; the second has a
        // new version and ends in 2099, so it shows with the config's title.
        reminder("8", "2001-01-01/00:00:00");
        assertNull(shadowOf(nm()).getNotification(5001));
        reminder("9", "2099-12-31/23:59:59");
        assertEquals("New songs", shadowOf(shadowOf(nm()).getNotification(5001)).getContentTitle());
    }
}
