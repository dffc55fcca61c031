package com.ixvotec.sharebase.tencent;

import com.ixvotec.sharebase.ITencentLogin;

/**
 * The same callback as ITencentLogin.RefreshTokenCallback.
 */
public interface IRefreshTokenCallback extends ITencentLogin.RefreshTokenCallback {
}
