package com.ixvotec.download.bean;

import java.io.Serializable;

/**
 * A promoted app to download (from the game's downloadAPP json); travels to DownLoadService in
 * its intent.
 */
public class DownLoadInfo implements Serializable {
    public String app_download_url;
    public String app_icon_url;
    public String app_name;
    /**
     * Also the APK's file name: "<msg_id>.apk".
     */
    public String msg_id;
}
