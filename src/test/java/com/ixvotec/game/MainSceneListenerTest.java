/*
 * Checks that when the player chose to sign in with another account, reaching the home scene makes
 * the game run checkDiffAccount. The test sets up AppActivity, sets the select-account flag, then
 * reports the UI_GAMEING scene followed by UI_HOME.
 */
package com.ixvotec.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeInterface;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ShadowNativeUtil;

@RunWith(RobolectricTestRunner.class)
public class MainSceneListenerTest {

    /** When the player chose to sign in with another account, the first main page asks the game to check it. */
    @Test
    public void firstMainPageChecksTheChosenAccount() {
        Robolectric.buildActivity(AppActivity.class).setup();
        NativeInterface game = NativeUtil.getNativeInterface();
        game.setLoginSelectAccount(true);
        // Scenes are passed as the enum ordinal, the way the game reports them.
        game.notifyUIChange(GameSceneHolder.GameScene.UI_GAMEING.ordinal());
        game.notifyUIChange(GameSceneHolder.GameScene.UI_HOME.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        // The check reaches the game through the GL queue, so the queue is drained before the
        // calls are read.
        Cocos2dxHelper.drainGLQueue();
        assertTrue(ShadowNativeUtil.calls().toString(), ShadowNativeUtil.calls().contains("checkDiffAccount()"));
    }
}
