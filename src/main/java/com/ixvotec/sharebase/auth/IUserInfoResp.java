package com.ixvotec.sharebase.auth;

public interface IUserInfoResp {
    /**
     * isOk true: strMsg is the user info {"data":{"id","name","url"}}; false: strMsg is the error.
     */
    void onResp(boolean isOk, String strMsg);
}
