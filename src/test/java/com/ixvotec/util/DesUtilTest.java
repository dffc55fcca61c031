/*
 * Checks that DesUtil's encoding round-trips through an invite link and that empty or cut text
 * decodes to null.
 */
package com.ixvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesUtilTest {

    /** The invite link carries the encoded uuid URL-encoded; AppActivity decodes it back. */
    @Test
    public void inviteUuidSurvivesTheLink() {
        String encoded = DesUtil.desEncode("user-42");
        // Uri.encode escapes the encoded text for the query string; getQueryParameter undoes that
        // escaping before decoding.
        Uri link = Uri.parse("piano2://invite?uuid=" + Uri.encode(encoded));
        assertEquals("user-42", DesUtil.desDecode(link.getQueryParameter("uuid")));
    }

    @Test
    public void emptyOrForeignTextDecodesToNull() {
        assertNull(DesUtil.desDecode(""));
        // Dropping the first two characters of real output must yield null rather than garbage or
        // an exception.
        assertNull(DesUtil.desDecode(DesUtil.desEncode("x").substring(2)));
    }
}
