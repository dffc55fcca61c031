/*
 * Static helpers for Android apps: running a shell command, reading this package's version, locale
 * and signing-key hash, deriving a stable device ID and an A/B group, opening store pages to rate
 * the app, converting dp to pixels, switching the app locale, and starting services or activities
 * without crashing. The store helpers all go through startActivity, which adds
 * FLAG_ACTIVITY_NEW_TASK for non-Activity contexts and turns any exception into a false result.
 * showAppInPlayStore uses that result to fall back to a web page.
 */
package com.ixvotec.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ixvotec.system.RuntimeCheck;
import com.ixvotec.util.CMLog;
import com.ixvotec.util.PackageUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * 通用方法集合
 */
public class Commons {

    /**
     * 执行命令
     */
    public static boolean runCommand(String command) {
        Process process = null;
        try {
            // The exit code is never read, so true only means the process started and ended
            // without an exception, not that the command succeeded.
            process = Runtime.getRuntime().exec(command);
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // Destroying the process in finally releases its handle on both the success path
                // and the failure path.
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 获取当前应用版本号
     */
    public static String getAppVersion(Context context) {
        // Unlike getVersionCode, this returns null rather than an empty string when the lookup
        // fails.
        String ver = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            ver = String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ver;
    }

    //get version code
    public static String getVersionCode(Context context) {
        // A null context, or a failed lookup, gives an empty string instead of an exception.
        if (context == null) {
            return "";
        }
        String verCode = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                verCode = Integer.toString(info.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verCode;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        String verName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                // versionName can itself be null when the package declares none, so callers may
                // still receive null.
                verName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verName;
    }

    /**
     * 判断指定包名的应用是否已安装
     */
    public static boolean isApplicationExsit(Context context, String pName) {
        boolean exist = false;
        if (context != null && pName != null) {
            try {
                // The package counts as installed exactly when this lookup does not throw; a null
                // context or null name yields false.
                context.getPackageManager().getPackageInfo(pName, 0);
                exist = true;
            } catch (Exception e) {
            }
        }
        return exist;
    }

    public static String getLanguage(Context context) {
        Locale locale = null;
        // The context must be non-null. The locale comes from the current configuration, falling
        // back to the JVM default, and the result is a language code such as "en".
        Resources rs = context.getResources();
        if (rs != null) {
            Configuration config = rs.getConfiguration();
            if (config != null)
                locale = config.locale;
            if (locale == null)
                locale = Locale.getDefault();
        } else
            locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public static String getCountry(Context context) {
        Locale locale = null;
        Resources rs = context.getResources();
        if (rs != null) {
            Configuration config = rs.getConfiguration();
            if (config != null)
                locale = config.locale;
            if (locale == null)
                locale = Locale.getDefault();
        } else
            locale = Locale.getDefault();
        // The country code may be empty when the locale names only a language.
        return locale.getCountry();
    }

    // 返回唯一的手机id
    public static String getUniquePsuedoID(Context context) {
        // Builds a 9-character string: "35" followed by one digit per build field, each being that
        // field's length mod 10. For example, a BRAND of "google" (6 characters) contributes '6'.
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10);

        String serial = null;
        try {
            // SERIAL is read by reflection. If this throws, or SERIAL is only the placeholder
            // "unknown" that newer versions give every app, the Android ID is hashed instead.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            if (Build.UNKNOWN.equals(serial)) {
                serial = RuntimeCheck.getAndroidID(context);
            }
            // Each 32-bit hash is widened to a long for one half of the UUID, so the same hardware
            // fields and serial always produce the same ID.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            // The same UUID recipe is used with the Android ID, so the result stays well-formed
            // when SERIAL cannot be read.
            serial = RuntimeCheck.getAndroidID(context);
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
    }

    public static void printKeyHash(Context context) {
        PackageInfo packageInfo;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);


            Signature[] signatures = packageInfo.signatures;
            for (Signature signature : signatures) {
                // "SHA" selects SHA-1. One Base64 line is logged under the "deep_link" tag for
                // each signing certificate. A lookup or digest failure is swallowed, and nothing
                // is logged then.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String msg = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("deep_link", "KeyHash:" + msg);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
    }

    public static void doRateUsAtAmazon(Context context) {
        if (PackageUtil.isHasPackage(context, "com.amazon.mShop.android") || PackageUtil.isHasPackage(context, "com.amazon.venezia")) {

            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setData(Uri.parse("amzn://apps/android?p=" + context.getPackageName()));
            startActivity(context, it);
        } else {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            startActivity(context, it);
        }
    }

    public static void doRateUsAtGP(Context context) {
        if (PackageUtil.isGPAvailable(context)) {
            showAppInPlayStore(context);
        } else {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            startActivity(context, it);
        }
    }

    public static void showAppInPlayStore(Context context) {
        String pkg = context.getPackageName();
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The explicit class name targets the Play Store app directly. If that component is
        // missing, startActivity returns false and the https page opens in a browser instead.
        it.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
        it.setData(Uri.parse("market://details?id=" + pkg));

        boolean startResult = Commons.startActivity(context, it);
        if (startResult == false) {
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Commons.startActivity(context, intent2);
        }
    }

    /**
     * 评分：跳到应用市场的详情页
     */
    public static void doRateUs(Context context) {
        doRateUsAtGP(context);
    }

    public static boolean isHasPackage(String pkgName) {
        // Uses the process-wide context from RuntimeCheck, so no caller context is needed.
        return PackageUtil.isHasPackage(RuntimeCheck.getContext(), pkgName);
    }

    public static String getAndroidID(Context context) {
        return RuntimeCheck.getAndroidID(context);
    }

    /**
     * A/B/C 三组，按 androidid 分组
     */
    public static int getABTestCode() {
        String androidId = getAndroidID(RuntimeCheck.getContext());
        // Devices with no Android ID all fall into group 0 and share it with a third of the
        // others.
        if (TextUtils.isEmpty(androidId)) {
            return 0;
        }
        CRC32 crc = new CRC32();
        crc.update(androidId.getBytes());
        // CRC32's value is an unsigned 32-bit number held in a long, so the remainder is always 0,
        // 1 or 2. For example, a checksum of 7 gives group 1. The same ID always maps to the same
        // group.
        return (int) (crc.getValue() % 3);
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28. System resources are used, so app-level configuration overrides are
        // ignored.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕宽高 {width, height}
     */
    public static int[] getScreenSize() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Returned in {width, height} order from system-wide metrics rather than any window's.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 切换应用语言
     */
    public static void setLanguage(Context context, String language, String country) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        // The shared configuration object is changed in place. Views that already loaded their
        // text keep it until they are recreated.
        config.locale = new Locale(language, country);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static void startService(Context context, Intent intent) {
        try {
            // Exceptions such as a refused background start are printed and swallowed, so callers
            // cannot tell whether the service started.
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean startActivity(Context context, Intent intent) {
        boolean bResult = true;
        try {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no app handling the intent, becomes a false return that callers
            // like showAppInPlayStore use to try a fallback.
            bResult = false;
        }
        return bResult;
    }

    public static boolean startActivityForResult(Activity context, Intent intent, int requestCode) {
        boolean bResult = true;
        try {
            CMLog.debug("camera", "startActivityForResult  request code is " + requestCode);

            // Only the three exception types below are caught and turned into false; any other
            // exception still reaches the caller.
            context.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            CMLog.debug("camera", "startActivityForResult  ActivityNotFoundException request code is " + requestCode);
            bResult = false;
        } catch (SecurityException e) {
            CMLog.debug("camera", "startActivityForResult  SecurityException request code is " + requestCode);
            CMLog.debug("camera", e.getMessage());
            bResult = false;
        } catch (NullPointerException e) {
            CMLog.debug("camera", "startActivityForResult  NullPointerException request code is " + requestCode);
            CMLog.debug("camera", e.getMessage());
            bResult = false;
        }
        return bResult;
    }
}
