package com.ixvotec.game.update.report;

import android.content.Context;

import com.ixvotec.game.update.UpdateTask;
import com.ixvotec.game.update.utils.LogUtil;
import com.ixvotec.game.update.utils.Utils;

/**
 * 升级数据上报到Infoc
 *
 */
public class UpdateInfocUtil {

    private static UpdateInfocUtil sInstance;
    private UpdateReporter updateReporter;

    /**
     * Lazily created singleton. The reporter passed to initInfoc lives on this one instance.
     */
    public static UpdateInfocUtil getInstance() {
        if (sInstance == null) {
            synchronized (UpdateInfocUtil.class) {
                if (sInstance == null) {
                    sInstance = new UpdateInfocUtil();

                }
            }
        }
        return sInstance;
    }


    /**
     * Until this is called, whitetile2_upgrade drops every event without reporting or logging it.
     */
    public void initInfoc(UpdateReporter reporter) {
        updateReporter = reporter;
    }

    public UpdateReporter getUpdateReporter() {
        return updateReporter;
    }



    /**
     * whitetile2_upgrade
     *
     * @param context
     * @param area    1代表 发现新版本  2代表目前已经是最新版本了
     * @param area_type 1代表自动升级  2代表手动升级  3代表设置页升级
     * @param ver_id 新版本的版本号
     * @param pop_type  1代表强制升级  2代表不强制升级
     * @param action    1代表显示新版本 2代表点击立即升级  3代表点击取消升级
     */
    public static void reportBackground(final Context context, final int area, final int area_type, final int ver_id, final int pop_type,
                                        final int action) {
        // The network lookup and the report are posted through UpdateTask rather than run on the
        // calling thread.
        UpdateTask.post(new Runnable() {

            @Override
            public void run() {
                int network = Utils.getNetworkType(context);
                // This path always sends pop_id 0.
                whitetile2_upgrade(network, area, area_type, 0, ver_id, pop_type, action);
            }
        });
    }


    /**
     * whitetile2_upgrade数据上报
     *
     * @param network 网络
     * @param area
     * @param area_type
     * @param pop_id    弹框识别码，暂时通路未用到，此参数默认填入0（int型）
     * @param ver_id
     * @param pop_type
     * @param action
     */
    public static void whitetile2_upgrade(int network, int area, int area_type, int pop_id, int ver_id, int pop_type, int action) {
        // 拼接数据上传格式
        long uptime = System.currentTimeMillis();
        // Builds an unencoded key=value record joined by "&", e.g.
        // "uptime=…&network=1&area=1&area_type=3&pop_id=0&ver_id=120&pop_type=2&action=2". uptime
        // is taken when the post runs, not when the event happened.
        StringBuilder builder = new StringBuilder();
        // 事件时间
        builder.append("uptime=").append(uptime);
        // 联网方式
        builder.append("&network=").append(network);
        // 发现新版本与否
        builder.append("&area=").append(area);
        // 自动、手动升级
        builder.append("&area_type=").append(area_type);
        // 弹框识别码
        builder.append("&pop_id=").append(pop_id);
        // 新版本号
        builder.append("&ver_id=").append(ver_id);
        // 强制\不强制升级提示
        builder.append("&pop_type=").append(pop_type);
        // 点击 立即升级 或 取消升级
        builder.append("&action=").append(action);
        UpdateReporter reporter = UpdateInfocUtil.getInstance().getUpdateReporter();
        if (reporter != null) {
            reporter.reportData("whitetile2_upgrade", builder.toString(), true);
            LogUtil.d("KInfoc tablename:whitetile2_upgrade = " + builder.toString());
        }
    }

}
