/*
 * Stand-in for the NGA ad SDK (see cn.sirius.nga.NGASDK): events of an insert (interstitial) ad.
 */
package cn.sirius.nga.properties;

public interface NGAInsertListener {
    void onShowAd();

    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);

    void onCloseAd();

    void onClickAd();

    void onErrorAd(int code, String message);
}
