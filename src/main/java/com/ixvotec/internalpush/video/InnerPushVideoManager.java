/*
 * Static front end for the rewarded video slot, backed by one SmallVideo for section
 * "section_video" at position 10.
 */
package com.ixvotec.internalpush.video;

import android.view.ViewGroup;

import com.ixvotec.internalpush.CMPPromotionVideoCallBack;
import com.ixvotec.internalpush.IxvoTecSDK;
import com.ixvotec.internalpush.data.Info;

/**
 * 激励视频(云配 section_video)，在前台界面上全屏播放
 */
public class InnerPushVideoManager {
    /**
     * 视频播放方注册的回调；本应用没有注册，为 null
     */
    public static CMPPromotionVideoCallBack mInnerPushVideoCallBack = null;

    private static final SmallVideo sVideo = new SmallVideo("section_video", 10);

    public static boolean isPlayable(int scene, boolean isClicked) {
        return sVideo.isPlayable(scene, isClicked);
    }

    /**
     * 可播放的是击冠(hit_top)条目
     */
    public static boolean isHitTopPlayable(int scene, boolean isClicked) {
        // The entry is looked up only when the slot is playable; otherwise info stays null and the
        // result is false.
        Info info = isPlayable(scene, isClicked) ? sVideo.getData().getShowInfo(false, true) : null;
        return info != null && info.isHitTopApp();
    }

    public static boolean startPlay(int scene) {
        // Zero margins with MATCH_PARENT size fill the container; a null top activity makes
        // SmallVideo return false.
        return sVideo.startPlay(IxvoTecSDK.getTopActivity(), 0, 0, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, scene);
    }
}
