/*
 * Runs the shared flow for the result-card slot, position 2, requiring a downloaded icon. It
 * offers a typed view of the entry for the game to draw.
 */
package com.ixvotec.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.cloud.CloudConfigKey;
import com.ixvotec.internalpush.data.InfoForShowResultPg;
import com.ixvotec.internalpush.data.ParseCloudData;

/**
 * 结算卡内推(云配 section_result_card，需 icon)，由游戏画在结算页
 */
public class ResultPage extends BasePromotion {
    private static final ResultPage sInst = new ResultPage();

    public static ResultPage getInst() {
        return sInst;
    }

    @Override
    protected ParseCloudData createData(Context context) {
        // Position 2 appears in every show, click and cannot-show report for this slot.
        return new ParseCloudData(context, CloudConfigKey.SECTION_RESULT_CARD, 2, ParseCloudData.MEDIA_ICON);
    }

    public InfoForShowResultPg getInfoForShowNt(Context context) {
        // This fetch records a show. It returns null rather than an empty object when no entry
        // passes the filters, so callers must check for null.
        String json = getInfoForShow(context);
        return TextUtils.isEmpty(json) ? null : new InfoForShowResultPg(json);
    }
}
