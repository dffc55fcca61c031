package com.ixvotec.tile2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.ShadowNativeUtil;

@RunWith(RobolectricTestRunner.class)
public class ActivityResultTest {

    /** Back from the mail app (request 2001), whatever it answers: the game hears sendEmailCallback(1). */
    @Test
    public void mailResultReachesTheGame() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowNativeUtil.reset();
        NativeUtil.getNativeInterface().sendEmail("player@example.com", "record", "body");
        ShadowActivity.IntentForResult mail = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(AppActivity.BREAK_RECORD_SEND_EMAIL_REQUEST, mail.requestCode);
        shadowOf(game).receiveResult(mail.intent, Activity.RESULT_CANCELED, null);
        Cocos2dxHelper.drainGLQueue();
        assertTrue(ShadowNativeUtil.calls().toString(), ShadowNativeUtil.calls().contains("sendEmailCallback(1)"));
    }
}
