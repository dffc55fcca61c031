/*
 * Static helpers that gather app and device facts for reporting: package version data, identifiers
 * left-padded with zeros to fixed widths, IMSI, channel, Build fields, addresses, screen and
 * locale. getDeviceInfo combines many of them into one DeviceInfo. The channel is the only shared
 * state: getChannel caches it in a static field and, on first use, reads it from a file in the
 * app's files directory or seeds that file. Several helpers catch lookup failures and return "",
 * "0", null or 0 instead of throwing.
 */
package com.ixvotec.util.report;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixvotec.util.CMLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

public class KInfocCommon {

	private static final String TAG = "KInfocCommon";

	/**
	 * Cached channel. "0" and null both mean not loaded yet, so getChannel retries the file until
	 * it yields another value.
	 */
	private static String mChanelNum = "0";

	/**
	 * Target widths for the left zero-padding done by getUUID, getIMSI and getUUIDForCloud3.
	 */
	public final static int UUID_LENGTH = 32;
	public final static int IMEI_LENGTH = 20;
	public final static int IMSI_LENGTH = 20;
	public final static int UUID_LENGTH_CLOUD3 = 16;



	/**
	 * 获取程序code号
	 * @param context
	 * @return
	 */
	public static String getVersionCode(Context context) {
		// Returns "" for a null context, a failed lookup or a null PackageInfo; otherwise the
		// integer versionCode as text, e.g. 37 gives "37".
		if (context == null)
			return "";
		String versionStr = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionStr = (pi != null ? Integer.toString(pi.versionCode) : "");
		} catch (Exception e) {
		}
		return versionStr;
	}

	/**
	 * 获取程序版本名
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		// Unlike getVersionCode, yields null when the context is null or the package is not found,
		// and "" only when getPackageInfo returns null.
		String strVersionName = null;
		if (context != null) {
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				strVersionName = (pi != null ? pi.versionName : "");
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return strVersionName;
	}

	/**
	 * 获取16位UUID，不足时前面补0
	 * @param context
	 * @return
	 */
	public static String getUUIDForCloud3(Context context) {

		// A null context gives null. Otherwise the Android ID is left-padded with '0' to 16
		// characters: a 15-character ID gets one leading zero, and a null or empty ID becomes
		// sixteen zeros. An ID of 16 or more characters comes back unchanged and is never
		// truncated.
		String uuid = null ;
		if(context == null)
			return uuid ;

		String androidId = getAndroidId(context);
		int nAndroidIdLength = 0 ;
		if(!TextUtils.isEmpty(androidId))
		{
			nAndroidIdLength = androidId.length() ;
		}

		StringBuilder id = new StringBuilder();
		if( UUID_LENGTH_CLOUD3 > nAndroidIdLength)
		{
			for(int i=0; i<UUID_LENGTH_CLOUD3-nAndroidIdLength; i++)
			{
				id.append('0');
			}
		}
		if (!TextUtils.isEmpty(androidId))
		{
			id.append(androidId);
		}
		uuid = id.toString() ;

		return uuid;
	}

	/**
	 * 获取UUID
	 * @param context
	 * @return
	 */
	public static String getUUID(Context context) {
		if (context == null)
			return null;
		String uuid;

		String androidId = getAndroidId(context);
		int nAndroidIdLength = 0 ;
		if(!TextUtils.isEmpty(androidId))
		{
			nAndroidIdLength = androidId.length() ;
		}

		StringBuilder id = new StringBuilder();
		// With a 16-character Android ID this loop adds 16 zeros, for a 32-character result. When
		// the ID has 32 or more characters the bound is zero or negative and nothing is added.
		for(int i=0; i<UUID_LENGTH-nAndroidIdLength; i++)
		{
			id.append('0');
		}

		if (!TextUtils.isEmpty(androidId))
		{
			id.append(androidId);
		}

		uuid = id.toString();

		return uuid;
	}

	/**
	 * 获取IMSI,不足20位时前面补0
	 * @param context
	 * @return
	 */
	public static String getIMSI(Context context) {
		if (context == null)
			return "";
		// A null subscriber ID falls through to twenty zeros; a 15-digit IMSI gets five leading
		// zeros.
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		String imsi = telMgr.getSubscriberId();
		int nIMSILength = 0 ;
		if(!TextUtils.isEmpty(imsi))
		{
			nIMSILength = imsi.length() ;
		}

		StringBuilder id = new StringBuilder();
		for(int i=0; i<IMSI_LENGTH-nIMSILength; i++)
		{
			id.append('0');
		}

		if (!TextUtils.isEmpty(imsi))
		{
			id.append(imsi);
		}

		imsi = id.toString();

		return imsi;
	}

	// 获取原始IMSI
	public static String getOriginalIMSI(Context context) {
		if (context == null)
			return "";
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Same source as getIMSI but without padding; null becomes "".
		String imsi=telMgr.getSubscriberId();
		if(TextUtils.isEmpty(imsi))
			return "";
		return imsi;
	}

	/**
	 * 获取渠道号
	 * @param context
	 * @return
	 */
	public static synchronized String getChannel(Context context) {
		// Synchronized, so the check and any file read or write run for one caller at a time.
		if(mChanelNum == null || "0".equals(mChanelNum))
		{
			mChanelNum = getChannelInFile(context);
		}
		
		return mChanelNum;
	}

	private static String getChannelInFile(Context context)
	{
		String strChannel = "0";
		if (context == null || context.getFilesDir() == null) {
			return strChannel;
		}

		// If Chanel.dat exists, its first line becomes the channel; an empty file makes readLine
		// return null, which getChannel caches and retries later. If the file is missing, it is
		// created and seeded with getApplicationCode's bytes, and that same text is returned, so
		// later reads agree with this first answer.
		String chanelFile = context.getFilesDir().getAbsolutePath()
				+ File.separatorChar + "Chanel.dat";

		File file = new File(chanelFile);
		if (file.exists()) {
			BufferedReader reader = null;
			try {
				try {
					reader = new BufferedReader(new FileReader(file));
					strChannel = reader.readLine();
				} catch (Exception e) {
					CMLog.printStackTrace(TAG, e);
				}
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						CMLog.printStackTrace(TAG, e);
					}
				}
			}

		} else {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				// strChannel is set before the write, so a failed write still returns the code
				// text. A failure while opening the stream leaves "0".
				byte[] buffer = getApplicationCode(context);
				strChannel = new String(buffer);
				fos.write(buffer, 0, buffer.length);
				fos.flush();
			} catch (IOException e) {
				CMLog.printStackTrace(TAG, e);
			}finally{
				if(fos != null){
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}

		}

		return strChannel;
	}

	/**
	 * 获取渠道号
	 * @param context
	 * @return
	 */
	public static String getAppInfoChanel(Context context){

		String channel = "";
		try {
			// Reads an integer manifest meta-data entry named channel. Any exception, including
			// one from an absent meta-data bundle, yields "0", and a key missing from an existing
			// bundle gives getInt's default 0.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			int channelInt = appInfo.metaData.getInt("channel");
			channel = String.valueOf(channelInt);
		} catch (Exception e) {
			CMLog.printStackTrace(TAG, e);
			channel = String.valueOf(0);
		}
		return channel;
	}

	/**
	 * 获取程序code号
	 * @param context
	 * @return
	 */
	public static byte[] getApplicationCode(Context context) {
		// Always yields the bytes of "10001", which is the text written into a new Chanel.dat.
		String appCode = "";
		try {

			appCode = String.valueOf(10001);

		} catch (Exception e) {
			CMLog.printStackTrace(TAG, e);

			final String zeroCode = String.valueOf(0);
			return zeroCode.getBytes();
		}
		return appCode.getBytes();
	}

	public static DeviceInfo getDeviceInfo(Context context) {
		// Fills a DeviceInfo from the helpers above and Build constants. strImei receives the
		// Android ID, strAppFlags is "0" and strDebug is "false". The getChannel call may create
		// Chanel.dat as a side effect.
		DeviceInfo device = new DeviceInfo();
		device.strVersionCode = KInfocCommon.getVersionCode(context);
		device.strVersionName=KInfocCommon.getVersionName(context);
		device.strChannel = KInfocCommon.getChannel(context);
		device.strAppFlags = String.valueOf(0);
		device.strDebug = String.valueOf(false);
		device.strImei = KInfocCommon.getAndroidId(context);
		device.strBoard = Build.BOARD;
		device.strBrand = Build.BRAND;
		device.strCpuAbi = Build.CPU_ABI;
		device.strDevice = Build.DEVICE;
		device.strDisplay = Build.DISPLAY;
		device.strFingerprint = Build.FINGERPRINT;
		device.strHost = Build.HOST;
		device.strNid = Build.ID;
		device.strManufacturer = Build.MANUFACTURER;
		device.strModel = Build.MODEL;
		device.strProduct = Build.PRODUCT;
		device.strTags = Build.TAGS;
		device.strType = Build.TYPE;
		device.strUser = Build.USER;
		device.strCodeName=Build.VERSION.CODENAME;
		device.strIncremental=Build.VERSION.INCREMENTAL;
		device.strRelease=Build.VERSION.RELEASE;
		device.strSdk=Build.VERSION.SDK;
		device.sdk=Build.VERSION.SDK_INT;
		KInfocCommon.getInfoByApi(device);
		return device;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	static void getInfoByApi(DeviceInfo device) {
		// Each of the four fields is set only when the running SDK is at least FROYO; below that
		// they keep DeviceInfo's initial values.
		if (android.os.Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT)
			device.strBootLoader = Build.BOOTLOADER;
		if (android.os.Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT)
			device.strCpuAbi2 = Build.CPU_ABI2;
		if (android.os.Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT)
			device.strHardware = Build.HARDWARE;
		if (android.os.Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT)
			device.strRadio = Build.RADIO;
	}

	public static String getHostIP(String hostName) {
		String hostIP;

		InetAddress addr = null;
		// An unknown host is logged and gives null instead of an address string.
		try {
			addr = InetAddress.getByName(hostName);
		} catch (UnknownHostException e) {
			CMLog.error(TAG, e.getMessage());
		}
		hostIP = addr != null ? addr.getHostAddress().toString() : null;

		return hostIP;
	}

	/**
	 * 获取应用名称
	 * @param context
	 * @return
	 */
	public static String getApplicationName(Context context) {
		PackageManager packageManager;
		ApplicationInfo applicationInfo;
		String applicationName = null;

		// Returns null when the package cannot be found; otherwise the label cast to String.
		try {
			packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
			applicationName = (String) packageManager
					.getApplicationLabel(applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {

		}

		return applicationName;
	}

	/**
	 * 获取ANDROID_ID
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		// Can return null, which the padding helpers treat like an empty ID.
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	
	public static String getLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage();
	}

	/**
	 * 获取屏幕分辨率，格式为"宽x高"
	 * @param context
	 * @return
	 */
	public static String getScreenSize(Context context) {
		String strScreenSize = "";
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Locale.US keeps the digits ASCII whatever the device language, so a 1080 by 1920 display
		// yields "1080x1920".
		if (dm != null) {
			strScreenSize = String.format(Locale.US, "%dx%d", dm.widthPixels,
					dm.heightPixels);
		}
		return strScreenSize;
	}

	/**
	 * 获取首次安装时间
	 *
	 * @param context
	 * @return
	 */
	@SuppressLint("NewApi")
	public static long firstInstallTime(Context context) {
		PackageManager packageManager = context.getPackageManager();
		long time = 0;
		try {
			// Above API level 8, uses the recorded first-install time in milliseconds. Older
			// levels fall back to the APK file's last-modified time, and a package-not-found error
			// leaves 0.
			if (Build.VERSION.SDK_INT > 8) {
				PackageInfo pki = packageManager.getPackageInfo(
						context.getPackageName(), 0);
				time = pki.firstInstallTime;

			} else {
				ApplicationInfo appInfo = packageManager.getApplicationInfo(
						context.getPackageName(), 0);
				String sourceDir = appInfo.sourceDir;
				time = new File(sourceDir).lastModified();
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 获取当前屏幕方向
	 * @param context
	 * @return
	 */
	public static int getOrientation (Context context) {
		Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        return mConfiguration.orientation;
	}
	
	/**
	 * 
	 * 判断指定应用程序是否已安装
	 * @param 
	 * @return boolean
	 *
	 */
	public static boolean isApplicationExsit(Context context, String applicationName) {
		// Takes a package name, not a label. Returns true only when getPackageInfo succeeds, and
		// false for null arguments or any exception.
		if(context == null || applicationName == null)
			return false;

        try {
        	context.getPackageManager().getPackageInfo(applicationName, 0);
        	return true;
        } catch (Exception e) {
        	return false;
        }
	}
	
	/**
	 * 获取手机的MAC地址，获取不到时返回"null"
	 */
	public static String getMacAddress( Context mContext )
	{
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The fallback is the four-letter string "null", not a null reference, so callers must
		// compare text.
		String mac = "null";
		if (wifiInfo.getMacAddress()!= null){
			mac = wifiInfo.getMacAddress();
		}
		return mac;
	}
	
	/**
	 * 返回蓝牙MAC地址
	 * @return
	 */
	public static String getBluetoothMacAddress() {
		// Returns null when there is no Bluetooth adapter or the lookup throws.
		String bluetoothMacAddress = null;
		
		try {
	    	BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	    	if(null != mBluetoothAdapter)
	    		bluetoothMacAddress = mBluetoothAdapter.getAddress();
	    } catch (Exception e) {
	    }
	    return bluetoothMacAddress;
	}
	
	
}
