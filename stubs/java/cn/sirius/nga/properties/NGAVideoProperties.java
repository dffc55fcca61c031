/*
 * Stand-in for the NGA ad SDK (see cn.sirius.nga.NGASDK): the request for a video ad.
 */
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAVideoProperties {
    final Activity activity;
    final String appId;
    final String posId;
    private NGAVideoListener listener;

    public NGAVideoProperties(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    public void setListener(NGAVideoListener listener) {
        this.listener = listener;
    }

    public NGAVideoListener getListener() {
        return listener;
    }
}
