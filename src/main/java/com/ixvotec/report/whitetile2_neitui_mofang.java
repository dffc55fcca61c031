/*
 * Builds one report row for a card event and hands it to NativeUtil.reportData under this
 * tracker's table name. The row holds the caller's section, card id, package name and error
 * fields, plus the current time in seconds, the time as text and a remapped network state. Callers
 * use the static reportNeituiCard methods, which post the work to BackgroundThread and build a new
 * instance for each report. Any Exception or Error raised while collecting or sending is
 * swallowed.
 */
package com.ixvotec.report;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.report.BaseTracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class whitetile2_neitui_mofang extends BaseTracker {

    /**
     * SimpleDateFormat keeps internal state, so this per-instance formatter is not shared: each
     * report runs on its own new instance.
     */
    private DateFormat mDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public whitetile2_neitui_mofang() {
        super("whitetile2_neitui_mofang");
    }

    private void report(byte section, String cardId, String pkgName, byte errCode, String errorInfo) {
        try {
            int network = NetUtil.getNetworkState(GameApp.mContext);
            // Renumbers the NetUtil state: 0 becomes 6, 4 and 5 swap, 1 to 3 stay, and any other
            // value passes through unchanged.
            switch (network) {
                case 0:
                    network = 6;
                    break;
                case 1:
                    network = 1;
                    break;
                case 2:
                    network = 2;
                    break;
                case 3:
                    network = 3;
                    break;
                case 4:
                    network = 5;
                    break;
                case 5:
                    network = 4;
                    break;
                default:
                    break;
            }
            setValue("uptime", System.currentTimeMillis() / 1000);
            setValue("player_time", mDF.format(new Date()));
            setValue("network", network);
            setValue("section", section);
            setValue("card_id", cardId);
            setValue("pkgname", pkgName);
            setValue("err_code", errCode);
            setValue("err_info", errorInfo);
            NativeUtil.reportData(getTableName(), buildToReportStr(), true);
        } catch (Exception | Error e) {
            //ignore all exceptions, prevent crash
        }
    }

    public static void reportNeituiCard(final int section, final String cardId, final String pkgName, final int errCode, final String errorInfo) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // The casts keep only the low byte, so a section or error code outside -128 to 127
                // wraps; for example, 200 is sent as -56.
                new whitetile2_neitui_mofang().report((byte) section, cardId, pkgName, (byte) errCode, errorInfo);
            }
        });
    }

    public static void reportNeituiCard(final int section, final String cardId, final String pkgName, final int errCode) {
        // Sends an empty error text.
        reportNeituiCard(section, cardId, pkgName, errCode, "");
    }

}
