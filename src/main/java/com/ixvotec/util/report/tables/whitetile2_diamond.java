/*
 * Sends diamond events to whitetile2_diamond. The two report overloads fill the same columns. One
 * takes a product SKU and sends package_id 0. The other sends the literal text "null" as gp_key
 * and the given package id. Unlike the other tables, uptime here is in milliseconds, and
 * reportData gets false. Any Exception or Error is swallowed silently.
 */
package com.ixvotec.util.report.tables;

import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.report.BaseTracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 钻石打点
 */
public class whitetile2_diamond extends BaseTracker {
    private DateFormat mDF;

    public whitetile2_diamond() {
        super("whitetile2_diamond");
        // The pattern is used exactly as written, including the doubled colon, so a timestamp
        // prints as month-day-hour:minute::second.
        mDF = new SimpleDateFormat("MM-dd-HH:mm::ss");
    }

    /**
     * 设置参数并上报
     *
     * @param source    来源
     * @param productId sku
     * @param action    动作
     */
    public void report(int source, String productId, int action) {
        try {
            setValue("uptime", System.currentTimeMillis());
            setValue("player_time", mDF.format(new Date()));
            setValue("gp_key", productId);
            // A byte cast keeps only the low 8 bits, so a source of 300 is sent as 44.
            setValue("source", (byte) source);
            setValue("diamond_num", 0);
            setValue("package_id", 0);
            setValue("action", (byte) action);
            setValue("source_type", (byte) 0);
            setValue("order_id", "");
            setValue("ab_test", (byte) 0);
            setValue("ab_test_2", (byte) 0);
            setValue("ab_test_3", (byte) 0);
            setValue("msg_id", 0);
            String data = buildToReportStr();
            NativeUtil.reportData(getTableName(), data, false);
        } catch (Exception | Error e) {
        }
    }

    public void report(int source, int packageId, int action) {
        try {
            setValue("uptime", System.currentTimeMillis());
            setValue("player_time", mDF.format(new Date()));
            // The string "null" is sent, not a Java null.
            setValue("gp_key", "null");
            setValue("source", (byte) source);
            setValue("diamond_num", 0);
            setValue("package_id", packageId);
            setValue("action", (byte) action);
            setValue("source_type", (byte) 0);
            setValue("order_id", "");
            setValue("ab_test", (byte) 0);
            setValue("ab_test_2", (byte) 0);
            setValue("ab_test_3", (byte) 0);
            setValue("msg_id", 0);
            String data = buildToReportStr();
            NativeUtil.reportData(getTableName(), data, false);
        } catch (Exception | Error e) {
        }
    }
}
