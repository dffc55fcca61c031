/*
 * A Runnable that reports an icon show to the config held by PublicMethodUtil and takes the icon
 * URL from it. It then shows the gif icon at the same x that AdControlUtil uses: the cached screen
 * width minus half the icon size. pmWidth is read when run executes, so it should already be
 * measured by then. Clicks go through an IconClickListener bound to this task.
 */
package com.ixvotec.ad;

import android.app.Activity;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.base.util.GifIconUtil;

class IconShowTask implements Runnable {

    final AdControlUtil adControlUtil;
    final Activity act;
    final int dpWidthInPx;
    final int bottomMargin;

    IconShowTask(AdControlUtil adControlUtil,
                 Activity act,
                 int dpWidthInPx,
                 int bottomMargin) {
        this.adControlUtil = adControlUtil;
        this.act = act;
        this.dpWidthInPx = dpWidthInPx;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void run() {
        PublicMethodUtil.getInst().getOrionConfig().onIconShow();
        String iconurl = PublicMethodUtil.getInst().getOrionConfig().getIconUrl();
        GifIconUtil.show(act, adControlUtil.pmWidth - dpWidthInPx / 2, bottomMargin, dpWidthInPx, dpWidthInPx,
                iconurl, new IconClickListener(IconShowTask.this));
    }
}
