/*
 * Static helpers over PackageManager. They check whether a package is installed, fetch its
 * PackageInfo or version code, build and start its launch intent, and test for Google Play by
 * requiring both the Play Store and Google services framework packages. Failures are mostly caught
 * and turned into false, null or -1 instead of being thrown.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

    public static boolean isHasPackage(Context c, String pkgName) {

        // Starts as true and is cleared by any exception from the lookup, such as
        // NameNotFoundException for a missing package. Null arguments return false before the
        // lookup.
        boolean bRet = true;

        if (c == null || pkgName == null)
            return false;

        try {
            c.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_GIDS);
        } catch (Exception e) {
            bRet = false;
        }

        return bRet;
    }

    public static Intent getLaunchIntentForPackage(Context context,
            String pkgname) {
        // Called outside the try, so a null context throws here. The result is null when the
        // package has no launcher activity or the lookup throws.
        PackageManager pm = context.getPackageManager(); // 获得PackageManager对象

        Intent resolveIntent = null;
        try {
            resolveIntent = pm.getLaunchIntentForPackage(pkgname);
        } catch (Exception e) {
            e.printStackTrace();
            resolveIntent = null;
        }

        return resolveIntent;// 启动这个程序的Intent
    }

    /**
     * 查询Google Play是否可用
     */
    public static boolean isGPAvailable(Context ctx) {
        // True only when both the Play Store package and the services framework package are
        // installed.
        boolean bRet = false;
        if (isHasPackage(ctx, "com.android.vending")) {// GooglePlay
            PackageInfo appInf = getPackageInfo(ctx, "com.google.android.gsf");
            if (appInf != null) {
                bRet = true;
            }
        }
        return bRet;
    }

    public static PackageInfo getPackageInfo(Context c, String pkgName) {

        // 判断是否安装过
        PackageInfo pi = null;
        // Flag 0 requests the basic PackageInfo. Null arguments or a missing package give null.
        try {
            if( ( c != null ) && ( pkgName != null ) )
                pi = c.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
        }

        return pi;
    }

    public static int getVersionCode(Context context, String pkgName) {
        // Returns -1 for a null context, a null or empty name, or a package that is not installed.
        if (context == null || pkgName == null || pkgName.length() <= 0) {
            return -1;
        }
        PackageManager pm = context.getPackageManager();
        int version = -1;
        try {
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            version = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    
    public static String getAppVersion(Context context) {
    	// Returns this app's own versionCode as a decimal string, so 42 becomes "42". Any failure
    	// gives null.
    	String packageVersionStr = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			packageVersionStr = String.valueOf(packageInfo.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return packageVersionStr;
	}

    public static void openApp(Context context, String packageName) {
        // Does nothing when the package has no launch intent.
        Intent intent = getLaunchIntentForPackage(context, packageName);
        if (null != intent) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK. Any failure from startActivity is swallowed.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

}
