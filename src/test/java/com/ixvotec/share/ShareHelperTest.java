/*
 * Exercises the share helpers AppActivity exposes through NativeInterface: a WeChat share, the
 * system chooser, a share with no network, and following the WeChat account for a reward. Each
 * test clears the recorded native calls and starts a fresh AppActivity. It then checks what
 * reached the other app, through its log, the started intent or the clipboard, and which callback
 * the game got once the GL queue is drained.
 */
package com.ixvotec.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeInterface;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.ShadowNativeUtil;
import standin.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    private ActivityController<AppActivity> mController;
    private AppActivity mGame;
    private NativeInterface mGameCalls;

    @Before
    public void startGame() {
        // The reset comes before setup, so calls made while AppActivity starts stay in the record.
        ShadowNativeUtil.reset();
        mController = Robolectric.buildActivity(AppActivity.class).setup();
        mGame = mController.get();
        mGameCalls = NativeUtil.getNativeInterface();
    }

    /** Result page, WeChat button: WeChat gets the share message and its answer reaches the game. */
    @Test
    public void wechatShareReachesWechatAndTheGameHearsSuccess() {
        // WeChat counts as installed only for this activity's package manager.
        WeChatApp.setInstalled(mGame, true);
        // The result page's click comes first, then socialShare with type 6, which is also the
        // first argument of the expected shareCallback.
        mGameCalls.resultPageClickShare(1, 0);
        mGameCalls.socialShare("980", "Canon", null, 6);
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxHelper.drainGLQueue();
        // The first log line under the WeChatApp tag must be the message handed to WeChat.
        assertTrue(ShadowLog.getLogsForTag("WeChatApp").get(0).msg.startsWith("message("));
        // The second argument 1 marks success; the offline test below expects 0.
        assertTrue(ShadowNativeUtil.calls().contains("shareCallback(6, 1)"));
    }

    /** Result page, system share: ACTION_SEND goes out in a chooser; coming back tells the game. */
    @Test
    public void systemShareSendsTheTextAndTheGameHearsTheResult() {
        mGameCalls.resultPageClickShare(1, 0);
        mGameCalls.socialShare("980", "Canon", null, 5);
        // The started activity is a chooser; its EXTRA_INTENT holds the ACTION_SEND intent whose
        // text carries the share page link with a uuid.
        ShadowActivity.IntentForResult started = shadowOf(mGame).getNextStartedActivityForResult();
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/statics/share.html?uuid="));

        // Handing RESULT_OK back for the chooser request is what reports success with type 5.
        shadowOf(mGame).receiveResult(started.intent, Activity.RESULT_OK, null);
        Cocos2dxHelper.drainGLQueue();
        assertTrue(ShadowNativeUtil.calls().contains("shareCallback(5, 1)"));
    }

    @Test
    public void withoutNetworkTheGameHearsTheShareFailed() {
        ConnectivityManager cm = (ConnectivityManager) mGame.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the share fail at once with shareCallback(6, 0).
        shadowOf(cm).setActiveNetworkInfo(null);
        mGameCalls.socialShare("980", "Canon", null, 6);
        Cocos2dxHelper.drainGLQueue();
        assertTrue(ShadowNativeUtil.calls().contains("shareCallback(6, 0)"));
    }

    /** Follow the WeChat account: name copied, WeChat opened; back after 5 s the game is told; the reward sticks. */
    @Test
    public void followingTheWechatAccountTellsTheGameOnReturn() {
        // Registers a launcher activity for the WeChat package so its launch intent resolves and
        // the dialog's button can start it.
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mGame.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(mGame.getPackageManager()).addIntentFilterForActivity(wechat, launcher);

        mGameCalls.showAttentionWeChatPublicDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_wechat).performClick();
        ClipboardManager cm = (ClipboardManager) mGame.getSystemService(Context.CLIPBOARD_SERVICE);
        // The account name from resources must be on the clipboard before WeChat opens.
        assertEquals(mGame.getString(R.string.wechat_public_name), cm.getText().toString());
        assertEquals(wechat, shadowOf(mGame).getNextStartedActivity().getComponent());

        mController.pause();
        // The static START_TIME is shifted back instead of waiting; on resume the time away is
        // measured from it.
        ShareHelper.START_TIME -= 6000; // six seconds in WeChat
        mController.resume();
        Cocos2dxHelper.drainGLQueue();
        assertTrue(ShadowNativeUtil.calls().contains("notifyAttentionWechatPublicSuccess()"));

        // The reward callback must leave hadGetWechatPublicReward true after the main looper runs.
        mGameCalls.wechatPublicRewardCallback();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mGameCalls.hadGetWechatPublicReward());
    }
}
