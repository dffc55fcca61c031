package standin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvotec.tile2.ui.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs that hand over to another app or to the system, through the start's console as the player types them. */
@RunWith(RobolectricTestRunner.class)
public class AppSessionTest {
    private final AppSession session = new AppSession();

    @Before
    public void startTheApp() throws Exception {
        session.boot();
        session.command("click next_btn");
        session.command("allow");
    }

    @After
    public void weChatAnswersAtOnceAgain() {
        WeChatApp.inFront = false; // as the other tests' WeChat does
    }

    /** B6: the mail app comes in front; back from it, the game hears sendEmailCallback(1). */
    @Test
    public void mailThenBackTellsTheGame() throws Exception {
        session.command("call sendEmail a@b.example Hi body");
        assertFalse(ShadowNativeUtil.calls().contains("sendEmailCallback(1)"));
        session.command("back");
        assertTrue(ShadowNativeUtil.calls().toString(), ShadowNativeUtil.calls().contains("sendEmailCallback(1)"));
    }

    /** N08: the official-account dialog opens WeChat; back after more than 5 s, the game hears of the follow. */
    @Test
    public void wechatPublicAccountThenBackRewards() throws Exception {
        session.command("call showAttentionWeChatPublicDialog");
        session.command("click btn_open_wechat");
        session.command("idle 5100");
        assertFalse(ShadowNativeUtil.calls().contains("notifyAttentionWechatPublicSuccess()"));
        session.command("back");
        assertTrue(ShadowNativeUtil.calls().toString(), ShadowNativeUtil.calls().contains("notifyAttentionWechatPublicSuccess()"));
    }

    /** The exit: onGameExit asks; 退出 ends the process and with it the game's activity. */
    @Test
    public void exitEndsTheApp() throws Exception {
        Activity game = AppActivity.getActivityRef();
        session.command("call onGameExit");
        session.command("click button1");
        assertTrue(game.isDestroyed());
    }
}
