/*
 * Stand-in for the cloud-config SDK's callback holder (com.ijinshan.cloudconfig, served by no
 * registry): keeps the app's InnerCallBack for the pulls.
 */
package com.ijinshan.cloudconfig.callback;

public class InnerCallBackHelper {
    private static InnerCallBack sCallBack;

    public static void initCallBack(InnerCallBack callBack) {
        sCallBack = callBack;
    }

    public static InnerCallBack getCallBack() {
        return sCallBack;
    }
}
