/*
 * Routes share requests from the game to social apps or the Android share sheet, and relays
 * activity results back to the platform object that started the share. Entry points such as
 * socialShare, rankingShare, pictureShare or inviteFriendAtMainPage build a ShareContent, choose a
 * platform from network state, installed apps and capability flags, and then call a shareToX
 * method. shareItem and shareToSystem clear the listener list, start the share, and register the
 * platform so that onActivityResult forwards later results to it. Optional SDK modules are
 * detected by reflection, and three of the checks cache their answer in static tri-state fields.
 * The listener list, the share listener and the callback timestamp are instance state, while
 * several share settings are static fields of ShareCommons that these methods both read and write.
 */
package com.ixvotec.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.Login.LoginMgr;
import com.ixvotec.Login.RankUserInfo;
import com.ixvotec.Login.UserInfo;
import com.ixvotec.share.item.DefaultPlatform;
import com.ixvotec.share.item.QQPlatform;
import com.ixvotec.share.item.QQZonePlatform;
import com.ixvotec.share.item.SharePlatform;
import com.ixvotec.share.item.SinaPlatform;
import com.ixvotec.share.item.WeChatMomentPlatform;
import com.ixvotec.share.item.WeChatPlatform;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.view.MsgTextView;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.CMLog;
import com.ixvotec.util.CNodeHandler;
import com.ixvotec.base.util.Commons;
import com.ixvotec.util.DesUtil;
import com.ixvotec.util.FlavorUtil;
import com.ixvotec.util.Helper;
import com.ixvotec.util.HttpUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.PackageUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 分享的辅助类
 */
public class ShareHelper implements IActivityResult {

    /**
     * Tri-state caches shared by the whole process: -1 means not yet probed, 1 means the
     * reflective probe succeeded and 0 means it failed. Once a field holds 0 or 1 it is never
     * probed again, so a module's availability is decided once per process.
     */
    private static int wechatTag = -1;
    private static int qqTag = -1;
    private static int mobilePay = -1;

    /**
     * Returns the cached WeChat answer when there is one. Otherwise it runs the reflective probe
     * once and stores 1 or 0 in wechatTag.
     */
    public boolean isSupportWechat() {
        boolean isSupport = false;

        // A cached 0 skips the block and returns false. A cached 1 returns true without any
        // reflection.
        if (wechatTag != 0) {
            if (wechatTag == 1) {
                isSupport = true;
            } else {
                String className = "com.ixvotec.tiles2_cn.wxapi.WechatHelper";
                String methodName = "getInstance";
                isSupport = isSupportMehtod(className, methodName);
                if (isSupport) {
                    wechatTag = 1;
                } else {
                    wechatTag = 0;
                }
            }

        }

        return isSupport;

    }

    /**
     * Same caching scheme as isSupportWechat, but it probes the pay module and stores the answer
     * in mobilePay.
     */
    public boolean isSupportMobilePay() {
        boolean isSupport = false;

        if (mobilePay != 0) {
            if (mobilePay == 1) {
                isSupport = true;
            } else {
                String className = "com.ixvotec.pay.SanWPay";
                String methodName = "getInstance";
                isSupport = isSupportMehtod(className, methodName);
                if (isSupport) {
                    mobilePay = 1;
                } else {
                    mobilePay = 0;
                }

            }
        }

        return isSupport;
    }

    /**
     * This answer is not cached, so the reflective probe (and its getInstance call) runs again on
     * every call.
     */
    public boolean isSupportSina() {
        String className = "com.ixvotec.sina.SinaHelper";
        String methodName = "getInstance";
        return isSupportMehtod(className, methodName);
    }

    /**
     * Reports whether an optional module is packaged by loading the class by name and calling its
     * public no-argument method. It returns true only when that call completes. Each of the four
     * caught reflection failures gives false, and this includes an exception thrown inside the
     * method itself, which arrives wrapped in InvocationTargetException. Because the method is
     * really invoked, any side effects of getInstance happen during the check.
     */
    private boolean isSupportMehtod(String className, String methodName) {
        boolean isSupport = false;

        try {
            Class<?> clazz = Class.forName(className);
            Method initMethod = clazz.getMethod(methodName);
            // The Class object is passed as the receiver. For a static method, Method.invoke
            // ignores the receiver.
            initMethod.invoke(clazz);

            isSupport = true;

        } catch (ClassNotFoundException e) {
            isSupport = false;
        } catch (NoSuchMethodException e) {
            isSupport = false;
        } catch (InvocationTargetException e) {
            isSupport = false;
        } catch (IllegalAccessException e) {
            isSupport = false;
        }

        return isSupport;
    }

    /**
     * Same caching scheme as isSupportWechat, using qqTag for the QQ module.
     */
    public boolean isSupportQQ() {
        boolean isSupport = false;

        String className = "com.ixvotec.libqq.QQHelper";
        String methodName = "getInstance";

        if (qqTag != 0) {
            if (qqTag == 1) {
                isSupport = true;
            } else {
                isSupport = isSupportMehtod(className, methodName);
                if (isSupport) {
                    qqTag = 1;
                } else {
                    qqTag = 0;
                }
            }
        }

        return isSupport;
    }


    /**
     * Each shareToX call builds a new platform object. Whether registerActivityResult treats it as
     * a duplicate therefore depends on that platform's equals.
     */
    public boolean shareToWechat(Activity act, ShareContent content) {
        SharePlatform pf = new WeChatPlatform(act);
        return shareItem(act, pf, content);
    }

    public boolean shareToWechatMoment(Activity act, ShareContent content) {
        SharePlatform pf = new WeChatMomentPlatform(act);
        return shareItem(act, pf, content);

    }

    public boolean shareToSina(Activity act, ShareContent content) {
        SharePlatform pf = new SinaPlatform(act);
        return shareItem(act, pf, content);
    }

    public boolean shareToQQ(Activity act, ShareContent content) {
        SharePlatform pf = new QQPlatform(act);
        return shareItem(act, pf, content);
    }

    public boolean shareToQQZone(Activity act, ShareContent content) {
        SharePlatform pf = new QQZonePlatform(act);
        return shareItem(act, pf, content);
    }

    /**
     * Every platform share funnels through here. It needs network and the target app's package,
     * and on failure it returns false after checkAppInstall has already posted a toast. destroy()
     * runs before registering so that only this platform receives the next onActivityResult, and
     * any earlier listener is dropped.
     */
    private boolean shareItem(Activity activity, SharePlatform sharePlatform, ShareContent content) {
        boolean ret = false;

        if (checkAppInstall(activity, sharePlatform.getDestAppPkgName())) {
            destroy();
            sharePlatform.shareContent(content);
            registerActivityResult(sharePlatform);
            ret = true;
        }
        return ret;
    }

    /**
     * Unlike shareItem, this runs no network or install check, which is why callers use it as the
     * last fallback. It still drops earlier listeners before registering the DefaultPlatform.
     */
    public void shareToSystem(Activity act, ShareContent content) {
        destroy();
        SharePlatform sharePlatform = new DefaultPlatform(act);
        sharePlatform.shareContent(content);

        CMLog.debug("MMM", "ShareHelper shareToSystem ");
        registerActivityResult(sharePlatform);
    }

    @SuppressWarnings("unused")
    private boolean checkNetWork(Activity act) {
        boolean ret = true;
        if (!isNetWorkValid()) {
            showToast(act, NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            ret = false;
        }

        return ret;
    }

    /**
     * Network is checked before the package. With no network, the user sees only the no-network
     * toast even if the app is also missing. Returns true only when both checks pass, and a failed
     * call shows exactly one toast.
     */
    public boolean checkAppInstall(Activity act, String pkgName) {
        boolean ret = false;

        if (!isNetWorkValid()) {
            showToast(act, NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
        } else if (!isInstalled(pkgName)) {
            showToast(act, NativeUtil.getLanguageTextByKey("app_not_found"));
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * The holder's static field is initialized when the holder class is first used, which happens
     * on the first getInstance call. The JVM runs that class initialization once.
     */
    public static final class InstanceHolder {
        public static final ShareHelper INSTANCE = new ShareHelper();
    }

    public static ShareHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns true at once, before the posted runnable has run, so the result does not report
     * whether anything was shared. runOnUiThread runs the body at once if the caller is already on
     * the main thread, and queues it otherwise.
     */
    public boolean inviteFriendAtRank(final int sceneType) {
        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareContent content = new ShareContent();
                String msg = NativeUtil.getLanguageTextByKey("share_how_fast");
                content.setDesc(msg);
                String url = ShareCommons.getUrl(ShareCommons.TYPE_WECHAT, sceneType);
                // The inner UUID is DES-encoded and then URI-encoded so it fits in a query string.
                // Example: base "U", encoded uuid "abc" and user name "A B" give
                // "U?uuid=abc&name=A%20B".
                String uuid = Uri.encode(DesUtil.desEncode(NativeUtil.getInnerUUID()));
                // An empty uuid leaves the URL bare, and the name is then skipped too. This way
                // "&name" only ever follows a "?uuid" part.
                if (!TextUtils.isEmpty(uuid)) {
                    url += "?uuid=" + uuid;
                    UserInfo user = LoginMgr.getInstance().getMeInfo();
                    if (user != null) {
                        url += "&name=" + Uri.encode(user.getName());
                    }
                }

                content.setTargetUrl(url);

                shareToSystemWechat(activity, content);
            }
        });
        return true;
    }

    /**
     * Sends a plain-text ACTION_SEND intent straight to the WeChat component taken from EPlatform,
     * with the text "desc url" joined by one space. If checkAppInstall fails, it has already shown
     * a toast, and the same content then goes to the system share sheet.
     */
    private void shareToSystemWechat(Activity act, ShareContent content) {
        if (checkAppInstall(act, EPlatform.WeChat.getPkgName())) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            ComponentName comp = new ComponentName(EPlatform.WeChat.getPkgName(),
                    EPlatform.WeChat.getClassName());
            intent.setComponent(comp);
            String strMsg = content.getDesc() + " " + content.getTargetUrl();
            intent.putExtra(Intent.EXTRA_TEXT, strMsg);
            intent.setType("text/plain");
            // This path neither clears nor registers activity-result listeners, so no platform
            // receives the result of this intent.
            Commons.startActivity(act, intent);
        } else {
            shareToSystem(act, content);
        }
    }

    /**
     * Listeners that onActivityResult forwards to. registerActivityResult keeps the list free of
     * equal duplicates. Right after shareItem or shareToSystem it holds only the platform they
     * registered, until other callers add more.
     */
    private ArrayList<IActivityResult> mActivityResultList = new ArrayList<IActivityResult>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityResultList != null && mActivityResultList.size() != 0) {
            CMLog.debug("MMM", "ShareHelper onActivityResult size=" + mActivityResultList.size());
            for (IActivityResult iActivityResult : mActivityResultList) {
                CMLog.debug("MMM", "ShareHelper onActivityResult " + iActivityResult);
                iActivityResult.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 是否安装了某个程序
     */
    public boolean isInstalled(String pkgName) {
        boolean ret = false;
        // A null or empty package name returns false without asking PackageManager.
        if (!TextUtils.isEmpty(pkgName)) {
            PackageInfo packageInfo;
            try {
                // getPackageInfo throws when the package is absent. Every exception is caught and
                // treated as not installed. GET_GIDS only adds extra data to the result; presence
                // is all that matters here.
                packageInfo = GameApp.mContext.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_GIDS);
            } catch (Exception e) {
                packageInfo = null;
            }
            ret = (packageInfo != null);
        }

        return ret;
    }

    /**
     * Adds the listener unless an equal one (by equals, not identity) is already present, so no
     * listener is called twice for one result. An empty list takes the direct add path.
     */
    public void registerActivityResult(IActivityResult iActivityResult) {
        CMLog.debug("MMM", "ShareHelper registerActivityResult abc " + iActivityResult);
        if (mActivityResultList.size() == 0) {
            mActivityResultList.add(iActivityResult);
            CMLog.debug("MMM", "ShareHelper registerActivityResult add " + iActivityResult);
            CMLog.debug("MMM", "ShareHelper after registerActivityResult size=" + mActivityResultList.size());
        } else {
            boolean isExist = false;
            for (IActivityResult existIActivityResult : mActivityResultList) {
                if (existIActivityResult.equals(iActivityResult)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                CMLog.debug("MMM", "ShareHelper registerActivityResult add " + iActivityResult);
                mActivityResultList.add(iActivityResult);
            } else {
                CMLog.debug("MMM", "ShareHelper registerActivityResult exist,not add" + iActivityResult);
            }
            CMLog.debug("MMM", "ShareHelper after registerActivityResult size=" + mActivityResultList.size());
        }

    }

    /**
     * Removes only the first entry equal to the argument. Since registration blocks duplicates,
     * there is at most one such entry. An empty list, or a listener that was never registered,
     * leaves the list unchanged.
     */
    public void unRegisterActivityResult(IActivityResult iActivityResult) {
        if (mActivityResultList.size() != 0) {
            CMLog.debug("MMM", "ShareHelper unRegisterActivityResult " + iActivityResult);
            CMLog.debug("MMM", "ShareHelper before unRegisterActivityResult size=" + mActivityResultList.size());
            int index = -1;
            for (int i = 0; i < mActivityResultList.size(); i++) {
                IActivityResult existIActivityResult = mActivityResultList.get(i);
                if (existIActivityResult.equals(iActivityResult)) {
                    index = i;
                    CMLog.debug("MMM", "ShareHelper unRegisterActivityResult remove" + iActivityResult);
                    break;
                }
            }

            if (index >= 0) {
                mActivityResultList.remove(index);
            }
            CMLog.debug("MMM", "ShareHelper after unRegisterActivityResult size=" + mActivityResultList.size());
        }
    }

    /**
     * Drops every listener. shareItem and shareToSystem call this before each share so that
     * earlier platforms stop receiving results.
     */
    public void destroy() {
        mActivityResultList.clear();
        CMLog.debug("MMM", "ShareHelper mActivityResultList destory ");
    }

    /**
     * The toast is created inside runOnUiThread, because Toast needs a Looper thread. It uses the
     * application context, so it does not keep the activity.
     */
    private void showToast(Activity context, final String strToast) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GameApp.mContext, strToast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isNetWorkValid() {
        return NetUtil.isNetworkAvailable(GameApp.mContext);
    }

    /**
     * The caller chooses the share type, and the scene is fixed to the energy-invite scene.
     * sharePlatform dispatches on that type, and a type it does not know shares nothing. Only the
     * description is set here: no URL and no image.
     */
    public void energyShare(int shareType) {
        Activity activity = (Activity) Cocos2dxActivity.getContext();
        String msg = NativeUtil.getLanguageTextByKey("share_how_fast");
        int sceneType = ShareCommons.SCENE_INVITE_FRIENDS_FOR_ENERGY;
        ShareContent content = new ShareContent();
        content.setShareTypeAndScene(shareType, sceneType);
        content.setDesc(msg);
        sharePlatform(activity, content);

    }

    /**
     * As a side effect it stores the song name and score in ShareCommons statics. The message
     * depends on ShareCommons.sShareContentType and sResultShareScene. For any other content type
     * or scene, msg stays null and the content carries only the image path.
     */
    public ShareContent buildResultPageShareContent(String score, String songName, String imgPath, int shareType) {
        ShareCommons.sSongName = songName;
        ShareCommons.sScore = score;
        String msg = null;
        if (ShareCommons.SHARE_CONTENT_TYPE_PICTURE == ShareCommons.sShareContentType) {
            switch (ShareCommons.sResultShareScene) {
                case ShareCommons.RESULT_SHARE_SCENE_NORMAL_MUSIC: {
                    // 等级不超过3时按星计，超过后按皇冠计
                    int scoreLevel = Helper.getScoreLevel();
                    String unit;
                    if (scoreLevel <= 3) {
                        unit = NativeUtil.getLanguageTextByKey("shareshow_text1_star");
                    } else {
                        // Example: level 5 becomes "2" with the crown unit, while level 3 stays
                        // "3" with the star unit.
                        scoreLevel -= 3;
                        unit = NativeUtil.getLanguageTextByKey("shareshow_text1_crown");
                    }
                    msg = String.format(NativeUtil.getLanguageTextByKey("shareshow_text1_main"), songName, scoreLevel + " " + unit);
                    break;
                }
                case ShareCommons.RESULT_SHARE_SCENE_HALL_NORMAL:
                case ShareCommons.RESULT_SHARE_SCENE_HALL_MASTER:
                    // A rank percent of 50 or more uses the percent text; for example, 72.5 is
                    // formatted as "72.5%" by float concatenation. Anything below 50 uses the raw
                    // score text instead.
                    if (50.0F <= ShareCommons.sRankPercent) {
                        msg = String.format(NativeUtil.getLanguageTextByKey("shareshow_text2_main"), ShareCommons.sRankPercent + "%");
                    } else {
                        msg = String.format(NativeUtil.getLanguageTextByKey("shareshow_text3_main"), score);
                    }
                    break;
                default:
                    break;
            }
        } else if (ShareCommons.sShareContentType == ShareCommons.SHARE_CONTENT_TYPE_H5) {
            msg = String.format(NativeUtil.getLanguageTextByKey("share_msg"), songName);
            // In this flavor, an Android string resource replaces the localized share_msg text.
            if (FlavorUtil.isTencentFlavor()) {
                msg = String.format(GameApp.mContext.getString(R.string.tencent_share_desc_2), songName);
            }

        }

        // chmod 777 through a shell command opens the image to every process, including the app
        // that receives imgPath.
        Commons.runCommand("chmod 777 " + imgPath);

        ShareContent content = new ShareContent();
        content.setDesc(msg);
        content.setImgPath(imgPath);
        return content;
    }


    /**
     * 结果页的社交分享（QQ、微信朋友圈、微博或系统分享）
     */
    public void socialShare(String score, String songName, String imgPath, int shareType) {
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(shareType, ShareCommons.RESULT_FAIL);
            return;
        }

        ShareContent content = buildResultPageShareContent(score, songName, imgPath, shareType);
        int sceneType = ShareCommons.getSceneTypeOfResultPage();
        if (ShareCommons.SHARE_CONTENT_TYPE_PICTURE == ShareCommons.sShareContentType) {
            Activity activity = (Activity) Cocos2dxActivity.getContext();
            // Reads the saved login platform. It is 0 when nothing has been saved, and 0 never
            // equals the QQ login type here.
            int platform = SharePreferenceHelper.getInt("key_login_platform", 0);
            // QQ is chosen only in the isTencentFlavor build, when the saved login is QQ and the
            // QQ module passes its reflective check.
            if (FlavorUtil.isTencentFlavor() && platform == LoginMgr.TYPE_LOGIN_PLATFORM_QQ && isSupportQQ()) {
                content.setShareTypeAndScene(ShareCommons.TYPE_QQ, sceneType);
                shareToQQ(activity, content);
            } else {

                if (NativeUtil.isSupportWexinShare() && NativeUtil.isSupportScreenShotShare()) {
                    content.setShareTypeAndScene(ShareCommons.TYPE_WECHAT_TIMELINE, sceneType);
                    shareToWechatMoment(activity, content);
                } else {
                    // Weibo is skipped on the isXiaoMiChannel channel and when Weibo is not
                    // installed. Either case falls through to the system share.
                    if ((!ShareCommons.isXiaoMiChannel() && NativeUtil.isWeiboInstalled())) {
                        content.setShareTypeAndScene(ShareCommons.TYPE_SINA, sceneType);
                        shareToSina(activity, content);
                    } else {
                        content.setShareTypeAndScene(ShareCommons.TYPE_SYSTEM_SHARE, sceneType);
                        shareToSystem(activity, content);
                    }
                }
            }
        } else if (ShareCommons.sShareContentType == ShareCommons.SHARE_CONTENT_TYPE_H5) {
            content.setShareTypeAndScene(shareType, sceneType);
            if (mShareListenerForActivity != null) {
                mShareListenerForActivity.onShare(content);
            }

            HttpUtil.startUploadTrack();
            if (ShareCommons.sUploadImgFinish) {

            }
        }
    }

    /**
     * 结果页截图分享到微信朋友圈
     */
    public void screenShotShare(String score, String songName, String imgPath, int shareType) {
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(shareType, ShareCommons.RESULT_FAIL);
            return;
        }
        Activity activity = (Activity) Cocos2dxActivity.getContext();

        ShareContent content = buildResultPageShareContent(score, songName, imgPath, shareType);
        int sceneType = ShareCommons.getSceneTypeOfResultPage();
        content.setShareTypeAndScene(ShareCommons.TYPE_WECHAT_TIMELINE, sceneType);
        shareToWechatMoment(activity, content);
    }

    /**
     * Chooses the ranking list by scene and turns the player's index into a 1-based position.
     * beatNumber is the list size minus that position. Example: 100 entries with the player at
     * index 9 give position 10 and beatNumber 90. With no user info, position goes from -1 to 0
     * and beatNumber stays 0. On failure the game is told about TYPE_WECHAT, whatever platform
     * would have been used.
     */
    public void rankingShare(int sceneType, String imgPath) {

        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(ShareCommons.TYPE_WECHAT, ShareCommons.RESULT_FAIL);
            return;
        }
        List<RankUserInfo> rankUserList = null;
        String msg = null;
        if (ShareCommons.SCENE_TOP_CHARTS == sceneType || ShareCommons.SCENE_TOP_CHARTS_CHANGE == sceneType) {
            rankUserList = LoginMgr.getInstance().getTopChartsList();
        } else if (ShareCommons.SCENE_SINGLES_RANKING == sceneType || ShareCommons.SCENE_SINGLES_RANKING_NO1 == sceneType) {
            rankUserList = LoginMgr.getInstance().getSinglesRankingList();
        }

        int position = -1;

        UserInfo mUserInfo = LoginMgr.getInstance().getMeInfo();
        if (mUserInfo != null) {
            String playerId = mUserInfo.getId();
            position = LoginMgr.getInstance().getPositionAtRank(playerId, rankUserList);
            // If getPositionAtRank returns -1, position becomes 0 and beatNumber becomes the whole
            // list size.
            position += 1;
        }

        int beatNumber = 0;
        if (position >= 0) {
            beatNumber = rankUserList.size() - position;
        } else {
            position = 0;
        }

        if (ShareCommons.SCENE_TOP_CHARTS == sceneType || ShareCommons.SCENE_TOP_CHARTS_CHANGE == sceneType) {
            // shareshow_text5 takes the beaten count and then the position. shareshow_text4 takes
            // the current song name and then the position. Scenes outside these two groups leave
            // msg null.
            msg = String.format(NativeUtil.getLanguageTextByKey("shareshow_text5"), beatNumber, position);
        } else if (ShareCommons.SCENE_SINGLES_RANKING == sceneType || ShareCommons.SCENE_SINGLES_RANKING_NO1 == sceneType) {
            msg = String.format(NativeUtil.getLanguageTextByKey("shareshow_text4"), NativeUtil.getSongName(), position);
        }

        Commons.runCommand("chmod 777 " + imgPath);
        ShareContent content = new ShareContent();
        content.setDesc(msg);
        content.setImgPath(imgPath);
        Activity activity = (Activity) Cocos2dxActivity.getContext();

        // Only two targets here: a WeChat chat if WeChat share is supported, otherwise the system
        // share sheet. There is no QQ or Weibo step.
        if (NativeUtil.isSupportWexinShare()) {
            content.setShareTypeAndScene(ShareCommons.TYPE_WECHAT, sceneType);
            shareToWechat(activity, content);
        } else {
            content.setShareTypeAndScene(ShareCommons.TYPE_SYSTEM_SHARE, sceneType);
            shareToSystem(activity, content);
        }
    }

    /**
     * The caller supplies the message. Routing and failure reporting match rankingShare.
     */
    public void halloweenShare(int sceneType, String imgPath, String msg) {

        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(ShareCommons.TYPE_WECHAT, ShareCommons.RESULT_FAIL);
            return;
        }
        Commons.runCommand("chmod 777 " + imgPath);
        ShareContent content = new ShareContent();
        content.setDesc(msg);
        content.setImgPath(imgPath);
        Activity activity = (Activity) Cocos2dxActivity.getContext();

        if (NativeUtil.isSupportWexinShare()) {
            content.setShareTypeAndScene(ShareCommons.TYPE_WECHAT, sceneType);
            shareToWechat(activity, content);
        } else {
            content.setShareTypeAndScene(ShareCommons.TYPE_SYSTEM_SHARE, sceneType);
            shareToSystem(activity, content);
        }
    }

    /**
     * Same flow as halloweenShare, except for the type value passed with the failure callback.
     */
    public void pictureShare(int sceneType, String imgPath, String msg) {
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(2, ShareCommons.RESULT_FAIL);
            return;
        }
        Commons.runCommand("chmod 777 " + imgPath);
        ShareContent content = new ShareContent();
        content.setDesc(msg);
        content.setImgPath(imgPath);
        Activity activity = (Activity) Cocos2dxActivity.getContext();

        if (NativeUtil.isSupportWexinShare()) {
            content.setShareTypeAndScene(ShareCommons.TYPE_WECHAT, sceneType);
            shareToWechat(activity, content);
        } else {
            content.setShareTypeAndScene(ShareCommons.TYPE_SYSTEM_SHARE, sceneType);
            shareToSystem(activity, content);
        }
    }

    /**
     * Dispatches on the share type already stored in content. Unknown types are ignored, and the
     * shareTo results (whether the install check passed) are thrown away.
     */
    public void sharePlatform(Activity act, ShareContent content) {
        switch (content.getShareType()) {
            case ShareCommons.TYPE_WECHAT:
                shareToWechat(act, content);
                break;
            case ShareCommons.TYPE_WECHAT_TIMELINE:
                shareToWechatMoment(act, content);
                break;
            case ShareCommons.TYPE_SINA:
                shareToSina(act, content);
                break;
            case ShareCommons.TYPE_SYSTEM_SHARE:
                shareToSystem(act, content);
                break;
            case ShareCommons.TYPE_QQ:
                shareToQQ(act, content);
                break;
            case ShareCommons.TYPE_QQZONE:
                shareToQQZone(act, content);
                break;
            default:
                break;
        }
    }

    //main page
    public boolean inviteFriendAtMainPage(final int sceneType) {
        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        if (FlavorUtil.isTencentFlavor() && (sceneType == ShareCommons.SCENE_SETTING_PAGE || sceneType == ShareCommons.SCENE_MAIN_PAGE)
                && NativeUtil.getLoginPlatform() == LoginMgr.TYPE_LOGIN_PLATFORM_QQ &&
                PackageUtil.isHasPackage(GameApp.mContext, EPlatform.QQ.getPkgName())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareContent content = new ShareContent();
                    String msg = NativeUtil.getLanguageTextByKey("share_how_fast");
                    content.setDesc(msg);
                    String url = ShareCommons.getUrl(1, sceneType);
                    content.setTargetUrl(url);
                    content.setShareTypeAndScene(ShareCommons.TYPE_QQ, sceneType);
                    shareToQQ(activity, content);
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareContent content = new ShareContent();
                    String msg = NativeUtil.getLanguageTextByKey("share_how_fast");
                    content.setDesc(msg);
                    String url = ShareCommons.getUrl(1, sceneType);
                    content.setTargetUrl(url);
                    if (NativeUtil.isSupportWexinShare()) {
                        content.setShareTypeAndScene(ShareCommons.TYPE_WECHAT, sceneType);
                        shareToWechat(activity, content);
                    } else {
                        if ((!ShareCommons.isXiaoMiChannel() && NativeUtil.isWeiboInstalled())) {
                            content.setShareTypeAndScene(ShareCommons.TYPE_SINA, sceneType);
                            shareToSina(activity, content);
                        } else {
                            content.setShareTypeAndScene(ShareCommons.TYPE_SYSTEM_SHARE, sceneType);
                            shareToSystem(activity, content);
                        }
                    }
                }
            });
        }
        return true;
    }

    /**
     * In the isTencentFlavor build, a user who is not logged in gets the login dialog and false,
     * and nothing is shared. A QQ login with QQ installed shares to QQ. Every other case,
     * including non-flavor builds, uses the WeChat, Weibo and system chain. Unlike the main-page
     * invite, no target URL is set.
     */
    public boolean invitetTencentFriende(final int sceneType) {
        final Activity activity = (Activity) Cocos2dxActivity.getContext();

        if (FlavorUtil.isTencentFlavor()) {
            if (!isTencentLogin()) {
                showTencentLoginDialog();
                return false;
            }
            if (NativeUtil.getLoginPlatform() == LoginMgr.TYPE_LOGIN_PLATFORM_QQ
                    && PackageUtil.isHasPackage(GameApp.mContext, EPlatform.QQ.getPkgName())) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareContent content = new ShareContent();
                        String msg = NativeUtil.getLanguageTextByKey("share_how_fast");
                        content.setDesc(msg);
                        content.setShareTypeAndScene(ShareCommons.TYPE_QQ, sceneType);
                        shareToQQ(activity, content);
                    }
                });
                return true;
            }
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareContent content = new ShareContent();
                String msg = NativeUtil.getLanguageTextByKey("share_how_fast");
                content.setDesc(msg);
                if (NativeUtil.isSupportWexinShare()) {
                    content.setShareTypeAndScene(ShareCommons.TYPE_WECHAT, sceneType);
                    shareToWechat(activity, content);
                } else {
                    if ((!ShareCommons.isXiaoMiChannel() && NativeUtil.isWeiboInstalled())) {
                        content.setShareTypeAndScene(ShareCommons.TYPE_SINA, sceneType);
                        shareToSina(activity, content);
                    } else {
                        content.setShareTypeAndScene(ShareCommons.TYPE_SYSTEM_SHARE, sceneType);
                        shareToSystem(activity, content);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Holds a single listener, and each setOnShareListener call replaces the previous one.
     * socialShare uses it only for H5 content.
     */
    private IShareListener mShareListenerForActivity;

    public void setOnShareListener(IShareListener shareListener) {
        mShareListenerForActivity = shareListener;
    }

    public interface IShareListener {
        public void onShare(ShareContent content);
    }

    public void reportShareData(int tabId, int uiType, int btnValue, int msgType) {
        int position = 0;
        // The position argument is always 0 on this path.
        NativeUtil.reportShareData(tabId, uiType, btnValue, msgType, position);
    }

    public static void reportTabShow(int tabId, int uiType) {
        // The current tab id from NativeUtil is reported together with the caller's tabId.
        int tabIdValue = NativeUtil.getTadId();
        NativeUtil.reportTabshowOfShare(tabIdValue, tabId, uiType);
    }

    public boolean isHaveTipFirstShow() {
        int subTab = Helper.getABTestType();
        // True only when the A/B test type is 0.
        if (0 == subTab) {
            return true;
        }
        return false;
    }

    public boolean ismIsShowFloatBottomDialog() {
        return false;
    }

    /**
     * Only the two listed saved-platform values can count as logged in; the default 0 gives false.
     * The non-silent token must be valid. If the silent token is not valid, a refresh starts and
     * this call still returns false. True comes back only when both tokens are valid.
     */
    public static boolean isTencentLogin() {
        boolean isLogin = false;
        int platform = SharePreferenceHelper.getInt("key_login_platform", 0);
        if (platform == 1003 || platform == 1001) {
            if (NativeUtil.getTencentNotSlientTokenVaild(platform)) {
                if (!NativeUtil.getTencentSlientTokenVaild(platform)) {
                    NativeUtil.refreshTencentSlientToken(platform);
                } else {
                    isLogin = true;
                }
            }
        }
        return isLogin;
    }

    public static void showTencentLoginDialog() {
        // The dialog request is queued as a CNodeHandler task rather than run on the calling
        // thread.
        CNodeHandler.addTask(new CNodeHandler.HandleTask() {
            @Override
            public void execute() {
                NativeUtil.showTencentLoginNoticeDialog(1);
            }
        });
    }

    public static final String HAS_GET_WECHAT_PUBLIC_REWARD = "has_get_wechat_public_reward";
    /**
     * Set by the open-WeChat button in showPayAttentionWechatPublicDialog. START_TIME holds
     * System.currentTimeMillis from that moment and is -1 before any launch.
     */
    public static boolean WAITING_WECHAT_RESPONSE = false;
    public static long START_TIME = -1;

    /**
     * Only stored and returned here. This class never reads it.
     */
    private long mCallOnActivityResultTime = 0;

    public long getCallOnActivityResultTime() {
        return mCallOnActivityResultTime;
    }

    public void setCallOnActivityResultTime(long mCallOnActivityResultTime) {
        this.mCallOnActivityResultTime = mCallOnActivityResultTime;
    }

    /**
     * Returns silently if no activity reference is available. The dialog cannot be dismissed by an
     * outside touch, only by its close or open button. The same area value is reported when the
     * dialog is shown and again when the open button is tapped.
     */
    public static void showPayAttentionWechatPublicDialog() {
        final Activity activity = AppActivity.getActivityRef();
        if (activity == null) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        // Makes the window's root background transparent, so only the layout's own background is
        // drawn.
        dialog.getWindow().getDecorView().getRootView().setBackgroundResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_pay_attention_wechat_public);
        MsgTextView titleTextView = dialog.findViewById(R.id.title_textview);
        titleTextView.setTextSize(24);
        titleTextView.setText(R.string.pay_attention_wechat_public);
        ImageView btnClose = dialog.findViewById(R.id.close_button);
        dialog.setCanceledOnTouchOutside(false);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView txtDetail = dialog.findViewById(R.id.txt_pay_attention_wechat_detail);
        txtDetail.setText(Html.fromHtml(GameApp.mContext.getString(R.string.pay_attention_wechat_public_detail)));

        Button btnOpenWechat = dialog.findViewById(R.id.btn_open_wechat);
        final int area;
        if (NativeUtil.getTadId() == 200) {
            area = 2405;
        } else {
            area = 5006;
        }
        btnOpenWechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.reportTabShow(area, 2);
                if (NetUtil.isNetworkAvailable(GameApp.mContext)) {
                    try {
                        ClipboardManager cm = (ClipboardManager) GameApp.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the public account name with the legacy
                        // android.text.ClipboardManager, then confirms with a centered toast.
                        cm.setText(GameApp.mContext.getString(R.string.wechat_public_name));
                        Toast toast = Toast.makeText(GameApp.mContext, R.string.copy_successful, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // getLaunchIntentForPackage gives no intent when WeChat is not installed.
                        // Any exception in this block ends in the not-installed toast.
                        Intent intent = GameApp.mContext.getPackageManager().getLaunchIntentForPackage(
                                EPlatform.WeChat.getPkgName());
                        Activity activity = AppActivity.getActivityRef();
                        if (activity != null) {
                            activity.startActivity(intent);
                            // The flag, WAITING_WECHAT_RESPONSE and START_TIME are set only when
                            // an activity exists and startActivity returned without throwing.
                            SharePreferenceHelper.setBoolean("key_open_wechat_public", true);
                            WAITING_WECHAT_RESPONSE = true;
                            START_TIME = System.currentTimeMillis();
                        }
                    } catch (Exception e) {
                        Toast.makeText(GameApp.mContext, R.string.not_install_wechat, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(GameApp.mContext, R.string.share_fb_have_no_network, Toast.LENGTH_LONG).show();
                }

            }
        });
        ShareHelper.reportTabShow(area, 1);
        dialog.show();
    }

    /**
     * Fails like the other shares when there is no network. It sets the static content type to
     * red-package before sharing. This static stays set for later shares, so
     * buildResultPageShareContent builds no message until it is changed. img is used as both the
     * image URL and the image path. Only the WeChat chat and timeline types start a share.
     */
    public void redpacketShare(String url, String title, String description, String img, int scene, int shareType) {
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(ShareCommons.TYPE_WECHAT, ShareCommons.RESULT_FAIL);
            return;
        }
        ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_RED_PACKAGE;
        ShareContent content = new ShareContent();
        content.setTargetUrl(url);
        content.setTitle(title);
        content.setDesc(description);
        Activity activity = (Activity) Cocos2dxActivity.getContext();
        content.setScene(scene);
        content.setShareType(shareType);
        content.setTargetUrl(url);
        content.setImageUrl(img);
        content.setImgPath(img);
        if (shareType == ShareCommons.TYPE_WECHAT) {
            shareToWechat(activity, content);
        } else if (shareType == ShareCommons.TYPE_WECHAT_TIMELINE) {
            shareToWechatMoment(activity, content);
        }
    }
}
