/*
 * Contract for a promotion slot with its own UI. Callers check canShow, fetch the entry JSON, then
 * show it, and route click, back and close events back with the shown InfoForShow.
 */
package com.ixvotec.internalpush;

import android.content.Context;

import com.ixvotec.internalpush.data.InfoForShow;

/**
 * 一个内推展示位(插屏、家族游戏、退出游戏)
 */
public interface IPromotion {
    boolean canShow(Context context, int scence, boolean isNewPlayer);

    String getInfoForShow(Context context);

    void show(Context context);

    void onClickAd(Context context, InfoForShow info);

    boolean onBackPressed(Context context, InfoForShow info);

    void onClickClose(Context context, InfoForShow info);

    void setListener(IPromotionListener listener);
}
