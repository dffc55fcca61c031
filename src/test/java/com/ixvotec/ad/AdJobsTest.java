/*
 * Robolectric tests of the ad paths the game triggers through NativeInterface: insert and video
 * ads shown as dialogs, the gift icon added to the activity's content view, and the mapping from
 * scene to ad id. Results are checked through the dialogs, views and started intents, and through
 * the status calls that ShadowNativeUtil records.
 */
package com.ixvotec.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeInterface;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.webview.ui.WebViewActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ShadowNativeUtil;

@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    /**
     * Runs main-looper work, then GL-queue work, then main-looper work again, so that work the GL
     * tasks post back to the main thread also runs.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxHelper.drainGLQueue();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void insertAdShowsAndTellsTheGameShownThenClosed() {
        ShadowNativeUtil.reset();
        Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        NativeInterface game = NativeUtil.getNativeInterface();
        // Ad type 2 is prepared before the show check; showing it must record an adStatusCallback
        // starting with status 1.
        game.adPrepare(2);
        settle();
        assertTrue(game.canAdShow(2, 0, 0, false));
        game.showAd(2, 0, 0);
        settle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertTrue(ShadowNativeUtil.calls().toString(), ShadowNativeUtil.calls().toString().contains("adStatusCallback(1,"));
        // Clicking the dialog's android.R.id.closeButton must report status 4 to the game.
        ad.findViewById(android.R.id.closeButton).performClick();
        settle();
        assertTrue(ShadowNativeUtil.calls().toString(), ShadowNativeUtil.calls().toString().contains("adStatusCallback(4)"));
    }

    @Test
    public void giftIconShowsAndItsClickOpensTheActivityPage() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        NativeUtil.getNativeInterface().showGifIcon(10, 20, 100, 100, "", "");
        ViewGroup content = activity.findViewById(android.R.id.content);
        View icon = null;
        // The icon appears asynchronously, so the test polls up to 100 times at 50 ms until a view
        // tagged gif_icon exists and is visible.
        for (int i = 0; i < 100 && (icon == null || icon.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(50);
            settle();
            icon = content.findViewWithTag("gif_icon");
        }
        assertTrue(icon != null && icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        // The click must start an intent whose WEBVIEW_URL begins with the activity page's
        // address.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getStringExtra(WebViewActivity.WEBVIEW_URL).startsWith("http://engine.tuicoco.com/index/activity"));
        NativeUtil.getNativeInterface().hideGifIcon();
        settle();
        // Hiding must remove the view, not just make it invisible, so the tag lookup finds
        // nothing.
        assertNull(content.findViewWithTag("gif_icon"));
    }

    @Test
    public void tadIdFollowsTheScene() {
        NativeInterface game = NativeUtil.getNativeInterface();
        // No activity is built in this test. Scene 1 must map to ad id 300 and scene 4 to -1.
        game.notifyUIChange(1);
        assertEquals(300, game.getTadId());
        game.notifyUIChange(4);
        assertEquals(-1, game.getTadId());
    }

    @Test
    public void backKeyGoesToTheVideoAdFirstAndTheGameHearsCompleted() {
        ShadowNativeUtil.reset();
        Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        NativeInterface game = NativeUtil.getNativeInterface();
        assertTrue(game.canAdShow(1, 0, 0, false));
        game.showAd(1, 0, 0);
        settle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Pressing back on the video ad dialog must close it.
        ad.onBackPressed();
        settle();
        assertTrue(!ad.isShowing());
        // This checks list membership, not a substring, so "adStatusCallback(2, 1001, 1)" must be
        // recorded as one exact call.
        assertTrue(ShadowNativeUtil.calls().toString(), ShadowNativeUtil.calls().contains("adStatusCallback(2, 1001, 1)"));
    }
}
