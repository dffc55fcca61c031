/*
 * Reads and writes game state kept in the Cocos2d-x key-value store through static Cocos2dxHelper
 * calls. Nothing is cached here, so each call goes straight to the store. Besides plain getters
 * and setters, it decodes two packed string formats: a "mid|time" pair for the recommend-song
 * notification and a list of level records separated by '*' and '@'. It also judges whether the
 * player installed the game today from a stored value in seconds.
 */
package com.ixvotec.util.preferences;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxHelper;

public class CocosSharedPreferenceHelper {
    private static final String LAST_ENTER_GAME_TIME = "last_enter_game_time";
    private static final String LAST_EXIT_GAME_TIME = "last_exit_game_time";
    private static final String IS_NEW_PLAYER = "is_new_player";
    private static final String LEVEL_RECORD = "LevelRecord";
    private static final String USER_LEVEL = "UserLevel";
    private static final String PLAY_ONCE_COUNT = "play_once_count";
    private static final String PLAY_MID_IDS = "play_mid_id_count";
    private static final String RECOMMEND_SONG_NOTIFICATION_SHOW_TIME = "recommend_song_notification_show_time";

    /**
     * Private so the class is used only through its static methods.
     */
    private CocosSharedPreferenceHelper() {
    }

    /**
     * InstallTime is stored in seconds and converted to milliseconds before the calendar-day
     * check. When the key is absent, the default is the current time, so a player with no recorded
     * install counts as new. Example: a stored 86400 becomes 86400000 ms, a day in 1970, so the
     * result is false.
     */
    public static boolean isNewPlayer() {
        // 安装时间以秒保存
        long installTime = Cocos2dxHelper.getIntegerForKey("InstallTime", (int) (System.currentTimeMillis() / 1000));
        long installTimeMillis = installTime * 1000;
        return isToday(installTimeMillis);
    }

    /**
     * Compares year, month and day of month in the default Calendar time zone, so two times on the
     * same local date match whatever the hour.
     */
    private static boolean isToday(long timeInMillis) {
        Calendar today = Calendar.getInstance();
        Calendar cale = Calendar.getInstance();
        cale.setTimeInMillis(timeInMillis);
        today.setTimeInMillis(System.currentTimeMillis());
        return cale.get(Calendar.YEAR) == today.get(Calendar.YEAR) && cale.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && cale.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
    }

    public static void setLastEnterGameTime(long enterTime) {
        Cocos2dxHelper.setLongForKey(LAST_ENTER_GAME_TIME, enterTime);
    }

    /**
     * Returns -1 when no enter time has been stored; getLastExitGameTime behaves the same way.
     */
    public static long getLastEnterGameTime() {
        return Cocos2dxHelper.getLongForKey(LAST_ENTER_GAME_TIME, -1L);
    }

    public static long getLastExitGameTime() {
        return Cocos2dxHelper.getLongForKey(LAST_EXIT_GAME_TIME, -1L);
    }

    public static void setLastExitGameTime(long exitTime) {
        Cocos2dxHelper.setLongForKey(LAST_EXIT_GAME_TIME, exitTime);
    }

    /**
     * Packs both values into one string and overwrites the previous pair, so only the latest
     * song's time is kept. Example: (12, 5000) stores "12|5000".
     */
    public static void setRecommendSongNotificationShowTime(int mid, long showTime) {
        Cocos2dxHelper.setStringForKey(RECOMMEND_SONG_NOTIFICATION_SHOW_TIME, mid + "|" + showTime);
    }

    /**
     * Returns the stored time only when the stored mid equals the one asked for. With "12|5000"
     * stored, mid 12 gives 5000 and mid 13 gives -1. An empty value, fewer than two parts or a
     * non-numeric part also give -1.
     */
    public static long getRecommendSongNotificationShowTime(int mid) {
        final String midAndTime = Cocos2dxHelper.getStringForKey(RECOMMEND_SONG_NOTIFICATION_SHOW_TIME, "");
        if (TextUtils.isEmpty(midAndTime)) {
            // 没有值;
            return -1L;
        }
        try {
            // split takes a regular expression, so the '|' must be escaped; unescaped it would
            // match the empty string and split between every character.
            String[] midAndTimeArray = midAndTime.split("\\|");
            if (midAndTimeArray == null || midAndTimeArray.length < 2) {
                return -1L;
            }
            final int midInSharedPreference = Integer.parseInt(midAndTimeArray[0]);
            final long notificationShowTime = Long.parseLong(midAndTimeArray[1]);
            if (midInSharedPreference != mid) {
                // 歌曲发生变化
                return -1L;
            }
            return notificationShowTime;
        } catch (Exception e) {
            Log.d("mys", e.toString());
            return -1L;
        }
    }

    /**
     * Each id has its own key, "notification_<id>_remove_record"; null comes back when nothing was
     * set for that id.
     */
    public static String getNotificationRemoveRecord(int id) {
        return Cocos2dxHelper.getStringForKey("notification_" + id + "_remove_record", null);
    }

    public static void setNotificationRemoveRecord(int id, String removeRecord) {
        Cocos2dxHelper.setStringForKey("notification_" + id + "_remove_record", removeRecord);
    }

    /**
     * Decodes LevelRecord: records are separated by '*', and each carries '@' fields read in order
     * as id, mid, score, star, speed and unlockFlag. Returns null when nothing is stored,
     * otherwise a list that may be empty. Example: "1@2@300@3@1@1*x" gives one bean, because "x"
     * has a single field and is skipped.
     */
    public static ArrayList<LevelRecordBean> getLevel() {
        long s = System.currentTimeMillis();
        String level = Cocos2dxHelper.getStringForKey(LEVEL_RECORD, "");
        ArrayList<LevelRecordBean> list = null;
        if (!TextUtils.isEmpty(level)) {
            String[] lvStr = level.split("\\*");
            list = new ArrayList<LevelRecordBean>();
            if (lvStr != null && lvStr.length > 0) {
                for (String str : lvStr) {
                    LevelRecordBean bean = new LevelRecordBean();
                    String[] lvArr = str.split("@");
                    if (lvArr.length < 6) {
                        // A record with fewer than six fields is dropped; fields past the sixth
                        // are ignored.
                        continue;
                    }
                    // The bean is added only after all six fields parse, so a record with any
                    // non-numeric field is dropped whole rather than added half-filled.
                    try {
                        bean.mId = Integer.valueOf(lvArr[0]);
                        bean.mMid = Integer.valueOf(lvArr[1]);
                        bean.score = Integer.valueOf(lvArr[2]);
                        bean.star = Integer.valueOf(lvArr[3]);
                        bean.speed = Integer.valueOf(lvArr[4]);
                        bean.unlockFlag = Integer.valueOf(lvArr[5]);
                        list.add(bean);
                    } catch (NumberFormatException e) {
                    }
                }
            }
            long e = System.currentTimeMillis();
            Log.e("ymymym", " over : " + (e - s));
        }
        return list;
    }

    public static int getUserLevel() {
        // Default when unset: user level 1, while the two counts below default to 0.
        return Cocos2dxHelper.getIntegerForKey(USER_LEVEL, 1);
    }

    public static int getPlayCount() {
        return Cocos2dxHelper.getIntegerForKey(PLAY_ONCE_COUNT, 0);
    }

    public static int getPlayMidIdCount() {
        return Cocos2dxHelper.getIntegerForKey(PLAY_MID_IDS, 0);
    }
}
