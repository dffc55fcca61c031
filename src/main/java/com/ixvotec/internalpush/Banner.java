/*
 * Runs the shared promotion flow for the banner slot, reported as position 4, with its own data
 * object that requires downloaded background and button images.
 */
package com.ixvotec.internalpush;

import android.content.Context;

import com.ixvotec.internalpush.data.ParseCloudData;

/**
 * banner 条幅内推(云配 section_banner，需背景图)
 */
public class Banner extends BasePromotion {
    private static final Banner sInst = new Banner();

    public static Banner getInst() {
        return sInst;
    }

    @Override
    protected ParseCloudData createData(Context context) {
        return new ParseCloudData(context, "section_banner", 4, ParseCloudData.MEDIA_BG);
    }

    public boolean canShowBanner(Context context) {
        // Always scene 0, never a new player, with the interval check on.
        return canShow(context, 0, false);
    }
}
