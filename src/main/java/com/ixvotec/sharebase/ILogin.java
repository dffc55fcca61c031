package com.ixvotec.sharebase;

import android.app.Activity;

/**
 * One login platform as LoginMgr drives it.
 */
public interface ILogin {
    void loginIn(Activity context);

    void loginOut();

    boolean isLogin();

    String getToken();

    void reqMeInfo();

    void reqMeFriends();

    void reqInviteAbleFriends();

    String getUserPictureById(String userID);
}
