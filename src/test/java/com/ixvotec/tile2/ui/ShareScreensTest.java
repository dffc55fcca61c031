/*
 * Covers the screens AppActivity opens for sharing: ShareActivity with the song, score and CD
 * picture, SpringShareActivity with its blessing and red packet, and an invite link. Song name and
 * score come from ShadowNativeUtil answers set before each test. Each screen is built from the
 * intent AppActivity actually started. Results are checked on views, on files, on started intents,
 * on the running ValueAnimator count, or on the calls recorded after draining the GL queue.
 */
package com.ixvotec.tile2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvotec.tile2.ui.view.ScoreRankView;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.DesUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.ShadowNativeUtil;

@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

    @Before
    public void setUp() {
        ShadowNativeUtil.reset();
        // These answers feed the song and score views asserted below and the song named in the
        // spring share text.
        ShadowNativeUtil.answer("getSongName", "Canon");
        ShadowNativeUtil.answer("getScore", "980");
    }

    /**
     * Runs the game call, then fails unless the game's next started activity is the expected
     * screen; the intent is returned so the screen can be built from it.
     */
    private Intent startedBy(AppActivity game, Class<?> screen, Runnable gameCall) {
        gameCall.run();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void resultShareScreenShowsTheGameResultAndClosingTellsTheGame() {
        final AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        Intent it = startedBy(game, ShareActivity.class, () -> NativeUtil.getNativeInterface().launchShareActivity(0));
        ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class, it).setup();

        assertEquals("Canon", ((TextView) c.get().findViewById(R.id.txt_song_name)).getText().toString());
        assertEquals("980", ((TextView) c.get().findViewById(R.id.txt_game_score)).getText().toString());
        c.get().findViewById(R.id.img_btn_close).performClick();
        // The lifecycle runs through destroy and the GL queue is drained before checking, so the
        // callback is seen whether the click or the teardown sends it.
        c.pause().stop().destroy();
        Cocos2dxHelper.drainGLQueue();
        assertTrue(ShadowNativeUtil.calls().contains("onShareH5ViewClosed()"));
    }

    private static int runningAnimators() {
        // Calls ValueAnimator's hidden static getCurrentAnimationsCount by reflection to count
        // animators now running.
        return ReflectionHelpers.callStaticMethod(ValueAnimator.class, "getCurrentAnimationsCount");
    }

    /** The CD turns while the screen is shown: each resume restarts the turn, and closing the screen ends it. */
    @Test
    public void resultShareScreenLeavesNoAnimationRunning() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Counted before the screen opens, so animators AppActivity keeps running do not count
        // against it.
        int before = runningAnimators();
        Intent it = startedBy(game, ShareActivity.class, () -> NativeUtil.getNativeInterface().launchShareActivity(0));
        ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class, it).setup();
        // Two pause and resume cycles; a turn not stopped on pause would leave an extra animator
        // after close.
        c.pause().resume().pause().resume();
        c.get().findViewById(R.id.img_btn_close).performClick();
        c.pause().stop().destroy();
        assertEquals(before, runningAnimators());
    }

    /** A rank that comes after the first layout shows: the view takes the room of its icons. */
    @Test
    public void rankSetAfterLayoutShows() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        Intent it = startedBy(game, ShareActivity.class, () -> NativeUtil.getNativeInterface().launchShareActivity(0));
        ScoreRankView rank = Robolectric.buildActivity(ShareActivity.class, it).setup().get().findViewById(R.id.score_rank_view);
        // Width is 0 before any rank is set.
        assertEquals(0, rank.getWidth());
        rank.setRankResource(R.drawable.icon_star, 3);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Three icons of 40 dp each, rounded to pixels: density 1.0 gives 3 × (int)(40 + 0.5) =
        // 120 px, density 1.5 gives 3 × 60 = 180 px.
        assertEquals(3 * (int) (rank.getResources().getDisplayMetrics().density * 40 + 0.5f), rank.getWidth());
    }

    /** A gallery picture goes through the crop screen and becomes the 400x400 CD picture. */
    @Test
    public void galleryPictureIsCroppedIntoTheCd() throws Exception {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        Intent it = startedBy(game, ShareActivity.class, () -> NativeUtil.getNativeInterface().launchShareActivity(0));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, it).setup().get();
        File photo = new File(share.getCacheDir(), "photo.png");
        try (FileOutputStream os = new FileOutputStream(photo)) {
            // An 800x600 PNG written to the cache directory serves as the picked picture.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }

        share.findViewById(R.id.img_open_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(share).getNextStartedActivityForResult();
        // Answering the pick with the file's Uri makes ShareActivity start the crop screen for a
        // result.
        shadowOf(share).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(share).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The crop screen's own result code and intent are handed back to ShareActivity as its
        // crop answer.
        shadowOf(share).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, to check that the stored share_CD_bg.jpg is 400x400
        // whatever the source size.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(share.getFileStreamPath("share_CD_bg.jpg").getPath(), size);
        assertEquals(400, size.outWidth);
        assertEquals(400, size.outHeight);
    }

    @Test
    public void springShareSendsTheBlessingAndTheGameHearsTheRedPacket() throws Exception {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        Intent it = startedBy(game, SpringShareActivity.class, () -> NativeUtil.getNativeInterface().launchSpringShareActivity(1));
        ActivityController<SpringShareActivity> c = Robolectric.buildActivity(SpringShareActivity.class, it).setup();
        SpringShareActivity spring = c.get();
        String bless = ((TextView) spring.findViewById(R.id.txt_bless_sentences)).getText().toString();
        // The shown blessing must be one of the bless_sentences_array strings; which one is not
        // fixed.
        assertTrue(Arrays.asList(spring.getResources().getStringArray(R.array.bless_sentences_array)).contains(bless));

        ((EditText) spring.findViewById(R.id.edt_send_bless_to)).setText("Lily");
        spring.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(spring).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text must start with the recipient and a space and name the song from getSongName.
        assertTrue(text, text.startsWith("Lily ") && text.contains("Canon"));

        // Pause, then resume over 2 s of real time later; the red packet and share success are
        // told to the game only on that resume.
        c.pause();
        Thread.sleep(2100); // the friend gets the packet in the other app (wall clock)
        c.resume();
        Cocos2dxHelper.drainGLQueue();
        assertTrue(ShadowNativeUtil.calls().contains("notifySendRedPacketSuccess(true)"));
        assertTrue(ShadowNativeUtil.calls().contains("shareCallback(5, 1)"));
        c.pause().stop().destroy();
    }

    /** On the first share the tip pulses, and the CD turns after each return; closing the screen ends both. */
    @Test
    public void springShareScreenLeavesNoAnimationRunning() {
        ShadowChoreographer.setPaused(true); // frames come as time passes
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        Intent it = startedBy(game, SpringShareActivity.class, () -> NativeUtil.getNativeInterface().launchSpringShareActivity(1));
        ActivityController<SpringShareActivity> c = Robolectric.buildActivity(SpringShareActivity.class, it).setup();
        // Two seconds of frames let the first-share tip start pulsing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        c.pause().resume().pause().resume();
        c.get().findViewById(R.id.img_btn_close).performClick();
        c.pause().stop().destroy();
        for (int i = 0; i < 100; i++) { // ten seconds, frame after frame
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Checks for none at all, so AppActivity may not leave an animator running either.
        assertEquals(0, runningAnimators());
    }

    @Test
    public void friendInviteLinkGivesTheGameTheFriend() {
        // The invite link carries the user id encoded by DesUtil.desEncode and then URL-encoded;
        // AppActivity must turn it back into friend-7 for the game.
        Uri link = Uri.parse("piano2://invite?uuid=" + Uri.encode(DesUtil.desEncode("friend-7")));
        Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        Cocos2dxHelper.drainGLQueue();
        assertTrue(ShadowNativeUtil.calls().contains("receiveFriendInviteUserId(friend-7)"));
    }
}
