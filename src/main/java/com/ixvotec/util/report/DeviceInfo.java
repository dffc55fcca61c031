/*
 * Plain data holder with public mutable fields, every one a String except sdk, which is an int. It
 * has no logic, so unset fields stay null, and sdk stays 0, until code assigns them.
 */
package com.ixvotec.util.report;

/**
 * App and build facts of this device, filled by KInfocCommon.getDeviceInfo.
 */
public class DeviceInfo {
    public String strVersionCode;
    public String strVersionName;
    public String strChannel;
    public String strAppFlags;
    public String strDebug;
    public String strImei;
    public String strBoard;
    public String strBrand;
    public String strCpuAbi;
    public String strCpuAbi2;
    public String strDevice;
    public String strDisplay;
    public String strFingerprint;
    public String strHost;
    public String strNid;
    public String strManufacturer;
    public String strModel;
    public String strProduct;
    public String strTags;
    public String strType;
    public String strUser;
    public String strCodeName;
    public String strIncremental;
    public String strRelease;
    public String strSdk;
    public int sdk;
    public String strBootLoader;
    public String strHardware;
    public String strRadio;
}
