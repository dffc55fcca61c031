/*
 * Checks that the cloud config pulled when the app starts can be read through the native
 * interface's typed getters and also through CloudCfgGetterIPCInvoker. awaitPull polls the config
 * version every 100 ms until it stops reading "none", for at most 300 tries (about 30 seconds). It
 * returns the interface even on timeout, so a pull that never lands shows up as a failed version
 * assertion rather than a hang. Other test classes call awaitPull before they depend on the pulled
 * values.
 */
package com.ixvotec.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvotec.cloud.ipc.CloudCfgGetterIPCInvoker;
import com.ixvotec.util.NativeInterface;
import com.ixvotec.util.NativeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class CloudConfigStartTest {
    /** The version of stubs/resources/standin/cloudconfig.json. */
    static final String SERVED = "202406010001";

    /** Waits for the pull that GameApp starts in the background. */
    static NativeInterface awaitPull() throws InterruptedException {
        NativeInterface game = NativeUtil.getNativeInterface();
        // "none" is the version before any pull has landed; the loop ends at the first other
        // value.
        for (int i = 0; i < 300 && "none".equals(game.getCloudConfigVersion()); i++) {
            Thread.sleep(100);
        }
        return game;
    }

    @Test
    public void gameReadsTheServedConfigOnceTheStartPullIsIn() throws Exception {
        NativeInterface game = awaitPull();
        // After a timeout this fails showing "none", which tells a missing pull apart from wrong
        // content.
        assertEquals(SERVED, game.getCloudConfigVersion());
        assertEquals(1, game.getIntValue(2, "section_ad_priority", "switch_interad_sdk", 0));
        assertEquals("http://api.example", game.getStringValue(2, "section_common", "cloud_key_spring_red_packet_hostname", "x"));
        assertTrue(game.getBooleanValue(2, "section_common", "show_countdown_widget", false));
        assertEquals(7L, game.getLongValue(2, "section_common", "cloud_key_card_award_max_day", 0L));
        // The served file's game_messages section holds two entries.
        assertEquals(2, game.getDatas(2, "game_messages").length);
        // a missing key or section gives the caller's default
        assertEquals(5, game.getIntValue(2, "section_common", "no_such_key", 5));
        assertEquals("d", game.getStringValue(2, "no_such_section", "control_ads", "d"));
        assertFalse(game.getBooleanValue(2, "section_ad_cn", "no_such_key", false));

        // outside the service process the getters go through the IPC provider
        CloudCfgGetterIPCInvoker ipc = new CloudCfgGetterIPCInvoker();
        // These are the same keys as the direct reads above, so the two paths must agree.
        assertEquals(1, ipc.getIntValue(2, "section_ad_priority", "switch_interad_sdk", 0));
        assertEquals("1", ipc.getStringValue(2, "section_ad_new_cn", "control_ads", "x"));
        assertTrue(ipc.getBooleanValue(2, "section_common", "cloud_key_pay_open", false));
        assertEquals(CloudConfigGetter.getInstance().getDatas(2, "game_messages"), ipc.getDatas(2, "game_messages"));
        assertEquals(5, ipc.getIntValue(2, "section_common", "no_such_key", 5));
    }
}
