package com.ixvotec.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixvotec.util.CNodeHandler;
import com.ixvotec.util.SharePreferenceHelper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ShadowNativeUtil;

@RunWith(RobolectricTestRunner.class)
public class CloudUpdateReceiverTest {

    @Test
    public void updateCopiesThePaySwitchAndTellsTheGame() throws Exception {
        CloudConfigStartTest.awaitPull();
        SharePreferenceHelper.setBoolean("key_pay_open", false);
        ShadowNativeUtil.reset();
        Context app = RuntimeEnvironment.getApplication();
        CloudUpdateReceiver.getInstance(app).onReceive(app, new Intent("com.ixvotec.activesdk.cloud_cfg.update"));
        shadowOf(Looper.getMainLooper()).idle();
        CNodeHandler.execute(); // as AppActivity does when it resumes
        Cocos2dxHelper.drainGLQueue();
        assertTrue(SharePreferenceHelper.getBoolean("key_pay_open", false));
        assertEquals("1", SharePreferenceHelper.getString("key_ad_new_cn", ""));
        assertTrue(ShadowNativeUtil.calls().contains("cloudUpdateNotify()"));
    }
}
