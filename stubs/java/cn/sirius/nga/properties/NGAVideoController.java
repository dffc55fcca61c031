/*
 * Stand-in for the NGA ad SDK (see cn.sirius.nga.NGASDK): a loaded video ad. Closing the
 * placeholder counts as the video played to its end.
 */
package cn.sirius.nga.properties;

public class NGAVideoController implements NGAdController {
    private final NGAVideoProperties properties;
    private AdWindow window;
    private boolean destroyed;

    public NGAVideoController(NGAVideoProperties properties) {
        this.properties = properties;
    }

    public boolean hasCacheAd() {
        return !destroyed && window == null;
    }

    public void showAd() {
        if (!hasCacheAd()) {
            return;
        }
        window = new AdWindow(properties.activity, "VIDEO AD", new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                properties.getListener().onCompletedAd();
                properties.getListener().onCloseAd();
            }
        });
        window.show();
        properties.getListener().onShowAd();
    }

    public void destroyAd() {
        destroyed = true;
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
