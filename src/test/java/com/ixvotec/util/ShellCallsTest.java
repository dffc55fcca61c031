/*
 * Checks the calls the game makes into the app shell through NativeInterface, watching what the
 * app starts, shows, stores or schedules. startGame sets up AppActivity and then empties the queue
 * of started activities, so each test sees only the intents it causes. nextStarted runs the main
 * looper before taking the next intent, since the app may start activities from posted work.
 */
package com.ixvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixvotec.game.GameSceneHolder;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowNativeUtil;

/** The game's calls into the app shell: mail, store and browser, toasts, scene and lifecycle, sound-mix settings. */
@RunWith(RobolectricTestRunner.class)
public class ShellCallsTest {
    private NativeInterface game;
    private Application app;

    @Before
    public void startGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
        game = NativeUtil.getNativeInterface();
        app = RuntimeEnvironment.getApplication();
        // The loop body is empty on purpose: getNextStartedActivity removes one intent per call
        // until none remain.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** showFeedback offline asks first; "yes" opens the mail to the feedback address. */
    @Test
    public void feedbackAsksThenMails() {
        game.showFeedback(false);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.feedback_dialog_ask), shadowOf(ask).getMessage().toString());
        // The negative button is the one that must lead on to the mail intent.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(app.getString(R.string.email_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** Rate us, the browser and the store open the pages the code builds. */
    @Test
    public void storeAndBrowserIntents() {
        game.doRateUs();
        // Rating builds a market address from the app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
        game.openBrowser("http://app.example/news.html");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://app.example/news.html", browser.getDataString());
        game.gotoGooglePlay("https://play.google.com/store/apps/details?id=com.example.game");
        // The https store link must be opened with the scheme http.
        assertEquals("http://play.google.com/store/apps/details?id=com.example.game", nextStarted().getDataString());
    }

    /** toastTip and toastTipAtCenter show the game's text. */
    @Test
    public void toasts() {
        game.toastTip("体力不足");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("体力不足", ShadowToast.getTextOfLatestToast());
        game.toastTipAtCenter("已保存", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    /** Scene changes reach the scene holder; back goes to the game; the deferred init ends with androidLoadedEnd; restart sets its alarm. */
    @Test
    public void sceneBackInitAndRestart() {
        // The ordinal is passed as the game passes a scene; the holder must then report gaming,
        // and after UI_HOME the main page.
        game.notifyUIChange(GameSceneHolder.GameScene.UI_GAMEING.ordinal());
        assertTrue(GameSceneHolder.getInstance().isGaming());
        game.notifyUIChange(GameSceneHolder.GameScene.UI_HOME.ordinal());
        assertTrue(GameSceneHolder.getInstance().isMainPageShow());
        // Neither backKeyClicked nor androidLoadedEnd is checked until the looper and the GL queue
        // have both run.
        game.onBackKeyClicked();
        game.initAdsAndSoOn();
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxHelper.drainGLQueue();
        assertTrue(ShadowNativeUtil.calls().toString(), ShadowNativeUtil.calls().containsAll(
                java.util.Arrays.asList("backKeyClicked()", "androidLoadedEnd()")));
        game.restartApp();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent must hold an intent for AppActivity, so the app restarts into
        // it.
        assertEquals(AppActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
    }

    /** The sound-mix settings are stored and read back. */
    @Test
    public void soundMixSettings() {
        game.setUserEnableMix(1);
        game.setDecodeSimpleTime(30);
        // Both values must read back exactly as they were set.
        assertEquals(1, game.getUserEnableMix());
        assertEquals(30, game.getDecodeSimpleTime());
    }
}
