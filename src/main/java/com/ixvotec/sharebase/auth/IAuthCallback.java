package com.ixvotec.sharebase.auth;

/**
 * Told by an auth flow: callAppAuth before the platform app opens, then the result code
 * (0 success, 1 cancelled, 2 denied or failed).
 */
public interface IAuthCallback {
    void callAppAuth();

    void onLoginResult(int resultCode);
}
