/*
 * Sends one cmplaysdk_service_active row each time report is called. The row holds the current
 * time in seconds, the network state, action 1 and four empty reserve columns. It is passed to
 * NativeUtil.reportData with true after being logged. Any exception is printed and that report is
 * dropped.
 */
package com.ixvotec.util.report.tables;

import com.ixvotec.util.CMLog;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.report.BaseTracker;

public class cmplaysdk_service_active extends BaseTracker {

    public cmplaysdk_service_active() {
        super("cmplaysdk_service_active");
    }

    public void report() {
        try {
            long nowTime = System.currentTimeMillis();
            setValue("uptime2", nowTime / 1000);
            setValue("network", NetUtil.getNetworkState(GameApp.mContext));
            setValue("action", 1);
            setValue("reserve1", "");
            setValue("reserve2", "");
            setValue("reserve3", "");
            setValue("reserve4", "");
            String data = buildToReportStr();
            CMLog.d("cmplaysdk_service_active", "tableName:" + getTableName() + "    data:" + data);
            NativeUtil.reportData(getTableName(), data, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
