/*
 * Checks the confirm dialog PayConfirmDialog shows before a purchase. It displays the product name
 * and price; closing it reports a cancel, and the other-pay button hands off to the UC SDK, which
 * reports failure while unpaid. Each callback appends its kind and code to one list, so the order
 * of outcomes across both dialogs is compared as a single string.
 */
package com.ixvotec.tile2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.ixvotec.pay.IProduct;
import com.ixvotec.pay.PayCallback;
import com.ixvotec.tiles2.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayConfirmDialogTest {
    private final List<String> results = new ArrayList<String>();
    private final PayCallback callback = new PayCallback() {
        public void onPaySuccess(IProduct item, int code, String... arg) { results.add("success " + code); }
        public void onPayFailed(IProduct item, int code, String... arg) { results.add("failed " + code); }
        public void onPayCancel(IProduct item, int code, String... arg) { results.add("cancel " + code); }
        public void onSendOrderInfo(IProduct item, int code) { results.add("order " + code); }
    };

    private Dialog confirm() {
        // Opens a new dialog on each call and takes it as the latest dialog Robolectric has seen.
        PayConfirmDialog.startPayConfirmDialog("diamond_004", "12钻石", "¥ 6.00", callback);
        return ShadowDialog.getLatestDialog();
    }

    /** A price below 31 asks first: close cancels, "other pay" goes to the UC SDK (unpaid: failed 14). */
    @Test
    public void confirmShowsPriceThenCloseCancelsAndOtherPays() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // AppActivity must be running and idled past the SDK's delayed setup before the other-pay
        // button can reach the SDK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog dialog = confirm();
        assertEquals("12钻石", ((TextView) dialog.findViewById(R.id.payconfirm_tv_title)).getText().toString());
        assertEquals("¥ 6.00", ((TextView) dialog.findViewById(R.id.payconfirm_tv_count)).getText().toString());
        // Close dismisses the dialog at once and adds "cancel 0".
        dialog.findViewById(R.id.payconfirm_img_close).performClick();
        assertFalse(dialog.isShowing());

        dialog = confirm();
        // The other-pay result arrives only after the looper idles, giving "failed 14" after the
        // earlier cancel.
        dialog.findViewById(R.id.payconfirm_btn_payother).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("[cancel 0, failed 14]", results.toString());
    }
}
