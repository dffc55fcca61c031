/*
 * Tests the promotion items driven by the cloud config: the insert screen, the result card and the
 * open screen. cloudConfig waits for the start pull, then overwrites the stored config.json with
 * only the given sections. It writes after the pull so the pull cannot replace the test's file. An
 * empty argument leaves no sections. lastStarted drains every recorded activity start and returns
 * the newest one, or null. Calling it before a show therefore discards earlier starts.
 */
package com.ixvotec.internalpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import com.ixvotec.internalpush.ui.InsertScreenActivity;
import com.ixvotec.internalpush.ui.OpenScreenActivity;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeInterface;
import com.ixvotec.util.NativeUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ShadowNativeUtil;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {

    /** Waits for the pull the app starts, then leaves only these sections in the stored cloud config. */
    static void cloudConfig(String sections) throws Exception {
        NativeInterface game = NativeUtil.getNativeInterface();
        // Waits up to 200 × 50 ms, about 10 seconds, for the start pull.
        for (int i = 0; i < 200 && "none".equals(game.getCloudConfigVersion()); i++) {
            Thread.sleep(50);
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cloudconfig/config.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"sections\": [" + sections + "]}").getBytes(StandardCharsets.UTF_8));
        // Sets the file's time one second ahead of now, later than any write made before it.
        file.setLastModified(System.currentTimeMillis() + 1000);
    }

    private static Intent lastStarted() {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    @Test
    public void promotionsAnswerFromCloudDataAndNotWithout() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "promo.png");
        // A small file written in the cache dir; its file URI serves as both image URLs.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        String url = picture.toURI().toString();
        // func 2 entries for the popup and result card sections, each with its own pro_id and
        // package name.
        cloudConfig("{\"func\": 2, \"section\": \"section_popup_card\", \"data\": {\"pro_id\": 11, \"pkg_name\": \"com.example.popup\", \"bg_image_url\": \"" + url + "\"}},"
                + "{\"func\": 2, \"section\": \"section_result_card\", \"data\": {\"pro_id\": 21, \"pkg_name\": \"com.example.card\", \"icon_url\": \"" + url + "\"}}");
        NativeInterface game = NativeUtil.getNativeInterface();
        // the first asks start the pictures' download; the items can show once they are there
        boolean insert = game.canShowInsertScreen();
        boolean card = game.canShowResultCard();
        for (int i = 0; i < 100 && !(insert && card); i++) {
            Thread.sleep(50);
            insert = game.canShowInsertScreen();
            card = game.canShowResultCard();
        }
        assertTrue(insert && card);
        JSONObject data = new JSONObject(game.getResultCardData());
        assertEquals(21, data.getInt("pro_id"));
        // The card's JSON points at the downloaded icon on disk.
        assertTrue(new File(data.getString("icon_image_path")).exists());

        Robolectric.buildActivity(AppActivity.class).setup();
        // Drops the activity starts that AppActivity's setup made, so the next check sees only the
        // insert screen.
        lastStarted();
        game.showInsertScreen();
        // Runs main-thread work posted with a delay of up to 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(InsertScreenActivity.class.getName(), lastStarted().getComponent().getClassName());

        ShadowNativeUtil.reset();
        // Clicking the card opens the market page for its package and reports position 2, action
        // 2, the package name and pro_id 21.
        game.clickResultCard(data.toString());
        assertEquals("market://details?id=com.example.card", lastStarted().getDataString());
        assertTrue(ShadowNativeUtil.calls().toString(), ShadowNativeUtil.calls().toString().contains("posid=2&action=2&pkgname=com.example.card&proid=21"));

        // With no sections, every query answers false or empty.
        cloudConfig("");
        assertFalse(game.canShowInsertScreen());
        assertFalse(game.canShowResultCard());
        assertEquals("", game.getResultCardData());
    }

    @Test
    public void openScreenOfTheServedConfigShowsItsPictureAndSkips() throws Exception {
        NativeInterface game = NativeUtil.getNativeInterface();
        // the served config's item can show once the app has pulled it and downloaded its picture
        boolean open = game.canShowOpenScreen(false, 1);
        for (int i = 0; i < 200 && !open; i++) {
            Thread.sleep(50);
            open = game.canShowOpenScreen(false, 1);
        }
        assertTrue(open);
        Robolectric.buildActivity(AppActivity.class).setup();
        lastStarted();
        game.showOpenScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Builds the open screen from the intent that showOpenScreen started.
        OpenScreenActivity screen = Robolectric.buildActivity(OpenScreenActivity.class, lastStarted()).setup().get();
        assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.internal_push_image)).getDrawable()).getBitmap());
        Button skip = screen.findViewById(R.id.internal_push_close);
        assertEquals("跳过", skip.getText().toString());
        skip.performClick();
        assertTrue(screen.isFinishing());
    }
}
