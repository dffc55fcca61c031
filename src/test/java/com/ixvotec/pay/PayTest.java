/*
 * Checks the payment path through the game-facing NativeInterface under Robolectric. Each test
 * starts AppActivity and lets the delayed SDK setup run, then issues doAction codes and reads the
 * callbacks from the calls ShadowNativeUtil recorded. UCGameSdkPayments.setPaid decides whether
 * the SDK reports a paid purchase; both tests that set it reset it in a finally block. Other tests
 * cover the cloud switch that closes payment, the order id kept until verification, the queue in
 * PayServiceLogic and the exit dialog.
 */
package com.ixvotec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdkPayments;

import com.ixvotec.pay.ipc.PayServiceLogic;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeInterface;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import standin.ShadowNativeUtil;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private NativeInterface game;

    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // UCPay reads the CSV in onCreate and initialises the UC SDK 2 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        game = NativeUtil.getNativeInterface();
    }

    /**
     * Idles the main looper 100 ms and drains the GL queue first, so callbacks posted to either
     * thread are in the record; then keeps, in recorded order, each call starting with the name
     * and "(".
     */
    private static List<String> heard(String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Cocos2dxHelper.drainGLQueue();
        List<String> found = new ArrayList<String>();
        for (String call : ShadowNativeUtil.calls()) {
            if (call.startsWith(name + "(")) {
                found.add(call);
            }
        }
        return found;
    }

    /** The cloud switch cloud_key_pay_open, as a pulled config stores it on the device. */
    private void payOpen(boolean open) throws Exception {
        for (int i = 0; i < 200 && "none".equals(game.getCloudConfigVersion()); i++) {
            Thread.sleep(50); // the start's own pull comes first
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cloudconfig/config.json");
        // Files.write replaces the whole file, so the stored config then holds only this
        // section_common entry.
        Files.write(file.toPath(), ("{\"sections\":[{\"func\":2,\"section\":\"section_common\",\"data\":"
                + "{\"cloud_key_pay_open\":" + open + "}}]}").getBytes());
        file.setLastModified(System.currentTimeMillis() + 1000);
    }

    @Test
    public void priceListFromCsvOnlyWhilePayIsOpen() throws Exception {
        // Action 0 asks for the price list; exactly one getPriceCallback must come, carrying a
        // JSON array of six products.
        game.doAction(0, "");
        List<String> prices = heard("getPriceCallback");
        assertEquals(1, prices.size());
        String json = prices.get(0);
        // Cuts the "getPriceCallback(" prefix and the closing ")" to leave the JSON argument.
        JSONArray items = new JSONArray(json.substring("getPriceCallback(".length(), json.length() - 1));
        assertEquals(6, items.length());
        assertEquals("diamond_004", items.getJSONObject(0).getString("productId"));
        // Only the end of the price is checked, so whatever comes before the space is free.
        assertTrue(items.getJSONObject(0).getString("price").endsWith(" 6.00"));

        // With pay closed the price callback has an empty argument and a purchase through action 6
        // answers payCallback(0, 0); the reset keeps the earlier price list out of the record.
        payOpen(false);
        ShadowNativeUtil.reset();
        game.doAction(0, "");
        game.doAction(6, "diamond_004");
        assertEquals("[getPriceCallback()]", heard("getPriceCallback").toString());
        assertEquals("[payCallback(0, 0)]", heard("payCallback").toString());
    }

    @Test
    public void unpaidPurchaseFails() {
        // Actions 3 and 6 both start a purchase; with setPaid left false each answers
        // payCallback(0, 14) and no order info goes out.
        game.doAction(3, "diamond_004");
        game.doAction(6, "diamond_007");
        assertEquals("[payCallback(0, 14), payCallback(0, 14)]", heard("payCallback").toString());
        assertTrue(heard("sendOrderInfo").isEmpty());
    }

    @Test
    public void paidPurchaseSendsOrderUntilVerified() {
        UCGameSdkPayments.setPaid(true);
        try {
            game.doAction(6, "diamond_005");
            // The order info carries the product id, an empty second field and 14, the value
            // getPurchaseChannelType returns below.
            assertEquals("[sendOrderInfo(diamond_005, , 14)]", heard("sendOrderInfo").toString());
        } finally {
            UCGameSdkPayments.setPaid(false);
        }
        // The order id is held both by the interface and in the shared preference order_id until
        // notifyPurchaseVerifyResult(1) clears it to the empty string.
        assertFalse(game.getOrderId().isEmpty());
        assertEquals(game.getOrderId(), SharePreferenceHelper.getString("order_id", ""));
        assertEquals(14, game.getPurchaseChannelType());
        game.notifyPurchaseVerifyResult(1);
        assertEquals("", game.getOrderId());
    }

    @Test
    public void resurrectionBox4IsAlwaysRefused() {
        UCGameSdkPayments.setPaid(true);
        try {
            // This product is refused with code 20 on both actions even while the SDK reports
            // payment.
            game.doAction(3, "resurrection_box4");
            game.doAction(6, "resurrection_box4");
            assertEquals("[payCallback(0, 20), payCallback(0, 20)]", heard("payCallback").toString());
            assertTrue(heard("sendOrderInfo").isEmpty());
        } finally {
            UCGameSdkPayments.setPaid(false);
        }
    }

    /** A pay request while a diamond sync runs waits in the queue instead of starting its own sync. */
    @Test
    public void secondSyncWaitsForTheRunningOne() {
        PayServiceLogic logic = PayServiceLogic.getInstance();
        // Lets pending main-looper work finish first, so the two tasks run below belong to the two
        // pay calls.
        shadowOf(Looper.getMainLooper()).idle();
        logic.pay("session1", "st", "open", "key", "token", "pf", "pfkey");
        logic.pay("session2", "st", "open", "key", "token", "pf", "pfkey");
        // Running exactly two tasks lets the first request start its sync; the list read by
        // reflection must then hold a single entry.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(logic, "mPayInfoList")).size());
    }

    @Test
    public void gameExitGoesThroughTheUcExit() {
        // This build reports pay and third-party pay open, with mobile and WeChat pay off.
        assertTrue(game.isPayOpen());
        assertTrue(game.isSupportThirdPartyPay());
        assertFalse(game.isSupportMobilePay());
        assertFalse(game.isSupportWechatPay());
        game.onGameExit();
        shadowOf(Looper.getMainLooper()).idle();
        // The exit shows a dialog on the main looper; its positive button must end in killing this
        // process, which ShadowProcess records.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
