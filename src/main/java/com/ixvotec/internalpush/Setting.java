/*
 * Runs the shared flow for the settings-card slot, position 3, requiring a downloaded icon. It
 * also answers whether the settings button shows a red dot, using the same data object.
 */
package com.ixvotec.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.cloud.CloudConfigKey;
import com.ixvotec.internalpush.data.InfoForShowSetting;
import com.ixvotec.internalpush.data.ParseCloudData;

/**
 * 设置页卡片内推(云配 section_setting_card，需 icon)和设置按钮的红点
 */
public class Setting extends BasePromotion {
    private static final Setting sInst = new Setting();

    public static Setting getInst() {
        return sInst;
    }

    @Override
    protected ParseCloudData createData(Context context) {
        // Set only when the data object is first built, which happens lazily on the first call
        // that needs it.
        InternalPushManager.isSettingInit = true;
        return new ParseCloudData(context, CloudConfigKey.SECTION_SETTING_CARD, 3, ParseCloudData.MEDIA_ICON);
    }

    public boolean canShowSettingCard(Context context) {
        return canShow(context, 0, false);
    }

    public boolean canShowRedDot(Context context) {
        // Uses the new-player flag from the last canShow and skips the interval check. The dot can
        // therefore show while the card itself is held back by the interval.
        return getData(context).canShowRedDot();
    }

    public InfoForShowSetting getInfoForShowNt(Context context) {
        String json = getInfoForShow(context);
        // Records a show, and returns null when nothing qualifies.
        return TextUtils.isEmpty(json) ? null : new InfoForShowSetting(json);
    }
}
