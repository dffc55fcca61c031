/*
 * Schedules and cancels the promotion SDK's timed notifications through the game's local
 * notification manager. The trigger time is passed on as formatted text, not as milliseconds.
 */
package com.ixvotec.base.util;

import android.content.Context;

import com.ixvotec.notification.NewNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 内推SDK的定时通知，走游戏本地通知的定时流程(NewNotificationManager)
 */
public class NotifyUtils {

    /**
     * 在 triggerAtMillis 时刻提醒；notifyInfo 是通知的附加数据(json)，intervalTime 是重复间隔(ms)；不区分前后台(isForegroundHiden 不起作用)
     */
    public static void setNotify(Context context, boolean isForegroundHiden, int id, String title, String des,
                                 long triggerAtMillis, long intervalTime, String notifyInfo) {
        // The pattern is in the device's default time zone; NewNotificationManager receives this
        // text instead of the epoch milliseconds.
        String time = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss").format(new Date(triggerAtMillis));
        NewNotificationManager.getInstance().scheduleNotification(id, title, des, notifyInfo, time, (int) intervalTime);
    }

    /**
     * Both steps are needed: the first stops future firings, the second removes one already on
     * screen.
     */
    public static void cancelNotify(Context context, int id) {
        NewNotificationManager.getInstance().cancelNotificationSchedule(id);
        NewNotificationManager.getInstance().clearNotification(id);
    }
}
