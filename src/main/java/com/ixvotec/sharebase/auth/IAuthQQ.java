/*
 * Contract for QQ auth: setup with a context, login and logout, token and user-info queries, and a
 * hook through which activity results are forwarded.
 */
package com.ixvotec.sharebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * QQ auth, supplied by the QQ helper.
 */
public interface IAuthQQ {
    void init(Context context);

    boolean isLogin();

    void login(Activity activity);

    void loginOut(Context context);

    String getToken();

    void requestUserInfo(Context context, IUserInfoResp resp);

    void onActivityResultForAuth(int requestCode, int resultCode, Intent data);
}
