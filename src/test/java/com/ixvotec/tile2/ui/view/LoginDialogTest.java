/*
 * Drives the phone-login dialog the way the game opens it, through AppActivity and the
 * NativeInterface that NativeUtil hands out, and checks what the game is told back. Each test
 * starts the activity, takes the interface and clears the recorded calls in startGame, then opens
 * the dialog with showDialog. Calls from the app into the game are recorded as strings by
 * ShadowNativeUtil. gameHeard searches those strings after running the queued GL work.
 */
package com.ixvotec.tile2.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeInterface;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowNativeUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private NativeInterface mGame;

    @Before
    public void startGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
        mGame = NativeUtil.getNativeInterface();
        // Clearing after setup keeps calls made while the activity started from satisfying a later
        // gameHeard check.
        ShadowNativeUtil.reset();
    }

    private LoginDialog showDialog() {
        mGame.showMobileLoginDialog();
        // The dialog comes up through the main looper, so the looper must run before
        // getLatestDialog can return it.
        shadowOf(Looper.getMainLooper()).idle();
        return (LoginDialog) ShadowDialog.getLatestDialog();
    }

    private void type(LoginDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private boolean gameHeard(String call) {
        // Runs the work queued for the GL thread first, so calls queued there are in the list
        // before it is searched.
        Cocos2dxHelper.drainGLQueue();
        return ShadowNativeUtil.calls().contains(call);
    }

    /** A bad number is refused; a good one gets a code; the 4-digit code logs in; success closes the dialog. */
    @Test
    public void phoneLoginReachesTheGame() {
        LoginDialog dialog = showDialog();
        // A ten-digit number starting with 2 must be refused with the format toast, and no code
        // request is expected for it.
        type(dialog, R.id.edt_phone_num, "2380013800");
        dialog.findViewById(R.id.btn_get_verifycode).performClick();
        assertEquals("您输入的手机号格式有误", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.edt_phone_num, "13800138000");
        dialog.findViewById(R.id.btn_get_verifycode).performClick();
        assertTrue(gameHeard("getPhoneCode(13800138000)"));

        type(dialog, R.id.edt_verify_code, "1234");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(gameHeard("mobileLogin(13800138000, 1234)"));

        // Result 0 is fed back as the game's answer to the login, and the looper is run so the
        // dialog reacts before the checks.
        mGame.mobileLoginCallback(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1002, SharePreferenceHelper.getInt("key_login_platform_for_cn", 0));
        assertTrue(gameHeard("mobileLoginDialogClose()"));
    }

    @Test
    public void fiveCodesADayAtMost() {
        // Day number in local time: in a UTC+8 zone the raw offset is 28,800,000 ms, added before
        // dividing by 86,400,000 ms per day. Stored as "day#5", it marks five codes already sent
        // today, so the button must start disabled.
        long day = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (24 * 60 * 60 * 1000);
        SharePreferenceHelper.setString("key_day_phone_message_count", day + "#5");
        assertFalse(showDialog().findViewById(R.id.btn_get_verifycode).isEnabled());
    }

    @Test
    public void closingTellsTheGame() {
        showDialog().findViewById(R.id.close_button).performClick();
        assertTrue(gameHeard("mobileLoginDialogClose()"));
    }
}
