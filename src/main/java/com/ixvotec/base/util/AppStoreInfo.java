package com.ixvotec.base.util;

/**
 * 内推条目里的一个应用市场项(云配 appstore 数组的一项)
 */
public class AppStoreInfo {
    /**
     * 应用市场里对应的包名(app_pkg_in_appstore)
     */
    public String appPkg;
}
