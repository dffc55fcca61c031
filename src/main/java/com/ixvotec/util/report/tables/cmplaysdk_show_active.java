/*
 * Sends one cmplaysdk_show_active row per report call. The row combines the caller's type,
 * firstplay and survival_time with the current time in seconds, the network state and a GMT time
 * string from NativeUtil in reserve1. It is logged under "infoc_log", then passed to
 * NativeUtil.reportData with true. Exceptions are printed and the row is dropped.
 */
package com.ixvotec.util.report.tables;

import com.ixvotec.util.CMLog;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.report.BaseTracker;

@SuppressWarnings("WeakerAccess")
public class cmplaysdk_show_active extends BaseTracker{
    public cmplaysdk_show_active() {
        super("cmplaysdk_show_active");
    }

    public void report(int type,int firstplay, long survival_time) {
        try {
            long nowTime = System.currentTimeMillis();
            setValue("uptime2", nowTime / 1000);
            setValue("network", NetUtil.getNetworkState(GameApp.mContext));
            setValue("type1",type);
            setValue("firstplay",firstplay);
            setValue("reserve1", NativeUtil.getCurTimeFormatGMT());
            setValue("reserve2", "");
            setValue("reserve3", "");
            setValue("reserve4", "");
            // survival_time is stored as the long received, without conversion.
            setValue("survival_time", survival_time);
            String data = buildToReportStr();
            CMLog.d("infoc_log","tableName:"+getTableName()+"    data:"+data);
            NativeUtil.reportData(getTableName(),data,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
