/*
 * Open-screen promotion. It uses the shared flow with a data object whose interval check is
 * replaced by the open-screen rule. That rule is fed the scene from the last canShow and whether
 * this singleton has already shown once in the process. show records the show and launches
 * OpenScreenActivity with the entry JSON.
 */
package com.ixvotec.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.internalpush.data.Info;
import com.ixvotec.internalpush.data.ParseCloudData;
import com.ixvotec.internalpush.ui.OpenScreenActivity;
import com.ixvotec.internalpush.utils.FilterHelper;

/**
 * 开屏内推(云配 section_open_screen，需背景图)。回到前台(场景2)时按开屏的间隔规则
 */
public class OpenScreen extends BasePromotion {
    private static final OpenScreen sInst = new OpenScreen();

    /**
     * Set on the first successful show and never cleared in this class, so it lasts for the life
     * of the process.
     */
    private boolean mHaveShowedOnce;

    public static OpenScreen getInst() {
        return sInst;
    }

    @Override
    protected ParseCloudData createData(Context context) {
        return new ParseCloudData(context, "section_open_screen", 1, ParseCloudData.MEDIA_BG) {
            @Override
            protected boolean checkInterval(Info info, long lastShowTime, long lastShowHitTopTime) {
                // mScence and mHaveShowedOnce are read when the check runs, so they reflect the
                // latest canShow and show calls.
                return FilterHelper.checkIntervalOpenScreen(info, lastShowTime, lastShowHitTopTime, mScence, mHaveShowedOnce);
            }
        };
    }

    public void show(Context context) {
        // getInfoForShow records the show, updating count, time and launch-counter reset, before
        // the activity starts, and returns an empty string when nothing qualifies.
        String infoForShow = getInfoForShow(context);
        if (!TextUtils.isEmpty(infoForShow)) {
            mHaveShowedOnce = true;
            OpenScreenActivity.invokeActivity(context, infoForShow);
        }
    }
}
