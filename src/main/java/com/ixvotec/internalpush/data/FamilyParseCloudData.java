/*
 * Process-wide data object for the family-game slot, position 7, requiring an icon. Building it
 * marks family-game data as initialized. It also answers whether this slot's red dot outranks the
 * settings one.
 */
package com.ixvotec.internalpush.data;

import android.content.Context;

import com.ixvotec.internalpush.InternalPushManager;
import com.ixvotec.internalpush.utils.FilterHelper;

/**
 * 家族游戏的内推数据(云配 section_family_game，需 icon)
 */
public class FamilyParseCloudData extends ParseCloudData {
    private static FamilyParseCloudData sInstance;

    private FamilyParseCloudData(Context context) {
        super(context, "section_family_game", 7, MEDIA_ICON);
        // Set once, when the singleton is first built.
        InternalPushManager.isFamilyGameInit = true;
    }

    public static synchronized FamilyParseCloudData getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FamilyParseCloudData(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * 可展示的条目配了 show_red_dot_family_card=1 时，家族游戏的红点优先于设置页的
     */
    public boolean isRedDotPriorityHigherThanSetting() {
        // Uses the new-player flag from the last canShow and no interval check, the same choice
        // canShowRedDot makes, so both answers refer to the same entry.
        Info info = getShowInfo(mIsNewPlayer, false);
        return info != null && info.getJson().optInt(FilterHelper.KEY_SHOW_RED_DOT_FAMILY_CARD) == 1;
    }
}
