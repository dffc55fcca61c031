/*
 * Shared show-and-click flow for slots backed by one cloud-config section. A subclass builds its
 * ParseCloudData once, and canShow, getInfoForShow and onClickAd all go through that object. Call
 * canShow first. It stores the scene that later click reports carry, and it sets the new-player
 * flag that the data object reuses when getInfoForShow picks the entry again.
 */
package com.ixvotec.internalpush;

import android.content.Context;

import com.ixvotec.internalpush.data.InfoForShow;
import com.ixvotec.internalpush.data.ParseCloudData;
import com.ixvotec.internalpush.utils.CommonUtil;

/**
 * 开屏、结算卡、设置卡、banner 共用：各自一个云配 section 的条目，能否展示、展示的条目、点击跳转和上报
 */
abstract class BasePromotion {
    private ParseCloudData mData;
    protected int mScence;

    protected abstract ParseCloudData createData(Context context);

    /**
     * Builds the data object lazily, once, under this instance's lock. It uses the application
     * context so the object can outlive the calling activity.
     */
    protected synchronized ParseCloudData getData(Context context) {
        if (mData == null) {
            mData = createData(context.getApplicationContext());
        }
        return mData;
    }

    public boolean canShow(Context context, int scence, boolean isNewPlayer) {
        mScence = scence;
        // A false result sends a "cannot show" report carrying the error code left by this same
        // check.
        boolean bShow = getData(context).canShow(isNewPlayer, true);
        if (!bShow) {
            getData(context).reportCannotShow();
        }
        return bShow;
    }

    public String getInfoForShow(Context context) {
        return getData(context).getInfoForShow(true);
    }

    public void onClickAd(Context context, InfoForShow info) {
        if (info != null) {
            CommonUtil.JumpByType(context, info, null);
            // Status 2 stores the clicked flag, which getInfos loads on later checks and
            // canShowRedDot tests.
            getData(context).updateShowedStatus(info.getProId(), 2);
            ReportInfocHelper.getInst().reportNeituiApp(getData(context).getPosId(), 2, info.getPkgName(),
                    info.getProId(), "", mScence, 0, info.getPriority());
        }
    }
}
