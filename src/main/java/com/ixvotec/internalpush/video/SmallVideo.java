/*
 * One video promotion slot. It lazily builds the cloud-config reader for its section and position,
 * answers whether an entry can play, and plays it through VideoPopManager. startPlay parses the
 * chosen entry into an InfoForShow that the click handler captures. A tap on the video then opens
 * the entry, updates its status in the cloud data and reports the click with this slot's position
 * and the caller's scene.
 */
package com.ixvotec.internalpush.video;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.ixvotec.internalpush.IxvoTecSDK;
import com.ixvotec.internalpush.ReportInfocHelper;
import com.ixvotec.internalpush.VideoPopManager;
import com.ixvotec.internalpush.data.InfoForShow;
import com.ixvotec.internalpush.data.ParseCloudData;
import com.ixvotec.internalpush.utils.CommonUtil;

/**
 * 一个视频展示位：云配 section 里带视频的内推条目，用 VideoPopManager 播放
 */
class SmallVideo {
    private final String mSectionName;
    private final int mPosId;
    private ParseCloudData mData;

    SmallVideo(String sectionName, int posId) {
        mSectionName = sectionName;
        mPosId = posId;
    }

    /**
     * Synchronized so concurrent first calls create a single ParseCloudData for this slot.
     */
    synchronized ParseCloudData getData() {
        if (mData == null) {
            mData = new ParseCloudData(IxvoTecSDK.mContext, mSectionName, mPosId, ParseCloudData.MEDIA_VIDEO);
        }
        return mData;
    }

    /**
     * 玩家在这个场景里已经点过时不再可点
     */
    boolean isPlayable(int scene, boolean isClicked) {
        // The scene argument plays no part; only the clicked flag and canShow decide.
        return !isClicked && getData().canShow(false, true);
    }

    boolean startPlay(Activity act, int leftMargin, int bottomMargin, int width, int height, final int scene) {
        // With no activity the empty string is used, so the check below returns false without
        // reading the cloud data.
        String json = act == null ? "" : getData().getInfoForShow(true);
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        final InfoForShow info = new InfoForShow();
        info.fromJson(json);
        VideoPopManager.getInstance().show(act, leftMargin, bottomMargin, width, height, info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.JumpByType(v.getContext(), info, null);
                // Runs after JumpByType, which reports no failure, so status 2 is recorded even
                // when nothing opened.
                getData().updateShowedStatus(info.getProId(), 2);
                ReportInfocHelper.getInst().reportNeituiApp(mPosId, 2, info.getPkgName(), info.getProId(), "", scene, 0,
                        info.getPriority());
            }
        });
        return true;
    }
}
