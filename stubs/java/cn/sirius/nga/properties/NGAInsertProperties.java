/*
 * Stand-in for the NGA ad SDK (see cn.sirius.nga.NGASDK): the request for an insert ad.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAInsertProperties {
    final Activity activity;
    final String appId;
    final String posId;
    private NGAInsertListener listener;

    public NGAInsertProperties(Activity activity, String appId, String posId, ViewGroup container) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    public void setListener(NGAInsertListener listener) {
        this.listener = listener;
    }

    public NGAInsertListener getListener() {
        return listener;
    }
}
