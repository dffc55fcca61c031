/*
 * Process-wide data object for the exit-game slot, position 5, requiring an icon. It offers a
 * typed view of the picked entry.
 */
package com.ixvotec.internalpush.data;

import android.content.Context;
import android.text.TextUtils;

/**
 * 退出游戏的内推数据(云配 section_exit_game，需 icon)
 */
public class ExitGameParseCloudData extends ParseCloudData {
    private static ExitGameParseCloudData sInstance;

    private ExitGameParseCloudData(Context context) {
        super(context, "section_exit_game", 5, MEDIA_ICON);
    }

    /**
     * Creates the instance lazily under the class lock. It keeps the first caller's application
     * context.
     */
    public static synchronized ExitGameParseCloudData getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ExitGameParseCloudData(context.getApplicationContext());
        }
        return sInstance;
    }

    public InfoForShowExitGame getInfoForShowNt(boolean isRecordShow) {
        // isRecordShow decides whether this fetch counts as a show. Returns null when nothing
        // qualifies.
        String json = getInfoForShow(isRecordShow);
        return TextUtils.isEmpty(json) ? null : new InfoForShowExitGame(json);
    }
}
