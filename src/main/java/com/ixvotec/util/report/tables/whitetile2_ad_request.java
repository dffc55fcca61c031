/*
 * Records one ad request outcome per report call. It stores the four caller values unchanged,
 * together with the time in seconds and the network state. The row is logged under "reportAd" and
 * passed to NativeUtil.reportData with true. Any exception is printed and the row is dropped.
 */
package com.ixvotec.util.report.tables;

import com.ixvotec.util.CMLog;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.report.BaseTracker;

/**
 * 广告请求
 */
public class whitetile2_ad_request extends BaseTracker {

    public whitetile2_ad_request() {
        super("whitetile2_ad_request");
    }

    /**
     * 设置参数并上报
     *
     * @param action    动作
     * @param errorcode 错误代码
     * @param source    广告源
     * @param ad_type   广告类型
     */
    public void report(int action, int errorcode, int source, int ad_type) {
        try {
            long nowTime = System.currentTimeMillis();
            // Integer division drops the milliseconds, so 1,700,000,999 ms gives 1,700,000.
            setValue("uptime", nowTime / 1000);
            setValue("network", NetUtil.getNetworkState(GameApp.mContext));
            setValue("action", action);
            setValue("errorcode", errorcode);
            setValue("source",source);
            setValue("ad_type", ad_type);
            String data = buildToReportStr();
            CMLog.d("reportAd", "tableName:" + getTableName() + "    data:" + data);
            NativeUtil.reportData(getTableName(), data, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
