/*
 * Records one whitetile2_notification row and sends the built string through
 * NativeUtil.reportData. The row holds the caller's source, state, action, copy and image indices,
 * the current time in seconds and the raw network state.
 */
package com.ixvotec.util.report.tables;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.report.BaseTracker;

public class whitetile2_notification extends BaseTracker {


    public whitetile2_notification() {
        super("whitetile2_notification");
    }

    /**
     * @param source 来源
     * @param type 状态
     * @param action 行为
     * @param notif_copy 推送通知文案
     * @param notifyImgStyle 推送通知图片
     */
    public void report(byte source, byte type, byte action, int notif_copy, int notifyImgStyle) {
        try {
            setValue("source", source);
            // The type argument is stored under the column name state.
            setValue("state", type);
            setValue("action", action);
            setValue("uptime", System.currentTimeMillis() / 1000);
            setValue("network", NetUtil.getNetworkState(GameApp.mContext));
            setValue("notif_copy",  notif_copy);
            setValue("notif_img",  notifyImgStyle);
            setValue("music_id2", 0);//占位数据
            NativeUtil.reportData(this.getTableName(), this.buildToReportStr(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
