/*
 * Stand-in for the cloud-config SDK's callback (com.ijinshan.cloudconfig, served by no registry):
 * the app supplies the request parameters and receives the SDK's pull reports through it.
 */
package com.ijinshan.cloudconfig.callback;

public interface InnerCallBack {
    String getGaid();

    String getPkgName();

    String getApkVersion();

    String getImei();

    String getPicksVersion();

    String getChannelId();

    String getLanParams();

    void reportInfoc(String magicVer, int scene, String remarks, String errCode);
}
