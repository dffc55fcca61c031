package com.ixvotec.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeInterface;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ShadowNativeUtil;

@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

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
        game.adPrepare(2);
        settle();
        assertTrue(game.canAdShow(2, 0, 0, false));
        game.showAd(2, 0, 0);
        settle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertTrue(ShadowNativeUtil.calls().toString(), ShadowNativeUtil.calls().toString().contains("adStatusCallback(1,"));
        ad.findViewById(android.R.id.closeButton).performClick();
        settle();
        assertTrue(ShadowNativeUtil.calls().toString(), ShadowNativeUtil.calls().toString().contains("adStatusCallback(4)"));
    }

    @Test
    public void videoNotReadyBeforeTheSdkIsUp() {
        assertFalse(UcVideoAd.getInstance().canShow());
    }
}
