/*
 * Process-wide static flags, set when the family and settings data objects are first built, plus a
 * getter for the registered promotion callback.
 */
package com.ixvotec.internalpush;

/**
 * 内推各模块的状态
 */
public class InternalPushManager {
    /**
     * 家族游戏、设置页的内推数据是否已经初始化(读过云配)
     */
    public static boolean isFamilyGameInit = false;
    public static boolean isSettingInit = false;

    /**
     * 注册的内推数据回调(CMPPromotionCallBack)；本应用没有注册，为 null
     */
    private static Object sInnerPushCallBack = null;

    public static Object getInnerPushCallBack() {
        return sInnerPushCallBack;
    }
}
