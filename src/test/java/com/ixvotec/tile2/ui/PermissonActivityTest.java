/*
 * Checks the launch screen PermissonActivity. It first shows a privacy dialog. Agreeing requests
 * the runtime permissions; then, in both paths tested, it starts AppActivity and finishes.
 * Robolectric's shadow activity records the permission request and the started activity that the
 * assertions read.
 */
package com.ixvotec.tile2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.ixvotec.tiles2.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissonActivityTest {

    /** Launch: the privacy dialog; agreeing asks for the permissions; their answer (even a denial) starts the game. */
    @Test
    public void privacyThenPermissionsThenGame() {
        PermissonActivity launcher = Robolectric.buildActivity(PermissonActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // No permission is requested while the privacy dialog is still open.
        assertNull(shadowOf(launcher).getLastRequestedPermission());

        privacy.findViewById(R.id.next_btn).performClick();
        assertFalse(privacy.isShowing());
        ShadowActivity.PermissionsRequest ask = shadowOf(launcher).getLastRequestedPermission();
        // The request must include READ_PHONE_STATE, and the screen stays open awaiting the
        // answer.
        assertTrue(Arrays.asList(ask.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        assertFalse(launcher.isFinishing());

        // An answer of matching length with every entry denied, sent back under the same request
        // code, still leads on to the game.
        int[] denied = new int[ask.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        launcher.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, denied);
        assertEquals(AppActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    /** Disagreeing goes on too; permissions granted before are not asked again. */
    @Test
    public void disagreeGoesOnAndGrantedPermissionsAreNotAsked() {
        // Both permissions are granted beforehand, so after refusing the dialog no request is
        // recorded and the game starts at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissonActivity launcher = Robolectric.buildActivity(PermissonActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_btn).performClick();
        assertNull(shadowOf(launcher).getLastRequestedPermission());
        assertEquals(AppActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
