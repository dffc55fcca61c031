package com.ixvotec.sharebase.share;

public interface IShareRespCallback {
    /**
     * result: 1 shared, 2 cancelled, 3 failed.
     */
    void onResponse(int result);
}
