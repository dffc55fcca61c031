/*
 * Tests the cloud config update broadcast. The first test calls the receiver directly and checks
 * that it copies switches from the pulled config into shared preferences and queues
 * cloudUpdateNotify for the game. The second test checks that the reminder from the start pull is
 * posted only once for the served version.
 */
package com.ixvotec.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixvotec.util.CNodeHandler;
import com.ixvotec.util.SharePreferenceHelper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ShadowNativeUtil;
import standin.StandinApp;

@RunWith(RobolectricTestRunner.class)
public class CloudUpdateReceiverTest {

    @Test
    public void updateCopiesThePaySwitchAndTellsTheGame() throws Exception {
        CloudConfigStartTest.awaitPull();
        // Starting from false means a true value afterwards can only come from the receiver.
        SharePreferenceHelper.setBoolean("key_pay_open", false);
        // Clears the recorded native calls, so the later check sees only this broadcast's calls.
        ShadowNativeUtil.reset();
        Context app = RuntimeEnvironment.getApplication();
        CloudUpdateReceiver.getInstance(app).onReceive(app, new Intent("com.ixvotec.activesdk.cloud_cfg.update"));
        shadowOf(Looper.getMainLooper()).idle();
        CNodeHandler.execute(); // as AppActivity does when it resumes
        // cloudUpdateNotify reaches the game through the GL queue, so the queue is drained before
        // the calls are read.
        Cocos2dxHelper.drainGLQueue();
        assertTrue(SharePreferenceHelper.getBoolean("key_pay_open", false));
        assertEquals("1", SharePreferenceHelper.getString("key_ad_new_cn", ""));
        assertTrue(ShadowNativeUtil.calls().contains("cloudUpdateNotify()"));
    }

    @Test
    public void startPullShowsTheServedReminderOncePerVersion() throws Exception {
        CloudConfigStartTest.awaitPull();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StandinApp.awaitBackground(); // the UI and :service processes' start pulls
        shadowOf(Looper.getMainLooper()).idle(); // the update broadcast
        StandinApp.awaitBackground(); // the :service process's receiver checks the reminder
        assertEquals("新歌上线", shadowOf(shadowOf(nm).getNotification(5001)).getContentTitle());

        nm.cancelAll();
        // setPackage sends the broadcast to this app's own receiver. The served version stays the
        // same, so the reminder already shown must not be posted again.
        app.sendBroadcast(new Intent("com.ixvotec.activesdk.cloud_cfg.update").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        StandinApp.awaitBackground();
        assertNull(shadowOf(nm).getNotification(5001));
    }
}
