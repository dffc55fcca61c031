/*
 * Stand-in for the NGA ad SDK (see cn.sirius.nga.NGASDK): events of a video ad.
 */
package cn.sirius.nga.properties;

public interface NGAVideoListener {
    void onShowAd();

    void onClickAd();

    void onCloseAd();

    void onErrorAd(int code, String message);

    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);

    void onCompletedAd();
}
