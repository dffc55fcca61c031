/*
 * Stand-in for the cloud-config SDK's puller (com.ijinshan.cloudconfig, served by no registry):
 * asks the cloud-config server (host given to init) for the config, with the version held, stores
 * a newer config on the device and announces it with the broadcast
 * "com.ixvotec.activesdk.cloud_cfg.update". Runs on the caller's thread; the broadcast is handed on
 * from the main thread, so, as from the system, it reaches the receivers registered when it is
 * delivered, not those registered when it was sent.
 */
package com.ijinshan.cloudconfig.deepcloudconfig;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ijinshan.cloudconfig.callback.InnerCallBack;
import com.ijinshan.cloudconfig.callback.InnerCallBackHelper;
import com.ijinshan.cloudconfig.common.CommonConfig;
import com.ijinshan.cloudconfig.init.CloudConfigEnv;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PullCloudConfig {
    public static final String ACTION_CLOUD_CFG_UPDATE = "com.ixvotec.activesdk.cloud_cfg.update";
    static final String KEY_LOCAL_VERSION = "local_version";

    /** Scenes of the pull reports handed to InnerCallBack.reportInfoc. */
    private static final int SCENE_UPDATED = 1;
    private static final int SCENE_UNCHANGED = 2;
    private static final int SCENE_FAILED = 3;

    private static final PullCloudConfig sInstance = new PullCloudConfig();

    private String mHostUrl;

    public static PullCloudConfig getInstance() {
        return sInstance;
    }

    /** Every process may pull here; the process flags change nothing. */
    public void init(String hostUrl, boolean isUIProcess, boolean isServiceProcess) {
        mHostUrl = hostUrl;
    }

    /** With false the server is asked without a version, so it sends the whole config. */
    public void getConfig(boolean withLocalVersion) {
        getConfig(withLocalVersion ? CommonConfig.getInstanse().getString(KEY_LOCAL_VERSION, "") : "");
    }

    /** An empty version asks for the whole config; the server answers 304 when version is current. */
    public synchronized void getConfig(String version) {
        final Context context = CloudConfigEnv.getContext();
        InnerCallBack callBack = InnerCallBackHelper.getCallBack();
        if (TextUtils.isEmpty(mHostUrl) || context == null) {
            return;
        }
        String url = mHostUrl + "/cloudconfig/pull?product=" + encode(CloudConfigEnv.getProduct())
                + "&version=" + encode(version)
                + (callBack == null ? "&channel=" + encode(CloudConfigEnv.getChannel())
                : "&channel=" + encode(callBack.getChannelId()) + "&pkg=" + encode(callBack.getPkgName())
                + "&apkversion=" + encode(callBack.getApkVersion()) + "&lan=" + encode(callBack.getLanParams()));
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                report(callBack, version, SCENE_UNCHANGED, "", "0");
                return;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                report(callBack, version, SCENE_FAILED, url, String.valueOf(code));
                return;
            }
            byte[] body;
            try (InputStream in = conn.getInputStream()) {
                body = in.readAllBytes();
            }
            String newVersion = new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("version");
            String oldVersion = CommonConfig.getInstanse().getString(KEY_LOCAL_VERSION, "");
            File file = CloudConfig.file();
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), body);
            CloudConfig.getInstance().load();
            CommonConfig.getInstanse().setString(KEY_LOCAL_VERSION, newVersion);
            if (newVersion.equals(oldVersion)) {
                report(callBack, newVersion, SCENE_UNCHANGED, "", "0");
                return;
            }
            if (CloudConfigEnv.isDebug()) {
                Log.d("CloudConfig", "new cloud config " + newVersion);
            }
            final Intent intent = new Intent(ACTION_CLOUD_CFG_UPDATE);
            intent.setPackage(context.getPackageName());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.sendBroadcast(intent);
                }
            });
            report(callBack, newVersion, SCENE_UPDATED, "", "0");
        } catch (Exception e) {
            report(callBack, version, SCENE_FAILED, String.valueOf(e), "-1");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void report(InnerCallBack callBack, String version, int scene, String remarks, String errCode) {
        if (callBack != null) {
            callBack.reportInfoc(version, scene, remarks, errCode);
        }
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
