/*
 * Robolectric tests that drive login through the game's NativeInterface and check the outcome in
 * toasts, saved preferences, stored tokens and the calls ShadowNativeUtil records. Each test
 * starts a fresh AppActivity and clears the recorded calls first, and WeChat is reported as
 * installed unless the test changes that. Asynchronous answers are awaited by polling, because
 * they pass through the main looper, other threads and the GL queue before reaching the game.
 */
package com.ixvotec.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.ixvotec.share.EPlatform;
import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.sharebase.TokenKeeper;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeInterface;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowNativeUtil;
import standin.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Application mApp;
    private NativeInterface mGame;

    @Before
    public void startGame() {
        mApp = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AppActivity.class).setup();
        mGame = NativeUtil.getNativeInterface();
        // Cleared after setup so that calls the game receives while the activity starts cannot
        // satisfy a later gameHears.
        ShadowNativeUtil.reset();
        WeChatApp.setInstalled(mApp, true);
    }

    /** Waits (main looper, WeChat's answer, the OAuth server, the GL queue) until the game hears prefix. */
    private String gameHears(String prefix) throws InterruptedException {
        // Tries up to 100 rounds of 100 ms, about ten seconds, then fails with the calls seen so
        // far.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Runs queued GL work so that callbacks posted there are recorded before the scan.
            Cocos2dxHelper.drainGLQueue();
            for (String call : ShadowNativeUtil.calls()) {
                // The first recorded call with the prefix wins, so an older matching call would
                // hide a newer one.
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(prefix + " not in " + ShadowNativeUtil.calls());
    }

    /**
     * WeChat login: refused in WeChat, a toast and no login; accepted, auth code, token and user
     * info reach the game; an expired access token is then renewed silently; loginOut drops it all.
     */
    @Test
    public void wechatLoginReachesTheGame() throws Exception {
        // A login cancelled in WeChat must give only the auth_failed toast and leave 1001 not
        // logged in.
        WeChatApp.answer = BaseResp.ErrCode.ERR_USER_CANCEL;
        mGame.loginIn(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mApp.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(mGame.isLogin(1001));

        WeChatApp.answer = BaseResp.ErrCode.ERR_OK;
        mGame.loginIn(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);
        // The WeChat login is reported to the game with 1001, a 0 and a null, and 1001 is saved as
        // key_login_platform.
        assertEquals("loginCallback(1001, 0, null)", gameHears("loginCallback("));
        assertEquals(1001, SharePreferenceHelper.getInt("key_login_platform", 0));

        mGame.reqMeInfo(1001);
        String info = gameHears("reqMeInfoCallback(1001, {\"data\":");
        assertTrue(info, info.contains("\"name\":\"" + WeChatApp.nickname + "\"") && info.contains("/96\""));

        String appId = AppKeys.getAppId(mApp.getPackageName());
        TokenKeeper.TokenInfo token = TokenKeeper.getInstance().getTokenInfo(mApp, appId);
        // Moves the saved token's end time into the past. The silent check must then fail while
        // the non-silent one still passes, and a refresh must make the silent check valid again.
        token.endTime = System.currentTimeMillis() - 1;
        TokenKeeper.getInstance().saveTokenInfo(mApp, appId, token);
        assertFalse(mGame.getTencentSlientTokenVaild(1001));
        assertTrue(mGame.getTencentNotSlientTokenVaild(1001));
        mGame.refreshTencentSlientToken(1001);
        assertEquals("refreshTencentTokenCallback(true, 1001)", gameHears("refreshTencentTokenCallback("));
        assertTrue(mGame.getTencentSlientTokenVaild(1001));
        // a later login reaches the game, not the refresh's callback
        ShadowNativeUtil.reset();
        WechatLogin.getInstance().loginIn(AppActivity.getActivityRef());
        assertEquals("loginCallback(1001, 0, null)", gameHears("loginCallback("));

        // Logging out must clear both the login state and the silent token check for 1001.
        mGame.loginOut(1001);
        assertFalse(mGame.isLogin(1001));
        assertFalse(mGame.getTencentSlientTokenVaild(1001));
    }

    @Test
    public void withoutWechatOnlyAToast() {
        // Overrides the setup's installed flag, so the login stops at the not-installed toast and
        // saves no platform; 0 is the default read back.
        WeChatApp.setInstalled(mApp, false);
        mGame.loginIn(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mApp.getString(R.string.wechat_not_install), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SharePreferenceHelper.getInt("key_login_platform", 0));
    }

    /** QQ auth comes from the QQ helper, which this app lacks: only the 30 s timeout toast. */
    @Test
    public void qqWithoutItsHelperTimesOut() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = EPlatform.QQ.getPkgName();
        // Registers the QQ package with the shadow package manager so the app finds it installed.
        shadowOf(mApp.getPackageManager()).installPackage(qq);
        mGame.loginIn(LoginMgr.TYPE_LOGIN_PLATFORM_QQ);
        // Advances the main looper's clock by 30 seconds, which fires the login timeout without a
        // real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(mApp.getString(R.string.login_timeout), ShadowToast.getTextOfLatestToast());
        Cocos2dxHelper.drainGLQueue();
        // Even after the GL queue is drained, the game must have received no loginCallback of any
        // kind.
        assertFalse(ShadowNativeUtil.calls().toString(), ShadowNativeUtil.calls().toString().contains("loginCallback"));
    }

    /** A WeChat refresh token that has run out: the game is told the login expired. */
    @Test
    public void expiredLoginShowsTheExpiryDialog() throws Exception {
        TokenKeeper.TokenInfo token = new TokenKeeper.TokenInfo();
        token.accessToken = "old";
        token.refreshToken = "old";
        // Saves a token holding only placeholder values and marks WeChat (1001) as the login
        // platform; the non-silent check must already reject it.
        TokenKeeper.getInstance().saveTokenInfo(mApp, AppKeys.getAppId(mApp.getPackageName()), token);
        SharePreferenceHelper.setInt("key_login_platform", 1001);
        assertFalse(mGame.getTencentNotSlientTokenVaild(1001));
        mGame.refreshTencentSlientToken(1001);
        // The game must hear the expiry notice, and the refresh must then report false.
        gameHears("sendShowExpireDialog()");
        assertEquals("refreshTencentTokenCallback(false, 1001)", gameHears("refreshTencentTokenCallback("));
    }

    @Test
    public void firstLoginRewardToast() {
        mGame.showFirstLoginRewardTips(30);
        shadowOf(Looper.getMainLooper()).idle();
        // The toast uses a custom view, so the count is read from its txt_login_reward_count
        // TextView.
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_login_reward_count);
        assertTrue(text.getText().toString().contains("30"));
    }
}
