package com.ixvotec.sharebase;

/**
 * A WeChat or QQ login of the app: its tokens can be checked and renewed.
 */
public interface ITencentLogin extends ILogin {
    boolean isAccessTokenValid();

    boolean isRefreshTokenValid();

    /**
     * Logs in again; the result code (0 success, 1 cancelled, 2 failed) goes to callback instead
     * of the game.
     */
    void refreshToken(RefreshTokenCallback callback);

    interface RefreshTokenCallback {
        void onRefreshTokenResult(int resultCode);
    }
}
