package com.ixvotec.webview.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.concurrent.BackgroundThread;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class PreLoadImageTest {

    /** The service's preload command fetches the images the cloud config lists for now into files/h5_down/. */
    @Test
    public void preloadsListedImagesInsideTheWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CountDownLatch startPull = new CountDownLatch(1);
        BackgroundThread.post(startPull::countDown);
        startPull.await(30, TimeUnit.SECONDS);
        // the config on the device, as a pull leaves it, lists two images for a window around now
        long now = System.currentTimeMillis() / 1000;
        JSONArray urls = new JSONArray().put(new JSONObject().put("url", "http://assets.example/h5/preload/tree.png"))
                .put(new JSONObject().put("url", "http://assets.example/h5/preload/gift.png"));
        String images = new JSONObject().put("startTime", now - 60).put("endTime", now + 3600).put("all_url", urls).toString();
        File config = new File(app.getFilesDir(), "cloudconfig/config.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), new JSONObject().put("version", "h5").put("sections", new JSONArray().put(new JSONObject()
                .put("func", 2).put("section", "section_common").put("data", new JSONObject()
                        .put("cloud_key_h5_down_load_image", images)))).toString().getBytes(StandardCharsets.UTF_8));
        config.setLastModified(System.currentTimeMillis() + 2000);

        Robolectric.buildService(ReportService.class, new Intent(app, ReportService.class)
                .putExtra(ReportService.COMMAND_PRELOAD_IMAGE, true)).create().startCommand(0, 1);
        for (int i = 0; i < 300 && !SharePreferenceHelper.getBoolean("key_load_over_image", false); i++) {
            Thread.sleep(50);
        }
        File dir = new File(app.getFilesDir(), "h5_down");
        assertTrue(new File(dir, "tree.png").length() > 0);
        assertTrue(new File(dir, "gift.png").length() > 0);
    }
}
