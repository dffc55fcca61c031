/*
 * Checks the channel flags that NativeInterface reports for this build and how the phone config
 * read from the assets relates to what getPhoneCfg returns.
 */
package com.ixvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelFlagsTest {

    /** This build (aliplay, package .uc, channel 10001) and res/phonecfg.json as the game sees them. */
    @Test
    public void channelFlagsAndPhoneConfig() {
        NativeInterface game = NativeUtil.getNativeInterface();
        assertTrue(game.isCMBilling());
        assertFalse(game.isCMBillingActivity());
        assertFalse(game.isMobileChannel());
        assertTrue(game.isAliBabaChannel());
        assertTrue(game.isSupportWechatPublic());
        assertFalse(game.isBaidu());
        assertFalse(game.isXiaoMi());
        String asset = game.readPhoneCfgFromAsset();
        // The version is read from the asset text, which must be 1.
        assertEquals(1, game.getPhoneCfgVer(asset));
        // getPhoneCfg must give exactly the text read from the asset.
        assertEquals(asset, game.getPhoneCfg());
    }
}
