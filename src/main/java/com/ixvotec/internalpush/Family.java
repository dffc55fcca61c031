/*
 * Adapts the family promotion to IPromotion by delegating show checks and content to the shared
 * FamilyParseCloudData instance, and adds red-dot and family-card queries used outside that
 * interface. An ad click opens the target, marks the item with showed status 2, closes through the
 * registered listener and reports whether the app is installed; a red-dot click only marks status
 * 3. canShow stores the scene, but no report in this class reads it. show, back and close do
 * nothing beyond logging.
 */
package com.ixvotec.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.util.CMLog;
import com.ixvotec.internalpush.data.FamilyParseCloudData;
import com.ixvotec.internalpush.data.InfoForShow;
import com.ixvotec.internalpush.utils.CommonUtil;

public class Family implements IPromotion {
    private int mScence;

    private IPromotionListener mListener;

    private static class Holder {
        private static Family mInst = new Family();
    }

    public static Family getInst() {
        return Holder.mInst;
    }

    @Override
    public boolean canShow(Context context, int scence, boolean isNewPlayer) {
        mScence = scence;
        FamilyParseCloudData parseCloudData = FamilyParseCloudData.getInstance(context);
        return parseCloudData.canShow(isNewPlayer, true);
    }

    public boolean canShowRedDot(Context context) {
        FamilyParseCloudData parseCloudData = FamilyParseCloudData.getInstance(context);
        return parseCloudData.canShowRedDot();
    }

    @Override
    public String getInfoForShow(Context context) {
        FamilyParseCloudData parseCloudData = FamilyParseCloudData.getInstance(context);
        return parseCloudData.getInfoForShow(true);
    }

    public boolean isRedDotPriorityHigherThanSetting(Context context) {
        FamilyParseCloudData parseCloudData = FamilyParseCloudData.getInstance(context);
        return parseCloudData.isRedDotPriorityHigherThanSetting();
    }

    public boolean canShowFamilyCard(Context context) {
        // Reports (7, 19) on every call, before the check, whether or not a card turns out to be
        // available.
        ReportInfocHelper.getInst().reportNeituiApp(7, 19, "", 0, "", 0, 0, 0);

        // A null or empty string counts as no family card, since TextUtils.isEmpty covers both;
        // the cannot-show report is sent only in that case.
        boolean haveFamily = !TextUtils.isEmpty(FamilyParseCloudData.getInstance(context).getInfoForShow(false));
        if (!haveFamily) {
            FamilyParseCloudData.getInstance(context).reportCannotShow();
        }
        return haveFamily;
    }

    @Override
    public void show(Context context) {
    }

    @Override
    public void onClickAd(Context context, InfoForShow info) {
        if (info != null) {
            if (CMLog.DEBUG) {
                CMLog.debug("internal_push", "Family.onClickAd()  proId:" + info.getProId());
            }
            CommonUtil.JumpByType(context, info, null);
            FamilyParseCloudData.getInstance(context).updateShowedStatus(info.getProId(), 2);

            if (null != mListener) {
                mListener.onClose();
            }
            // Installation state fills the report slot the other promotions use for the scene: 2
            // when the package is installed on the device, 1 otherwise.
            int adtype = 0;
            if (CommonUtil.isApplicationExsit(context, info.getPkgName())) {
                // 表示已安装
                adtype = 2;
            } else {
                adtype = 1;
            }

            ReportInfocHelper.getInst().reportNeituiApp(7, 2, info.getPkgName(),
                    info.getProId(), "", adtype, 0, info.getPriority());
        }
    }

    public void onClickRedDot(Context context, InfoForShow info) {
        if (info != null) {
            if (CMLog.DEBUG) {
                CMLog.debug("internal_push", "Family.onClickRedDot()  proId:" + info.getProId());
            }
            // Unlike onClickAd, no jump, listener callback or report happens here; only showed
            // status 3 is written, and a null info is ignored.
            FamilyParseCloudData.getInstance(context).updateShowedStatus(info.getProId(), 3);
        }
    }

    @Override
    public boolean onBackPressed(Context context, InfoForShow info) {
        if (CMLog.DEBUG) {
            CMLog.debug("internal_push", "Family.onBackPressed()");
        }
        return false;
    }

    @Override
    public void onClickClose(Context context, InfoForShow info) {
        if (CMLog.DEBUG) {
            CMLog.debug("internal_push", "Family.onClickClose()");
        }
    }

    @Override
    public void setListener(IPromotionListener listener) {
        mListener = listener;
    }

    public int getScence() {
        return mScence;
    }

}
