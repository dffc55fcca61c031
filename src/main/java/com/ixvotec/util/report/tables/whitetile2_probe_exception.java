/*
 * Reports one whitetile2_probe_exception row and sends it through NativeUtil.reportData. The row
 * holds the time in seconds, the type and subtype and the stack text. Any Exception or Error is
 * printed and dropped.
 */
package com.ixvotec.util.report.tables;

import android.text.TextUtils;

import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.report.BaseTracker;

public class whitetile2_probe_exception extends BaseTracker{

    public whitetile2_probe_exception() {
        super("whitetile2_probe_exception");
    }

    /**
     * 上报事件
     * @param type 异常类型
     * @param stype 异常类型子字段
     * @param xinfo 异常堆栈信息
     */
    public void report(int type, int stype, String xinfo) {
        try {
            setValue("uptime2", System.currentTimeMillis() / 1000);
            setValue("mtype", type);
            setValue("stype", stype);
            // An empty or null xinfo is sent as the literal text null, so the column always holds
            // text.
            setValue("xinfo", TextUtils.isEmpty(xinfo)?"null":xinfo);
            NativeUtil.reportData(this.getTableName(), this.buildToReportStr(), true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }
}
