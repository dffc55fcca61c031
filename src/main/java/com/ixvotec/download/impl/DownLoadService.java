/*
 * Downloads an APK in the background, shows progress in a custom notification, reports start,
 * success and network-error events, and launches the installer. onStartCommand passes the
 * DownLoadInfo to setDownLoadInfo. If no download is running, that method computes the save path,
 * starts an icon fetch, registers the tap receiver and builds the notification, whose setup ends
 * by calling startDownload. The FinalHttp callbacks drive isDownLoading, the progress updates and
 * installApk. Tapping the notification broadcasts ACTION_TITLE. Once no download is running, its
 * receiver installs the file and removes the notification.
 */
package com.ixvotec.download.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.ixvotec.download.bean.DownLoadInfo;
import com.ixvotec.download.core.AjaxCallBack;
import com.ixvotec.download.core.FinalHttp;
import com.ixvotec.report.whitetile2_neitui_mofang;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.webview.util.FileUtil;

import java.io.File;

public class DownLoadService extends Service {
    /**
     * Action of the broadcast sent on a notification tap; initNotify puts it in the PendingIntent
     * and initButtonReceiver listens for it.
     */
    public static final String ACTION_TITLE = "com.notifications.intent.action.TitleClick";
    /**
     * Status values passed as the last argument of reportNeituiCard for start, success and network
     * failure.
     */
    private final int DOWNLOAD_START = 101;
    private final int DOWNLOAD_SUCCESS = 102;
    private final int DOWNLOAD_NET_ERROR = 103;
    private final int DOWNLOAD_UN_DOWNLOAD = 100004;
    public NotificationManager mNotificationManager;
    private DownLoadInfo downLoadInfo;
    //是否正在下载
    private boolean isDownLoading = false;
    private String apkSaveTarget;
    /**
     * One fixed ID, so each progress update replaces the same notification and cancelNotify
     * removes it.
     */
    private final int NOTIFY_ID = 0x1;
    private Notification notification;
    private RemoteViews mRemoteViews;
    private TitleBroadcastReceiver bReceiver;
    private String appName;
    private Bitmap bitmap;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The key matches the one DownLoadPrepare uses; a null intent, wrong type or missing
            // extra ends in the catch, so that request is skipped.
            setDownLoadInfo((DownLoadInfo) intent.getSerializableExtra("dwonloadInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void setDownLoadInfo(DownLoadInfo info) {
        if (isDownLoading) {
            Toast.makeText(GameApp.mContext, getResources().getString(R.string.download_ing2), Toast.LENGTH_LONG).show();
        } else {
            Log.i("lx", "setDownLoadInfo");
            downLoadInfo = info;
            appName = downLoadInfo.app_name == null ? "" : downLoadInfo.app_name;
            // Work starts only when msg_id is a bare file name and both URLs are present;
            // otherwise the info is stored but nothing runs.
            if (null != downLoadInfo.msg_id && isPlainFileName(downLoadInfo.msg_id) && null != downLoadInfo.app_icon_url && null != downLoadInfo.app_download_url) {
                apkSaveTarget = FileUtil.getDownLoadPath() + downLoadInfo.msg_id + ".apk";
                Log.i("lx", "apkSaveTarget:--->" + apkSaveTarget);
                String downloadingText = getResources().getString(R.string.download_ing1) + appName;
                Toast.makeText(GameApp.mContext, downloadingText, Toast.LENGTH_SHORT).show();


                // Volley delivers the icon asynchronously, so this returns the field's current
                // value; the listeners later overwrite bitmap, and showNotify reads it on each
                // update.
                bitmap = getBitmap();

                if (null != mNotificationManager) {
                    mNotificationManager.cancelAll();
                }
                // Order matters: the receiver is registered before initNotify, which ends by
                // calling startDownload.
                initButtonReceiver();
                initNotify();
            }
        }
    }

    private static boolean isPlainFileName(String name) {
        return new File(name).getName().equals(name);
    }

    /**
     * 获取msg_icon
     */
    private Bitmap getBitmap() {
        String url = downLoadInfo.app_icon_url;
        final RequestQueue requestQueue = Volley.newRequestQueue(GameApp.mContext);
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                bitmap = response;
                // A new queue is created per call, so it is stopped after its single response.
                requestQueue.stop();
            }
        }, 0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //加载出错
                Resources res = GameApp.mContext.getResources();
                // On a failed fetch the bundled app logo is used instead.
                bitmap = BitmapFactory.decodeResource(res, R.drawable.app_logo);
                requestQueue.stop();
            }
        });
        requestQueue.add(imageRequest);

        return bitmap;
    }

    /**
     * 删除通知栏显示
     */
    private void cancelNotify() {
        if (null != mNotificationManager) {
            mNotificationManager.cancel(NOTIFY_ID);
        }
        unRegisterReceivers();
    }

    /**
     * 初始化通知栏
     */
    private void initNotify() {
        Log.i("lx", "initNotify");
        notification = new Notification();
        notification.icon = R.drawable.app_logo;
        mNotificationManager = (NotificationManager) GameApp.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mRemoteViews = new RemoteViews(GameApp.mContext.getPackageName(), R.layout.notifycation_view);
        //點擊事件廣播
        Intent intent = new Intent(ACTION_TITLE);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(GameApp.mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.notifycation_views, pendingIntent);
        notification.contentIntent = pendingIntent;

        startDownload();
    }

    public void startDownload() {
        Log.i("lx", "startDownload");
        // The flag becomes true only once the onStart callback runs.
        if (!isDownLoading) {
            FinalHttp http = new FinalHttp();
            //第二个参数传入java创建的文件存放地址
            http.download(downLoadInfo.app_download_url, apkSaveTarget, true, new AjaxCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                    Log.i("lx", "onStart");
                    isDownLoading = true;

                    try {
                        whitetile2_neitui_mofang.reportNeituiCard(30, downLoadInfo.msg_id, downLoadInfo.app_name, DOWNLOAD_START);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    //更新进度
                    int progress = (int) ((current * 100 / count));
                    showNotify(progress);

                    Log.i("lx", "onLoading:-->" + progress + "  count:--->" + count + "  current:--->" + current);

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Log.i("lx", "onFailure:  errorCode--->" + errorNo + "msg:--->" + strMsg);
                    // An error number of 416 is treated as the file already being complete, so
                    // install is attempted instead of the error toast and report.
                    if (416 == errorNo) {
                        Log.i("lx", "Code: --->" + errorNo + "msg:--->" + "已经下载成功可直接安装");
                        installApk();
                    } else {
                        Toast.makeText(GameApp.mContext, getResources().getString(R.string.download_error1), Toast.LENGTH_SHORT).show();
                        try {
                            whitetile2_neitui_mofang.reportNeituiCard(30, downLoadInfo.msg_id, downLoadInfo.app_name, DOWNLOAD_NET_ERROR, strMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Both branches clear the flag and remove the notification and receiver.
                    isDownLoading = false;
                    cancelNotify();
                }

                @Override
                public void onSuccess(File file) {
                    super.onSuccess(file);
                    Log.i("lx", "onSuccess:---执行安装逻辑");
                    try {
                        whitetile2_neitui_mofang.reportNeituiCard(30, downLoadInfo.msg_id, downLoadInfo.app_name, DOWNLOAD_SUCCESS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The notification stays up here; a tap on it reaches the receiver, which runs
                    // installApk and cancelNotify.
                    installApk();
                    isDownLoading = false;
                }

            });
        }

    }

    public void showNotify(int progress) {
        try {
            // At 100 the title becomes the app name followed by the finished text; below that it
            // shows the downloading text before the name.
            if (progress == 100) {
                mRemoteViews.setTextViewText(R.id.title_tv, appName + getResources().getString(R.string.download_title));
            } else {
                mRemoteViews.setTextViewText(R.id.title_tv, getResources().getString(R.string.download_ing1) + appName);
            }

            mRemoteViews.setImageViewBitmap(R.id.icon_iv, bitmap);
            // With a maximum of 100 and a determinate bar, progress is the percentage directly.
            mRemoteViews.setProgressBar(cn.sirius.nga.R.id.progressBar, 100, progress, false);
            //设置通知栏显示内容
            notification.contentView = mRemoteViews;
            //发出通知
            mNotificationManager.notify(NOTIFY_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void installApk() {
        // apkSaveTarget is set only after setDownLoadInfo accepted a request.
        if (apkSaveTarget != null) {
            File file = new File(apkSaveTarget);
            if (file.exists() && file.isFile()) {
                //检查本地安装包的的完整性
                Log.i("lx", "本地有这个包");
                PackageManager pm = getPackageManager();
                PackageInfo pi = pm.getPackageArchiveInfo(apkSaveTarget, 0);
                // An unreadable archive is deleted and a toast shown; the early return skips the
                // installer and the state reset below.
                if (null == pi) {
                    boolean delete = file.delete();
                    Log.i("lx", "无效的本地安装包，重新下载" + delete);
                    Toast.makeText(GameApp.mContext, getResources().getString(R.string.download_error3), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //执行安装
                intent.setDataAndType(Uri.fromFile(new File(apkSaveTarget)), "application/vnd.android.package-archive");
                GameApp.mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // After the installer is launched, the request is dropped and the icon recycled, so
            // the next setDownLoadInfo starts fresh.
            downLoadInfo = null;
            isDownLoading = false;

            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    public void initButtonReceiver() {
        // Any earlier receiver is removed first so only one stays registered.
        unRegisterReceivers();
        bReceiver = new TitleBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_TITLE);
        registerReceiver(bReceiver, intentFilter);
    }

    public void unRegisterReceivers() {
        try {
            // unregisterReceiver throws if the receiver is no longer registered, as after an
            // earlier cancelNotify; the catch absorbs that.
            if (bReceiver != null) unregisterReceiver(bReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class TitleBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("lx", "onReceive");
            // Taps during a download do nothing; afterwards a tap installs the saved file and
            // removes the notification and this receiver.
            if (!isDownLoading) {
                installApk();
                cancelNotify();
            }

        }
    }
}
