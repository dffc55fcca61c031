/*
 * Uploads native crash dumps and debug log bundles to remote servers. startTask registers an alarm
 * receiver, runs an upload pass on a background thread when Wi-Fi is active, and schedules a
 * one-shot alarm 30 minutes out; each alarm runs a pass and sets the next alarm, so passes repeat
 * every 30 minutes. A pass deletes dump folders of other versions and leftover zips, then zips
 * each ".dmp" file with its optional ".dog" companion under a name built from device and app
 * details, POSTs it, and deletes the dump once the upload succeeds. uploadDebugInfo separately
 * zips a fixed set of log files from internal storage on a new thread, posts them to the debug
 * host, and reports 1 or 0 to native code. The singleton holds the context, folder paths and alarm
 * objects that these steps share.
 */
package com.ixvotec.crash.ccrash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.ixvotec.util.report.DeviceInfo;
import com.ixvotec.util.report.KInfocCommon;
import com.ixvotec.system.Env;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.xsj.crasheye.Crasheye;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CCrashUpdater {
    /**
     * 1800000 ms is 30 minutes: the delay between one upload pass and the next.
     */
    public static final int MIN_UPDATE_INTERVAL_MS = 1800000; // 毫秒
    /**
     * Created on the first getInstance call; the context passed then is kept for the life of the
     * process.
     */
    private static CCrashUpdater sInstance;
    private Context mContext;
    private String mFolderName_V1;
    /**
     * Folder scanned for dumps. Each pass deletes every other version folder under mFolderName_V1.
     */
    private String mFolderName;
    private AlarmManager mAm;
    private DelayTaskReceiver mDelayTaskReceiver;
    /**
     * 20 seconds, used for both the connect and the read timeout.
     */
    private static final int HTTP_TIMEOUT = 1000 * 20;
    /**
     * Formats a dump's last-modified time into its zip name, as a 14-digit year-to-second stamp.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * The last PendingIntent built. It always has the same action, package and request code 0, so
     * each new alarm replaces the one set before.
     */
    private PendingIntent mPi;
    private static final String DELAY_TASK_ACTION = "tiles2_ccrash_delay_task_action";
    private String nPathDebugInfoZipPath;

    /**
     * The zip's file name is appended as the f= query value.
     */
    private static final String UPLOAD_URL = "https://dump.example/dump?f=";
    // The host is a setting (tiles2.debug_upload_host) whose default is the debug server's address.
    private static final String DEBUG_UPLOAD_URL = "https://"
            + System.getProperty("tiles2.debug_upload_host", "203.0.113.10") + "/api/crash/upload?f=";

    private CCrashUpdater(Context context) {
        mContext = context;
        // The dumps of each version go in a folder named after its version code under "ccrash".
        mFolderName_V1 = Env.getExternalStorageDirectoryx(context) + File.separator + "ccrash";
        mFolderName = mFolderName_V1 + File.separator + NativeUtil.getVersionCode();
    }

    /**
     * Double-checked singleton: a context passed after the first call is ignored.
     */
    public static CCrashUpdater getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CCrashUpdater.class) {
                if (sInstance == null) {
                    sInstance = new CCrashUpdater(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Sets a one-shot alarm rather than a repeating one. The receiver sets the next alarm each
     * time this one fires.
     */
    private void delayStartTask() {
        Intent intent = new Intent();
        intent.setAction(DELAY_TASK_ACTION);
        intent.setPackage(mContext.getPackageName());
        mPi = PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // On M and later, setExactAndAllowWhileIdle lets the alarm fire in Doze. From KitKat,
        // plain set is inexact, so setExact is used to keep the 30-minute spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + MIN_UPDATE_INTERVAL_MS, mPi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAm.setExact(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + MIN_UPDATE_INTERVAL_MS, mPi);
        } else {
            mAm.set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + MIN_UPDATE_INTERVAL_MS, mPi);
        }

    }

    public void startTask() {
        // The first pass runs right away; the alarm only schedules the following one.
        // delayStartTask uses mAm, which is only assigned in registerReceiver, so that runs first.
        registerReceiver();
        executeTask();
        delayStartTask();
    }

    // 注册广播
    private void registerReceiver() {
        // The null checks make repeated startTask calls register the receiver only once and look
        // up AlarmManager only once.
        if (mDelayTaskReceiver == null) {
            mDelayTaskReceiver = new DelayTaskReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(DELAY_TASK_ACTION);
            mContext.registerReceiver(mDelayTaskReceiver, filter);
        }
        if (mAm == null) {
            mAm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        }
    }

    /**
     * Without an active Wi-Fi connection the pass is skipped, and the dumps wait for a later
     * alarm. The work is posted so that file and network I/O run off the calling thread.
     */
    private void executeTask() {
        if (NetUtil.isWiFiActive(mContext)) {
            BackgroundThread.post(new Runnable() {
                public void run() {
                    execute();
                }
            });
        }
    }

    private void initCrashEye() {
        try {
            Crasheye.initWithNativeHandle(mContext, "YOUR_CRASHEYE_APP_KEY");
            Crasheye.enableLogging(false);
            Crasheye.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The folder cleanup runs before the listing, so dumpFiles holds no old version folders. It
     * also holds none of the zips a failed earlier pass left behind.
     */
    private void execute() {
        String ver = NativeUtil.getVersionCode();
        clearAllDir(new File(mFolderName_V1), ver);
        File dir = new File(mFolderName);
        clearAllZip(dir);
        File dumpFiles[] = dir.listFiles();
        String phoneModel = NativeUtil.getModel();
        String device = NativeUtil.getDevice();
        // Hyphens separate the fields of the name, so they are stripped from device and brand. The
        // model keeps its hyphens; only spaces are stripped from it, at the encoding step.
        device = device.replaceAll("-", "");
        String brand = NativeUtil.getBrand();
        brand = brand.replaceAll("-", "");
        int sdk = android.os.Build.VERSION.SDK_INT;
        String androidId = NativeUtil.getAndroidId();
        if (androidId == null)
            androidId = "";
        String langSelected = SharePreferenceHelper.getString("key_language_selected", "en");
        StringBuilder sb = new StringBuilder(ver);
        sb.append("-")
                .append(phoneModel).append("-")
                .append(sdk).append("-")
                .append(langSelected).append("-")
                .append(androidId).append("-")
                .append(device).append("-")
                .append(brand).append("-");
        String infoPre = "";
        try {
            // For example, version 105, model "Pixel 4", SDK 30, "en", id "abc", device "flame"
            // and brand "google" give "105-Pixel4-30-en-abc-flame-google-". Encoding leaves that
            // prefix unchanged. If encoding throws, the pass ends without uploading anything.
            infoPre = URLEncoder.encode(sb.toString().replaceAll(" ", ""), "utf-8");
        } catch (Exception e1) {
            return;
        }
        // listFiles returns null when the version folder doesn't exist or can't be read.
        if (null == dumpFiles)
            return;
        for (File dumpFile : dumpFiles) {
            // Only names with exactly one dot and the extension "dmp" are taken. "123.dmp" passes,
            // while "123.dmp.dog" splits into three parts and is skipped, so a .dog file is sent
            // only inside its dump's zip.
            String[] nameList = dumpFile.getName().split("\\.");
            if (nameList == null || nameList.length != 2) {
                continue;
            }
            if (!nameList[1].equals("dmp")) {
                continue;
            }
            // The current millis follow the dump's timestamp, so two dumps modified in the same
            // second still get different zip names.
            File zipFile = new File(dir.getAbsolutePath(), infoPre +
                    mDateFormat.format(new Date(dumpFile.lastModified())) + "-"
                    + System.currentTimeMillis() + ".zip");
            File dogFile = new File(dumpFile.getAbsolutePath() + ".dog");
            if (pkgFile(dumpFile, dogFile, zipFile)) {
                Log.d("main", "uploading " + infoPre);
                // Only a positive byte count means success. Then the dump and its .dog are removed
                // so they are not sent again.
                if (upload(zipFile, UPLOAD_URL) > 0) {
                    dumpFile.delete();
                    dogFile.delete();
                } else {
                    Log.d("main", "uploading " + infoPre + " failed");
                    // After a failure, the remaining dumps in this pass are not tried and stay for
                    // the next pass. The zip is left behind here and removed by clearAllZip at the
                    // start of that pass.
                    break;
                }
            }
            if (zipFile.exists()) {
                zipFile.delete();
            }
        }
    }

    /**
     * Deletes every entry of dir except the one whose name equals exceptionSubName. A directory's
     * contents are cleared first, because File.delete fails on a non-empty directory.
     */
    private void clearAllDir(File dir, String exceptionSubName) {
        if (dir == null || dir.isDirectory() == false) {
            return;
        }
        File subList[] = dir.listFiles();
        if (subList != null) {
            for (File sub : subList) {
                String name = sub.getName();
                if (sub != null && !name.equals(exceptionSubName)) {
                    if (sub.isDirectory()) {
                        clearAllDir(sub, "");
                    }
                    sub.delete();
                }
            }
        }
    }

    /**
     * Deletes files whose second dot-separated part is "zip". "a.zip" matches, but "a.b.zip" does
     * not.
     */
    private void clearAllZip(File dir) {
        if (dir == null || dir.isDirectory() == false) {
            return;
        }
        File dumpFiles[] = dir.listFiles();
        if (dumpFiles != null) {
            for (File dumpFile : dumpFiles) {
                if (dumpFile != null) {
                    String[] nameList = dumpFile.getName().split("\\.");
                    if (nameList != null && nameList.length > 1) {
                        if (nameList[1].equals("zip")) {
                            dumpFile.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * The zip is written to the root of external storage, while the logs it packs are read from
     * the app's private files folder. The work runs on a new thread, so the call returns at once.
     */
    public static void uploadDebugInfo(Context context, String debugType,
                                       String userid, String socialId) {

        String uploadPath = Env.getExternalStorageDirectoryx(context) + File.separator;
        String fileCacheDir = context.getFilesDir().getAbsolutePath();
        String fileList[] = {fileCacheDir + File.separator + "logInfoFile.txt",
                fileCacheDir + File.separator + "diamondlog.txt",
                fileCacheDir + File.separator + "diamondlog.txt.bak",
                fileCacheDir + File.separator + "oplog.txt",
                fileCacheDir + File.separator + "oplog.txt.bak",};

        // Final copies let the anonymous Runnable capture the arguments.
        final String fileListTmp[] = fileList;
        final String uploadPathTmp = uploadPath;
        final String debugTypeTmp = debugType;
        final String useridTmp = userid;
        final String socialIdTmp = socialId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                executeUploadDebugInfo(uploadPathTmp, fileListTmp, debugTypeTmp,
                        useridTmp, socialIdTmp);
            }
        }).start();
    }


    private static void executeUploadDebugInfo(String uploadPath,
                                               String fileList[], String debugType, String userid,
                                               String socialId) {


        String ver = NativeUtil.getVersionCode();
        String phoneModel = NativeUtil.getModel();
        String device = NativeUtil.getDevice();
        device.replaceAll("-", "");
        String brand = NativeUtil.getBrand();
        brand = brand.replaceAll("-", "");
        // Empty fields get placeholder words, so each dash-separated slot in the name holds a
        // value.
        if (userid.length() == 0)
            userid = "unknownuser";
        if (socialId.length() == 0)
            socialId = "unknownsocal";
        if (debugType.length() == 0)
            debugType = "debugtype";
        int sdk = android.os.Build.VERSION.SDK_INT;
        String androidId = NativeUtil.getAndroidId();
        if (androidId == null)
            androidId = "";
        String langSelected = SharePreferenceHelper.getString("key_language_selected", "en");
        StringBuilder sb = new StringBuilder(ver);
        // This name already ends in ".zip" and, unlike a crash zip name, carries no date stamp.
        sb.append("-").append(debugType).append("-")
                .append(userid).append("-").append(androidId).append("-")
                .append(socialId).append("-").append(sdk).append("-")
                .append(phoneModel).append("-").append(brand).append("-")
                .append(langSelected).append("-")
                .append(System.currentTimeMillis()).append(".zip");
        String infoPre = "";
        try {
            infoPre = URLEncoder.encode(sb.toString().replaceAll(" ", ""), "utf-8");
        } catch (Exception e1) {
            return;
        }
        File zipFile = new File(uploadPath, infoPre);
        // Native code gets 1 only when packing and upload both succeed, and 0 otherwise. The zip
        // is deleted in either case.
        if (pkgFiles(fileList, zipFile)) {

            if (upload(zipFile, DEBUG_UPLOAD_URL) > 0) {
                NativeUtil.onDebugInfoUploadRes(1);
            } else {
                NativeUtil.onDebugInfoUploadRes(0);
            }
        } else {
            NativeUtil.onDebugInfoUploadRes(0);
        }
        if (zipFile.exists()) {
            zipFile.delete();
        }
    }

    /**
     * Missing files are skipped. The result is true if at least one file was added, and any
     * exception makes it false. If only oplog.txt exists and is added, the result is true.
     */
    private static boolean pkgFiles(String filePaths[], File destFile) {
        if (filePaths == null || filePaths.length <= 0 || destFile == null)
            return false;
        boolean isSuccess = false;
        ZipOutputStream zos = null;
        try {
            destFile.createNewFile();
            zos = new ZipOutputStream(new FileOutputStream(destFile));
            for (String filePath : filePaths) {
                File srcFile = new File(filePath);
                if (srcFile.exists()) {
                    if (addToPkgFile(srcFile, zos)) {
                        isSuccess = true;
                    }
                }
            }
        } catch (Exception e) {
            isSuccess = false;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (Exception e) {
                }
            }
        }
        return isSuccess;
    }

    /**
     * Each entry is named by the file's base name only. closeEntry runs only once putNextEntry has
     * succeeded, so a file that fails to open adds no entry.
     */
    private static boolean addToPkgFile(File srcFile, ZipOutputStream zos) {
        boolean isSuccess = false;
        boolean hasWriteEntry = false;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(srcFile);
            ZipEntry zipEntry = new ZipEntry(srcFile.getName());
            zos.putNextEntry(zipEntry);
            hasWriteEntry = true;
            byte[] data = new byte[4 * 1024];
            int bytesRead = 0;
            while (-1 != (bytesRead = fis.read(data, 0, data.length)))
                zos.write(data, 0, bytesRead);
            zos.flush();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
            // The entry is closed even after a failed copy, so the stream can take the next file.
            if (hasWriteEntry) {
                try {
                    zos.closeEntry();
                } catch (Exception e) {
                }
            }
        }
        return isSuccess;
    }

    /**
     * Success depends on the dump alone. A missing .dog is skipped, and a .dog that fails to add
     * is ignored.
     */
    private boolean pkgFile(File srcFile, File srcDog, File destFile) {
        if (srcFile == null || destFile == null)
            return true;
        boolean isSuccess = false;
        ZipOutputStream zos = null;
        try {
            destFile.createNewFile();
            zos = new ZipOutputStream(new FileOutputStream(destFile));
            if (addToPkgFile(srcFile, zos)) {
                if (srcDog.exists()) {
                    addToPkgFile(srcDog, zos);
                }
                isSuccess = true;
            }
        } catch (Exception e) {
            isSuccess = false;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (Exception e) {
                }
            }
        }
        return isSuccess;
    }

    /**
     * Returns the number of bytes sent, or -1 on any exception. HttpURLConnection.getInputStream
     * throws on an error status, so a rejected upload also returns -1.
     */
    private static long upload(File srcFile, String uploadUrl) {
        if (srcFile == null)
            return -1;
        FileInputStream fis = null;
        HttpURLConnection httpconn = null;
        OutputStream outputStream = null;
        BufferedReader inputStream = null;
        long cnt = 0;
        try {
            URL url = new URL(uploadUrl + srcFile.getName());
            httpconn = (HttpURLConnection) url.openConnection();

            initHttpConnection(httpconn, "POST");

            fis = new FileInputStream(srcFile);
            outputStream = httpconn.getOutputStream();
            byte buf[] = new byte[8192];
            int readSize = 0;
            while (-1 != (readSize = fis.read(buf, 0, buf.length))) {
                outputStream.write(buf, 0, readSize);
                cnt += readSize;
            }
            outputStream.flush();
            // Reading the response waits for the server to finish the request before the
            // connection is closed.
            inputStream = new BufferedReader(new InputStreamReader(
                    httpconn.getInputStream()));
            String readRes = "";
            String line = "";
            while (null != (line = inputStream.readLine())) {
                readRes += line;
            }
        } catch (Exception e) {
            cnt = -1;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }

            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }

            if (httpconn != null) {
                httpconn.disconnect();
            }
        }
        return cnt;
    }

    private static void initHttpConnection(HttpURLConnection httpconn,
                                           String method) throws ProtocolException {
        httpconn.setConnectTimeout(HTTP_TIMEOUT);
        httpconn.setReadTimeout(HTTP_TIMEOUT);
        httpconn.setDoInput(true);
        httpconn.setDoOutput(true);
        httpconn.setUseCaches(false);
        httpconn.setRequestMethod(method);
        httpconn.setRequestProperty("accept", "*/*");
        httpconn.setRequestProperty("Connection", "Keep-Alive");
        httpconn.setRequestProperty("Content-Type",
                "binary/octet-stream");
        httpconn.setRequestProperty("Accept-Encoding", "gzip, deflate");
        httpconn.setRequestProperty("User-Agent", getUserAgent());
        Locale locale = Locale.getDefault();
        String countryCode = locale.getCountry();
        String languageCode = locale.getLanguage();
        // A default locale of en_US gives "en-US,en;q=0.8".
        String langcn = String.format("%s-%s,%s;q=0.8", languageCode,
                countryCode, languageCode);
        httpconn.setRequestProperty("Accept-Language", langcn);
    }

    /**
     * Reads device info through GameApp.mContext rather than the instance context. For model
     * "Pixel 4", SDK 30 and version 105, it returns "mt=Pixel 4;os=30;cv=105".
     */
    private static String getUserAgent() {
        Context ctx = GameApp.mContext;
        DeviceInfo deviceInfo = KInfocCommon.getDeviceInfo(ctx);
        String model = deviceInfo.strModel;
        String sdk = String.valueOf(deviceInfo.sdk);
        String version = deviceInfo.strVersionCode;
        String userAgent = "mt=%s;os=%s;cv=%s";
        return String.format(userAgent, model, sdk, version);
    }

    /**
     * Not static, so onReceive can call the enclosing instance's executeTask and delayStartTask,
     * which keeps the 30-minute cycle going.
     */
    class DelayTaskReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Broadcasts with any other action are ignored.
                if (DELAY_TASK_ACTION.equals(action)) {
                    executeTask();
                    // 重启下一个task
                    delayStartTask();
                }
            }
        }
    }
}
