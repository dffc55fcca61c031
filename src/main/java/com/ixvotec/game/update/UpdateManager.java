/*
 * Static entry points for the app update flow. A check sends device and app identifiers to the
 * update server, parses the reply into an UpdateInfo and caches it under tag_cache_update_info. It
 * then either passes the info to the caller's callback (background checks) or shows
 * WhilteTileUpdateDialog. The cached info is the state the other methods share: they read it to
 * decide whether a newer version exists, whether its apk is on disk, to show the dialog again and
 * to report events. Two static game-state flags suppress every dialog while set.
 */
package com.ixvotec.game.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvotec.game.update.download.UpdateService;
import com.ixvotec.game.update.http.HttpCallBack;
import com.ixvotec.game.update.http.HttpParams;
import com.ixvotec.game.update.model.UpdateInfo;
import com.ixvotec.game.update.report.UpdateInfocUtil;
import com.ixvotec.game.update.report.UpdateReporter;
import com.ixvotec.game.update.ui.WhilteTileUpdateDialog;
import com.ixvotec.game.update.utils.CacheUtils;
import com.ixvotec.game.update.utils.FileUtils;
import com.ixvotec.game.update.utils.LogUtil;
import com.ixvotec.game.update.utils.Utils;

/**
 * Update manager.
 */
public class UpdateManager {
    /**
     * Whether a game is currently being played; no dialog is shown then.
     */
    private static boolean mIsPlayGame;
    /**
     * Set by setExitGame and cleared by setChannelId; while true, both showUpdateDialog overloads
     * return without showing anything, just as when mIsPlayGame is true.
     */
    private static boolean mIsExitGame;

    /**
     * Initializes reporting.
     * @param updateReporter
     */
    public static void initReport(UpdateReporter updateReporter) {
        UpdateInfocUtil.getInstance().initInfoc(updateReporter);
    }

    /**
     * Starts the update service to check for updates.
     * @param context
     * @param isInitiative true if the user started the check
     * @param isBackground true if the check runs in the background
     */
    public static void startUpdateService(Context context, boolean isInitiative, boolean isBackground) {
        // The two flags reach UpdateService as Bundle extras under the keys is_initiative and
        // is_background, so these key strings must match what the service reads.
        Bundle args = new Bundle();
        args.putBoolean("is_initiative", isInitiative);
        args.putBoolean("is_background", isBackground);
        UpdateService.startUpdateService(context, args);
    }

    /**
     * Starts the update service with the cached update info, if any.
     * @param context
     */
    public static void startUpdateService(Context context) {
        CacheUtils cacheUtils = CacheUtils.get(context);
        if (cacheUtils != null) {
            // Reads the info cached by saveUpdateInfo; when nothing is cached or the cache is
            // unavailable, the service is not started at all.
            UpdateInfo info = (UpdateInfo) cacheUtils.getAsObject("tag_cache_update_info");
            if (info != null) {
                Bundle args = new Bundle();
                args.putSerializable("tag_update_info", info);
                UpdateService.startUpdateService(context, args);
            }
        }
    }

    /**
     * Asks the server for a newer version.
     * @param context
     * @param isBackground
     * @param isInitiative
     * @param params
     * @param iUpdateBack
     */
    public static void checkUpdate(final Context context, final boolean isBackground, final boolean isInitiative,
                                   HttpParams params, final IUpdateBack iUpdateBack) {
        // A null params gets a fresh instance; a caller-supplied params is modified in place, and
        // any channel, xaid, pkg, android_ver, ver_name or ver_code entries it already holds are
        // overwritten.
        if (params == null) {
            params = new HttpParams();
        }
        HttpUtils httpUtils=new HttpUtils();
        params.put("channel", "" + Utils.sChannelId);
        params.put("xaid", Utils.getAndroidID(context));
        params.put("pkg", Utils.getPackageName(context));
        params.put("android_ver", String.valueOf(Utils.getSDKVersion()));
        params.put("ver_name", Utils.getVersionName(context));
        params.put("ver_code", String.valueOf(Utils.getVersionCode(context)));

        // Failures in this callback are only logged, so the caller gets no signal and iUpdateBack
        // is not invoked.
        httpUtils.get("https://update.example/get_upd/", params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.d("checkUpdate onSuccess----"+result);


                // A null parse result is handled like a failed check: an initiative check toasts
                // the update_net_error text followed by the installed version name, and any local
                // update file is deleted.
                UpdateInfo info = UpdateInfo.generateUpdateInfo(result);
                if (info == null) {
                    if (isInitiative) {
                        Toast.makeText(context, context.getString(R.string.update_net_error) + Utils.getVersionName(context), Toast.LENGTH_SHORT).show();
                    }
                    FileUtils.deleteLoaclUpdate(context);
                } else {
                    // Code 0 with a higher newVerCode is the only branch that caches and prompts;
                    // for example installed 12 with newVerCode 13 proceeds, while 13 against 13
                    // deletes the local update. Codes other than 0 and 1 cause no action.
                    if (info.code == 0) {
                        int verCode = Utils.getVersionCode(context);
                        if (info.newVerCode > verCode) {
                            // Caching happens before the dialog or callback, so hasNewVersion,
                            // hasDownloadApk and showUpdateDialog(Context, boolean) can see this
                            // version later even if the prompt is dismissed.
                            saveUpdateInfo(context, info);

                            if (isBackground) {
                                // In background mode nothing is shown here; the callback is
                                // skipped entirely when either channel check returns true.
                                if (iUpdateBack != null && !Utils.isMIChannel() && !Utils.isYYBChannel()) {
                                    iUpdateBack.onUpdate(info);
                                }
                            } else {
                                showUpdateDialog(context, info, isInitiative);
                            }
                        } else {
                            FileUtils.deleteLoaclUpdate(context);
                        }
                    } else if (info.code == 1) {
                        if (isInitiative) {
                            Toast.makeText(context, context.getString(R.string.has_new_version) + Utils.getVersionName(context), Toast.LENGTH_SHORT).show();
                        }
                        FileUtils.deleteLoaclUpdate(context);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtil.d("checkUpdate onFailure---"+t.getMessage()+"errorNo---"+errorNo+"----"+strMsg);
            }
        });
    }

    /**
     * User-started check: shows the dialog if the apk is already downloaded,
     * otherwise starts the update service when the network is available.
     * @param context
     */
    public static void checkUpdate(final Context context) {
        if (hasDownloadApk(context)) {
            showUpdateDialog(context, true	);
        } else {
            if (Utils.isNetConnected(context)) {
                startUpdateService(context, true, false);
            } else {
                Toast.makeText(context, context.getString(R.string.update_no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the update dialog; a non-forced background prompt is limited
     * by the prompt count and to once a day.
     * @param context
     * @param info
     * @param isInitiative
     */
    private static void showUpdateDialog(Context context, UpdateInfo info, boolean isInitiative) {
        // Either game-state flag suppresses the dialog entirely, forced updates included, and
        // nothing is queued for later.
        if (!mIsPlayGame && !mIsExitGame) {
            // Forced updates and user-started checks bypass the prompt-count and daily limits
            // below.
            if (info.forceUpdate || isInitiative) {
                WhilteTileUpdateDialog.startDialog(context, info, true);
                UpdateInfocUtil.reportBackground(context, 1, isInitiative ? 3 : 1, info.newVerCode, info.forceUpdate ? 1 : 2, 1);
            } else {
                CacheUtils cacheUtils = CacheUtils.get(context);
                if (cacheUtils != null) {
                    // Both limit keys are prefixed with the version name, so each new version
                    // starts with no stored count and no stored date.
                    String PROMPT_COUNT = cacheUtils.getAsString(info.newVerName + ":PROMPT_COUNT");
                    LogUtil.d("showUpdateDialog PROMPT_COUNT---"+PROMPT_COUNT);
                    // -1 means no limit, 0 means never prompt
                    if (info.maxPromptCount == 0 || (info.maxPromptCount != -1 && !Utils.isEmpty(PROMPT_COUNT)
                            && Integer.parseInt(PROMPT_COUNT) >= info.maxPromptCount)) {
                        // Reached when maxPromptCount is 0 or a stored count meets the limit; for
                        // example maxPromptCount 3 with a stored count of 3 returns here, while a
                        // missing count or maxPromptCount -1 goes on to the date check.
                        return;
                    }
                    String date = cacheUtils.getAsString(info.newVerName + ":INTERVAL_DAY");
                    if (!TextUtils.isEmpty(date)) {
                        // The stored string must equal Utils.getDayConcatYear() exactly, so a
                        // non-forced background prompt appears at most once while that value stays
                        // the same.
                        if (date.equals(Utils.getDayConcatYear())) {
                            return;
                        }
                    }
                    WhilteTileUpdateDialog.startDialog(context, info, false);
                    UpdateInfocUtil.reportBackground(context, 1, 1, info.newVerCode, info.forceUpdate ? 1 : 2, 1);
                    // The date is recorded only after the dialog starts and only on this
                    // non-forced path; the forced and initiative path never writes it.
                    cacheUtils.put(info.newVerName + ":INTERVAL_DAY", Utils.getDayConcatYear());
                }
            }
        }
    }

    /**
     * Shows the update dialog for the cached update info.
     * @param context
     * @param isReport
     */
    public static void showUpdateDialog(Context context, boolean isReport) {
        if (!mIsPlayGame && !mIsExitGame) {
            CacheUtils cacheUtils = CacheUtils.get(context);
            if (cacheUtils != null) {
                // Unlike the private overload, no version comparison or prompt limit applies here:
                // any cached info is shown, with the same true flag used for forced or initiative
                // prompts.
                UpdateInfo info = (UpdateInfo) cacheUtils.getAsObject("tag_cache_update_info");
                if (info != null) {
                    LogUtil.d("showUpdateDialog updateinfo");
                    WhilteTileUpdateDialog.startDialog(context, info, true);
                    if (isReport) {
                        // Reports with area type 3, the value the private overload uses for
                        // initiative checks.
                        UpdateInfocUtil.reportBackground(context, 1, 3, info.newVerCode, info.forceUpdate ? 1 : 2, 1);
                    }
                }
            }
        }
    }

    /**
     * Returns true if the cached update info has a newer version than the installed one.
     * @param context
     */
    public static boolean hasNewVersion(Context context) {
        CacheUtils cacheUtils = CacheUtils.get(context);
        if (cacheUtils != null) {
            UpdateInfo info = (UpdateInfo) cacheUtils.getAsObject("tag_cache_update_info");
            if (info != null) {
                int verCode = Utils.getVersionCode(context);
                // The comparison is strict, so once the installed version reaches the cached
                // newVerCode the cache no longer counts as an update.
                if (info.newVerCode > verCode) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true if a newer version exists and its apk is already downloaded.
     * @param context
     */
    public static boolean hasDownloadApk(Context context) {
        CacheUtils cacheUtils = CacheUtils.get(context);
        if (cacheUtils != null) {
            UpdateInfo info = (UpdateInfo) cacheUtils.getAsObject("tag_cache_update_info");
            if (info != null) {
                int verCode = Utils.getVersionCode(context);
                if (info.newVerCode > verCode) {
                    // The apk lookup runs only after the version test passes, so a leftover apk
                    // for an already-installed version gives false.
                    return checkLocalUpdate(context, info);
                }
            }
        }
        return false;
    }

    /**
     * Checks whether the apk for the given update exists locally.
     * @param context
     * @param info
     * @return
     */
    public static boolean checkLocalUpdate(Context context, UpdateInfo info) {
        String apkPath = FileUtils.getApkPath(context, info, false);
        return FileUtils.isApkExist(apkPath);
    }

    public static void stopUpdateService(Context context) {
        // Broadcasts action control_service with receive_action 10002; the effect depends on the
        // receiver registered for that action, and resumeUpdateService sends the same action with
        // 10001.
        Intent intent = new Intent("control_service");
        intent.putExtra("receive_action", 10002);
        context.sendBroadcast(intent);
    }

    public static void resumeUpdateService(Context context) {
        Intent intent = new Intent("control_service");
        intent.putExtra("receive_action", 10001);
        context.sendBroadcast(intent);
    }

    public static void setCheckUpdateOnce(Context context, boolean isCheck) {
        CacheUtils cacheUtils = CacheUtils.get(context);
        if (cacheUtils != null) {
            if (isCheck) {
                // Stored as the strings true and false rather than a boolean; getCheckUpdateOnce
                // compares against the exact string.
                cacheUtils.put("check_once", "true");
            } else {
                cacheUtils.put("check_once", "false");
            }
        }
    }

    public static boolean getCheckUpdateOnce(Context context) {
        CacheUtils cacheUtils = CacheUtils.get(context);
        if (cacheUtils != null) {
            // A missing key, an unavailable cache or any value other than the string true gives
            // false.
            if (TextUtils.equals(cacheUtils.getAsString("check_once"), "true")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caches the update info unless a newer one is already cached.
     * @param context
     * @param info
     */
    private static void saveUpdateInfo(Context context, UpdateInfo info) {
        CacheUtils cacheUtils = CacheUtils.get(context);
        if (cacheUtils != null) {
            UpdateInfo cacheInfo = (UpdateInfo) cacheUtils.getAsObject("tag_cache_update_info");
            if (cacheInfo != null) {
                // Keeps the higher version: a cached 12 with a new 13 is replaced, while a new 12
                // or lower leaves the cached object as it is, so re-checking the same version does
                // not refresh fields such as forceUpdate or maxPromptCount.
                if (info.newVerCode > cacheInfo.newVerCode) {
                    cacheUtils.put("tag_cache_update_info", info);
                }
            } else {
                cacheUtils.put("tag_cache_update_info", info);
            }
        }
    }

    /**
     * Reports an update event for the cached update info.
     * @param context
     * @param area
     * @param areaType
     * @param action
     */
    public static void updateReport(Context context, int area, int areaType, int action) {
        CacheUtils cacheUtils = CacheUtils.get(context);
        if (cacheUtils != null) {
            UpdateInfo info = (UpdateInfo) cacheUtils.getAsObject("tag_cache_update_info");
            if (info != null) {
                // Reports nothing when no info is cached; the fifth argument is always 0 here,
                // unlike the 1 or 2 derived from forceUpdate in the dialog paths.
                UpdateInfocUtil.reportBackground(context, area, areaType, info.newVerCode, 0, action);
            }
        }
    }

    /**
     * Sets the channel id and resets the exit state.
     * @param channelId int
     */
    public static void setChannelId(int channelId) {
        // Clearing the exit flag here re-enables dialogs that setExitGame(true) had blocked.
        mIsExitGame = false;
        Utils.sChannelId = channelId;
    }

    public static void setGameState(boolean isPlayGame) {
        mIsPlayGame = isPlayGame;
    }

    public static void setExitGame(boolean isExitGame) {
        mIsExitGame = isExitGame;
    }

    /**
     * Called from the HTTP callback only for background checks that found a newer version and
     * where both channel checks return false.
     */
    public interface IUpdateBack {
        public void onUpdate(UpdateInfo info);
    }
}
