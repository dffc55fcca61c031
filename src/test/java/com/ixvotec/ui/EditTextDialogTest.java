/*
 * Opens the game's text-entry dialog through NativeInterface.showEditTextDialog and checks the
 * title, the OK button that waits for text, and that the typed text reaches the game as a recorded
 * onEditTextDone call after the queued GL work runs.
 */
package com.ixvotec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ShadowNativeUtil;

@RunWith(RobolectricTestRunner.class)
public class EditTextDialogTest {

    /** showEditTextDialog: OK waits for text; the typed text reaches the game as onEditTextDone. */
    @Test
    public void typedTextReachesTheGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
        NativeUtil.getNativeInterface().showEditTextDialog(3, "歌单名称");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("歌单名称", ((TextView) dialog.findViewById(R.id.title_textview)).getText().toString());
        // With the field empty, OK starts disabled.
        assertFalse(dialog.findViewById(R.id.btn_ok).isEnabled());
        ((EditText) dialog.findViewById(R.id.edt_convert_code)).setText("My songs");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The callback into the game is queued for the GL thread, so the queue is drained before
        // the recorded calls are checked.
        Cocos2dxHelper.drainGLQueue();
        assertTrue(ShadowNativeUtil.calls().toString(), ShadowNativeUtil.calls().contains("onEditTextDone(My songs)"));
        // Sending the text must also close the dialog.
        assertFalse(dialog.isShowing());
    }
}
