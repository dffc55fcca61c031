/*
 * Static entry points for the settings-page small video: one SmallVideo on section
 * "section_small_video_setting" at position 9, laid out by the caller's arguments.
 */
package com.ixvotec.internalpush.video;

import android.app.Activity;

/**
 * 设置页小视频(云配 section_small_video_setting)
 */
public class SmallVideoSetting {
    private static final SmallVideo sVideo = new SmallVideo("section_small_video_setting", 9);

    public static boolean isPlayable(int scene, boolean isClicked) {
        return sVideo.isPlayable(scene, isClicked);
    }

    public static boolean startPlay(Activity act, int leftMargin, int bottomMargin, int width, int height, int scene) {
        return sVideo.startPlay(act, leftMargin, bottomMargin, width, height, scene);
    }
}
