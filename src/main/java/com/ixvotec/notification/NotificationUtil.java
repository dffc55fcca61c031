/*
 * Decides whether to post the cloud-configured reminder notification, and posts it if so.
 * checkAndShowNotification first cancels a stale message notification, then reads the JSON section
 * from CloudConfigGetter. It runs the config through the version, time-window, rank-list,
 * related-message and new-player checks, in that order, and may load a large icon before calling
 * showNotification. showNotification posts under one fixed id, then saves the shown version and
 * the notifyId_msgId pair in SharePreferenceHelper; clearMessageNotify reads that pair on the next
 * check. showGetWeekRaceDiamondNotification and cancelNotification are separate entry points that
 * share only the notification manager and the id constants.
 */
package com.ixvotec.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.preferences.CocosSharedPreferenceHelper;
import com.ixvotec.util.report.tables.whitetile2_notification;
import com.norvivia.MyVolley;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class NotificationUtil {
    /**
     * Static initializers run in textual order, so the four ids below become 5001, 5002, 5003 and
     * 5004, and this field is left at 5004; inserting a new id between them shifts every later
     * value.
     */
    private static int NOTIFICATION_ID_BASE = 5000;

    public static final int NOTIFICATION_ID_REMIND_MESSAGE = ++NOTIFICATION_ID_BASE;
    public static final int NOTIFICATION_ID_SORRY_MESSAGE = ++NOTIFICATION_ID_BASE;
    public static final int NOTIFICATION_ID_FB_PUSH_MESSAGE = ++NOTIFICATION_ID_BASE;
    public static final int NOTIFICATION_ID_GET_WEEK_RACE_DIAMOND_MESSAGE = ++NOTIFICATION_ID_BASE;

    /**
     * Keys read from the root object of the cloud config section; music_mid and msg_id are read
     * from the JSON held in notify_data instead.
     */
    private static final String NOTIFI_JSON_KEY_VERSION = "version";
    private static final String NOTIFI_JSON_KEY_TITLE = "title";
    private static final String NOTIFI_JSON_KEY_DES = "des";
    private static final String NOTIFI_JSON_KEY_STARTTIME = "starttime";
    private static final String NOTIFI_JSON_KEY_ENDTIME = "endtime";
    private static final String NOTIFI_JSON_KEY_UTC = "utc";
    private static final String NOTIFI_JSON_KEY_UNSUPPORT_NEW_PLAYER = "unsupport_new_player";

    private static final String NOTIFI_JSON_KEY_NOTIFY_ACTION = "notify_action";
    private static final String NOTIFI_JSON_KEY_NOTIFY_DATA = "notify_data";

    public static final String NOTIFI_JSON_KEY_WEB_URL = "web_url";
    public static final String NOTIFI_JSON_KEY_MUSIC_MID = "music_mid";
    private static final String NOTIFI_JSON_KEY_MSG_ID = "msg_id";


    /**
     * Intent extra keys; showNotification sets notification, notification_version and, when
     * present, notify_action and notify_data, while the week race notification sets week_race.
     */
    public static final String BUNDLE_KEY_NOTIFICATION = "notification";
    public static final String BUNDLE_KEY_NOTIFICATION_VERSION = "notification_version";
    public static final String BUNDLE_KEY_NOTIFY_DATA = "notify_data";
    public static final String BUNDLE_KEY_NOTIFY_IMG_STYLE = "notify_img_style";
    public static final String BUNDLE_KEY_NOTIFY_TEXT_ID = "notify_text_id";
    public static final String BUNDLE_KEY_NOTIFY_CLOUD_ID = "notify_cloud_id";
    public static final String BUNDLE_KEY_NOTIFY_ACTION = "notify_action";
    public static final String BUNDLE_KEY_SORRY_NOTIFICATION = "notification_sorry";
    public static final String BUNDLE_KEY_WEEK_RACE = "week_race";

    /**
     * Preference holding the last posted message notification as notifyId_msgId, for example
     * "5001_123", written by saveRelateMsgNotify and split by clearMessageNotify.
     */
    public static final String KEY_NOTIFICATION_MESSAGE = "notification_message_relate";

    private static final String NOTIFY_ICON_URL = "notify_icon_url";

    /**
     * Action codes carried in notify_action; the numbering is not contiguous (16, 17 and 27 follow
     * 13), and reportShow maps each one to its own report button id.
     */
    public static final int NOTIFY_ACTION_MESSAGE = 1;
    public static final int NOTIFY_ACTION_JUMP_WEB = 2;
    public static final int NOTIFY_ACTION_JUMP_HOME = 3;
    public static final int NOTIFY_ACTION_JUMP_MUSIC_LIST = 4;
    public static final int NOTIFY_ACTION_JUMP_HALL = 5;
    public static final int NOTIFY_ACTION_JUMP_SETTING = 6;
    public static final int NOTIFY_ACTION_JUMP_RANK_LIST = 7;

    public static final int NOTIFY_ACTION_OPEN_LIFE_DIALOG = 8;
    public static final int NOTIFY_ACTION_OPEN_COIN_DIALOG = 9;
    public static final int NOTIFY_ACTION_OPEN_DIAMOND_DIALOG = 10;
    public static final int NOTIFY_ACTION_OPEN_XMAS_MAP = 11;

    public static final int NOTIFY_ACTION_OPEN_ACTIVITY_MAP = 12;
    public static final int NOTIFY_ACTION_JUMP_GAME_HALL = 13;
    public static final int NOTIFY_ACTION_JUMP_FAV = 16;
    public static final int NOTIFY_ACTION_GOTO_CD_COLLECTION = 17;

    public static final int NOTIFY_ACTION_PUZZLE_GAME = 14;
    public static final int NOTIFY_ACTION_LUCKY_BAG_ACTIVITY = 15;

    public static final int NOTIFY_ACTION_NEW_YEAR_ACTIVITY = 27;

    public static final int NOTIFY_ACTION_SALE_ALBUM = 18;
    public static final int NOTTFY_ACTION_XMAS_DECORATION  = 19;

    /**
     * Returns silently at the first failed check, and records nothing in that case, so the same
     * config is tried again on the next call.
     */
    public static void checkAndShowNotification(final Context context) {
        if (context == null) {
            return;
        }
        // Runs before the config is read, so a posted message notification whose message expired
        // is removed even when no new config exists.
        clearMessageNotify(context);
        String jsonData = CloudConfigGetter.getInstance().getData(2, "section_notification");
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        try {
            JSONObject rootObject = new JSONObject(jsonData);
            String version = "";
            if (rootObject.has(NOTIFI_JSON_KEY_VERSION) && !rootObject.isNull(NOTIFI_JSON_KEY_VERSION)) {
                version = rootObject.getString(NOTIFI_JSON_KEY_VERSION);
            }
            String lastVersion = SharePreferenceHelper.getString("key_notification_show_version", "");
            // A config without a version yields "", which equals the default stored value, so a
            // versionless config is never shown; once a version is shown, later calls with that
            // version stop here.
            if (version.equals(lastVersion)) {
                // 说明当前的Notify已经展示过了
                Log.d("Notification", "checkAndShowNotification::has showed this version");
                return;
            }

            if (!checkNotifyTime(rootObject)) {
                // 检查是否在有效期内
                Log.d("Notification", "checkAndShowNotification::NOT right time");
                return;
            }

            String notifyData = "";
            if (rootObject.has(NOTIFI_JSON_KEY_NOTIFY_DATA) && !rootObject.isNull(NOTIFI_JSON_KEY_NOTIFY_DATA)) {
                notifyData = rootObject.getString(NOTIFI_JSON_KEY_NOTIFY_DATA);
            }
            int notifyAction = 0;
            if (rootObject.has(NOTIFI_JSON_KEY_NOTIFY_ACTION) && !rootObject.isNull(NOTIFI_JSON_KEY_NOTIFY_ACTION)) {
                // optInt gives 0 for a non-numeric value, and action 0 passes both later checks
                // and puts no action extra on the intent.
                notifyAction = rootObject.optInt(NOTIFI_JSON_KEY_NOTIFY_ACTION);
            }

            if (!checkRankListNotify(notifyAction, notifyData)) {
                Log.d("Notification", "checkAndShowNotification::NOT right rank list data");
                return;
            }

            if (!checkRelateMessage(notifyAction, notifyData, version)) {
                Log.d("Notification", "checkAndShowNotification::NO relate message");
                return;
            }

            String title = "";
            if (rootObject.has(NOTIFI_JSON_KEY_TITLE) && !rootObject.isNull(NOTIFI_JSON_KEY_TITLE)) {
                title = rootObject.getString(NOTIFI_JSON_KEY_TITLE);
            }

            String des = "";
            if (rootObject.has(NOTIFI_JSON_KEY_DES) && !rootObject.isNull(NOTIFI_JSON_KEY_DES)) {
                des = rootObject.getString(NOTIFI_JSON_KEY_DES);
            }

            boolean isUnSupoortNewPlayer = false;
            // getInt throws on a non-integer value; the outer catch then ends the call with
            // nothing shown.
            if (rootObject.has(NOTIFI_JSON_KEY_UNSUPPORT_NEW_PLAYER) && !rootObject.isNull(NOTIFI_JSON_KEY_UNSUPPORT_NEW_PLAYER)) {
                int result = rootObject.getInt(NOTIFI_JSON_KEY_UNSUPPORT_NEW_PLAYER);
                isUnSupoortNewPlayer = (result == 1);
            }
            if (isUnSupoortNewPlayer && CocosSharedPreferenceHelper.isNewPlayer()) {
                // 当前提醒不支持新用户
                return;
            }

            // 支持图片 icon
            final String iconUrl = rootObject.optString(NOTIFY_ICON_URL, "");
            // These final copies exist because the originals are reassigned above and so cannot be
            // captured by the anonymous listener classes below.
            final int notificationAction = notifyAction;
            final String notificationData = notifyData;
            final String notificationTitle = title;
            final String notificationDes = des;
            final String notificationVer = version;
            if (TextUtils.isEmpty(iconUrl)) {
                Log.d("Notification", "checkAndShowNotification::showNotification");
                // Without an icon URL the notification is posted synchronously, on the calling
                // thread.
                showNotification(context, notifyAction, notifyData, title, des, version, null);
            } else {
                GameApp.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        MyVolley.getInstance().getImageLoader().get(iconUrl, new ImageLoader.ImageListener() {
                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                Bitmap cacheBitmap = response.getBitmap();
                                // Volley's ImageLoader first calls back at once with isImmediate
                                // true and a null bitmap when the image is not cached; skipping
                                // that call avoids posting once without the icon and again with
                                // it, while a cached hit or the later network result passes.
                                if (cacheBitmap != null || !isImmediate) {
                                    // 如果成功则显示
                                    Log.d("Notification", "notification  icon load successfully");
                                    Bitmap icon = response.getBitmap();
                                    showNotification(context, notificationAction, notificationData, notificationTitle,
                                                     notificationDes, notificationVer, icon);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // 加载失败也显示信息
                                Log.d("Notification", "notification  icon load failed");
                                // A failed download still posts the notification, only without a
                                // large icon.
                                showNotification(context, notificationAction, notificationData, notificationTitle,
                                                 notificationDes, notificationVer, null);
                            }
                        });

                    }
                });
            }
        } catch (Exception e) {
            // Any JSON error, such as malformed config or a wrongly typed title, lands here; no
            // notification is posted and no version is recorded.
            Log.d("Notification", "checkAndShowNotification::" + e.toString());
            e.printStackTrace();
        }
    }

    // 检测排行榜的通知是否符合要求
    private static boolean checkRankListNotify(int notifyAction, String notifyData) {
        // Only the rank-list action is filtered: it passes when music_mid is 0 or is a mid that
        // NativeUtil reports unlocked, and fails on missing or unparsable data, a missing mid, or
        // a negative or locked mid; every other action passes.
        Log.d("notifyranklist--check-", "" + notifyAction + ".." + notifyData);
        if (notifyAction == NOTIFY_ACTION_JUMP_RANK_LIST) {
            if (!TextUtils.isEmpty(notifyData)) {
                try {
                    JSONObject object = new JSONObject(notifyData);
                    if (object.has(NOTIFI_JSON_KEY_MUSIC_MID)) {
                        // A present but non-numeric music_mid falls back to -1 and so fails; for
                        // example {"music_mid":12} passes only if song 12 is unlocked.
                        int mid = object.optInt(NOTIFI_JSON_KEY_MUSIC_MID, -1);
                        // 表示是原曲,不需要检测
                        if (mid == 0) {
                            return true;
                        }
                        if (mid > 0) {
                            boolean isUnlocked = NativeUtil.isUnlockMusicByMid(mid);
                            Log.d("notifyranklist---", "" + mid + "...." + isUnlocked);
                            if (isUnlocked) {
                                // 已解锁
                                return true;
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }


        return true;
    }

    /**
     * Only the message action is filtered: it needs notify_data holding a non-null msg_id that
     * NativeUtil.canShowMsgById accepts; every other action returns true.
     */
    private static boolean checkRelateMessage(int notifyAction, String notifyData, String version) {
        if (notifyAction == NOTIFY_ACTION_MESSAGE) {
            if (TextUtils.isEmpty(notifyData)) {
                return false;
            }
            try {
                JSONObject object = new JSONObject(notifyData);
                if (!object.has(NOTIFI_JSON_KEY_MSG_ID) || object.isNull(NOTIFI_JSON_KEY_MSG_ID)) {
                    return false;
                }

                // optLong yields 0 for a non-numeric msg_id, so "0" is what gets passed to the
                // check.
                long msgId = object.optLong(NOTIFI_JSON_KEY_MSG_ID);
                // 检测这条消息是否需要显示,如果已经过期则不显示
                boolean hasRelateMsg = NativeUtil.canShowMsgById(String.valueOf(msgId));
                Log.d("notifymsg---", "" + msgId + hasRelateMsg);
                if (!hasRelateMsg) {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }

    /**
     * Passes when the current time lies in the inclusive range from starttime to endtime; a
     * missing or unparsable bound stays 0 and means that side is open.
     */
    private static boolean checkNotifyTime(JSONObject jsonObject) {
        boolean isUTC = false;
        if (jsonObject.has(NOTIFI_JSON_KEY_UTC) && !jsonObject.isNull(NOTIFI_JSON_KEY_UTC)) {
            try {
                isUTC = jsonObject.getBoolean(NOTIFI_JSON_KEY_UTC);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Bounds must match yyyy-MM-dd/HH:mm:ss exactly; any other text makes parse throw, and the
        // catch leaves that bound at 0.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
        if (isUTC) {
            // With utc true the bounds are read as UTC; otherwise they are read in the device's
            // default time zone.
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        long startTime = 0l;
        if (jsonObject.has(NOTIFI_JSON_KEY_STARTTIME) && !jsonObject.isNull(NOTIFI_JSON_KEY_STARTTIME)) {
            try {
                startTime = df.parse(jsonObject.getString(NOTIFI_JSON_KEY_STARTTIME)).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        long endTime = 0;
        if (jsonObject.has(NOTIFI_JSON_KEY_ENDTIME) && !jsonObject.isNull(NOTIFI_JSON_KEY_ENDTIME)) {
            try {
                endTime = df.parse(jsonObject.getString(NOTIFI_JSON_KEY_ENDTIME)).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both branches produce epoch milliseconds, so the time zone only changes how the bounds
        // are parsed, not the current time.
        long curTime = 0l;
        if (isUTC) {
            curTime = System.currentTimeMillis();
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            curTime = calendar.getTimeInMillis();
        }

        if (startTime > 0 && curTime < startTime) {
            return false;
        }

        if (endTime > 0 && curTime > endTime) {
            return false;
        }

        return true;
    }

    /**
     * Cancels the posted message notification and clears the stored pair once NativeUtil says its
     * message can no longer be shown; while the message stays valid the notification and the pair
     * are kept.
     */
    private static void clearMessageNotify(Context context) {
        final String messageNotify = SharePreferenceHelper.getString(NotificationUtil.KEY_NOTIFICATION_MESSAGE);
        if (TextUtils.isEmpty(messageNotify)) {
            // 当前没有消息提醒,不需要做检测
            return;
        }

        try {
            // A value with no underscore or with non-numeric parts throws here; the catch swallows
            // it and leaves the stored value unchanged.
            String[] strs = messageNotify.split("_");
            int notifyId = Integer.valueOf(strs[0]);
            long msgId = Long.valueOf(strs[1]);
            if (!NativeUtil.canShowMsgById(Long.toString(msgId))) {
                // 如果当前消息已经不在有效期,则直接删除当前的通知栏
                NotificationUtil.cancelNotification(context, notifyId);
                SharePreferenceHelper.setString(NotificationUtil.KEY_NOTIFICATION_MESSAGE, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the pair only for the message action with a non-null msg_id; for other actions the
     * previously stored pair is left as it was.
     */
    private static void saveRelateMsgNotify(int notifyId, int notifyAction, String notifyData) {
        if (notifyAction != NOTIFY_ACTION_MESSAGE) {
            return;
        }
        if (TextUtils.isEmpty(notifyData)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(notifyData);
            if (object.has(NOTIFI_JSON_KEY_MSG_ID) && !object.isNull(NOTIFI_JSON_KEY_MSG_ID)) {
                long msgId = object.optLong(NOTIFI_JSON_KEY_MSG_ID);

                // For id 5001 and message 123 this gives "5001_123", the format that
                // clearMessageNotify splits on the underscore.
                String msg = "" + notifyId + '_' + msgId;
                SharePreferenceHelper.setString(NotificationUtil.KEY_NOTIFICATION_MESSAGE, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示通知
     */
    public static void showNotification(Context context, int notifyAction, String notifyData, String title, String des, String ver, Bitmap icon) {
        // Being public, this can be called without the checks in checkAndShowNotification, but it
        // still records the version and the message pair.
        Intent resultIntent = new Intent(context, AppActivity.class);

        if (notifyAction != 0) {
            resultIntent.putExtra(NotificationUtil.BUNDLE_KEY_NOTIFY_ACTION, notifyAction);
        }
        if (!TextUtils.isEmpty(notifyData)) {
            resultIntent.putExtra(NotificationUtil.BUNDLE_KEY_NOTIFY_DATA, notifyData);
        }
        resultIntent.putExtra(BUNDLE_KEY_NOTIFICATION, true);
        resultIntent.putExtra(BUNDLE_KEY_NOTIFICATION_VERSION, TextUtils.isEmpty(ver) ? "" : ver);
        // Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this
        // intent, so the tap delivers the extras of the latest notification.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 1, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // 使用兼容版本
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(TextUtils.isEmpty(title) ? "" : title)
                .setContentText(TextUtils.isEmpty(des) ? "" : des)
                .setSmallIcon(R.drawable.notification_icon)
                .setColor(0xFF2B4D62); //通知图标颜色

        // The large icon is set only when the download in checkAndShowNotification returned a
        // bitmap.
        if (icon != null) {
            mBuilder.setLargeIcon(icon);
        }
        //构建通知对象
        Notification notification = mBuilder.build();
        //设置点击后通知自动消失
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        //设置PendingIntent
        notification.contentIntent = resultPendingIntent;

        //获得通知管理器
        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //发出通知
        mNotificationManager.notify(NotificationUtil.NOTIFICATION_ID_REMIND_MESSAGE, notification);

        // 记录已经显示了的提示的版本
        SharePreferenceHelper.setString("key_notification_show_version", TextUtils.isEmpty(ver) ? "" : ver);
        // Every cloud notification uses the REMIND_MESSAGE id, so a new one replaces the previous
        // one, and the stored pair always points at that single slot.
        NotificationUtil.saveRelateMsgNotify(NotificationUtil.NOTIFICATION_ID_REMIND_MESSAGE, notifyAction, notifyData);

        // The version goes to the report as an int; a non-numeric version such as "" stays 0.
        int notificationVersion = 0;
        try {
            notificationVersion = Integer.valueOf(ver);
        } catch (NumberFormatException e) {

        }
        // Only the report depends on notifications being enabled; the version and message pair
        // were already saved above whether or not the user can see the notification.
        if (NewNotificationManager.areNotificationsEnabled(context)) {
            reportShow(notifyAction, notificationVersion);
        }


    }

    /**
     * Maps the action code to the report's button id; for example action 7 (rank list) reports 9,
     * and 0 or any unlisted action reports 0.
     */
    private static void reportShow(int notificationAction, int notificationVersion) {
        byte buttonId = 0;
        switch (notificationAction) {
            case NOTIFY_ACTION_MESSAGE:
                buttonId = 3;
                break;
            case NOTIFY_ACTION_JUMP_WEB:
                buttonId = 4;
                break;
            case NOTIFY_ACTION_JUMP_HOME:
                buttonId = 5;
                break;
            case NOTIFY_ACTION_JUMP_MUSIC_LIST:
                buttonId = 6;
                break;
            case NOTIFY_ACTION_JUMP_HALL:
                buttonId = 7;
                break;
            case NOTIFY_ACTION_JUMP_SETTING:
                buttonId = 8;
                break;
            case NOTIFY_ACTION_JUMP_RANK_LIST:
                buttonId = 9;
                break;
            case NOTIFY_ACTION_OPEN_LIFE_DIALOG:
                buttonId = 10;
                break;
            case NOTIFY_ACTION_OPEN_COIN_DIALOG:
                buttonId = 11;
                break;
            case NOTIFY_ACTION_OPEN_DIAMOND_DIALOG:
                buttonId = 12;
                break;
            case NOTIFY_ACTION_OPEN_XMAS_MAP:
                buttonId = 17;
                break;
            case NOTIFY_ACTION_JUMP_FAV:
                buttonId = 27;
                break;
            case NOTIFY_ACTION_GOTO_CD_COLLECTION:
                buttonId = 30;
                break;
            case NOTIFY_ACTION_OPEN_ACTIVITY_MAP:
                buttonId = 25;
                break;
            case NOTIFY_ACTION_JUMP_GAME_HALL:
                buttonId = 26;
                break;
            case NOTIFY_ACTION_NEW_YEAR_ACTIVITY:
                buttonId = 19;
                break;
            case NOTIFY_ACTION_PUZZLE_GAME:
                buttonId = 28;
                break;
            case NOTIFY_ACTION_LUCKY_BAG_ACTIVITY:
                buttonId = 29;
                break;
            case NOTIFY_ACTION_SALE_ALBUM:
                buttonId = 31;
                break;
            case NOTTFY_ACTION_XMAS_DECORATION:
                buttonId = 32;
                break;
            default:
                break;
        }
        new whitetile2_notification().report((byte) 2,  // actionid
                buttonId, // actiondefid
                (byte) 1, // pushtype
                notificationVersion, // msgid，就是 cloudcontrol 里的提醒版本号
                1);
    }

    /**
     * 隐藏通知
     */
    public static void cancelNotification(Context context, int notificationId) {
        // Cancelling an id with no posted notification is harmless; clearMessageNotify passes the
        // id it stored earlier.
        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notificationId);
    }

    /**
     * Uses the static GameApp.mContext rather than a caller context and posts under its own id
     * 5004, so it neither replaces nor is replaced by the cloud reminder.
     */
    public static void showGetWeekRaceDiamondNotification(String weekRaceId) {
        Context context = GameApp.mContext;

        // The week_race extra marks this launch; request code 0 keeps its PendingIntent apart from
        // the request code 1 used by showNotification, and FLAG_UPDATE_CURRENT refreshes the
        // extras in place.
        Intent defaultAction = new Intent(context, AppActivity.class).putExtra(BUNDLE_KEY_WEEK_RACE, true);
        String title = context.getString(R.string.class_message_awards_title);
        // weekRaceId is formatted into the award detail string, which is shown both as the
        // collapsed text and as the expanded big text.
        String body = context.getString(R.string.class_message_awards_detail, weekRaceId);

        Uri runningSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_icon)
                .setColor(0xFF2B4D62) //通知图标颜色
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().
                        bigText(body))
                .setAutoCancel(true)
                .setSound(runningSoundUri)
                .setContentIntent(PendingIntent.getActivity(context, 0, defaultAction, PendingIntent.FLAG_UPDATE_CURRENT));

        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Reusing the fixed id means a second award notification replaces the first rather than
        // stacking.
        mNotificationManager.notify(NOTIFICATION_ID_GET_WEEK_RACE_DIAMOND_MESSAGE, mBuilder.build());
    }
}
