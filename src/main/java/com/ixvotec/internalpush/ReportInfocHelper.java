/*
 * Builds report rows as key=value pairs joined by '&'. They are sent with machine info to a table
 * named by the product prefix plus neitui_app or magic.
 */
package com.ixvotec.internalpush;

import com.ixvotec.base.util.Configure;

/**
 * 内推和云配的上报
 */
public class ReportInfocHelper {
    private static final ReportInfocHelper sInst = new ReportInfocHelper();

    public static ReportInfocHelper getInst() {
        return sInst;
    }

    /**
     * 内推条目上报。posid 展示位：1 开屏 2 结算卡 3 设置卡 4 banner 5 退出游戏 6 插屏 7 家族游戏 8/9 结算页/设置页小视频 10 激励视频；
     * action：1 展示 2 点击 3 关闭 4 不能展示(errinfo/errcode 是 FilterHelper 的原因) 11 点盾牌 19 询问能否展示
     */
    public void reportNeituiApp(int posid, int action, String pkgName, int proId, String errInfo, int scene, int errCode, int priority) {
        // Values are concatenated as given. For example, a banner click on entry 12 with priority
        // 5 yields posid=4&action=2&pkgname=<pkg>&proid=12&errinfo=&scene=0&errcode=0&priority=5.
        String data = "posid=" + posid + "&action=" + action + "&pkgname=" + pkgName + "&proid=" + proId
                + "&errinfo=" + errInfo + "&scene=" + scene + "&errcode=" + errCode + "&priority=" + priority;
        IxvoTecSDK.reportNeituiSdkApp(Configure.getProductTableNamePrefix() + "neitui_app", data, true);
    }

    /**
     * 云配(魔方)拉取结果上报
     */
    public void reportMagicInfoc(String magicVer, int scene, String remarks, String errCode) {
        String data = "magicver=" + magicVer + "&scene=" + scene + "&remarks=" + remarks + "&errcode=" + errCode;
        // For example, scene 1 with empty remarks yields
        // magicver=<ver>&scene=1&remarks=&errcode=<code>.
        IxvoTecSDK.reportNeituiSdkApp(Configure.getProductTableNamePrefix() + "magic", data, true);
    }
}
