/*
 * Stand-in for the NGA ad SDK (see cn.sirius.nga.NGASDK): a loaded insert ad.
 */
package cn.sirius.nga.properties;

public class NGAInsertController implements NGAdController {
    private final NGAInsertProperties properties;
    private AdWindow window;
    private boolean cancelled;

    public NGAInsertController(NGAInsertProperties properties) {
        this.properties = properties;
    }

    public void showAd() {
        if (cancelled || window != null) {
            return;
        }
        window = new AdWindow(properties.activity, "AD", new Runnable() {
            @Override
            public void run() {
                properties.getListener().onCloseAd();
            }
        });
        window.show();
        properties.getListener().onShowAd();
    }

    public void cancelAd() {
        cancelled = true;
    }

    public void closeAd() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
