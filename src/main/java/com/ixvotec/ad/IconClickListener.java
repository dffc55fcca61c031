/*
 * Click callback for the gif icon. It passes the click, with the Activity of the owning
 * IconShowTask, to the config object that PublicMethodUtil holds.
 */
package com.ixvotec.ad;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.base.util.GifIconInterface;

class IconClickListener implements GifIconInterface {

    final IconShowTask iconTask;

    IconClickListener(
            IconShowTask iconTask) {
        this.iconTask = iconTask;
    }

    @Override
    public void OnClick() {
        PublicMethodUtil.getInst().getOrionConfig().onIconClick(iconTask.act);
    }
}
