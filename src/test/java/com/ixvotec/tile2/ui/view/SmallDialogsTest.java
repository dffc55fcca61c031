/*
 * Checks the small dialogs the game opens through NativeInterface: gift-code redemption, its
 * success and failure dialogs, the weekly guide, and the ad loading tip. giftDialog opens the
 * redemption dialog and runs the main looper so it is showing. redeem types a code, taps OK and
 * polls until the dialog brought by the server's answer replaces the latest one. Some tests wait
 * on real network answers or cloud config, so they poll with sleeps rather than only running
 * loopers.
 */
package com.ixvotec.tile2.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeInterface;
import com.ixvotec.util.NativeUtil;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowNativeUtil;

@RunWith(RobolectricTestRunner.class)
public class SmallDialogsTest {
    private NativeInterface game;

    @Before
    public void startGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
        game = NativeUtil.getNativeInterface();
    }

    private Dialog giftDialog() {
        game.showGiftConvertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Types the code, taps OK and waits for the dialog the server's answer brings. */
    private Dialog redeem(Dialog gift, String code) throws InterruptedException {
        // The latest dialog before the tap is kept so that a new one can be told apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) gift.findViewById(R.id.edt_convert_code)).setText(code);
        gift.findViewById(R.id.btn_ok).performClick();
        // Polls at most 200 times, 50 ms apart, about ten seconds, running the main looper each
        // time so the answer can open its dialog.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Cocos2dxHelper.drainGLQueue();
        // If no new dialog came within the wait, the test fails here instead of reading fields
        // from the gift dialog.
        assertNotSame(before, ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** An empty code can't be sent; a good one gives the game its rewards and the success dialog shows them. */
    @Test
    public void goodCodeGivesRewards() throws Exception {
        Dialog gift = giftDialog();
        // The OK button is disabled while the code field is empty.
        assertFalse(gift.findViewById(R.id.btn_ok).isEnabled());
        Dialog success = redeem(gift, "WELCOME100");
        // The recorded calls are passed as the failure message so a mismatch shows what the game
        // did hear.
        assertTrue(ShadowNativeUtil.calls().toString(), ShadowNativeUtil.calls().containsAll(java.util.Arrays.asList(
                "addDiamonds(1507, 100)", "addGolds(500)", "addEnergys(5)")));
        assertEquals("x100", text(success, R.id.txt_add_diamonds));
        assertEquals("x500", text(success, R.id.txt_add_coins));
        assertEquals("x5", text(success, R.id.txt_add_energy));
        // After a good code the gift dialog must be gone, leaving only the success dialog.
        assertFalse(gift.isShowing());
    }

    /** The dialog's title is drawn in the game's font. */
    @Test
    public void giftDialogTitleUsesTheGameFont() {
        TextView title = giftDialog().findViewById(R.id.title_textview);
        // The title's typeface must differ from the default, and its paint must carry that same
        // typeface.
        assertNotSame(Typeface.DEFAULT, title.getTypeface());
        assertSame(title.getTypeface(), title.getPaint().getTypeface());
    }

    /** A tip taken away early and then shown again stays its whole time. */
    @Test
    public void adTipShownAgainStaysItsTime() {
        // Clears any tip left by an earlier test, since the tip is reached through static methods.
        ADLoadingTipsView.removeMessageToast(); // no tip of an earlier test
        ADLoadingTipsView.showMessageToast(3000, false);
        // Timeline: the first tip, shown at 0 s for 3000 ms, would expire at 3 s. It is removed at
        // 1 s and shown again, due to expire at 4 s. The check falls at 3.5 s, so the first tip's
        // timer must not take away the second tip.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ADLoadingTipsView.removeMessageToast();
        ADLoadingTipsView.showMessageToast(3000, false);
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(ADLoadingTipsView.hasLoadingTipsView());
        ADLoadingTipsView.removeMessageToast();
    }

    /** A tip whose window the system refuses (a toast window on Android 8 and later) leaves none behind. */
    @Test
    public void refusedAdTipLeavesNoTip() {
        Context app = GameApp.mContext;
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The proxy throws BadTokenException on addView and passes every other call to the real
        // window manager.
        WindowManager refusing = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[] {WindowManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addView")) {
                        throw new WindowManager.BadTokenException("permission denied for window type 2005");
                    }
                    return method.invoke(wm, args);
                });
        // The tip reaches the window manager through GameApp.mContext, so this wrapper swaps in
        // the refusing manager.
        GameApp.mContext = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return Context.WINDOW_SERVICE.equals(name) ? refusing : super.getSystemService(name);
            }
        };
        try {
            ADLoadingTipsView.showMessageToast(3000, false);
        } finally {
            // Restoring the real context in finally keeps later tests from getting the refusing
            // window manager.
            GameApp.mContext = app;
        }
        // showMessageToast must not let the exception out, and it must record no tip.
        assertFalse(ADLoadingTipsView.hasLoadingTipsView());
    }

    /** Used, expired, not yet started and unknown codes give nothing and say why; no network gives its toast. */
    @Test
    public void badCodesSayWhy() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each row pairs a code with the failure text the app must show for it, read from the
        // app's own strings.
        String[][] cases = {{"TAKENCODE", app.getString(R.string.reuse_convert_code)},
                {"OLDCODE2019", app.getString(R.string.convert_code_out_date)},
                {"FUTURE2099", app.getString(R.string.invalid_convert_code)},
                {"NOSUCHCODE", app.getString(R.string.invalid_convert_code)}};
        Dialog gift = giftDialog();
        for (String[] c : cases) {
            Dialog fail = redeem(gift, c[0]);
            // The code is the assertion message, so a failure names the case that broke.
            assertEquals(c[0], c[1], text(fail, R.id.txt_msg));
            // OK on the failure dialog must leave the gift dialog open for the next code.
            fail.findViewById(R.id.btn_ok).performClick();
            assertTrue(gift.isShowing());
        }
        // None of the bad codes may have sent any add call to the game.
        assertEquals("[]", ShadowNativeUtil.calls().stream().filter(s -> s.startsWith("add")).toList().toString());

        // The code field still holds the last code, so OK is enabled; with no active network, the
        // tap must give the no-network toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        gift.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.share_fb_have_no_network), ShadowToast.getTextOfLatestToast());
    }

    /** showWeekActivityGuide shows the cloud's weekly rules. */
    @Test
    public void weekGuideShowsCloudRules() throws Exception {
        // Waits up to 300 polls, 100 ms apart, about thirty seconds, for the cloud config version
        // to change from "none" before the guide reads its rules.
        for (int i = 0; i < 300 && "none".equals(game.getCloudConfigVersion()); i++) {
            Thread.sleep(100);
        }
        game.showWeekActivityGuide();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog guide = ShadowDialog.getLatestDialog();
        // The rule text is the assertion message, so a failure shows what was loaded.
        assertTrue(text(guide, R.id.txt_rule_detail), text(guide, R.id.txt_rule_detail).contains("每周一 00:00 开赛"));
        guide.findViewById(R.id.img_rule_close).performClick();
        assertFalse(guide.isShowing());
    }
}
