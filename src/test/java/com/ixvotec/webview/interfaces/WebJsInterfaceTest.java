package com.ixvotec.webview.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.webview.ui.WebViewActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.AppSession;
import standin.ShadowNativeUtil;

/** The page's calls into the bridge "dttwt2", made as the page would make them. */
@RunWith(RobolectricTestRunner.class)
public class WebJsInterfaceTest {
    private ActivityController<AppActivity> mGame;
    private WebViewActivity mPage;

    /**
     * The game opens the page as the app does and goes behind it, as the start has it; the page's bridge is
     * the one the activity registered on its WebView.
     */
    private WebJsInterface openPage() {
        mGame = Robolectric.buildActivity(AppActivity.class).setup();
        ShadowNativeUtil.answer("getDiamond", 120);
        NativeUtil.getNativeInterface().startWebView("http://app.example/dttwt2/christmas.html", 0);
        settle();
        Intent page = shadowOf(mGame.get()).getNextStartedActivity();
        mGame.pause().stop();
        mPage = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        return (WebJsInterface) shadowOf(mPage.getLayout().getWebView()).getJavascriptInterface("dttwt2");
    }

    /** The page's call as the start's `js` makes it on the front web view. */
    private String pageCalls(String method, String... args) throws Exception {
        return AppSession.js(mPage.getWindow().getDecorView(), method, Arrays.asList(args));
    }

    /** The page closes and the game comes back: what the page sent it while it was behind runs now. */
    private void backToGame() throws Exception {
        pageCalls("closeWebView");
        mGame.restart().start().resume();
        settle();
        settle();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxHelper.drainGLQueue();
    }

    @Test
    public void pageReadsAndActs() throws Exception {
        WebJsInterface js = openPage();
        assertEquals("120", pageCalls("getDiamonds"));
        assertEquals("no record yet", "0", js.getBestScore(12));
        Cocos2dxHelper.setStringForKey("LevelRecord", "1@12@980@3@1@1*2@15@500@2@1@0");
        assertEquals("980", js.getBestScore(12));
        js.showToast("hello");
        settle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // an empty pattern, or none, vibrates nothing
        js.vibrate("[]");
        js.vibrate(null);
        js.closeWebView();
        assertTrue(mPage.isFinishing());
    }

    /** A prize, a feedback message and song jumps reach the game through GameBroadcast. */
    @Test
    public void pageActionsReachTheGame() throws Exception {
        WebJsInterface js = openPage();
        pageCalls("sendPrize", "{\"type\":3,\"num\":10}");
        js.postFeedbackData("{\"feedback_msg\":\"too hard\"}");
        js.webJumpSongPage(12, 1, 50);
        js.jumpToSongPage("15");
        settle();
        backToGame();
        List<String> calls = ShadowNativeUtil.calls();
        assertTrue(calls.toString(), calls.contains("halloweenCallback(3, 10)"));
        assertTrue(calls.contains("pushUnlockMusicNotify(12, 50, 1, true)"));
        assertTrue(calls.contains("pushGotoBattleNotify(15)"));
        String feedback = calls.stream().filter(c -> c.startsWith("doPostFeedbackInfo(")).findFirst().orElse("");
        assertTrue(feedback, feedback.contains("too hard") && feedback.contains("渠道:10001"));
    }

    /** The page unlocks songs and asks which are unlocked; the game's answer comes back to its callback. */
    @Test
    public void songUnlockGoesToTheGameAndBack() throws Exception {
        WebJsInterface js = openPage();
        ShadowNativeUtil.answer("isUnlockMusicByMid", true);
        js.unlockSong("[{\"songId\":20,\"moneyType\":1,\"moneyNum\":30}]", "onUnlock");
        js.isSongUnlock("[\"12\",\"15\"]", "onUnlockState");
        settle();
        settle();
        assertTrue(ShadowNativeUtil.calls().contains("isUnlockMusicByMid(15)"));
        assertEquals("javascript:onUnlockState({\"12\":true,\"15\":true})",
                shadowOf(mPage.getLayout().getWebView()).getLastLoadedUrl());
        backToGame();
        assertTrue(ShadowNativeUtil.calls().contains("pushUnlockMusicNotify(20, 30, 1, false)"));
    }
}
