/*
 * Checks that one report on the diamond table reaches the native bridge as exactly one reportData
 * call. Its middle argument is an &-joined list of key=value pairs and its last argument is false.
 * The test strips the call's fixed prefix and suffix and compares the pairs as a set, so their
 * order does not matter.
 */
package com.ixvotec.util.report.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.ShadowNativeUtil;

@RunWith(RobolectricTestRunner.class)
public class whitetile2_diamondTest {

    /** A bought item's row reaches the game as reportData(table, "k=v&...", false). */
    @Test
    public void purchaseRowReachesTheGame() {
        // Clears the calls the shadow recorded earlier, so the count below sees only this report.
        ShadowNativeUtil.reset();
        // The values "diamond_60" and 15 are expected back below as gp_key=diamond_60 and
        // action=15.
        new whitetile2_diamond().report(0, "diamond_60", 15);

        List<String> calls = new ArrayList<String>();
        for (String c : ShadowNativeUtil.calls()) {
            if (c.startsWith("reportData(whitetile2_diamond, ")) {
                calls.add(c);
            }
        }
        assertEquals(1, calls.size());
        String call = calls.get(0);
        assertTrue(call, call.startsWith("reportData(whitetile2_diamond, ") && call.endsWith(", false)"));
        String data = call.substring("reportData(whitetile2_diamond, ".length(), call.length() - ", false)".length());
        Set<String> pairs = new HashSet<String>(Arrays.asList(data.split("&")));
        // Thirteen distinct pairs are required while only eleven are named, so two more keys must
        // be present with unchecked values. A pair sent twice would collapse in the set and lower
        // the count.
        assertEquals(13, pairs.size());
        assertTrue(pairs.containsAll(Arrays.asList("gp_key=diamond_60", "source=0", "diamond_num=0", "package_id=0",
                "action=15", "source_type=0", "order_id=", "ab_test=0", "ab_test_2=0", "ab_test_3=0", "msg_id=0")));
    }
}
