/*
 * Schedules repeating RTC alarms that fire every 21600000 ms (six hours), first firing one
 * interval after the call. Two methods target a broadcast with a fixed action, and one targets
 * UpdateService directly. RTC alarms don't wake the device, so a due alarm waits until the device
 * is awake.
 */
package com.ixvotec.game.update.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.game.update.download.UpdateService;
import com.ixvotec.game.update.utils.LogUtil;

/**
 * 
 * 闹钟设置代码
 */
public class UpdateAlarm {

	/**
	 * 设置定时广播闹钟（已存在则不重复设置）
	 */
	public static void setUpdateAlarm(Context context) {
		LogUtil.d("setAlarmForUpdate");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.ixvotec.game.update.action.RA_ACTION");
		// FLAG_NO_CREATE returns null unless a matching PendingIntent already exists, which is how
		// an existing alarm is detected without replacing it.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
		
		if (null == sender) {
			LogUtil.d("sender == null");
			sender = PendingIntent.getBroadcast(context, 0, intent,0);
			alarmManager.setRepeating(AlarmManager.RTC,
					System.currentTimeMillis() + 21600000L, 21600000L, sender);
		}
	}
	
	/**
	 * 重新设置定时广播闹钟
	 */
	public static void resetUpdateAlarm(Context context) {
		LogUtil.d("resetAlarmForUpdate");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.ixvotec.game.update.action.RA_ACTION");
		// There is no existence check here: setRepeating with an equal PendingIntent replaces the
		// earlier alarm, so each call restarts the six-hour countdown from now.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,0);
		alarmManager.setRepeating(AlarmManager.RTC,
				System.currentTimeMillis() + 21600000L, 21600000L, sender);
	}
	
	
	public static void setUpdateServiceAlarm(Context context){
		LogUtil.d("setUpdateServiceAlarm");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context.getApplicationContext(),UpdateService.class);
		// Request code 1110 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so repeated calls
		// (one per onCreate) replace the alarm rather than add more.
		PendingIntent sender = PendingIntent.getService(context.getApplicationContext(), 1110, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC,
				System.currentTimeMillis() + 21600000L, 21600000L, sender);
	}

}
