/*
 * Static entry point that host apps call for the promotion features. Most methods forward to
 * feature singletons reached through getInst() (open screen, insert screen, result page, setting,
 * family, banner) or to the video, notification and GIF-icon helpers. Most card features follow
 * one sequence: ask canShow…, fetch the item as a JSON string with get…Data, then pass that same
 * string back to click…, which rebuilds a typed InfoForShow object from it. The only logic kept
 * here is the red-dot arbitration between the setting and family-game entries, which reads the
 * init flags on InternalPushManager, and the routing of reported data by table name.
 */
package com.ixvotec.internalpush;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.util.CMLog;
import com.ixvotec.base.util.Configure;
import com.ixvotec.base.util.GifIconUtil;
import com.ixvotec.base.util.NotifyUtils;
import com.ixvotec.webview.ui.WebViewActivity;
import com.ixvotec.webview.ui.WebViewLayout;
import com.ixvotec.internalpush.data.InfoForShow;
import com.ixvotec.internalpush.data.InfoForShowFamily;
import com.ixvotec.internalpush.data.InfoForShowResultPg;
import com.ixvotec.internalpush.data.InfoForShowSetting;
import com.ixvotec.internalpush.utils.CommonUtil;
import com.ixvotec.internalpush.video.InnerPushVideoManager;
import com.ixvotec.internalpush.video.SmallVideoResult;
import com.ixvotec.internalpush.video.SmallVideoSetting;

/**
 * Description:ixvotec sdk 内推对外接口类
 */
public class CMPPromotion {

    /**
     * 设置语言
     */
    public static boolean changeLanguage(String currentLanguage, String defultLanguage) {
        // Returns the proxy's boolean as is; nothing here checks or changes the language strings.
        return CloudHeplerProxy.changeLanguage(currentLanguage, defultLanguage);
    }

    /**
     * 是否可以展示开屏条目
     */
    public static boolean canShowOpenScreen(Context context, int scenes, boolean isNewPlayer) {
        // The decision belongs to the OpenScreen singleton; this wrapper only logs scenes,
        // isNewPlayer and the result before returning it.
        boolean canShowOpenScreen = OpenScreen.getInst().canShow(context, scenes, isNewPlayer);
        CMLog.d("internal_push", "CMPPromotion.canShowOpenScreen  scenes:" + scenes + "    isNewPlayer:" + isNewPlayer + "   canShowOpenScreen:" + canShowOpenScreen);
        return canShowOpenScreen;
    }

    /**
     * 展示开屏条目
     */
    public static void showOpenScreen(Context context) {
        OpenScreen.getInst().show(context);
    }

    /**
     * 能否显示插屏
     */
    public static boolean canShowInsertScreen(Context context) {
        // Insert-screen checks always pass scene 0 and isNewPlayer false, so callers cannot vary
        // these for this entry.
        return InsertScreen.getInst().canShow(context, 0, false);
    }

    /**
     * 展示插屏条目
     */
    public static void showInsertScreen(Context context) {
        InsertScreen.getInst().show(context);
    }

    /**
     * 是否展示结算卡条目
     */
    public static boolean canShowResultCard(Context context, int scenes, boolean isNewPlayer) {
        boolean canShow = ResultPage.getInst().canShow(context, scenes, isNewPlayer);
        CMLog.d("internal_push", "CMPPromotion.canShowResultCard:" + canShow);
        return canShow;
    }

    /**
     * 获取结算卡展示条目的信息，返回的json会传到点击里面
     */
    public static String getResultCardData(Context context) {
        // The JSON returned here is meant to be handed unchanged to clickResultCard, which parses
        // it back into an InfoForShowResultPg.
        String json = ResultPage.getInst().getInfoForShow(context);
        CMLog.d("internal_push", "getResultCardData  json:" + json);
        return json;
    }

    /**
     * Typed variant that returns the result-page object directly instead of its JSON form.
     */
    public static InfoForShowResultPg getResultCardDataNt(Context context) {
        return ResultPage.getInst().getInfoForShowNt(context);
    }

    /**
     * 点击结算卡
     */
    public static void clickResultCard(Context context, String jsonData) {
        // jsonData should be the string from getResultCardData; the InfoForShowResultPg
        // constructor rebuilds the clicked item from it.
        ResultPage.getInst().onClickAd(context, new InfoForShowResultPg(jsonData));
    }

    /**
     * 设置按钮是否需要展示小红点
     */
    public static boolean canShowSettingCardRedDot(Context context) {
        boolean canShowSettingCardRedDot = Setting.getInst().canShowRedDot(context);
        CMLog.d("internal_push", "CMPPromotion.canShowSettingCardRedDot  设置页是否有红点:" + canShowSettingCardRedDot);
        // Family is consulted only when the setting entry wants a dot and the family module has
        // been initialised. Trace: setting true, family true, isHigher true gives false, so family
        // wins; with isHigher false the setting keeps its dot. If family has no dot, the setting
        // dot stands.
        if (canShowSettingCardRedDot && InternalPushManager.isFamilyGameInit) {
            boolean isFamilyGamesRedDot = Family.getInst().canShowRedDot(context);
            if (isFamilyGamesRedDot) {
                // 是否是家族游戏红点优先级高于设置优先级
                boolean isHigher = Family.getInst().isRedDotPriorityHigherThanSetting(context);
                // canShowSettingCardRedDot is already true at this point, so the expression
                // reduces to !isHigher.
                canShowSettingCardRedDot = (canShowSettingCardRedDot && !isHigher);
                CMLog.d("internal_push", "CMPPromotion.canShowSettingCardRedDot   家族游戏是否展示红点优先:" + isHigher);
            }
        }
        CMLog.d("internal_push", "CMPPromotion.canShowSettingCardRedDot 最终优先级展示红点:" + canShowSettingCardRedDot);
        return canShowSettingCardRedDot;
    }

    /**
     * 是否能展示设置按钮的卡片
     */
    public static boolean canShowSettingCard(Context context) {
        // Card visibility is decided separately from the red dot; this does no arbitration with
        // the family entry.
        return Setting.getInst().canShowSettingCard(context);
    }

    /**
     * 获取设置页面展示的信息
     */
    public static String getSettingCardData(Context context) {
        // The returned JSON goes back through clickSettingCard when the user taps the entry.
        String data = Setting.getInst().getInfoForShow(context);
        CMLog.d("internal_push", "getSettingCardData  data:" + data);
        return data;
    }

    public static InfoForShowSetting getSettingCardDataNt(Context context) {
        // Typed variant of getSettingCardData.
        return Setting.getInst().getInfoForShowNt(context);
    }

    /**
     * 点击设置项的回调
     */
    public static void clickSettingCard(Context context, String jsonData) {
        CMLog.d("internal_push", "CMPPromotion.clickSettingCard");
        Setting.getInst().onClickAd(context, new InfoForShowSetting(jsonData));
    }

    /**
     * 家族游戏按钮是否需要展示小红点
     */
    public static boolean canShowFamilyGamesRedDot(Context context) {
        // Mirror of canShowSettingCardRedDot, checked from the family side.
        boolean canShowFamilyPageRedDot = Family.getInst().canShowRedDot(context);
        CMLog.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot  家族游戏是否有红点:" + canShowFamilyPageRedDot);
        // Trace: family true, setting true, isHigher true keeps the family dot; isHigher false
        // drops it. As long as isRedDotPriorityHigherThanSetting answers both calls the same way
        // and both modules are initialised, at most one of the two entries shows a dot when both
        // want one.
        if (canShowFamilyPageRedDot && InternalPushManager.isSettingInit) {
            boolean isSettingRedDot = Setting.getInst().canShowRedDot(context);
            if (isSettingRedDot) {
                // 是否是家族游戏红点优先级高于设置优先级
                boolean isHigher = Family.getInst().isRedDotPriorityHigherThanSetting(context);
                canShowFamilyPageRedDot = (canShowFamilyPageRedDot && isHigher);
                CMLog.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot   家族游戏是否展示红点优先:" + isHigher);
            }
        }
        CMLog.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot 最终优先级展示红点:" + canShowFamilyPageRedDot);
        return canShowFamilyPageRedDot;
    }

    /**
     * 是否能展示家族游戏的卡片
     */
    public static boolean canShowFamilyGamesCard(Context context) {
        // As with the setting card, visibility here ignores the red-dot arbitration.
        return Family.getInst().canShowFamilyCard(context);
    }

    /**
     * 获取家族游戏展示的信息
     */
    public static String getFamilyGamesData(Context context) {
        // The returned JSON is the value clickFamilyGameCard expects.
        String json = Family.getInst().getInfoForShow(context);
        CMLog.d("internal_push", "getFamilyGamesData  json:" + json);
        return json;
    }

    /**
     * 点击家族游戏项的回调
     */
    public static void clickFamilyGameCard(Context context, String jsonData) {
        CMLog.d("internal_push", "CMPPromotion.clickFamilyGameCard");
        Family.getInst().onClickAd(context, new InfoForShowFamily(jsonData));
    }

    /**
     * 判断展示的游戏是否已经安装，如果安装返回true ,没有安装返回false
     */
    public static boolean isInnerPushAppInstalled(Context context, String jsonDataForShow) {
        CMLog.d("internal_push", "CMPPromotion.isInnerPushAppInstalled  jsonDataForShow:" + jsonDataForShow);
        // Null or empty input returns false before any JSON parsing.
        if (TextUtils.isEmpty(jsonDataForShow)) {
            return false;
        } else {
            // Unlike the click methods, this builds an empty InfoForShow and fills it through
            // fromJson, so any item JSON from the get…Data methods can be checked.
            InfoForShow infoForShow = new InfoForShow();
            infoForShow.fromJson(jsonDataForShow);
            boolean isInstalled = CommonUtil.isInnerPushAppInstalled(context, infoForShow);
            CMLog.d("internal_push", "CMPPromotion.isInnerPushAppInstalled  isInstalled:" + isInstalled);
            return isInstalled;
        }
    }

    /**
     * 配置小视频属性
     */
    public static void setSmallVideoAttributes(float btnTextSize, String textColor, String solidColor, String strokeColor) {
        // These styles are set on the shared VideoPopManager singleton that both the setting-page
        // and result-page small videos use.
        VideoPopManager.getInstance().setAttributes(btnTextSize, textColor, solidColor, strokeColor);
    }

    /**
     * 设置页小视频是否可点
     */
    public static boolean canShowSettingSmallVideo(int scene, boolean isClicked) {
        // Scene and click state go straight to SmallVideoSetting; this class adds no rule of its
        // own.
        return SmallVideoSetting.isPlayable(scene, isClicked);
    }

    /**
     * 设置页小视频点击播放
     */
    public static boolean showSettingSmallVideo(Activity act, int leftMargin, int bottomMargin, int width,
                                                int height, int scene) {
        CMLog.d("internal_push", "CMPPromotion showSettingSmallVideo");
        // Returns whatever SmallVideoSetting.startPlay reports; position and size are passed
        // through untouched.
        return SmallVideoSetting.startPlay(act, leftMargin, bottomMargin, width, height, scene);
    }

    /**
     * 设置页小视频隐藏
     */
    public static void hideSettingSmallVideo(Activity act) {
        // The hide flag is set on the shared manager before hide(act) runs. hideResultSmallVideo
        // does the same two calls, so either method has the same effect.
        VideoPopManager.getInstance().setHide(true);
        VideoPopManager.getInstance().hide(act);
    }

    /**
     * 结算页小视频是否可点
     */
    public static boolean canShowResultSmallVideo(int scene, boolean isClicked) {
        // Result-page counterpart of canShowSettingSmallVideo, backed by SmallVideoResult.
        return SmallVideoResult.isPlayable(scene, isClicked);
    }

    /**
     * 结算页小视频点击播放
     */
    public static boolean showResultSmallVideo(Activity act, int leftMargin, int bottomMargin, int width, int height, int scene) {
        CMLog.d("internal_push", "CMPPromotion showResultSmallVideo");
        // Returns SmallVideoResult.startPlay's result unchanged.
        return SmallVideoResult.startPlay(act, leftMargin, bottomMargin, width, height, scene);
    }

    /**
     * 结算页小视频隐藏
     */
    public static void hideResultSmallVideo(Activity act) {
        // Same two steps as hideSettingSmallVideo on the same shared manager.
        VideoPopManager.getInstance().setHide(true);
        VideoPopManager.getInstance().hide(act);
    }

    /**
     * 查询是否有可以点击的视频广告
     */
    public static boolean canShowRewardedVideo(int scene, boolean isClicked) {
        // Availability check for the normal rewarded video; pair it with showRewardedVideo for the
        // same scene.
        return InnerPushVideoManager.isPlayable(scene, isClicked);
    }

    /**
     * 展示点击视频播放
     *
     * @param scene 展示场景
     */
    public static boolean showRewardedVideo(int scene) {
        return InnerPushVideoManager.startPlay(scene);
    }

    /**
     * 查询是否有可以点击的视频击冠广告
     */
    public static boolean canShowHitTopRewardedVideo(int scene, boolean isClicked) {
        // Availability uses the hit-top check, but playback through showHitTopRewardedVideo takes
        // the normal startPlay path.
        return InnerPushVideoManager.isHitTopPlayable(scene, isClicked);
    }

    /**
     * 激励视频击冠点击播放
     *
     * @param scene 展示场景
     */
    public static void showHitTopRewardedVideo(int scene) {
        // The boolean from showRewardedVideo is discarded, so callers of this method cannot tell
        // whether playback started.
        showRewardedVideo(scene);
    }

    public static void setVideoClosedListener(OnVideoClosedListener listener) {
        // If no video callback is registered yet, the listener is silently dropped, so call this
        // after the video manager has set its callback.
        if (InnerPushVideoManager.mInnerPushVideoCallBack != null)
            InnerPushVideoManager.mInnerPushVideoCallBack.setVideoClosedListener(listener);
    }

    /**
     * 设置settings位置红点数据更新监听
     */
    public static void setSettingsPushUpdateListener(OnPushUpdateListener listener) {
        // A null callback drops the listener. A non-null one must be a CMPPromotionCallBack, or
        // the cast throws ClassCastException.
        if (InternalPushManager.getInnerPushCallBack() != null) {
            ((CMPPromotionCallBack) InternalPushManager.getInnerPushCallBack()).setSettingsPushUpdateListener(listener);
        }
    }

    /**
     * 设置家族游戏位置红点数据更新监听
     */
    public static void setFamilyGamesPushUpdateListener(OnPushUpdateListener listener) {
        // Same null check and cast rule as setSettingsPushUpdateListener.
        if (InternalPushManager.getInnerPushCallBack() != null) {
            ((CMPPromotionCallBack) InternalPushManager.getInnerPushCallBack()).setFamilyGamesPushUpdateListener(listener);
        }
    }

    /**
     * 内部调试用的代码
     */
    public static void setDebugModel(boolean isDebug) {
        // This toggles CMLog globally, which also covers every CMLog.d call in this class.
        CMLog.setDebugModel(isDebug);
    }

    public static void reportData(String tableName, String data) {
        // tableName must be non-null because contains is called on it. Names containing the
        // product prefix go to the in-SDK app report with the flag true; all others go to the
        // general reportData path.
        if (tableName.contains(Configure.getProductTableNamePrefix())) {
            IxvoTecSDK.reportNeituiSdkApp(tableName, data, true);
        } else {
            IxvoTecSDK.reportData(tableName, data);
        }
    }

    public static void startWebView(String url) {
        // This opens with the SDK-wide IxvoTecSDK.mContext, not a caller context, so it depends on
        // that field having been set beforehand.
        WebViewActivity.StartWebViewActivity(IxvoTecSDK.mContext, url, WebViewLayout.TYPE_DEFAULT);
    }

    public static void setNotify(final Context context, boolean isForegroundHiden, final int id, String title, String des
            , long triggerAtMillis, long intervalTime, String notifyInfo) {
        // Pure pass-through; keep the id, since cancelNotify needs the same id to remove this
        // notification.
        NotifyUtils.setNotify(context, isForegroundHiden, id, title, des, triggerAtMillis, intervalTime, notifyInfo);
    }

    public static void cancelNotify(final Context context, final int id) {
        // id must match the one given to setNotify.
        NotifyUtils.cancelNotify(context, id);
    }

    public static void showGifIcon(Activity act, int leftMargin, int bottomMargin, int width, int height, String iconUrl, String toUrl) {
        // Position, size and both URLs go unchanged to GifIconUtil; hideGifIcon with the same
        // activity removes the icon.
        GifIconUtil.show(act, leftMargin, bottomMargin, width, height, iconUrl, toUrl);
    }

    public static void hideGifIcon(Activity act) {
        GifIconUtil.hide(act);
    }

    /**
     * 返回是否可以展示banner条幅
     */
    public static boolean canShowBanner(Context context) {
        // Only the banner's availability is checked here; the data comes from getBannerData.
        return Banner.getInst().canShowBanner(context);
    }

    /**
     * 获取banner条幅
     */
    public static String getBannerData(Context context) {
        // The returned JSON is what clickBanner expects.
        String json = Banner.getInst().getInfoForShow(context);
        CMLog.d("internal_push", "getBannerData  json:" + json);
        return json;
    }

    /**
     * 点击banner条幅
     */
    public static void clickBanner(Context context, String jsonData) {
        // The banner click rebuilds the item as an InfoForShowSetting, the setting card's type,
        // from the JSON given by getBannerData.
        Banner.getInst().onClickAd(context, new InfoForShowSetting(jsonData));
    }

}
