/*
 * Routes the exit-game promotion's show checks, content lookups and user actions to the shared
 * ExitGameParseCloudData instance, and sends usage reports through ReportInfocHelper. canShow
 * records the scene that later click and shield reports carry, so it is expected to run first;
 * until then getScence returns 0. Clicking the ad opens the target via CommonUtil, marks the item
 * with showed status 2, tells the single registered listener to close, then reports. The shield
 * action stores a per-section, per-package timestamp and reports; back and close only log.
 */
package com.ixvotec.internalpush;

import android.content.Context;

import com.ixvotec.util.CMLog;
import com.ixvotec.internalpush.data.ExitGameParseCloudData;
import com.ixvotec.internalpush.data.InfoForShow;
import com.ixvotec.internalpush.data.InfoForShowExitGame;
import com.ixvotec.internalpush.utils.CommonUtil;
import com.ixvotec.util.SharePreferenceHelper;

public class ExitGame implements IPromotion {
    private int mScence;

    private IPromotionListener mListener;

    /**
     * Holder idiom: the instance is created when getInst first touches Holder, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static class Holder {
        private static ExitGame mInst = new ExitGame();
    }
    public static ExitGame getInst() {
        return Holder.mInst;
    }

    @Override
    public boolean canShow(Context context, int scence, boolean isNewPlayer) {
        mScence = scence;
        ExitGameParseCloudData parseCloudData = ExitGameParseCloudData.getInstance(context);
        return parseCloudData.canShow(isNewPlayer, true);
    }

    @Override
    public String getInfoForShow(Context context) {
        ExitGameParseCloudData parseCloudData = ExitGameParseCloudData.getInstance(context);
        return parseCloudData.getInfoForShow(true);
    }

    @Override
    public void show(Context context) {
    }

    @Override
    public void onClickAd(Context context, InfoForShow info) {
        if (info != null) {
            if (CMLog.DEBUG) {
                CMLog.debug("internal_push", "ExitGame.onClickAd()  proId:" + info.getProId());
            }
            CommonUtil.JumpByType(context, info, null);
            ExitGameParseCloudData.getInstance(context).updateShowedStatus(info.getProId(), 2);
            // Only one listener is kept; setListener replaces it, and a null listener means no
            // close callback is made.
            if (null != mListener) {
                mListener.onClose();
            }

            // The report uses first argument 5 and second 2 for an ad click; the scene slot takes
            // the value last passed to canShow.
            ReportInfocHelper.getInst().reportNeituiApp(5, 2,
                    info.getPkgName(), info.getProId(), "", getScence(), 0,info.getPriority());

        }
    }

    @Override
    public boolean onBackPressed(Context context, InfoForShow info) {
        if (CMLog.DEBUG) {
            CMLog.debug("internal_push", "ExitGame.onBackPressed()");
        }
        return false;
    }

    @Override
    public void onClickClose(Context context, InfoForShow info) {
        if (CMLog.DEBUG) {
            CMLog.debug("internal_push", "ExitGame.onClickClose()");
        }
    }

    @Override
    public void setListener(IPromotionListener listener) {
        mListener = listener;
    }

    public int getScence() {
        return mScence;
    }

    /**
     * 第三方盾牌标记 记录最后一次关闭时间
     * @param context
     * @param info
     */
    public void onClickShield(Context context, InfoForShow info) {
        if (CMLog.DEBUG) {
            CMLog.debug("internal_push", "ExitGame.onClickShield()");
        }
        // The key joins the section name and the package name, so each section and package pair
        // keeps its own timestamp; for section S and package p.q the key is last_last_shield_time
        // followed by S and p.q. info must be non-null, since its fields are read without a check.
        SharePreferenceHelper.setLong("last_last_shield_time" + ExitGameParseCloudData.getInstance(context).getSectionName() + info.getPkgName(), System.currentTimeMillis());
        // 退盾牌打点
        ReportInfocHelper.getInst().reportNeituiApp(5, 11,info.getPkgName(), info.getProId(), "", this.getScence(), 0,info.getPriority());
    }

    public InfoForShowExitGame getInfoForShowNt(Context context) {
        ExitGameParseCloudData parseCloudData = ExitGameParseCloudData.getInstance(context);
        return parseCloudData.getInfoForShowNt(true);
    }
}
