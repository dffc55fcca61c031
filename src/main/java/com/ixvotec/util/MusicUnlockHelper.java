/*
 * Reads each song's lock state from a string stored under "LevelRecord" through Cocos2dxHelper and
 * answers unlock questions about it. getSongLockFlag parses that record. The other methods only
 * compare the flag it returns with the FLAG_ constants. A result of 0 means no record, no matching
 * id or unreadable data. Since 0 matches none of the constants, such songs count as neither
 * played, unlocked nor unlockable by payment.
 */
package com.ixvotec.util;

import android.text.TextUtils;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MusicUnlockHelper {

    private static final String SHARE_PREF_NAME = "Cocos2dxPrefsFile";
    private static final String GAME_MUSIC_RECORD = "LevelRecord";
    private static final int FLAG_LOCKED_GOLD = 2;
    private static final int FLAG_UNLOCK_LV = 5;
    private static final int FLAG_UNLOCK_LV_SHOWN = 6;
    private static final int FLAG_UNLOCK_GOLD_SHOWN = 8;
    private static final int FLAG_UNLOCK_STAR_SHOWN = 10;
    private static final int FLAG_LOCKED_DIAMOND = 13;
    private static final int FLAG_UNLOCK_DIAMOND_SHOWN = 12;
    private static final int FLAG_UNLOCK_VIP_SHOWN = 15;
    private static final int FLAG_LOCKED_VIDEO = 18;
    private static final int FLAG_UNLOCK_FBSHOWN = 17;
    private static final int FLAG_UNLOCKED = 4;
    

    public static boolean hasSongBeenPlayed(int mid) {
        // Only FLAG_UNLOCKED counts here. Songs whose flags are among the other unlocked values
        // (5, 6, 8, 10, 12, 15, 17) return false.
        return getSongLockFlag(mid) == FLAG_UNLOCKED;
    }

    public static boolean isSongUnlocked(int mid) {
        // True for flags 4, 5, 6, 8, 10, 12, 15 and 17. The locked flags 2, 13 and 18, and any
        // other value such as 0, give false.
        int flag = getSongLockFlag(mid);
        return flag == FLAG_UNLOCKED || flag == FLAG_UNLOCK_LV
                || flag == FLAG_UNLOCK_LV_SHOWN || flag == FLAG_UNLOCK_GOLD_SHOWN
                || flag == FLAG_UNLOCK_STAR_SHOWN || flag == FLAG_UNLOCK_DIAMOND_SHOWN
                || flag == FLAG_UNLOCK_VIP_SHOWN ||flag == FLAG_UNLOCK_FBSHOWN;
    }

    public static boolean canMusicUnlocked(int mid, int payType) {
        // Pay type 4 unlocks the diamond lock (13) and pay type 1 the gold lock (2). A video lock
        // (18) or any other pairing returns false.
        int flag = getSongLockFlag(mid);

        return (flag == FLAG_LOCKED_DIAMOND && payType == 4) || (flag == FLAG_LOCKED_GOLD && payType == 1);
    }

    public static int getSongLockFlag(int mid) {
        // Example: with the record "a@7@b@c@d@5*a@8@b@c@d@2", mid 7 returns 5. The first entry
        // whose id matches decides the result: a non-numeric flag there returns 0 rather than
        // searching later entries.
        int ret = 0;
        int vid;
        String record = Cocos2dxHelper.getStringForKey(GAME_MUSIC_RECORD, "");

        if (TextUtils.isEmpty(record)) {

            return ret;
        }

        try {
            // The '*' must be escaped because String.split takes a regular expression.
            String[] sources = record.split("\\*");
            if (sources == null || sources.length < 1) {
                return ret;
            }

            // Each record is '@'-separated: field 1 is the music id, field 5 the lock flag
            for (String strLevel : sources) {
                String[] dest = strLevel.split("@");
                // Entries with fewer than six fields are skipped because dest[5] would be out of
                // range.
                if (dest != null && dest.length >= 6) {
                    try {
                        vid = Integer.valueOf(dest[1]);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    if (vid != mid) {
                        continue;
                    }
                    Log.d("JsInterface", "level " + mid + " = " + strLevel);
                    try {
                        return Integer.valueOf(dest[5]);
                    } catch (NumberFormatException e) {
                        return ret;
                    }
                }
            }
        } catch (Exception e) {
            // Any other runtime failure while parsing also gives 0.
            return ret;
        }

        return ret;
    }
}
