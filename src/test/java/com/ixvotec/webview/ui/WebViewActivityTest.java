/*
 * Tests the web page screen under Robolectric. The game's NativeInterface.startWebView records a
 * start of WebViewActivity, and the test builds the activity from that recorded intent. It then
 * checks the loaded URL, the counts written to the WebConfigManager store and the window flags
 * chosen by the type extra. WebViewLayout is also built directly on a small host activity to drive
 * its WebViewClient: an intent: link, and an error followed by a retry. Values the game is asked
 * for are answered beforehand through ShadowNativeUtil.answer.
 */
package com.ixvotec.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeInterface;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.webview.ipc.data.WebConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowNativeUtil;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    static final String PAGE = "http://app.example/dttwt2/christmas.html";

    /** The game opens a page: it loads in the web view, and the page's store holds the game's counts. */
    @Test
    public void gameOpensPageWithItsCounts() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowNativeUtil.answer("getDiamond", 120);
        ShadowNativeUtil.answer("getCurCoin", 300);
        ShadowNativeUtil.answer("getCurHP", 5);
        NativeInterface ni = NativeUtil.getNativeInterface();
        // Type 2 is passed here, and the intent is expected to carry 3 for it, the mode typeRules
        // shows keeping the status bar.
        ni.startWebView(PAGE, 2);
        // Runs the main looper's pending tasks, so anything startWebView posted there has happened
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("type 2 opens not fullscreen (3)", 3, intent.getIntExtra(WebViewActivity.WEBVIEW_TYPE, -1));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(PAGE, shadowOf(page.getLayout().getWebView()).getLastLoadedUrl());
        WebConfigManager store = WebConfigManager.getInstanse(RuntimeEnvironment.getApplication());
        assertEquals(120, store.getIntValue("diamond_count", 0));
        assertEquals(300, store.getIntValue("coin_count", 0));
        assertEquals(5, store.getIntValue("life_count", 0));
        assertTrue(ni.isLeaveH5());
    }

    /** Keeps the intent that a page's link would start, as the system would get it. */
    public static class LinkTarget extends Activity {
        /**
         * Last intent handed to startActivityIfNeeded; it stays null until a link is followed.
         */
        Intent started;

        /**
         * Overridden so that no activity really starts and the test can read the intent; returning
         * true reports it as handled.
         */
        @Override
        public boolean startActivityIfNeeded(Intent intent, int requestCode) {
            started = intent;
            return true;
        }
    }

    /** An intent: link on the page starts no component that it names, not even through a selector. */
    @Test
    public void intentLinkDropsItsSelector() {
        LinkTarget host = Robolectric.buildActivity(LinkTarget.class).setup().get();
        WebView web = new WebViewLayout(host, PAGE, WebViewLayout.TYPE_DEFAULT, false).getWebView();
        // The link gives a VIEW action and, after SEL, a selector naming com.other/.Hidden. The
        // client is expected to keep the action but drop the selector.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "intent:#Intent;action=android.intent.action.VIEW;SEL;component=com.other/.Hidden;end");
        assertEquals(Intent.ACTION_VIEW, host.started.getAction());
        assertNull(host.started.getSelector());
    }

    /** A load that fails shows the error screen; the player's retry that loads shows the page. */
    @Test
    public void retryAfterAnErrorShowsThePage() {
        WebViewLayout layout = new WebViewLayout(Robolectric.buildActivity(LinkTarget.class).setup().get(),
                PAGE, WebViewLayout.TYPE_DEFAULT, true);
        WebView web = layout.getWebView();
        // The page's own URL is passed as the failing one; after this error the web view is
        // expected to be hidden.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", PAGE);
        assertEquals(View.GONE, web.getVisibility());
        // Robolectric's WebView finishes no load by itself, so onPageFinished is called by hand
        // after the retry click before visibility is checked.
        layout.findViewById(R.id.msgbox_retry).performClick();
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    /** startWebView(url) alone only says the feature is closed. */
    @Test
    public void plainStartWebViewShowsFeatureClosed() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        NativeUtil.getNativeInterface().startWebView(PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该功能已关闭", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** Without a type the page closes at once; type 3 keeps the status bar, others are fullscreen. */
    @Test
    public void typeRules() {
        // Base intent with a URL but no WEBVIEW_TYPE; the two copies below add type 3 and type 0
        // to it.
        Intent noType = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.WEBVIEW_URL, PAGE);
        // setup() runs the activity up to resume, so the finish is expected to have been requested
        // before it returns.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, noType).setup().get().isFinishing());
        WebViewActivity notFull = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(noType).putExtra(WebViewActivity.WEBVIEW_TYPE, 3)).setup().get();
        assertTrue((notFull.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
        WebViewActivity full = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(noType).putExtra(WebViewActivity.WEBVIEW_TYPE, 0)).setup().get();
        assertTrue((full.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
