/*
 * Drives the insert-screen promotion: canShow reports an attempt, asks InsertScreenParseCloudData
 * whether to show, and reports a cannot-show case; show fetches the display JSON and starts
 * InsertScreenActivity with it. The scene saved by canShow is carried by the click, back and close
 * reports, so canShow should run first; before that getScence returns 0. Click, back and close all
 * notify the single registered listener. Click also opens the target and marks the item with
 * showed status 2.
 */
package com.ixvotec.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.util.CMLog;
import com.ixvotec.internalpush.data.InfoForShow;
import com.ixvotec.internalpush.data.InfoForShowInsertScreen;
import com.ixvotec.internalpush.data.InsertScreenParseCloudData;
import com.ixvotec.internalpush.ui.InsertScreenActivity;
import com.ixvotec.internalpush.utils.CommonUtil;

public class InsertScreen implements IPromotion {
    private int mScence;

    private IPromotionListener mListener;

    private static class Holder {
        private static InsertScreen mInst = new InsertScreen();
    }

    public static InsertScreen getInst() {
        return Holder.mInst;
    }

    @Override
    public boolean canShow(Context context, int scence,
            boolean isNewPlayer) {
        // The (6, 19) report is sent on every call before the decision, so it fires even when
        // nothing is shown.
        ReportInfocHelper.getInst().reportNeituiApp(6, 19, "", 0, "", 0, 0, 0);
        mScence = scence;
        InsertScreenParseCloudData parseCloudData = InsertScreenParseCloudData
                .getInstance(context);
        boolean bShow = parseCloudData.canShow(isNewPlayer, true);
        if (!bShow) {
            InsertScreenParseCloudData.getInstance(context)
                    .reportCannotShow();

        }
        return bShow;
    }

    public InfoForShowInsertScreen getInfoForShowNt(Context context) {
        InsertScreenParseCloudData parseCloudData = InsertScreenParseCloudData
                .getInstance(context);
        return parseCloudData.getInfoForShowNt(true);
    }

    @Override
    public String getInfoForShow(Context context) {
        InsertScreenParseCloudData parseCloudData = InsertScreenParseCloudData
                .getInstance(context);
        return parseCloudData.getInfoForShow(true);
    }

    @Override
    public void show(Context context) {
        String infoForShow = getInfoForShow(context);
        // A null or empty JSON string means there is nothing to display, and no activity is
        // started.
        if (!TextUtils.isEmpty(infoForShow)) {
            // 是否可以展示插屏
            CMLog.d("插屏json-----" + infoForShow);
            InsertScreenActivity.invokeActivity(context, infoForShow);
        }
    }

    @Override
    public void onClickAd(Context context, InfoForShow info) {
        if (info != null) {
            if (CMLog.DEBUG) {
                CMLog.debug("internal_push", "InsertScreen.onClickAd()  proId:"
                        + info.getProId());
            }
            CommonUtil.JumpByType(context, info, null);
            InsertScreenParseCloudData.getInstance(context).updateShowedStatus(info.getProId(), 2);

            if (null != mListener) {
                mListener.onClose();
            }

            // Sent after the listener is told to close, with the scene from the last canShow call.
            ReportInfocHelper.getInst().reportNeituiApp(6, 2,
                    info.getPkgName(), info.getProId(), "", getScence(), 0, info.getPriority());

        }
    }

    @Override
    public boolean onBackPressed(Context context, InfoForShow info) {
        if (CMLog.DEBUG) {
            CMLog.debug("internal_push",
                    "InsertScreen.onBackPressed()");
        }
        // Back and close run the same steps and send the same (6, 3) report, so the two dismissals
        // look the same in reports. info must be non-null, since its fields are read without a
        // check.
        if (null != mListener) {
            mListener.onClose();
        }

        ReportInfocHelper.getInst().reportNeituiApp(6, 3, info.getPkgName(),
                info.getProId(), "", getScence(), 0, info.getPriority());
        // Always returns false, after the listener and report steps have run.
        return false;
    }

    @Override
    public void onClickClose(Context context, InfoForShow info) {
        if (CMLog.DEBUG) {
            CMLog.debug("internal_push",
                    "InsertScreen.onClickClose()");
        }

        if (null != mListener) {
            mListener.onClose();
        }

        ReportInfocHelper.getInst().reportNeituiApp(6, 3, info.getPkgName(),
                info.getProId(), "", getScence(), 0, info.getPriority());

    }

    @Override
    public void setListener(IPromotionListener listener) {
        mListener = listener;
    }

    public int getScence() {
        return mScence;
    }
}
