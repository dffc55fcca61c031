/*
 * Process-wide data object for the insert-screen slot, position 6, requiring background and button
 * images. It offers a typed view of the picked entry.
 */
package com.ixvotec.internalpush.data;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.cloud.CloudConfigKey;

/**
 * 插屏的内推数据(云配 section_popup_card，需背景图)
 */
public class InsertScreenParseCloudData extends ParseCloudData {
    private static InsertScreenParseCloudData sInstance;

    private InsertScreenParseCloudData(Context context) {
        super(context, CloudConfigKey.SECTION_POPUP_CARD, 6, MEDIA_BG);
    }

    /**
     * Creates the instance lazily under the class lock. It keeps the first caller's application
     * context.
     */
    public static synchronized InsertScreenParseCloudData getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InsertScreenParseCloudData(context.getApplicationContext());
        }
        return sInstance;
    }

    public InfoForShowInsertScreen getInfoForShowNt(boolean isRecordShow) {
        // isRecordShow decides whether this fetch counts as a show. Returns null when nothing
        // qualifies.
        String json = getInfoForShow(isRecordShow);
        return TextUtils.isEmpty(json) ? null : new InfoForShowInsertScreen(json);
    }
}
