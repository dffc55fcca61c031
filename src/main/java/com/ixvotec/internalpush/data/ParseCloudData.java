/*
 * Picks the entry to show for one slot. getInfos reads the section's JSON strings from the cloud
 * config, attaches the counts and click flags stored under per-entry preference keys, and sorts
 * the entries by priority. getShowInfo walks that list and returns the first entry that passes
 * every filter, the interval rule and the media check. canShow stores the new-player flag that
 * getInfoForShow and canShowRedDot reuse. updateShowedStatus writes back the counters, times and
 * launch counters the filters read next. Every call reloads from preferences and config, with
 * nothing cached between calls.
 */
package com.ixvotec.internalpush.data;

import android.content.Context;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.cloud.CloudConfigKey;
import com.ixvotec.internalpush.ReportInfocHelper;
import com.ixvotec.internalpush.utils.FilterHelper;
import com.ixvotec.util.SharePreferenceHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个展示位的内推数据：云配 section 里的每一项是一个条目(json)。按优先级挑出第一条通过
 * FilterHelper 全部检查的条目来展示，并在本地记录展示、点击状态
 */
public class ParseCloudData {
    /**
     * Media kinds for checkMedia. Any value other than 1 or 2 is treated as video.
     */
    public static final int MEDIA_BG = 1;
    public static final int MEDIA_ICON = 2;
    public static final int MEDIA_VIDEO = 3;

    protected final Context mContext;
    private final String mSectionName;
    private final int mPosId;
    private final int mMediaType;
    private final File mDir;
    /**
     * Set by canShow, and false until the first canShow.
     */
    protected boolean mIsNewPlayer;

    /**
     * posId 是上报的展示位；mediaType 是展示必需的素材(背景图、icon 或视频)
     */
    public ParseCloudData(Context context, String sectionName, int posId, int mediaType) {
        mContext = context;
        mSectionName = sectionName;
        mPosId = posId;
        mMediaType = mediaType;
        // One download folder under the app's files directory, shared by every section. A file
        // named by URL hash is therefore reused across slots.
        mDir = new File(context.getFilesDir(), "internal_push");
        mDir.mkdirs();
    }

    public String getSectionName() {
        return mSectionName;
    }

    public int getPosId() {
        return mPosId;
    }

    /**
     * For example, section section_banner and entry 12 give internal_push_section_banner_12. The
     * counters then append _count, _day_<date>, _clicked or _red_dot_clicked.
     */
    private String getKey(int proId) {
        return "internal_push_" + mSectionName + "_" + proId;
    }

    private String getToday() {
        // Eight digits in the device's local time zone, so the daily count starts over at local
        // midnight.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * 本 section 的条目，优先级高的在前
     */
    public List<Info> getInfos() {
        List<Info> infos = new ArrayList<Info>();
        for (String json : CloudConfigGetter.getInstance().getDatas(CloudConfigKey.FUNCTION_TYPE, mSectionName)) {
            try {
                // Strings that are not valid JSON objects are dropped without a report.
                Info info = new Info(new JSONObject(json), mDir);
                String key = getKey(info.getProId());
                info.mShowedCount = SharePreferenceHelper.getInt(key + "_count", 0);
                // Only today's key is read. Keys from earlier days stay in preferences unused.
                info.mTodayShowedCount = SharePreferenceHelper.getInt(key + "_day_" + getToday(), 0);
                info.mHaveClicked = SharePreferenceHelper.getBoolean(key + "_clicked", false);
                info.mRedDotClicked = SharePreferenceHelper.getBoolean(key + "_red_dot_clicked", false);
                infos.add(info);
            } catch (JSONException e) {
            }
        }
        Collections.sort(infos, new Comparator<Info>() {
            @Override
            public int compare(Info lhs, Info rhs) {
                // Sorts by priority, highest first. For example, priorities 3, 9 and 5 become 9, 5
                // and 3. Collections.sort is stable, so ties keep their config order.
                return rhs.getPriority() - lhs.getPriority();
            }
        });
        return infos;
    }

    /**
     * 第一条能展示的条目，没有时为 null(原因在 FilterHelper.s_error_code_check)。缺素材的条目开始下载素材
     */
    public Info getShowInfo(boolean isNewPlayer, boolean isCheckInterval) {
        // Reset to no-data first, so an empty section leaves that code for reportCannotShow.
        FilterHelper.s_error_code_check = FilterHelper.ERROR_CODE_NO_DATA;
        // Last-show times are kept per section, with hit-top entries tracked separately. Both are
        // 0 when nothing has been shown yet.
        long lastShowTime = SharePreferenceHelper.getLong(mSectionName + "_last_show_time", 0);
        long lastShowHitTopTime = SharePreferenceHelper.getLong(mSectionName + "_last_show_hit_top_time", 0);
        for (Info info : getInfos()) {
            // Shield time is keyed by section plus package name, not by entry id.
            long lastShieldTime = SharePreferenceHelper.getLong("last_last_shield_time" + mSectionName + info.getPkgName(), 0);
            // The checks run in this order and stop at the first failure. checkMedia runs last, so
            // downloads only start for entries that pass everything else. Such an entry still
            // fails this round, and the loop moves on to the next entry.
            if (FilterHelper.checkTimeValid(info) && FilterHelper.checkNewPlayerShow(info, isNewPlayer)
                    && FilterHelper.checkIsNotInstalled(mContext, info) && FilterHelper.checkIsNotClicked(info)
                    && FilterHelper.checkShowTimes(info) && FilterHelper.checkDayLimit(info)
                    && FilterHelper.checkShieldTime(info, lastShieldTime) && FilterHelper.checkLaunchTime(info)
                    && (!isCheckInterval || checkInterval(info, lastShowTime, lastShowHitTopTime))
                    && checkMedia(info)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Overridable. OpenScreen replaces this with its own rule.
     */
    protected boolean checkInterval(Info info, long lastShowTime, long lastShowHitTopTime) {
        return FilterHelper.checkInterval(info, lastShowTime, lastShowHitTopTime);
    }

    private boolean checkMedia(Info info) {
        boolean downloaded;
        if (mMediaType == MEDIA_BG) {
            downloaded = FilterHelper.checkBgImgDownloaded(info) && FilterHelper.checkButtonImgDownloaded(info);
        } else if (mMediaType == MEDIA_ICON) {
            downloaded = FilterHelper.checkIconImgDownloaded(info);
        } else {
            // Video slots test both the recorded download failure and the local file.
            downloaded = FilterHelper.checkDownloadFail(info) && FilterHelper.checkVideoDownloaded(info);
        }
        if (!downloaded) {
            // Starts background downloads for any of the entry's missing media, not only the
            // required kind.
            info.downloadMedia();
        }
        return downloaded;
    }

    public boolean canShow(boolean isNewPlayer, boolean isCheckInterval) {
        mIsNewPlayer = isNewPlayer;
        return getShowInfo(isNewPlayer, isCheckInterval) != null;
    }

    /**
     * 要展示的条目(json)，按最近一次 canShow 的新用户与否挑选；没有时为空串。isRecordShow 时记一次展示
     */
    public String getInfoForShow(boolean isRecordShow) {
        // Runs the full selection again instead of reusing canShow's pick, so the result can
        // differ if state changed between the two calls.
        Info info = getShowInfo(mIsNewPlayer, true);
        if (info == null) {
            return "";
        }
        if (isRecordShow) {
            // Recorded before the JSON is built, so the shown entry's counters change at once.
            updateShowedStatus(info.getProId(), 1);
        }
        return new InfoForShow(info).toJson();
    }

    /**
     * 可展示的条目配了卡片红点(show_card_red_dot=1)，且红点和条目都还没被点过
     */
    public boolean canShowRedDot() {
        // Skips the interval check, so the dot follows the top eligible entry even while the
        // interval holds the card back.
        Info info = getShowInfo(mIsNewPlayer, false);
        return info != null && info.getJson().optInt(FilterHelper.KEY_SHOW_CARD_RED_DOT) == 1
                && !info.mRedDotClicked && !info.isHaveClicked();
    }

    /**
     * status：1 展示 2 点击 3 点了红点。展示记次数、时间(击冠条目另记)，并重新计启动次数
     */
    public void updateShowedStatus(int proId, int status) {
        String key = getKey(proId);
        if (status == 1) {
            Info info = null;
            // Looks up the entry only to learn whether it is hit-top and to fill the report. With
            // duplicate ids the last match wins. An id no longer in the config still counts, as a
            // non-hit-top show with an empty package name.
            for (Info item : getInfos()) {
                if (item.getProId() == proId) {
                    info = item;
                }
            }
            boolean isHitTop = info != null && info.isHitTopApp();
            SharePreferenceHelper.setInt(key + "_count", SharePreferenceHelper.getInt(key + "_count", 0) + 1);
            String dayKey = key + "_day_" + getToday();
            SharePreferenceHelper.setInt(dayKey, SharePreferenceHelper.getInt(dayKey, 0) + 1);
            // Writes the time that getShowInfo reads back as lastShowTime or lastShowHitTopTime.
            SharePreferenceHelper.setLong(mSectionName + (isHitTop ? "_last_show_hit_top_time" : "_last_show_time"),
                    System.currentTimeMillis());
            // Resets the matching launch counter that IxvoTecSDK.init increments on each
            // UI-process start.
            SharePreferenceHelper.setInt(isHitTop ? "hit_top_launch_time" : "launch_time", 0);
            // The scene in this show report is always 0.
            ReportInfocHelper.getInst().reportNeituiApp(mPosId, 1, info == null ? "" : info.getPkgName(), proId, "",
                    0, 0, info == null ? 0 : info.getPriority());
        } else if (status == 2) {
            // A click only sets the flag. Counts, times and launch counters are left unchanged.
            SharePreferenceHelper.setBoolean(key + "_clicked", true);
        } else if (status == 3) {
            SharePreferenceHelper.setBoolean(key + "_red_dot_clicked", true);
        }
    }

    public void reportCannotShow() {
        // Reads the static code left by the most recent getShowInfo on any section, so call this
        // straight after the failed check.
        int errCode = FilterHelper.s_error_code_check;
        ReportInfocHelper.getInst().reportNeituiApp(mPosId, 4, "", 0, FilterHelper.getErrorCodeStr(errCode), 0, errCode, 0);
    }
}
