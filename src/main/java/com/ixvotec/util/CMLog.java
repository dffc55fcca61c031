/*
 * Routes log messages to Android logcat, to an appended text file on external storage, or to both,
 * with a separate pair of static switches for each level. The formatting overloads build the text
 * with String.format only when arguments are passed, then hand it to the plain two-argument method
 * of the same level. File output goes through storeLog, which gets the file from openFile and
 * stamps each line with timeFormat. All switches start false, and only the debug logcat switch has
 * a setter, so the other outputs stay off as initialised.
 */
package com.ixvotec.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 打印日志类
 * 
 */
public abstract class CMLog {
	public final static boolean isMobile = true;
	private final static String LogName = "android.log";
	private final static String log_switch_path = "/IJSConnectAssistant/setting.xml";
	public final static boolean isReportCrash = true; // 是否上报所有崩溃

	public final static boolean isTest = false;
	
	/**
	 * Derived from isMobile, so with isMobile set to true this is false.
	 */
	public final static boolean DEBUG = !isMobile;

	private final static String TAG = "Log";

	/**
	 * Shared by every timeFormat call, so each file line carries a timestamp to the second.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
	/**
	 * Appended to the external storage root by openFile; the log file is created inside this
	 * directory.
	 */
	private final static String log_path = "/IJSConnectAssistant/Log";
	private static boolean isPrintVerboseLogPreset = false; // 是否初始化预处理打印verbose日志的开关命令
	private static boolean isPrintVerboseLogSDPreset = false; // 是否初始化预处理输出到文件verbose日志的开关命令
	private static boolean isPrintInfoLogPreset = false; // 是否初始化预处理打印info日志的开关命令
	private static boolean isPrintInfoLogSDPreset = false; // 是否初始化预处理输出到文件info日志的开关命令
	private static boolean isPrintWarnLogPreset = false; // 是否初始化预处理打印warn日志的开关命令
	private static boolean isPrintWarnLogSDPreset = false; // 是否初始化预处理输出到文件warn日志的开关命令
	private static boolean isPrintErrorLogPreset = false; // 是否初始化预处理打印error日志的开关命令
	private static boolean isPrintErrorLogSDPreset = false; // 是否初始化预处理输出到文件error日志的开关命令
	private static boolean isPrintDebugLogPreset = false; // 是否初始化预处理打印debug日志的开关命令
	private static boolean isPrintDebugLogSDPreset = false; // 是否初始化预处理输出到文件debug日志的开关命令

	/**
	 * Logcat text gets a leading space, while the file line stores the message unchanged.
	 */
	public static void verbose(String tag, String log) {

		if (isPrintVerboseLogPreset) {
			Log.v(tag, " " + log);
		}
		if (isPrintVerboseLogSDPreset) {
			storeLog("v", tag, log);
		}
	}

	/**
	 * With an empty args array the format string is logged verbatim, so a '%' in a plain message
	 * is never parsed; with arguments, String.format throws on a specifier that does not match
	 * them.
	 */
	public static void verbose(String tag, String format, Object... args) {
		String log = format;
		if (args.length > 0)
			log = String.format(format, args);

		verbose(tag, log);
	}

	public static void debug(String tag, String log) {

		if (isPrintDebugLogPreset) {
			Log.d(tag, " " + log);
		}
		if (isPrintDebugLogSDPreset) {
			storeLog("d", tag, log);
		}
	}

	public static void d(String log) {
		debug(TAG, log);
	}

	public static void d(String tag, String log) {
		debug(tag, log);
	}

	/**
	 * 调试模式：打开debug日志的logcat输出
	 */
	public static void setDebugModel(boolean isDebug) {
		isPrintDebugLogPreset = isDebug;
	}

	public static void debug(String tag, String format, Object... args) {
		String log = format;
		if (args.length > 0)
			log = String.format(format, args);
		debug(tag, log);
	}

	/**
	 * Both paths are gated by the error switches, but logcat gets only the throwable's toString at
	 * info level, while the file gets the full stack trace captured through a StringWriter.
	 */
	public static void printStackTrace(String tag, Throwable tr) {

		if (isPrintErrorLogPreset) {
			Log.i(tag, " " + tr);
		}
		if (isPrintErrorLogSDPreset) {
			final StringWriter result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			tr.printStackTrace(printWriter);
			storeLog("e", tag, result.toString());
		}
	}

	public static void info(String tag, String log) {

		if (isPrintInfoLogPreset) {
			Log.i(tag, " " + log);
		}
		if (isPrintInfoLogSDPreset) {
			storeLog("i", tag, log);
		}
	}

	public static void info(String tag, String format, Object... args) {
		String log = format;
		if (args.length > 0)
			log = String.format(format, args);
		info(tag, log);
	}

	public static void warn(String tag, String log) {
		if (isPrintWarnLogPreset)
			Log.w(tag, " " + log);
		if (isPrintWarnLogSDPreset)
			storeLog("w", tag, log);
	}

	public static void warn(String tag, String format, Object... args) {
		String log = format;
		if (args.length > 0)
			log = String.format(format, args);
		warn(tag, log);
	}
	
	/**
	 * Logcat receives the throwable's stack trace, but the file line records only the message
	 * text.
	 */
	public static void warn(String tag, String log, Throwable tr) {
		if (isPrintWarnLogPreset)
			Log.w(tag, " " + log, tr);
		if (isPrintWarnLogSDPreset)
			storeLog("w", tag, log);
	}

	/**
	 * Behaves exactly like error(tag, log), under the same error switches and with the same "e"
	 * file tag.
	 */
	public static void msgLst(String tag, String log) {
		if (isPrintErrorLogPreset) {
			Log.e(tag, " " + log);
		}
		if (isPrintErrorLogSDPreset) {
			storeLog("e", tag, log);
		}
	}

	public static void error(String tag, String log) {
		if (isPrintErrorLogPreset) {
			Log.e(tag, " " + log);
		}
		if (isPrintErrorLogSDPreset) {
			storeLog("e", tag, log);
		}
	}
	
	public static void error(String tag, String format, Object... args) {
		String log = format;
		if (args.length > 0)
			log = String.format(format, args);
		error(tag, log);
	}

	/**
	 * As with the warn overload, the throwable reaches logcat only, and the file keeps just the
	 * message.
	 */
	public static void error(String tag, String log, Throwable tr) {
		if (isPrintErrorLogPreset) {
			Log.e(tag, " " + log, tr);
		}
		if (isPrintErrorLogSDPreset) {
			storeLog("e", tag, log);
		}
	}

	/**
	 * 保存应用日志在SD卡中
	 */
	public static void storeLog(String type, String strModule, String strErrMsg) {
		// The file is reopened in append mode on every call, and each exception is caught and
		// printed, so a logging failure never propagates to the caller.
		File file = null;
		FileOutputStream fos = null;
		PrintWriter out = null;
		try {
			file = openFile(LogName);
			// openFile yields null when storage is not mounted or the directory cannot be created,
			// and the message is then silently dropped.
			if (file == null) {
				return;
			}

			fos = new FileOutputStream(file, true);
			if (fos == null) {
				return;
			}

			out = new PrintWriter(fos);

			if (out != null) {
				// A time of 0 makes timeFormat use the current clock.
				String dateNowStr = timeFormat(0);

				// For type "i", tag "Net" and message "ok", the line is "<timestamp> Info:>>Net<<
				// ok" plus "\r" and println's separator. Error and Debug use two spaces after
				// "<<", and the other types use three. An unrecognised type writes nothing,
				// although the file is still opened.
				if (type.equals("e")) {
					out.println(dateNowStr + " Error:>>" + strModule + "<<  "
							+ strErrMsg + "\r");
				} else if (type.equals("d")) {
					out.println(dateNowStr + " Debug:>>" + strModule + "<<  "
							+ strErrMsg + "\r");
				} else if (type.equals("i")) {
					out.println(dateNowStr + " Info:>>" + strModule + "<<   "
							+ strErrMsg + "\r");
				} else if (type.equals("w")) {
					out.println(dateNowStr + " Warning:>>" + strModule + "<<   "
							+ strErrMsg + "\r");
				} else if (type.equals("v")) {
					out.println(dateNowStr + " Verbose:>>" + strModule + "<<   "
							+ strErrMsg + "\r");
				} else if (type.equals("f")) {
					out.println(dateNowStr + " File:>>" + strModule + "<<   " + strErrMsg + "\r");
				}
			}

			out.flush();

		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Any time of zero or below is replaced by the current time, so 0 or -5 both give "now", while
	 * a positive epoch-millisecond value is formatted as given.
	 */
	public static String timeFormat(long time) {
		String dateNowStr = "";
		Date dateNow;
		if (time > 0) {
			dateNow = new Date(time);
		} else {
			dateNow = new Date(System.currentTimeMillis());
		}
		dateNowStr = dateFormat.format(dateNow);
		return dateNowStr;
	}

	/**
	 * Only the directory is created here; the file itself comes into being when storeLog opens a
	 * FileOutputStream on the returned path.
	 */
	private static File openFile(String logName) {
		String sdCardDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			sdCardDir = Environment.getExternalStorageDirectory() + log_path;
		}

		File file = null;
		if (sdCardDir != null) {
			File fileDir = new File(sdCardDir);
			if (fileDir != null && !fileDir.exists()) {
				Log.i(TAG, "fileDir is no exists!");
				// If the directory is missing and mkdirs fails, file is still null here, so the
				// caller gets null.
				if (fileDir != null && !fileDir.mkdirs()) {
					return file;
				}
			}
			file = new File(sdCardDir, logName);
		}

		return file;
	}
}
