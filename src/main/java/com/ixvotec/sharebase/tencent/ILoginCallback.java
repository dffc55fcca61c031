package com.ixvotec.sharebase.tencent;

public interface ILoginCallback {
    /**
     * resultCode: 0 success, 1 cancelled, 2 failed, 3 no local login (log in again).
     */
    void onLoginResult(int platform, int resultCode);

    void callAppAuth();
}
