/*
 * Receives the broadcast sent when a notification built by NewNotificationManager is dismissed. It
 * reports the notification id, the removal time in Unix seconds and the compact extra data to
 * native code, and swallows any exception; intents without the id extra are ignored.
 */
package com.ixvotec.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.util.NativeUtil;

public class NotificationDeleteReceiver extends BroadcastReceiver {

    public static final String EXTRA_NOTIFICATION_ID = ":notification_id";
    public static final String EXTRA_DATA = ":extra_data";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_NOTIFICATION_ID)) {
            int id = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
            String extraData = intent.getStringExtra(EXTRA_DATA);
            try {
                NativeUtil.onNotificationRemoved(id, (System.currentTimeMillis() / 1000), extraData);
            } catch (Exception ex) {
            }
        }
    }
}
