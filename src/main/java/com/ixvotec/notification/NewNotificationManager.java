/*
 * Posts local notifications for the game, schedules them with AlarmManager and reports what
 * happens to them to native code through NativeUtil. A schedule is an alarm that starts
 * ReportService with a command in the command_start_report extra, and handleIntent routes that
 * command. For a show command, handleIntent passes the stored text to
 * NativeUtil.showNotificationNative. The public showNotification can fetch a large icon through
 * Volley. buildNotificationModel turns the extra-data JSON into tap and dismiss intents, and the
 * private showNotification posts the result, reports it to native code and, on KitKat and later,
 * asks native code for the next schedule. All methods use the shared GameApp.mContext and a lazily
 * created singleton.
 */
package com.ixvotec.notification;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.FlavorUtil;
import com.ixvotec.util.Helper;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.norvivia.MyVolley;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class NewNotificationManager {
    public static final int ACTION_SHOW_NEW_SONG_ARRIVAL_DIALOG = 20;
    public static final int ACTION_SHOW_TIMED_ACTIVITY_DIALOG = 21;
    public static final int ACTION_SHOW_SPECIAL_SONG_DIALOG = 22;

    /**
     * Notification ids: NOTIFICATION_NEW_SONG and NOTIFICATION_TIMED_ACTIVITY get special handling
     * in enableNotificationBigPicutreStyle and getNotificationExtraData.
     */
    public static final int NOTIFICATION_NEW_SONG = 2000;
    public static final int NOTIFICATION_TIMED_ACTIVITY = 2001;
    public static final int NOTIFICATION_SPECIAL_SONG = 2002;

    /**
     * Intent extra that holds the notification id on the alarm intents sent to ReportService;
     * handleIntent reads it with -1 as the default and acts only on ids above zero.
     */
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";

    /**
     * Title, content and the raw extra-data string carried by a schedule alarm, so the show
     * command can rebuild the notification when the alarm fires.
     */
    public static final String EXTRA_NOTIFICATION_CONTENT = "notification_content";
    public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
    public static final String EXTRA_NOTIFICATION_EXTRA_DATA = "notification_extra_data";

    /**
     * Keys read from the extra-data JSON: the icon URL for the large icon, the action code passed
     * to AppActivity, the cloud and text ids echoed back to native code, and the name of a res/raw
     * sound.
     */
    public static final String EXTRA_NOTIFICATION_ICON = "notification_icon";
    public static final String EXTRA_NOTIFICATION_ACTION = "notification_action";
    public static final String EXTRA_CLOUD_TEXT_ID = "notification_cloud_text_id";
    public static final String EXTRA_TEXT_ID = "notification_text_id";
    public static final String EXTRA_NOTIFICATION_SOUND = "notification_sound";

    /**
     * A missing value counts as true in enableNotificationBigPicutreStyle but as false in
     * convertNotificationExtraData.
     */
    public static final String EXTRA_ENABLE_BIG_PICTURE = "enable_notification_big_picture";

    /**
     * Value of the command_start_report extra that makes handleIntent show a notification.
     */
    public static final String COMMAND_SHOW_NOTIFICATION = "command_show_notification";

    private static NewNotificationManager sInstance = null;

    private NewNotificationManager() {
    }

    /**
     * Creates the single instance on first use; the method is synchronized so that two concurrent
     * first calls cannot create two instances.
     */
    public synchronized static NewNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new NewNotificationManager();
        }
        return sInstance;
    }

    /**
     * Returns null when id is negative or when both title and content are empty, so callers must
     * check the result before posting.
     */
    private Notification buildNotificationModel(final int id, final String title, final String content, final String extraData, final Bitmap bitmap) {
        if (id < 0) {
            return null;
        }

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            return null;
        }

        int cloudId = 0;
        int action = 0;
        int textId = 0;
        String sound = "";
        JSONObject extraDataObj = null;
        // Extra data that is not a JSON object leaves action, ids and sound at 0 or empty. For
        // example, {"notification_action":3,"notification_cloud_text_id":7} gives action 3,
        // cloudId 7, textId 0 and no sound.
        try {
            extraDataObj = new JSONObject(extraData);
            cloudId = extraDataObj.optInt(EXTRA_CLOUD_TEXT_ID);
            action = extraDataObj.optInt(EXTRA_NOTIFICATION_ACTION);
            textId = extraDataObj.optInt(EXTRA_TEXT_ID, 0);
            sound = extraDataObj.optString(EXTRA_NOTIFICATION_SOUND);
        } catch (JSONException ex) {
        }

        Context context = GameApp.mContext;

        // Tapping the notification opens AppActivity with the action code and ids as extras;
        // notify_img_style is 2 when the big-picture check passes and 1 otherwise.
        Intent intent = new Intent(context, AppActivity.class);
        intent.putExtra("notify_action", action);
        intent.putExtra("notification", true);
        intent.putExtra("notify_data", extraData);
        intent.putExtra("notify_cloud_id", cloudId);
        intent.putExtra("notify_img_style", enableNotificationBigPicutreStyle(id, extraData) ? 2 : 1);
        intent.putExtra("notify_text_id", textId);

        // Dismissing the notification broadcasts to NotificationDeleteReceiver with the id and the
        // compact JSON from convertNotificationExtraData.
        Intent deleteIntent = new Intent(context, NotificationDeleteReceiver.class);
        deleteIntent.putExtra(NotificationDeleteReceiver.EXTRA_NOTIFICATION_ID, id);
        deleteIntent.putExtra(NotificationDeleteReceiver.EXTRA_DATA, convertNotificationExtraData(extraData));

        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, deleteIntent.hashCode(), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The request code comes from the id, so each notification id has its own content
        // PendingIntent. FLAG_CANCEL_CURRENT drops the earlier one for that id so the new extras
        // take effect.
        int requestCode = ("notification_" + id + "_action").hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Auto-cancel removes the notification when it is tapped; an empty title or content
        // becomes an empty string.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(TextUtils.isEmpty(title) ? "" : title)
                .setContentText(TextUtils.isEmpty(content) ? "" : content)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deletePendingIntent);

        if (!TextUtils.isEmpty(sound)) {
            Resources res = context.getResources();
            // The sound value is a res/raw resource name. getIdentifier returns 0 for an unknown
            // name, which leaves the sound unset.
            int resId = res.getIdentifier(sound, "raw", context.getPackageName());
            if (resId > 0) {
                Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
                builder.setSound(uri);
            }
        }

        // The GP flavor uses a dedicated small icon with an accent color; other flavors use the
        // app logo.
        if (FlavorUtil.isGpFlavor()) {
            builder.setSmallIcon(R.drawable.notification_icon)
                    .setColor(0xFF2B4D62);
        } else {
            builder.setSmallIcon(R.drawable.app_logo);
        }

        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }

        return builder.build();
    }

    /**
     * Returns true only for NOTIFICATION_NEW_SONG, and only when the extra data does not set
     * enable_notification_big_picture to false, the device MCC is one of the two listed values and
     * the A/B test type is 0. Empty or non-JSON extra data counts as enabled. Example: id 2000
     * with extraData {} and MCC 234 gives true for test type 0 and false for test type 1.
     */
    private boolean enableNotificationBigPicutreStyle(int id, String extraData) {
        boolean enable = true;
        if (!TextUtils.isEmpty(extraData)) {
            try {
                JSONObject extraDataObj = new JSONObject(extraData);
                enable = extraDataObj.optBoolean(EXTRA_ENABLE_BIG_PICTURE, true);
            } catch (JSONException ex) {
            }
        }
        if (id == NOTIFICATION_NEW_SONG && enable) {
            String mcc = NetUtil.getMCC(GameApp.mContext);

            // big picture style only for these MCCs in A/B test group 0
            if (TextUtils.equals(mcc, "234") || TextUtils.equals(mcc, "255")) {
                int abTestType = Helper.getABTestType();
                if (abTestType == 0) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Reads the icon URL from the extra data, then either builds and posts the notification at
     * once or does so after trying to load the icon.
     */
    public void showNotification(final int id, final String title, final String content, final String extraData) {
        JSONObject extraDataObj = null;
        String icon = null;
        try {
            extraDataObj = new JSONObject(extraData);
            icon = extraDataObj.optString(EXTRA_NOTIFICATION_ICON);
        } catch (JSONException ex) {
        }

        // Final copy needed by the anonymous listener; it is null when the extra data did not
        // parse.
        final JSONObject extraDataObject = extraDataObj;

        if (TextUtils.isEmpty(icon)) {
            Notification notification = buildNotificationModel(id, title, content, extraData, null);
            if (notification != null) {
                showNotification(id, notification, extraDataObject);
            }
        } else {
            Log.d("mys", "notification " + id + " icon url = " + icon);
            // When an icon is set, the notification is built inside the Volley callbacks and is
            // posted asynchronously. A failed load still posts it, without the large icon.
            MyVolley.getInstance().getImageLoader().get(icon, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap cacheBmp = response.getBitmap();
                    // On a cache miss, Volley first calls back immediately with a null bitmap and
                    // calls again when the image arrives. Skipping that first call keeps the
                    // notification from being posted early without its icon.
                    if (cacheBmp == null && isImmediate) {
                        return;
                    }

                    Log.d("mys", "notification " + id + " icon load successfully");

                    Bitmap bitmap = response.getBitmap();
                    Notification notification = buildNotificationModel(id, title, content, extraData, bitmap);
                    if (notification != null) {
                        showNotification(id, notification, extraDataObject);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("mys", "notification " + id + " icon load failed");
                    Notification notification = buildNotificationModel(id, title, content, extraData, null);
                    if (notification != null) {
                        showNotification(id, notification, extraDataObject);
                    }
                }
            });
        }

    }

    /**
     * extraDataObject is changed in place: the notify_* keys are added before it is sent to native
     * code. It is null when the extra data was empty or not JSON; native code then gets null.
     */
    private void showNotification(final int id, final Notification notification, final JSONObject extraDataObject) {
        if (notification != null) {
            Context context = GameApp.mContext;
            android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                // Posting with an id that is already showing replaces the earlier notification.
                nm.notify(id, notification);

                // Native code hears about the show only when the system lets the app post
                // notifications; the notify call above has run either way.
                if (areNotificationsEnabled(context)) {
                    String extraData = null;
                    if (extraDataObject != null) {
                        try {
                            // notify_cloud_id, notify_text_id and notify_img_style mirror the
                            // extras that buildNotificationModel puts on the tap intent.
                            int cloudId = extraDataObject.optInt(NewNotificationManager.EXTRA_CLOUD_TEXT_ID);
                            extraDataObject.put("notify_cloud_id", cloudId);

                            int textId = extraDataObject.optInt(NewNotificationManager.EXTRA_TEXT_ID);
                            extraDataObject.put("notify_text_id", textId);

                            extraDataObject.put("notify_img_style",
                                    enableNotificationBigPicutreStyle(id, extraDataObject.toString()) ? 2 : 1);

                            extraData = extraDataObject.toString();
                        } catch (JSONException ex) {
                        }
                    }
                    // extraData is still null here if the object was null or a put failed.
                    NativeUtil.onNotificationShow(id, extraData);
                } else {
                    Log.d("mys", "notification " + id + " is forbidden to show by system");
                }
            }

            // From KitKat on, the alarms set in scheduleNotification fire only once, so after each
            // show native code is asked to schedule the next one. This call runs even when the
            // notification service was unavailable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Log.d("mys", "Notification " + id + " set next schedule");
                NativeUtil.scheduleNotification(id);
            }
        }
    }


    /**
     * Sets an alarm that starts ReportService with the show command at the given time, which uses
     * the format yyyy-MM-dd/HH:mm:ss in the device's default time zone. An unparsable time, or an
     * empty title or content, returns without touching any existing alarm.
     */
    public void scheduleNotification(int id, String title, String content, String extraData, String time, int milliSeconds) {
        Log.d("mys", "android scheduleNotification " + id + " at " + time + ", interval = " + milliSeconds);

        Date date;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
            date = format.parse(time);
        } catch (ParseException ex) {
            return;
        }

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }

        long triggerTime = date.getTime();
        AlarmManager am = (AlarmManager) GameApp.mContext.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // The previous alarm for this id is cancelled first. If the AlarmManager call below
            // throws, the id is left with no alarm at all.
            cancelNotificationSchedule(id);
            PendingIntent pendingIntent = buildNotificationSchedulePendingIntent(id, title, content, extraData);
            try {
                // milliSeconds is used only below KitKat, where the alarm repeats. Newer versions
                // set a single exact alarm, and from M on that alarm may also fire while the
                // device is idle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                } else {
                    am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, milliSeconds, pendingIntent);
                }
                Log.d("mys", "android set notification " + id + " schedule");
            } catch (Exception ex) {
                Log.d("mys", "scheduleNotification exception: " + ex.toString());
            }
        }
    }

    /**
     * Sets a one-shot alarm that sends ReportService the clear command for this id at the given
     * time; an unparsable time does nothing.
     */
    public void scheduleClearNotification(final int id, String time) {
        Date date;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
            date = format.parse(time);
        } catch (ParseException ex) {
            return;
        }

        Context context = GameApp.mContext;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            Intent intent = new Intent(context, ReportService.class);
            intent.putExtra("command_start_report", "command_clear_notification");
            intent.putExtra(EXTRA_NOTIFICATION_ID, id);
            // The request code from id + "_clear" keeps this alarm apart from the show alarm for
            // the same id, so neither replaces the other.
            String cmd = id + "_clear";
            int requestCode = cmd.hashCode();
            PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Log.d("mys", "set clear schedule of notification " + id + " at " + date.toString());

            // Any exception from AlarmManager is dropped, and no clear alarm is set.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
                } else
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
                }
            } catch (Exception ex) {
            }
        }
    }

    public void clearNotification(int id) {
        Context context = GameApp.mContext;
        android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id);
        }
    }

    public void cancelNotificationSchedule(int id) {
        Log.d("mys", "cancelNotificationSchedule " + id);

        AlarmManager am = (AlarmManager) GameApp.mContext.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // The empty title, content and extra data do not matter here. A PendingIntent is
            // matched by request code and by Intent.filterEquals, which ignores extras, so this
            // call finds the alarm that scheduleNotification set.
            PendingIntent pendingIntent = buildNotificationSchedulePendingIntent(id, "", "", "");
            am.cancel(pendingIntent);
        }
    }

    /**
     * Used by both scheduleNotification and cancelNotificationSchedule; both rely on this one
     * request code scheme ("notification_" + id), otherwise cancelling would miss the alarm.
     */
    private PendingIntent buildNotificationSchedulePendingIntent(int id, String title, String content, String extraData) {
        Context context = GameApp.mContext;

        Intent intent = new Intent(context, ReportService.class);
        intent.putExtra("command_start_report", COMMAND_SHOW_NOTIFICATION);
        intent.putExtra(EXTRA_NOTIFICATION_ID, id);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        intent.putExtra(EXTRA_NOTIFICATION_CONTENT, content);
        intent.putExtra(EXTRA_NOTIFICATION_EXTRA_DATA, extraData);

        int requestCode = ("notification_" + id).hashCode();
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Unknown commands are ignored, and so is any id-based command whose id is missing or not
     * above zero.
     */
    public void handleIntent(Intent intent) {
        String command = intent.getStringExtra("command_start_report");
        final int id = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);

        Log.d("mys", "NewNotificationManager handleIntent " + command);

        if (TextUtils.equals(command, "command_schedule_notification")) {
            if (id > 0) {
                // Rescheduling one notification runs on BackgroundThread, while rescheduling all
                // of them runs on the Cocos2d-x GL thread; exceptions from native code are
                // swallowed in both cases.
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NativeUtil.scheduleNotification(id);
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        } else if (TextUtils.equals(command, "command_schedule_all_notifications")) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        NativeUtil.scheduleNotifications();
                    } catch (Exception ex) {
                    }
                }
            });
        } else if (TextUtils.equals(command, "command_clear_notification")) {
            if (id > 0) {
                clearNotification(id);
            }
        } else if (TextUtils.equals(command, COMMAND_SHOW_NOTIFICATION)) {
            if (id > 0) {
                Log.d("mys", "android show notification " + id);
                String title = intent.getStringExtra(EXTRA_NOTIFICATION_TITLE);
                String content = intent.getStringExtra(EXTRA_NOTIFICATION_CONTENT);
                String extraData = intent.getStringExtra(EXTRA_NOTIFICATION_EXTRA_DATA);
                // The stored title, content and extra data go to native code rather than straight
                // to showNotification.
                NativeUtil.showNotificationNative(id, title, content, extraData);
            }
        }
    }


    /**
     * Builds extra data from cloud config text. NOTIFICATION_NEW_SONG gets notify_cloud_id and
     * notify_img_style, and NOTIFICATION_TIMED_ACTIVITY gets only notify_cloud_id. The result is
     * null for any other id, or when the cloud text is present but not valid JSON. The cloud id
     * comes from the text's "id" key and is 0 when the text is missing.
     */
    public JSONObject getNotificationExtraData(int id) {
        JSONObject data = new JSONObject();
        if (id == NOTIFICATION_NEW_SONG) {
            String text = CloudConfigGetter.getInstance().getStringValue(2, "section_notification_text", "cloud_tnewsongarrive_text", null);
            Log.d("mys", "cloudText  = " + text);
            try {
                int textId = 0;
                boolean enable = false;
                if (!TextUtils.isEmpty(text)) {
                    // The cloud text itself serves as the extra data here, so its
                    // enable_notification_big_picture key decides the style.
                    enable = enableNotificationBigPicutreStyle(id, text);
                    textId = new JSONObject(text).optInt("id", 0);
                    Log.d("mys", "cloudTextId  = " + textId);
                }
                data.put("notify_cloud_id", textId);
                data.put("notify_img_style", enable ? 2 : 1);

                return data;
            } catch (JSONException ex) {
                Log.d("mys", ex.toString());
            }
        } else if (id == NOTIFICATION_TIMED_ACTIVITY) {
            String text = CloudConfigGetter.getInstance().getStringValue(2, "section_notification_text", "cloud_timedactivity_text", null);
            try {
                int textId = 0;
                if (!TextUtils.isEmpty(text)) {
                    textId = new JSONObject(text).optInt("id", 0);
                }
                data.put("notify_cloud_id", textId);

                return data;
            } catch (JSONException ex) {
            }
        } else {
            return null;
        }

        return null;
    }

    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    /**
     * Determine if Notification is shown by system
     */
    public static boolean areNotificationsEnabled(Context context) {
        // The result is true below KitKat, and also whenever the reflective check fails for any of
        // the caught reasons.
        boolean enabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            try {
                // The checkOpNoThrow method and the OP_POST_NOTIFICATION constant are looked up by
                // reflection. The constant is a static field, so the argument given to getInt is
                // ignored.
                Class appOpsClz = Class.forName(AppOpsManager.class.getName());
                Method checkMethod = appOpsClz.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);

                Field opPostNotificationField = appOpsClz.getDeclaredField(OP_POST_NOTIFICATION);
                int value = opPostNotificationField.getInt(Integer.class);

                int mode = (Integer)checkMethod.invoke(appOps, value, uid, pkg);
                // Any mode other than MODE_ALLOWED counts as disabled.
                enabled = mode == AppOpsManager.MODE_ALLOWED;
            } catch (ClassNotFoundException e) {
                enabled = true;
            } catch (NoSuchMethodException e) {
                enabled = true;
            } catch (NoSuchFieldException e) {
                enabled = true;
            } catch (InvocationTargetException e) {
                enabled = true;
            } catch (IllegalAccessException e) {
                enabled = true;
            } catch (RuntimeException e) {
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * Builds the compact JSON sent with the delete intent. Unlike the tap intent, the style here
     * does not check the id, MCC or A/B group. Example: {"notification_text_id":4} gives
     * {"notify_cloud_id":0,"notify_text_id":4,"notify_img_style":1}, and input that does not parse
     * gives "{}".
     */
    public String convertNotificationExtraData(String extraData) {
        JSONObject result = new JSONObject();
        try {
            JSONObject extraDataObj = new JSONObject(extraData);
            int cloudId = extraDataObj.optInt(NewNotificationManager.EXTRA_CLOUD_TEXT_ID);
            result.put("notify_cloud_id", cloudId);

            int textId = extraDataObj.optInt(NewNotificationManager.EXTRA_TEXT_ID);
            result.put("notify_text_id", textId);

            boolean enable = extraDataObj.optBoolean(NewNotificationManager.EXTRA_ENABLE_BIG_PICTURE);
            result.put("notify_img_style", enable ? 2 : 1);
        } catch (Exception ex) {
        }

        return result.toString();
    }
}
