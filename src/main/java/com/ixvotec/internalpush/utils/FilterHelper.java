/*
 * Static filter checks that decide whether an internal push item (Info) may be shown now, based on
 * its time window, intervals, show counts, install state, downloaded media, launch count and daily
 * cap. Each check returns true to pass. On failure it returns false and writes a reason code into
 * the shared static s_error_code_check. No check ever sets that field back to ERROR_CODE_NO_ERROR,
 * so a caller running a chain of checks must reset it first and then read the code of the check
 * that failed. getErrorCodeStr turns a code into log text.
 */
package com.ixvotec.internalpush.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixvotec.base.util.AppStoreInfo;
import com.ixvotec.util.CMLog;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.internalpush.data.Info;

import java.io.File;
import java.util.ArrayList;

public class FilterHelper {
    public static final String TAG_AD_PUSH = "internal_push";

    public static final int ERROR_CODE_NO_ERROR = 0;
    public static final int ERROR_CODE_IS_HAVE_INSTALLED = 1;//已经安装
    public static final int ERROR_CODE_NEW_USER_NOT_SHOW = 2;//新用户不展示
    public static final int ERROR_CODE_IS_HAVE_CLICKED = 3;//已经点击过
    public static final int ERROR_CODE_SHOW_TIMES_LIMIT = 5;//超过展示次数限制
    public static final int ERROR_CODE_INVALID_TIME = 6;//未到展示时间
    public static final int ERROR_CODE_INTERVAL_INVALID = 7;//距离上次展示，未大于间隔时间
    public static final int ERROR_CODE_BG_IMG_NOT_DOWNLOADED = 8;//背景图片没有下载
    public static final int ERROR_CODE_BTN_IMG_NOT_DOWNLOADED = 9;//按钮图片没有下载
    public static final int ERROR_CODE_NO_DATA = 10;//无数据
    public static final int ERROR_CODE_ICON_IMG_NOT_DOWNLOADED = 11;//Icon图片没有下载
    public static final int ERROR_CODE_VIDEO_NOT_DOWNLOADED = 12;//视频没有下载
    public static final int ERROR_CODE_SHIELD_TIME = 13;//屏蔽时间
    public static final int ERROR_CODE_STARTUP_TIME = 14;//启动次数
    public static final int ERROR_CODE_DAY_LIMIT = 15;//每天展示次数限制
    public static final int ERROR_CODE_INSTALL_TIME = 16;//安装时间
    public static final int ERROR_CODE_ROTATION_TIMES_LIMIT = 1000;//超过轮询次数限制
    public static final int ERROR_CODE_VIDEO_DOWNLOAD_FAIL = 1001;//视频下载失败
    /**
     * Shared mutable reason code, written only on failure with no synchronization. It holds the
     * most recent failure until a caller overwrites it, and concurrent filtering on several
     * threads would overwrite each other's codes.
     */
    public static int s_error_code_check = ERROR_CODE_NO_ERROR;

    public static final String KEY_PRO_ID = "pro_id";
    public static final String KEY_PRO_NAME = "pro_name";
    public static final String KEY_PKG_NAME = "pkg_name";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";
    public static final String KEY_DOWNLOADS = "downloads";
    public static final String KEY_DEFAULT_JUMP_URL = "default_jump_url";
    public static final String KEY_JUMP_URL = "jump_url";// 跳转链接
    public static final String KEY_JUMP_TYPE = "jump_type";
    public static final String KEY_PRIORITY = "priority";
    public static final String KEY_BTN_LAYOUT_PERCENTAGE = "btn_layout_percentage";
    public static final String KEY_BUTTON_TXT = "button_txt";// 按钮文字
    public static final String KEY_BUTTON_TXT2 = "button_txt2";
    public static final String KEY_BUTTON_MOVING = "button_moving";
    public static final String KEY_PUSH_SCENE_TYPE = "pro_type";
    public static final String KEY_SCENE = "scene";
    public static final String KEY_SHOW_TYPE = "show_type";// 展示形式
    public static final String KEY_DISPLAY_TYPE = "display_type";
    public static final String KEY_COMMENT_STAR = "comment_star";
    public static final String KEY_REWARD_COUNTS = "reward_counts";
    public static final String KEY_IS_LOCAL = "is_local";// 是否本地
    public static final String KEY_AD_TAG_SHOW = "ad_tag_show";

    public static final String KEY_BG_IMAGE_URL = "bg_image_url";
    public static final String KEY_BG_IMAGE_PATH = "bg_image_path";
    public static final String KEY_BTN_IMAGE_PATH = "btn_image_path";
    public static final String KEY_BTN_IMAGE_PATH2 = "btn_image_path2";
    public static final String KEY_ICON_URL = "icon_url";
    public static final String KEY_ICON_IMAGE_PATH = "icon_image_path";
    public static final String KEY_VIDEO_URL = "video_url";
    public static final String KEY_VIDEO_PATH = "video_path";
    public static final String KEY_PLAYABLE_URL = "playable_url";//可试玩链接
    public static final String KEY_VIDEO_WIDTH = "video_width";//视频宽度
    public static final String KEY_VIDEO_HEIGHT = "video_height";//视频高度
    public static final String KEY_APPSTORE = "appstore";
    public static final String KEY_APPSTORE_MARKET = "market_pkg";
    public static final String KEY_APPSTORE_PKG = "app_pkg_in_appstore";
    public static final String KEY_INSTALL_TIME = "install_time"; //首次安装到当前时间的天数
    public static final String KEY_SHOW_CARD_RED_DOT = "show_card_red_dot"; //是否显示卡片红点
    public static final String KEY_SHOW_RED_DOT_FAMILY_CARD = "show_red_dot_family_card";
    public static final String KEY_SHOW_RED_DOT_SETTING_CARD = "show_red_dot_setting_card";

    /**
     * Start and end times are in seconds and are scaled to milliseconds, e.g. 1700000000 becomes
     * 1700000000000. A value of zero or less means that side is unbounded. Both bounds are
     * inclusive, so curTime equal to startTime or endTime passes. Either violation reports
     * ERROR_CODE_INVALID_TIME.
     */
    public static boolean checkTimeValid(Info itemInfo) {
        long curTime = System.currentTimeMillis();
        long startTime = itemInfo.getStartTime() * 1000L;
        long endTime = itemInfo.getEndTime() * 1000L;
        if (CMLog.DEBUG) {
            CMLog.debug(TAG_AD_PUSH, "checkTimeValid  curTime:" + curTime + "  startTime:" + startTime + "  endTime:" + endTime);
        }
        if (startTime > 0) {
            if (curTime < startTime) {
                s_error_code_check = ERROR_CODE_INVALID_TIME;
                return false;
            }
        }
        if (endTime > 0) {
            if (curTime > endTime) {
                s_error_code_check = ERROR_CODE_INVALID_TIME;
                return false;
            }
        }
        return true;
    }

    /**
     * Same conversion as checkTimeValid but only the end bound is tested. An item whose start time
     * is still in the future passes here; use checkTimeValid when the start matters.
     */
    public static boolean checkTimeNotExpired(Info itemInfo) {
        long curTime = System.currentTimeMillis();
        long startTime = itemInfo.getStartTime() * 1000L;
        long endTime = itemInfo.getEndTime() * 1000L;
        if (CMLog.DEBUG) {
            CMLog.debug(TAG_AD_PUSH, "checkTimeNotExpired  curTime:" + curTime + "  startTime:" + startTime + "  endTime:" + endTime);
        }
        if (endTime > 0) {
            if (curTime > endTime) {
                s_error_code_check = ERROR_CODE_INVALID_TIME;
                return false;
            }
        }
        return true;
    }

    /**
     * For hit-top items the hit-top timestamp replaces lastShowTime, so the two kinds of item are
     * spaced independently.
     */
    public static boolean checkInterval(Info itemInfo, long lastShowTime, long lastShowHitTopTime) {
        if (itemInfo.isHitTopApp()) {
            lastShowTime = lastShowHitTopTime;
        }

        // Interval is configured in hours. The cast to long happens before multiplying, so the
        // product cannot overflow int, e.g. 2 hours gives 7,200,000 ms.
        long interval = (long) itemInfo.getIntervalTime() * 60 * 60 * 1000;
        // A zero interval disables the check, and lastShowTime <= 0 (never shown) also passes.
        // Example: interval 2 hours, last show 1 hour ago, elapsed 3,600,000 < 7,200,000, so the
        // check fails.
        if (interval > 0 && lastShowTime > 0) {
            //距离上次展示，未大于间隔时间, 则不展示
            if (System.currentTimeMillis() - lastShowTime < interval) {
                s_error_code_check = ERROR_CODE_INTERVAL_INVALID;
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike checkInterval, this always measures from the later of the two timestamps, whether or
     * not the item is a hit-top app.
     */
    public static boolean checkIntervalOpenScreenBackHome(Info itemInfo, long lastShowTime, long lastShowHitTopTime) {
        if (lastShowTime <= lastShowHitTopTime) {
            lastShowTime = lastShowHitTopTime;
        }
        // 间隔至少3小时
        long intervalBackHome = 3;
        // The configured interval is used only when it exceeds the 3-hour floor: 2 becomes 3 hours
        // (10,800,000 ms) and 5 stays 5 hours.
        if (itemInfo.getIntervalTime() > 3) {
            intervalBackHome = itemInfo.getIntervalTime();
        }
        long interval = intervalBackHome * 60 * 60 * 1000;
        // interval is always positive here, so only a missing previous show (lastShowTime <= 0)
        // skips the wait.
        if (interval > 0 && lastShowTime > 0) {
            //距离上次展示，未大于间隔时间, 则不展示
            if (System.currentTimeMillis() - lastShowTime < interval) {
                s_error_code_check = ERROR_CODE_INTERVAL_INVALID;
                return false;
            }
        }
        return true;
    }

    /**
     * Chooses the spacing rule. The back-home rule with its 3-hour floor applies only when scence
     * equals 2 and the item has already been shown once; every other case uses the plain
     * checkInterval rule.
     */
    public static boolean checkIntervalOpenScreen(Info itemInfo, long lastShowTime, long lastShowHitTopTime, int scence, boolean haveShowedOnece) {
        if (haveShowedOnece && 2 == scence) {
            return checkIntervalOpenScreenBackHome(itemInfo, lastShowTime, lastShowHitTopTime);
        } else {
            return checkInterval(itemInfo, lastShowTime, lastShowHitTopTime);
        }
    }

    /**
     * Two caps, each disabled when zero. The total show cap is tested first, so if both are
     * reached the code is ERROR_CODE_SHOW_TIMES_LIMIT rather than the rotation code. Example:
     * showTimes 3 and haveShowedCount 3 fails.
     */
    public static boolean checkShowTimes(Info itemInfo) {
        if (itemInfo.getShowTimes() > 0 && itemInfo.getHaveShowedCount() >= itemInfo.getShowTimes()) {
            s_error_code_check = ERROR_CODE_SHOW_TIMES_LIMIT;
            return false;
        } else if (itemInfo.getRotationTimes() > 0 && itemInfo.getHaveRotationTimes() >= itemInfo.getRotationTimes()) {
            s_error_code_check = ERROR_CODE_ROTATION_TIMES_LIMIT;
            return false;
        }
        return true;
    }

    /**
     * A prior click blocks the item only when isClickDis() is true. Otherwise clicked items stay
     * eligible.
     */
    public static boolean checkIsNotClicked(Info itemInfo) {
        if (itemInfo.isClickDis() && itemInfo.isHaveClicked()) {
            s_error_code_check = ERROR_CODE_IS_HAVE_CLICKED;
            return false;
        }
        return true;
    }

    /**
     * A non-empty app store list takes precedence: the item's own pkg_name is then ignored and
     * each listed package is tested instead.
     */
    public static boolean checkIsNotInstalled(Context context, Info itemInfo) {
        ArrayList<AppStoreInfo> appStoreInfoList = itemInfo.getAppStoreInfoList();
        // With no store list, an empty package name passes, since there is nothing to look up.
        if (appStoreInfoList == null || appStoreInfoList.isEmpty()) {
            String appPkg = itemInfo.getPkgName();
            if (!TextUtils.isEmpty(appPkg)) {
                boolean isApplicationExsit = CommonUtil.isApplicationExsit(context, appPkg);
                if (isApplicationExsit) {
                    s_error_code_check = ERROR_CODE_IS_HAVE_INSTALLED;
                    return false;
                }
            }
        } else {
            // Null entries and entries with an empty package are skipped. The first installed
            // package found fails the check. A list whose entries are all skipped passes.
            for (AppStoreInfo appStoreInfo : appStoreInfoList) {
                if (appStoreInfo != null) {
                    String appPkg = appStoreInfo.appPkg;
                    if (!TextUtils.isEmpty(appPkg)) {
                        boolean isApplicationExsit = CommonUtil.isApplicationExsit(context, appPkg);
                        if (isApplicationExsit) {
                            s_error_code_check = ERROR_CODE_IS_HAVE_INSTALLED;
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }


    /**
     * The background image is mandatory: a missing remote URL, a missing local path, or a local
     * path whose file no longer exists on disk all fail with the same code.
     */
    public static boolean checkBgImgDownloaded(Info itemInfo) {
        // 背景图片没有下载
        if (TextUtils.isEmpty(itemInfo.getBgImg()) || TextUtils.isEmpty(itemInfo.getLocalPathBgImg())) {
            s_error_code_check = ERROR_CODE_BG_IMG_NOT_DOWNLOADED;
            return false;
        } else {
            //本地文件不存在
            File bgImgFile = new File(itemInfo.getLocalPathBgImg());
            if (bgImgFile == null || !bgImgFile.exists()) {
                s_error_code_check = ERROR_CODE_BG_IMG_NOT_DOWNLOADED;
                return false;
            }
        }
        return true;
    }

    /**
     * The button image is optional. An item with no button URL passes, and only a configured
     * button must have a local file that exists.
     */
    public static boolean checkButtonImgDownloaded(Info itemInfo) {
        // 按钮图片没有下载
        if (!TextUtils.isEmpty(itemInfo.getButtonImg())) {
            if (TextUtils.isEmpty(itemInfo.getButtonImg()) || TextUtils.isEmpty(itemInfo.getLocalPathButtonImg())) {
                s_error_code_check = ERROR_CODE_BTN_IMG_NOT_DOWNLOADED;
                return false;
            } else {
                File btnImgFile = new File(itemInfo.getLocalPathButtonImg());
                if (btnImgFile == null || !btnImgFile.exists()) {
                    s_error_code_check = ERROR_CODE_BTN_IMG_NOT_DOWNLOADED;
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The icon is mandatory, with the same three failure cases as the background image.
     */
    public static boolean checkIconImgDownloaded(Info itemInfo) {
        // icon图片没有下载
        if (TextUtils.isEmpty(itemInfo.getIconImg()) || TextUtils.isEmpty(itemInfo.getLocalPathIconImg())) {
            s_error_code_check = ERROR_CODE_ICON_IMG_NOT_DOWNLOADED;
            return false;
        } else {
            File iconImgFile = new File(itemInfo.getLocalPathIconImg());
            if (iconImgFile == null || !iconImgFile.exists()) {
                s_error_code_check = ERROR_CODE_ICON_IMG_NOT_DOWNLOADED;
                return false;
            }
        }
        return true;
    }

    /**
     * The video is mandatory when this check is used. A missing URL, path or file all report
     * ERROR_CODE_VIDEO_NOT_DOWNLOADED, while a recorded download failure is reported separately by
     * checkDownloadFail.
     */
    public static boolean checkVideoDownloaded(Info itemInfo) {
        if (TextUtils.isEmpty(itemInfo.getVideoUrl()) || TextUtils.isEmpty(itemInfo.getLocalPathVideo())) {
            s_error_code_check = ERROR_CODE_VIDEO_NOT_DOWNLOADED;
            return false;
        } else {
            File videoFile = new File(itemInfo.getLocalPathVideo());
            if (videoFile == null || !videoFile.exists()) {
                s_error_code_check = ERROR_CODE_VIDEO_NOT_DOWNLOADED;
                return false;
            }
        }
        return true;
    }

    /**
     * Only new users are filtered. getNewPlayer() == 0 excludes them, and any other value lets
     * them see the item. Non-new users always pass.
     */
    public static boolean checkNewPlayerShow(Info itemInfo, boolean isNewPlyer) {
        if (isNewPlyer) {
            if (itemInfo.getNewPlayer() == 0) {
                // 新用户不展示
                s_error_code_check = ERROR_CODE_NEW_USER_NOT_SHOW;
                return false;
            }
        }
        return true;
    }

    /**
     * Reports code 1001 when the item's download-failed flag is set, independent of whether any
     * file exists.
     */
    public static boolean checkDownloadFail(Info itemInfo) {
        if (itemInfo.isDownloadFail()) {
            s_error_code_check = ERROR_CODE_VIDEO_DOWNLOAD_FAIL;
            return false;
        }
        return true;
    }

    /**
     * Shield time is in days, cast to long before multiplying, e.g. 3 days gives 259,200,000 ms.
     * This logs through CMLog.d on every call, not only under CMLog.DEBUG.
     */
    public static boolean checkShieldTime(Info itemInfo, long lastShieldTime) {
        long curTime = System.currentTimeMillis();
        long interval = (long) itemInfo.getShieldTime() * 24 * 60 * 60 * 1000;
        CMLog.d(TAG_AD_PUSH, "checkShieldTime  curTime:" + curTime + "  lastShieldTime:" + lastShieldTime + "  interval:" + interval);
        // A zero shield setting, or no recorded shield (lastShieldTime <= 0), passes. Otherwise
        // the item stays hidden until the full shield period has elapsed since lastShieldTime.
        if (itemInfo.getShieldTime() > 0 && lastShieldTime > 0) {
            //距离上次屏蔽，未超过屏蔽天数, 则不展示
            if (curTime - lastShieldTime < interval) {
                s_error_code_check = ERROR_CODE_SHIELD_TIME;
                return false;
            }
        }
        return true;
    }

    /**
     * Passes only while the host app is still within its first N days after install, N being
     * getInstallTime(). Example: N = 2 gives an interval of 172,800,000 ms, so an app installed 3
     * days ago fails.
     */
    public static boolean checkInstallTime(Info itemInfo, Context mConetext) {
        long curTime = System.currentTimeMillis();
        long interval = itemInfo.getInstallTime() * 24 * 60 * 60 * 1000L;
        long firstInstallTime = 0;
        // If the package lookup throws, firstInstallTime stays 0. The comparison then fails
        // whenever more than the interval has passed since epoch.
        try {
            PackageInfo pi = mConetext.getPackageManager().getPackageInfo(mConetext.getPackageName(), PackageManager.GET_SIGNATURES);
            firstInstallTime = pi.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
        }
        CMLog.d(TAG_AD_PUSH, "checkInstallTime  curTime:" + curTime + "  interval:" + interval + " firstInstallTime:" + firstInstallTime);
        // No zero-disables guard here, unlike the other checks: with N = 0 the interval is 0, and
        // any install time earlier than now fails.
        if ((curTime - interval) > firstInstallTime) {
            s_error_code_check = ERROR_CODE_INSTALL_TIME;
            return false;
        }
        return true;
    }

    /**
     * Launch counts come from preferences, with a separate counter for hit-top items. Each counter
     * defaults to 0 when unset.
     */
    public static boolean checkLaunchTime(Info itemInfo) {
        int showByStartup = itemInfo.getShowByStartup();
        int launchTime;
        if (itemInfo.isHitTopApp()) {
            launchTime = SharePreferenceHelper.getInt("hit_top_launch_time", 0);
        } else {
            launchTime = SharePreferenceHelper.getInt("launch_time", 0);
        }
        CMLog.d(TAG_AD_PUSH, "checkLaunchTime  showByStartup:" + showByStartup + "  launchTime:" + launchTime);

        // A positive showByStartup requires at least that many launches. Example: showByStartup 3
        // and launchTime 2 fails, while 3 passes. Zero disables the check.
        if (showByStartup > 0 && launchTime < showByStartup) {
            s_error_code_check = ERROR_CODE_STARTUP_TIME;
            return false;
        }
        return true;
    }

    /**
     * The daily cap applies only to hit-top items, and every other item passes regardless of
     * dayLimit. getHaveDayLimit() serves as today's show count, and a zero dayLimit disables the
     * cap.
     */
    public static boolean checkDayLimit(Info itemInfo) {
        boolean result = true;
        int dayLimit = itemInfo.getDayLimit();
        if (itemInfo.isHitTopApp()) {
            int curHitTopTodayShowTime = itemInfo.getHaveDayLimit();
            CMLog.d(TAG_AD_PUSH, "checkDayLimit  dayLimit:" + dayLimit + "  curHitTopTodayShowTime:" + curHitTopTodayShowTime);
            if (dayLimit > 0) {
                if (curHitTopTodayShowTime >= dayLimit) {
                    s_error_code_check = ERROR_CODE_DAY_LIMIT;
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Maps a reason code to a tab-separated label and description for logging. Any code without a
     * case, including ERROR_CODE_NO_DATA, falls to the default and yields the same text as
     * success.
     */
    public static String getErrorCodeStr(int errorCode) {
        String result;
        switch (errorCode) {
            case ERROR_CODE_NO_ERROR:
                result = "ERROR_CODE_NO_ERROR\t\t成功";
                break;

            case ERROR_CODE_IS_HAVE_INSTALLED:
                result = "ERROR_CODE_IS_HAVE_INSTALLED\t已经安装";
                break;

            case ERROR_CODE_NEW_USER_NOT_SHOW:
                result = "ERROR_CODE_NEW_USER_NOT_SHOW\t  新用户不展示";
                break;

            case ERROR_CODE_IS_HAVE_CLICKED:
                result = "ERROR_CODE_IS_HAVE_CLICKED\t\t已经点击过";
                break;

            case ERROR_CODE_SHOW_TIMES_LIMIT:
                result = "ERROR_CODE_SHOW_TIMES_LIMIT\t\t超过显示次数限制";
                break;

            case ERROR_CODE_INVALID_TIME:
                result = "ERROR_CODE_INVALID_TIME\t\t未到展示时间";
                break;

            case ERROR_CODE_INTERVAL_INVALID:
                result = "ERROR_CODE_INTERVAL_INVALID\t\t距离上次展示，未大于间隔时间";
                break;

            case ERROR_CODE_BG_IMG_NOT_DOWNLOADED:
                result = "ERROR_CODE_BG_IMG_NOT_DOWNLOADED\t背景图片没有下载";
                break;

            case ERROR_CODE_BTN_IMG_NOT_DOWNLOADED:
                result = "ERROR_CODE_BTN_IMG_NOT_DOWNLOADED\t按钮图片没有下载";
                break;

            case ERROR_CODE_ICON_IMG_NOT_DOWNLOADED:
                result = "ERROR_CODE_ICON_IMG_NOT_DOWNLOADED\tIcon图片没有下载";
                break;

            case ERROR_CODE_VIDEO_NOT_DOWNLOADED:
                result = "ERROR_CODE_VIDEO_NOT_DOWNLOADED\t视频没有下载";
                break;
            case ERROR_CODE_SHIELD_TIME:
                result = "ERROR_CODE_SHIELD_TIME\t  点击不感兴趣后,未来几天内不展示";
                break;
            case ERROR_CODE_STARTUP_TIME:
                result = "ERROR_CODE_STARTUP_TIME\t  按照启动次数做展示控制，每隔N次做一次展示，还没达到间隔";
                break;
            case ERROR_CODE_DAY_LIMIT:
                result = "ERROR_CODE_DAY_LIMIT\t  爆款展示达到每天展示上限";
                break;

            case ERROR_CODE_ROTATION_TIMES_LIMIT:
                result = "ERROR_CODE_SHOW_TIMES_LIMIT\t\t超过轮询次数限制";
                break;

            case ERROR_CODE_VIDEO_DOWNLOAD_FAIL:
                result = "ERROR_CODE_VIDEO_DOWNLOAD_FAIL\t  当前视频下载失败";
                break;

            default:
                result = "ERROR_CODE_NO_ERROR\t\t成功";
                break;
        }
        return result;
    }

    public static final String UMENG_EVENT_PARAMER_VALUE_OF_HAVE_DATA = "have_data";
    public static final String UMENG_EVENT_PARAMER_VALUE_OF_NOT_HAVE_DATA = "not_have_data";
    public static final String UMENG_EVENT_PARAMER_VALUE_OF_HAVE_DATA_ALL_FAIL = "have_data_show_fail";

    public static final String UMENG_EVENT_ID_CALL_OPEN_PRO_SHOW = "call_open_pro_show";
    public static final String UMENG_EVENT_ID_OPEN_PRO_CANNOTSHOW = "open_pro_cannotshow";
    public static final String UMENG_EVENT_ID_OPEN_PRO_START = "open_pro_start";
    public static final String UMENG_EVENT_ID_OPEN_PRO_SHOW = "open_pro_show";//展示开屏广告
    public static final String UMENG_EVENT_ID_OPEN_PRO_CLICK = "open_pro_click";//点击开屏广告
    public static final String UMENG_EVENT_ID_OPEN_PRO_CLOSE = "open_pro_close";//关闭开屏广告
}
