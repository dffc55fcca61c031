package com.ixvotec.ad;

/**
 * What an ad unit reports back to whoever showed it.
 */
public interface IAdListener {
    void onInsertADShow();

    void onInsertADClose();

    void onVideoStarted();

    void onVideoCancel();

    void onVideoCompleted();
}
