/*
 * Receives the listeners for red-dot updates on the settings and family-game slots.
 */
package com.ixvotec.internalpush;

/**
 * 内推数据的回调，收下红点数据更新的监听
 */
public interface CMPPromotionCallBack {
    void setSettingsPushUpdateListener(OnPushUpdateListener listener);

    void setFamilyGamesPushUpdateListener(OnPushUpdateListener listener);
}
