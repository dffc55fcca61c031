/*
 * Parses a JSON download request and decides whether to install an APK already saved locally or to
 * start DownLoadService to fetch it. The save path is the download directory plus msg_id plus
 * ".apk". Nothing happens unless AppActivity.getActivityRef returns an activity. A local file that
 * the package manager can parse is sent straight to the installer. A missing or unparseable file
 * instead starts the service on the UI thread, with the DownLoadInfo passed as the "dwonloadInfo"
 * extra.
 */
package com.ixvotec.download.impl;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.ixvotec.download.bean.DownLoadInfo;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.base.util.Commons;
import com.ixvotec.webview.util.FileUtil;

import java.io.File;

import org.json.JSONObject;

public class DownLoadPrepare {
    public DownLoadPrepare() {
    }

    public void prepare(String inputJsonString) {
        try {
            final DownLoadInfo info = new DownLoadInfo();
            JSONObject inputJson;
            inputJson = new JSONObject(inputJsonString);
            //json的解析类对象
            info.app_download_url = inputJson.optString("app_download_url", "app_download_url");
            info.app_icon_url = inputJson.optString("app_icon_url", "app_icon_url");
            info.app_name = inputJson.optString("app_name", "app_name");
            info.msg_id = inputJson.optString("msg_id", "msg_id");
            // A msg_id with a directory part, such as "a/b" whose getName is "b", is rejected
            // before any path is built.
            if (!isPlainFileName(info.msg_id)) {
                Log.i("lx", "msg_id is not a plain file name");
                return;
            }

            String apkSaveTarget = FileUtil.getDownLoadPath() + info.msg_id + ".apk";
            File file = new File(apkSaveTarget);
            final AppActivity activity = (AppActivity)AppActivity.getActivityRef();

            if (null != activity) {
                if (file.exists() && file.isFile()) {
                    //检查本地安装包的的完整性
                    Log.i("lx", "本地有这个包");
                    PackageManager pm = activity.getPackageManager();
                    // A null result means the file is not a readable package, so it is fetched
                    // again through the service instead of installed.
                    PackageInfo pi = pm.getPackageArchiveInfo(apkSaveTarget, 0);
                    if (null == pi) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent service = new Intent(activity, DownLoadService.class);
                                // This key must match the one DownLoadService.onStartCommand
                                // reads.
                                service.putExtra("dwonloadInfo", info);
                                Commons.startService(activity, service);
                            }
                        });
                    } else {
                        Log.i("lx", "开始执行安装");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        //执行安装
                        intent.setDataAndType(Uri.parse("file://" + apkSaveTarget),
                                "application/vnd.android.package-archive");
                        GameApp.mContext.startActivity(intent);
                    }

                } else {
                    Log.i("lx", "本地没有安装包，直接下载");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent service = new Intent(activity, DownLoadService.class);
                            service.putExtra("dwonloadInfo", info);

                            Commons.startService(activity, service);
                        }
                    });
                }


            }
        } catch (Exception e) {
            // Any failure, including malformed JSON, is only logged and nothing is started.
            e.printStackTrace();
            Log.i("lx", e.toString());
        }


    }

    private static boolean isPlainFileName(String name) {
        return new File(name).getName().equals(name);
    }
}
