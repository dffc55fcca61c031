/*
 * Stand-in for the cloud-config SDK's local store (com.ijinshan.cloudconfig, served by no
 * registry): the config last pulled, kept in a file on the device, by function type and section.
 * The file is read again whenever it changed, so every process sees what a pull wrote.
 */
package com.ijinshan.cloudconfig.deepcloudconfig;

import android.content.Context;

import com.ijinshan.cloudconfig.common.CommonConfig;
import com.ijinshan.cloudconfig.init.CloudConfigEnv;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudConfig {
    private static final CloudConfig sInstance = new CloudConfig();

    private Map<String, List<ConfigInfo>> mInfos = new HashMap<>();
    private long mLoadedStamp = -1;

    public static CloudConfig getInstance() {
        return sInstance;
    }

    /** Reads the stored config, then pulls from the server with the stored version. */
    public void reloadData() {
        load();
        PullCloudConfig.getInstance().getConfig(CommonConfig.getInstanse().getString(PullCloudConfig.KEY_LOCAL_VERSION, ""));
    }

    public synchronized List<ConfigInfo> getConfigInfoList(int funcType, String section) {
        if (file() != null && file().lastModified() != mLoadedStamp) {
            load();
        }
        return mInfos.get(funcType + "/" + section);
    }

    public synchronized String getData(int funcType, String section) {
        List<ConfigInfo> infos = getConfigInfoList(funcType, section);
        return infos == null || infos.isEmpty() ? null : infos.get(0).getData();
    }

    static File file() {
        Context context = CloudConfigEnv.getContext();
        return context == null ? null : new File(context.getFilesDir(), "cloudconfig/config.json");
    }

    synchronized void load() {
        File file = file();
        Map<String, List<ConfigInfo>> infos = new HashMap<>();
        long stamp = file == null ? -1 : file.lastModified();
        if (file != null && file.exists()) {
            try {
                JSONArray sections = new JSONObject(new String(Files.readAllBytes(file.toPath()),
                        StandardCharsets.UTF_8)).optJSONArray("sections");
                for (int i = 0; sections != null && i < sections.length(); i++) {
                    JSONObject entry = sections.getJSONObject(i);
                    String key = entry.optInt("func") + "/" + entry.optString("section");
                    if (!infos.containsKey(key)) {
                        infos.put(key, new ArrayList<ConfigInfo>());
                    }
                    Object data = entry.opt("data");
                    infos.get(key).add(new ConfigInfo(data == null || data == JSONObject.NULL ? null : data.toString()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mInfos = infos;
        mLoadedStamp = stamp;
    }
}
