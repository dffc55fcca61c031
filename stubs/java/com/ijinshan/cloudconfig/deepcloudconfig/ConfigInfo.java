/*
 * Stand-in for the cloud-config SDK's config entry (com.ijinshan.cloudconfig, served by no
 * registry): one entry of a section, its data as the server sent it (JSON text or plain text).
 */
package com.ijinshan.cloudconfig.deepcloudconfig;

public class ConfigInfo {
    private final String mData;

    ConfigInfo(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
