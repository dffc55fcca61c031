/*
 * Process-wide start-up object that, on creation, registers native and preference helpers and then
 * runs set-up branches chosen by which process RuntimeCheck reports: one for the UI process, one
 * for the service process and one for the web process. All three branches load the native cocos2d
 * library, set up Crasheye crash reporting and route cocos2d cloud-config reads to
 * CloudConfigGetter. Native loading is guarded by the static loadSo flag. It falls back through
 * three locations, ending with copying the library out of the APK into a versioned file. A stored
 * preference lets processes other than the service process skip delayInit() during onCreate. The
 * instance is kept in s_Instance so static helpers can reach it, and a main-looper Handler lets
 * any thread post work onto the main thread.
 */
package com.ixvotec.tile2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cmcm.dmc.sdk.DmcConfigDelegate;
import com.cmcm.dmc.sdk.DmcContext;
import com.ixvotec.BaseApplication;
import com.ixvotec.PublicMethodImpt;
import com.ixvotec.PublicMethodUtil;
import com.ixvotec.cloud.CloudConfigCallBack;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.cloud.CloudUpdateReceiver;
import com.ixvotec.cloud.WifiStateReceiver;
import com.ixvotec.crash.ccrash.CCrashUpdater;
import com.ixvotec.game.GameSceneHolder;
import com.ixvotec.game.LanguageManager;
import com.ixvotec.game.MainSceneListener;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.game.update.report.UpdateReporter;
import com.ixvotec.internalpush.IxvoTecSDK;
import com.ixvotec.kinfoc.report.KInfocReportManager;
import com.ixvotec.pay.AbsPayAgentHolder;
import com.ixvotec.pay.PayAgentHolder;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.system.Env;
import com.ixvotec.system.RuntimeCheck;
import com.ixvotec.system.SystemUtil;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.ConnectionChangedReceiver;
import com.ixvotec.util.NativeInterfaceImpl;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.preferences.ServicePreferencesHelper;
import com.ijinshan.cloudconfig.callback.InnerCallBackHelper;
import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;
import com.ijinshan.cloudconfig.deepcloudconfig.PullCloudConfig;
import com.ijinshan.cloudconfig.init.CloudConfigEnv;
import com.xsj.crasheye.Crasheye;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ICloudConfigGetter;

public class GameApp extends BaseApplication {
    /**
     * Set at the start of onCreate and null until then, which makes forceLoadNativeLibraries() do
     * nothing and getInstance() return null.
     */
    public static GameApp s_Instance = null;
    public static Context mContext;
    /**
     * Per-process guard: true once a native library load has succeeded, so later calls to
     * doLoadNativeLibraries() do nothing.
     */
    public static boolean loadSo = false;
    /**
     * Cache for getCpuName(); stays empty until a read of /proc/cpuinfo finds a Hardware value.
     */
    public static String strCpuName = "";
    /**
     * Read from preference key_android_sdk_later_load in onCreate; when true, delayInit() is
     * skipped there outside the service process.
     */
    public static boolean isQuickLoad = false;
    public static boolean isGDPREnforcedCountry = false;
    //主线程Handler
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static final String CRASHEYE_KEY = "YOUR_CRASHEYE_APP_KEY";

    @Override
    public void onCreate() {
        // Static references and NativeUtil's interface are assigned before super.onCreate() and
        // the init steps, so code reached from them can already use getInstance() and mContext.
        s_Instance = this;
        mContext = getApplicationContext();
        NativeUtil.setNativeInterface(new NativeInterfaceImpl());
        super.onCreate();

        // initImmediately() must come first: it initialises SharePreferenceHelper, which the next
        // line reads.
        initImmediately();
        isQuickLoad = SharePreferenceHelper.getBoolean("key_android_sdk_later_load", false);
        // In the service process delayInit() always runs here; elsewhere it runs only when the
        // quick-load flag is false.
        if (!isQuickLoad || RuntimeCheck.IsServiceProcess()) {
            delayInit();
        }
    }

    private void initImmediately() {
        // RuntimeCheck is initialised before the three branches below, since each decides from its
        // process checks whether to run. A process matching none of them gets only the preference
        // set-up.
        RuntimeCheck.init(mContext);
        SharePreferenceHelper.init(this, new ServicePreferencesHelper(mContext, SharePreferenceHelper.getPreferencesName()));
        Cocos2dxHelper.setSharedPreferenceImpl(new ServicePreferencesHelper(mContext, Cocos2dxHelper.getSharedPreferenceName()));
        initUIProcess();
        initServiceProcess();
        initWebProcess();
    }

    private void initUIProcess() {
        if (RuntimeCheck.IsUIProcess()) {
            PublicMethodUtil.getInst().setiPublicMethod(new PublicMethodImpt());
            // init pay agent
            AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
            payAgentHolder.init();


            // A failed load is absorbed by doLoadNativeLibraries, except a link error from the
            // final extraction fallback, which propagates out of onCreate.
            doLoadNativeLibraries();             //加载so
            initCrashEye();
            CloudUpdateReceiver.getInstance(mContext);
            startReportService();
            initCocosLibCloudGetter();
            IxvoTecSDK.init(this);
            KInfocReportManager.setDoReport(false);
            initCloudConfig(mContext, RuntimeCheck.IsUIProcess(), RuntimeCheck.IsServiceProcess());
            initGameUpdate();
            GameSceneHolder.getInstance().addGameSceneListener(new MainSceneListener());
            NativeUtil.setLoginSelectAccount(false);
            ConnectionChangedReceiver.initNetType(mContext);
        }
    }

    private void initServiceProcess() {
        // The service process runs a wider set than the UI branch: it also initialises
        // Cocos2dxHelper for service use, registers its exception handler, creates CCrashUpdater,
        // and sets up the wifi receiver and the DMC SDK.
        if (RuntimeCheck.IsServiceProcess()) {
            doLoadNativeLibraries();
            initCocosLibCloudGetter();
            initCrashEye();
            IxvoTecSDK.init(this);
            KInfocReportManager.setDoReport(false);
            initCloudConfig(mContext, RuntimeCheck.IsUIProcess(), RuntimeCheck.IsServiceProcess());
            CloudUpdateReceiver.getInstance(mContext);
            Cocos2dxHelper.initByService(this);

            Cocos2dxHelper.registerExceptionHandler();
            CCrashUpdater.getInstance(mContext);
            initGameUpdate();
            initWifiReceiver();
            initDmcSdk(this);
            ConnectionChangedReceiver.initNetType(mContext);
        }
    }

    private void initWebProcess() {
        // Unlike the other two branches, the web process skips cloud config, IxvoTecSDK and update
        // set-up.
        if (RuntimeCheck.IsWebProcess()) {
            doLoadNativeLibraries();
            initCrashEye();
            CloudUpdateReceiver.getInstance(mContext);
            initCocosLibCloudGetter();
            Cocos2dxHelper.initByService(this);
        }
    }

    /**
     * Deferred part of start-up. In the UI process it only queries share support; in the service
     * process it starts image preloading and initialises LanguageManager from the saved selection.
     */
    public void delayInit() {
        if (RuntimeCheck.IsUIProcess()) {
            // Return values are discarded; only the calls' side effects matter here.
            ShareHelper.getInstance().isSupportWechat();
            ShareHelper.getInstance().isSupportQQ();
        }

        if (RuntimeCheck.IsServiceProcess()) {
            initH5PreLoad();
            // Defaults zh and CN apply when no language or country has been saved.
            String languageCode = SharePreferenceHelper.getString("key_language_selected", "zh");
            String countryCode = SharePreferenceHelper.getString("key_country_selected", "CN");
            LanguageManager.getInstance().init(this, languageCode, countryCode);
        }
    }

    /*初始化上报服务*/
    private void startReportService() {
        // Started without extras, unlike initH5PreLoad(), which sends the same service the
        // command_preload_image flag.
        Intent it = new Intent(getApplicationContext(), ReportService.class);
        startService(it);
    }

    private void initCrashEye() {
        // Exceptions from Crasheye are printed and ignored so start-up continues; Errors are not
        // caught here.
        try {
            Crasheye.initWithNativeHandle(GameApp.this, CRASHEYE_KEY);
            Crasheye.enableLogging(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCloudConfig(Context context, boolean isUIProcess, boolean isServiceProcess) {
        // The same flag fills both debug parameters of CloudConfigEnv.init.
        boolean isDebug = true;

        CloudConfigEnv.init(NativeUtil.getChildChannel(), "tiles_cn", isDebug, isDebug);
        CloudConfigEnv.setApplicationContext(context);

        PullCloudConfig.getInstance().init(IxvoTecSDK.CLOUD_HOST_URL,isUIProcess,isServiceProcess);

        InnerCallBackHelper.initCallBack(new CloudConfigCallBack());
        // The first pull runs on BackgroundThread, not the calling thread. setInitRcmdFinished()
        // is reached only after reloadData() returns, so it marks a completed initial pull; if
        // reloadData() throws, it is never called.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                //启动后，主动进行下拉
                CloudConfig.getInstance().reloadData();
                CloudConfigEnv.setInitRcmdFinished();
            }
        });
    }

    private void initDmcSdk(Context context) {
        //DMC初始化
        DmcContext.getInstance().setFuncType(1002);
        // Every typed lookup the DMC SDK makes is forwarded unchanged to CloudConfigGetter, so DMC
        // reads the same cloud config as the rest of the app.
        DmcContext.getInstance().startup(context, 0, new DmcConfigDelegate() {
            @Override
            public String getStringValue(Integer funcType, String cloudConfigSec, String key, String def) {
                return CloudConfigGetter.getInstance().getStringValue(funcType, cloudConfigSec, key, def);
            }

            @Override
            public boolean getBoolValue(Integer funcType, String cloudConfigSec, String key, boolean def) {
                return CloudConfigGetter.getInstance().getBooleanValue(funcType, cloudConfigSec, key, def);
            }

            @Override
            public int getIntValue(Integer funcType, String cloudConfigSec, String key, int def) {
                return CloudConfigGetter.getInstance().getIntValue(funcType, cloudConfigSec, key, def);
            }

            @Override
            public long getLongValue(Integer funcType, String cloudConfigSec, String key, long def) {
                return CloudConfigGetter.getInstance().getLongValue(funcType, cloudConfigSec, key, def);
            }

            @Override
            public double getDoubleValue(Integer funcType, String cloudConfigSec, String key, double def) {
                return CloudConfigGetter.getInstance().getDoubleValue(funcType, cloudConfigSec, key, def);
            }
        });
    }

    private void initH5PreLoad() {
        Intent intent = new Intent(this, ReportService.class);
        // This extra asks ReportService to preload images; the UI-side startReportService() sends
        // none.
        intent.putExtra("command_preload_image", true);
        startService(intent);
    }

    private boolean loadFromParent(ApplicationInfo ai, PackageInfo pkgInfo) {
        // Returns false without trying when either info object is null, which happens when
        // doLoadNativeLibraries() could not read package info.
        if (ai != null && pkgInfo != null) {
            try {
                // The path is the app data directory (the parent of the files directory) plus
                // lib/libcocos2dcpp.so.
                String path = getFilesDir().getParentFile().getAbsolutePath();
                path = path + "/lib/libcocos2dcpp.so";
                File lib = new File(path);
                if (lib.exists()) {
                    System.load(path);
                    return true;
                } else {
                    Log.d("nativelib", path + " not exist");
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            } catch (UnsatisfiedLinkError e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    private boolean loadFromNativeDir(ApplicationInfo ai, PackageInfo pkgInfo) {
        if (ai != null && pkgInfo != null) {
            try {
                Log.d("nativelib", "source dir: " + ai.sourceDir);
                Log.d("nativelib", "native lib dir: " + ai.nativeLibraryDir);
                // Looks in ApplicationInfo.nativeLibraryDir, the directory the platform installs
                // the app's native libraries into.
                String path = ai.nativeLibraryDir + File.separator + "libcocos2dcpp.so";
                File lib = new File(path);
                if (lib.exists()) {
                    System.load(path);
                    return true;
                } else {
                    Log.d("nativelib", path + " not exist");
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } catch (UnsatisfiedLinkError e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    private boolean loadByExtract(ApplicationInfo ai, PackageInfo pkgInfo) {
        if (ai != null && pkgInfo != null) {
            try {
                // Extraction is keyed by the package's lastUpdateTime and versionCode, so an
                // update produces a new file name.
                File lib = extractLibFromApk(ai.sourceDir, pkgInfo.lastUpdateTime, pkgInfo.versionCode);
                if (lib != null && lib.exists()) {
                    System.load(lib.getAbsolutePath());
                    return true;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } catch (UnsatisfiedLinkError e3) {
                e3.printStackTrace();
                // Unlike the other two loaders, a link error here is rethrown after printing, so
                // it propagates out of doLoadNativeLibraries to its caller with loadSo still
                // false.
                throw e3;
            }
        }
        return false;
    }

    public static void forceLoadNativeLibraries() {
        if (s_Instance != null) {
            s_Instance.doLoadNativeLibraries();
        }
    }

    public void doLoadNativeLibraries() {
        // The whole body is skipped once loadSo is true, so repeated calls from the process
        // branches, forceLoadNativeLibraries() and onLoadNativeLibraries() do nothing after a
        // success.
        if (!loadSo) {
            ApplicationInfo ai = null;
            PackageInfo pkgInfo = null;
            try {
                // If either lookup throws, ai or pkgInfo stays null and every fallback below
                // returns false at once.
                ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);
                pkgInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                // The library name comes from the android.app.lib_name meta-data; a missing
                // meta-data bundle throws NullPointerException, which the Exception catch turns
                // into a fallback attempt.
                String libName = ai.metaData.getString("android.app.lib_name");
                System.loadLibrary(libName);
                loadSo = true;
            } catch (Exception e1) {
                loadSo = false;
                e1.printStackTrace();
            } catch (UnsatisfiedLinkError e3) {
                loadSo = false;
                e3.printStackTrace();
            }

            if (!loadSo) {
                // try custom way
                Log.d("nativelib", "======== auto load lib failed, try load custom at " + SystemUtil.getProcessName(this));
                // Fallbacks run in a fixed order and stop at the first success: the app data lib
                // directory, then nativeLibraryDir, then a copy extracted from the APK.
                if (loadFromParent(ai, pkgInfo)) {
                    loadSo = true;
                } else if (loadFromNativeDir(ai, pkgInfo)) {
                    loadSo = true;
                } else if (loadByExtract(ai, pkgInfo)) {
                    loadSo = true;
                }
            }
        }
    }


    /**
     * Loads only when the process is one of the three recognised kinds; any other process skips
     * native loading.
     */
    protected void onLoadNativeLibraries() {
        if (RuntimeCheck.IsUIProcess()
                || RuntimeCheck.IsServiceProcess()
                || RuntimeCheck.IsWebProcess()) {
            doLoadNativeLibraries();
        }
    }

    private File extractLibFromApk(String pathApk, long updateTime, int nVersion) {
        Log.d("nativelib", "start extracting lib from apk");

        String path = getFilesDir().getParentFile().getAbsolutePath();
        path = path + "/selflib";

        // Example: lastUpdateTime 5 and versionCode 3 give selflib/5_3_libcocos2dcpp.so under the
        // app data directory; an existing file with that name is returned without extracting.
        String pathLib = path + File.separator + String.valueOf(updateTime) + "_" + String.valueOf(nVersion) + "_libcocos2dcpp.so";
        File fileLib = new File(pathLib);
        if (fileLib.exists()) {
            Log.d("nativelib", "lib " + pathLib + " exist load direct");
        } else {
            Log.d("nativelib", "lib " + pathLib + " not exist extracting from apk");

            File dirLib = new File(path);
            if (!dirLib.exists()) {
                // mkdir creates only the last directory; its parent is the app data directory. The
                // second exists() check catches a failed mkdir and makes the method return null.
                dirLib.mkdir();
            }
            if (!dirLib.exists()) {
                Log.d("nativelib", "create dir: " + dirLib.getAbsolutePath() + " failed");
                fileLib = null;
            } else {
                // Removes older versioned copies before writing a new one. Only names ending in
                // libcocos2dcpp.so are deleted, so leftover temporary files with random .so names
                // stay.
                clearSoInDir(dirLib);

                // start extract
                Random random = new Random();
                random.nextInt();
                // The copy is written to a randomly named temporary file and renamed to the
                // versioned name only when the copy loop finished, so a copy that throws part way
                // is not renamed into place.
                String extractPath = path + File.separator + String.valueOf(random.nextInt()) + ".so";
                File outFile = new File(extractPath);
                FileOutputStream out = null;
                ZipFile zip = null;
                boolean bCopySuccess = false;
                try {
                    zip = new ZipFile(pathApk);
                    // Only the armeabi-v7a and x86 entries are searched, in that order; with
                    // neither present nothing is written and null is returned.
                    ZipEntry entry = zip.getEntry("lib/armeabi-v7a/libcocos2dcpp.so");
                    if (entry == null) {
                        Log.d("nativelib", "armeabi-v7a entry is not exist  trying x86");
                        entry = zip.getEntry("lib/x86/libcocos2dcpp.so");
                    }
                    if (entry != null) {
                        InputStream input = zip.getInputStream(entry);

                        out = new FileOutputStream(outFile);
                        byte[] buf = new byte[1024];
                        // Copies in 1024-byte chunks until read() returns -1 at end of stream; a
                        // return of 0 would also end the loop.
                        while (true) {
                            int len = input.read(buf);
                            if (len <= 0) {
                                break;
                            }
                            out.write(buf, 0, len);
                        }
                        bCopySuccess = true;
                        Log.d("nativelib", "extract success to " + extractPath);
                    }

                } catch (IOException e1) {
                    Log.d("nativelib", e1.toString());
                    e1.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Closing the archive closes the entry's input stream too.
                    if (zip != null) {
                        try {
                            zip.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // renameTo's result is ignored; success is judged by whether the target now
                // exists.
                if (bCopySuccess) {
                    outFile.renameTo(fileLib);
                    if (fileLib.exists()) {
                        // extracted lib is ready to load
                    } else {
                        Log.d("nativelib", "rename failed");
                        fileLib = null;
                    }
                } else {
                    fileLib = null;
                    Log.d("nativelib", "extract lib failed");
                }
            }
        }
        return fileLib;
    }

    private void clearSoInDir(File dir) {
        // listFiles() returns null on an I/O error or when dir is not a directory, and then
        // nothing is deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    if (f.getAbsolutePath().endsWith("libcocos2dcpp.so")) {
                        Log.d("nativelib", "deleting old so :" + f.getName());
                        f.delete();
                    }
                }
            }
        }
    }

    private void initCocosLibCloudGetter() {
        // Each method forwards to CloudConfigGetter unchanged, giving the cocos2d layer read
        // access to the same cloud config; all three process branches install it.
        ICloudConfigGetter getter = new ICloudConfigGetter() {
            @Override
            public String getData(int funcType, String section) {
                return CloudConfigGetter.getInstance().getData(funcType, section);
            }

            @Override
            public String getStringValue(int funcType, String section, String key, String defValue) {
                return CloudConfigGetter.getInstance().getStringValue(funcType, section, key, defValue);
            }

            @Override
            public int getIntValue(int funcType, String section, String key, int defValue) {
                return CloudConfigGetter.getInstance().getIntValue(funcType, section, key, defValue);
            }

            @Override
            public long getLongValue(int funcType, String section, String key, long defValue) {
                return CloudConfigGetter.getInstance().getLongValue(funcType, section, key, defValue);
            }

            @Override
            public boolean getBooleanValue(int funcType, String section, String key, boolean defValue) {
                return CloudConfigGetter.getInstance().getBooleanValue(funcType, section, key, defValue);
            }

            @Override
            public double getDoubleValue(int funcType, String section, String key, double defValue) {
                return CloudConfigGetter.getInstance().getDoubleValue(funcType, section, key, defValue);
            }
        };
        Cocos2dxHelper.setCloudConfigGetter(getter);
    }


    /**
     * Appsflyer初始化
     */
    private void initAppsFlyer() {
    }


    private void initWifiReceiver() {
        if (RuntimeCheck.IsServiceProcess()) {
            WifiStateReceiver.getInstance().initWifiReceiver();
        }
    }

    private void initGameUpdate() {
        UpdateManager.setChannelId(Env.getChannelId(mContext));
        UpdateManager.initReport(new UpdateReporter() {
            @Override
            public void reportData(String type, String json, boolean needMachineInfo) {
                try {
                    // Any Error from the native report call, including UnsatisfiedLinkError, is
                    // swallowed; exceptions are not caught and propagate to the caller.
                    NativeUtil.reportData(type, json, needMachineInfo);
                } catch (Error error) {

                }
            }
        });
        // Only the UI process sets the update check to false and stops the update service; the
        // service process sets only the channel id and reporter.
        if (RuntimeCheck.IsUIProcess()) {
            UpdateManager.setCheckUpdateOnce(this, false);
            UpdateManager.stopUpdateService(mContext);
        }
    }


    public static GameApp getInstance() {
        return s_Instance;
    }

    public void post(Runnable runnable) {
        // Runs the task on the main thread, whichever thread calls this, through the Handler bound
        // to the main Looper.
        mHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, int nDelay) {
        // nDelay is in milliseconds, as Handler.postDelayed expects, and is widened from int to
        // long.
        mHandler.postDelayed(runnable, nDelay);
    }

    /*
     **返回手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /*
     **返回Cpu型号
     */
    public static String getCpuName() {
        // A value cached by an earlier successful call is returned without reading the file again.
        if (strCpuName != "") {
            return strCpuName;
        }

        try {
            String path = "/proc/cpuinfo";
            FileReader fr = new FileReader(path);
            BufferedReader reader = new BufferedReader(fr, 8192);

            try {
                char[] cpubuf = new char[2048];
                // Only the first 2048 characters are read; a Hardware line beyond them is not
                // found and the result stays empty.
                reader.read(cpubuf, 0, 2048);
                String strReceive = new String(cpubuf);
                int nIndex = strReceive.indexOf("Hardware");
                if (nIndex > 0) {
                    strReceive = strReceive.substring(nIndex);
                    // Example: text starting "Hardware : Foo Bar" splits on whitespace into
                    // Hardware, :, Foo, Bar, so index 2 yields Foo, only the first word of the
                    // value.
                    String[] strInfo = strReceive.split("\\s+");
                    if (strInfo.length > 2) {
                        strCpuName = strInfo[2];
                    }

                }
            } finally {
                reader.close();
            }

        } catch (IOException e) {
        }
        // An unreadable cpuinfo file leaves the result as the cached value, which is empty on
        // first use.
        return strCpuName;
    }
}
