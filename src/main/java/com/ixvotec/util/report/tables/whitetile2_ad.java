/*
 * Sends one ad event row per report call. The row goes to the table "whitetile2_adddata", whose
 * name differs from the class name. The caller supplies scene, action, ad_type and askwindow.
 * gain_type, gain_num, askwindow_num and music_id2 are always 0, and ab_test is always -1.
 * Exceptions are printed and that row is dropped.
 */
package com.ixvotec.util.report.tables;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.report.BaseTracker;

/**
 * 广告打点
 */
public class whitetile2_ad extends BaseTracker {

    public whitetile2_ad() {
        super("whitetile2_adddata");
    }

    public void report(byte scene, byte action, short ad_type, byte askwin) {
        try {
            long nowTime = System.currentTimeMillis();
            // Seconds since the epoch: 1,700,000,000,000 ms becomes 1,700,000,000.
            setValue("uptime", nowTime / 1000);
            setValue("network", NetUtil.getNetworkState(GameApp.mContext));
            setValue("scene", scene);
            setValue("action", action);
            setValue("gain_type", 0);
            setValue("gain_num", 0);
            setValue("ad_type", ad_type);
            setValue("askwindow_num", 0);
            setValue("askwindow", askwin);
            setValue("ab_test", -1);
            setValue("music_id2", 0);
            String data = buildToReportStr();
            NativeUtil.reportData(getTableName(), data, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
