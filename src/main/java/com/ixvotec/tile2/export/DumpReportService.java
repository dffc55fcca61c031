/*
 * Collects diagnostic files for a feedback report, zips them, uploads them with the user's message
 * and then tells the caller it is done. onStartCommand queues each accepted intent on one
 * background thread, where doReport runs getLogcat, zipDumpInfo, postDumpInfo and reportFinish in
 * order, deleting the temporary files in between. A second path, doExportDumpInfo, instead copies
 * the app's data directory and a logcat dump to external storage.
 */
package com.ixvotec.tile2.export;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.ixvotec.system.Env;
import com.ixvotec.util.NativeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DumpReportService extends Service {
	private static final String TAG = "DumpReportService";

	private static final String REPORT_URL = "https://feedback.example/report";
	private static final String ACTION = "com.ixvotec.tile2.export.dumpinfo";

	/**
	 * One report at a time, in the order the commands came: each writes, posts and deletes the
	 * same zip file, and only the last command's stopSelf(startId) ends the service.
	 */
	private final ExecutorService mReportThread = Executors.newSingleThreadExecutor();

	private void doReportInfoThread(final Intent intent, final int startId) {
		mReportThread.execute(new Runnable() {
			@Override
			public void run() {
				doReport(intent, startId);
			}
		});
	}

	/**
	 * The logcat and zip files are deleted only after the upload, and the finish broadcast is sent
	 * even if zipping failed.
	 */
	private void doReport(Intent intent, int startId) {
		Log.d(TAG, "report start");
		File logcatFile = getLogcat();
		File fileZip = zipDumpInfo(logcatFile);
		if (fileZip != null) {
			postDumpInfo(intent, fileZip);
			fileZip.delete();
		} else {
			Log.d(TAG, "zip file failed");
		}

		if (logcatFile != null) {
			logcatFile.delete();
		}

		reportFinish(intent);
		Log.d(TAG, "report finished stopping self");
		// stopSelf with this startId stops the service only if no later command has arrived, so
		// queued reports still run.
		stopSelf(startId);
	}

	/**
	 * 获取logcat日志文件
	 * @return 日志文件 File
	 */
	private File getLogcat() {
		return NativeUtil.getLogcat(this);
	}

	/**
	 * 判断文件是否是日志文件
	 * @param fileName 文件名
	 * @return 是否是日志文件
	 */
	private boolean isLogFile(String fileName) {
		// Only ".txt" and ".bak" names count; the check is case-sensitive.
		return fileName.endsWith(".txt") || fileName.endsWith(".bak");
	}

	/**
	 * 获取日志文件列表
	 * @param strPathFiles base folder
	 * @param list string list
	 */
	private void getLogFiles(String strPathFiles, ArrayList<String> list) {
		// Looks only at regular files directly inside the app's "files" directory; subdirectories
		// are not searched.
		File filesDir = new File(strPathFiles, "files");
		if (!filesDir.exists() || !filesDir.isDirectory()) {
			return;
		}
		File[] fileList = filesDir.listFiles();
		for (File f : fileList) {
			if (f.isFile() && isLogFile(f.getName())) {
				list.add(f.getAbsolutePath());
			}
		}
	}

	/**
	 * 获取需要压缩上传的文件，并压缩
	 * @param logcatFile logcat文件
	 * @return 压缩文件
	 */
	private File zipDumpInfo(File logcatFile) {
		String strPathExt = Env.getExternalStorageDirectoryx(this);
		// The zip name is fixed, so every report writes and then deletes the same cache file; this
		// is why reports run one at a time.
		final String strZipFile = getCacheDir().getAbsolutePath() + "/1234556.log.zip";
		// The parent of getFilesDir is the app's data directory, which holds shared_prefs and the
		// other folders added below.
		String strPathFiles = getFilesDir().getParentFile().getAbsolutePath();
		ArrayList<String> list = new ArrayList<String>();
		// The external crash folder is added without checking that it exists; compressedFile
		// returns true for a missing path and adds no entry for it.
		list.add(strPathExt + File.separator + "ccrash");
		if (logcatFile != null) {
			list.add(logcatFile.getAbsolutePath());
		}
		list.add(strPathFiles + "/shared_prefs");
		list.add(strPathFiles + "/app_deep_cloud_config");
		getLogFiles(strPathFiles, list);
		File anrFile = new File("/data/anr");
		if (anrFile.exists()) {
			list.add(anrFile.getAbsolutePath());
		}

		CompressedFileUtil compressedFileUtil = new CompressedFileUtil();
		boolean ret = compressedFileUtil.compressedFile(list, strZipFile);
		// A file is returned only when compression reported success and the zip still exists;
		// otherwise the caller gets null and skips the upload.
		if (ret) {
			File file = new File(strZipFile);
			if (file.exists()) {
				Log.d(TAG, "compress files success");
				return file;
			}
		} else {
			Log.d(TAG, "compress files failed");
		}
		return null;
	}

	/**
	 * 发送压缩日志文件到服务器，并带上用户反馈信息
	 * @param intent 用户反馈信息
	 * @param fileZip zip日志文件
     */
	private void postDumpInfo(Intent intent, File fileZip) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Fixed form fields are sent alongside the device model, SDK level, Android id, version,
		// language and the user's "content" extra.
		map.put("app_id", "APP_ID_PLACEHOLDER");
		map.put("chanel", "0");
		map.put("type", "feedback");
		map.put("model", Build.MODEL);
		map.put("sysversion", "android_" + String.valueOf(Build.VERSION.SDK_INT));
		map.put("uuid", NativeUtil.getAndroidId());
		map.put("version", NativeUtil.getVersionCode());
		map.put("syslang", NativeUtil.getLanguageCode());
		map.put("content", intent.getStringExtra("content"));
		map.put("havelog", "yes");
		map.put("auto_category", "307");

		FormFile formfile = new FormFile();
		formfile.setFile(fileZip);
		// The zip is sent as a single file part under the form name "log".
		formfile.setFormName("log");
		FormFile[] files = { formfile };

		String strRes = KHttpPoster.post(REPORT_URL, map, files);
		Log.d(TAG, "post server res: " + strRes);
	}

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
		Log.d(TAG, "DumpInfoReceiver recived action");
		if (intent != null) {
			String action = intent.getAction();
			// An intent with no action is accepted as well as the dump action; a null intent is
			// ignored and queues no report.
			if (action == null || ACTION.equals(action)) {
				doReportInfoThread(intent, startId);
			} else {
				Log.d(TAG, "receive invalid action " + action);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// shutdown lets the tasks already queued finish but rejects new ones.
		mReportThread.shutdown();
		super.onDestroy();
	}

	public void toastTip(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 广播通知调用方上报已结束
	 */
	private void reportFinish(Intent intent) {
		// The caller names the receiving component and action in these three extras, so the finish
		// broadcast is sent only to that component.
		String pkg = intent.getStringExtra("finish_pkg");
		String cls = intent.getStringExtra("finish_cls");
		String act = intent.getStringExtra("finish_act");
		Intent intentFinish = new Intent();
		intentFinish.setClassName(pkg, cls);
		intentFinish.setAction(act);
		sendBroadcast(intentFinish);
	}


	private void doExportDumpInfo(Context context) {
		String strPath = context.getFilesDir().getParentFile()
				.getAbsolutePath();
		String strPathExt = Env.getExternalStorageDirectoryx(context);
		strPathExt = strPathExt + "/dumpfiles";

		Log.d(TAG, "dumpping " + strPath + " to " + strPathExt);

		File fileDstDir = new File(strPathExt);
		// The destination is emptied first so files left by an earlier export do not mix with the
		// new copy.
		deleteContents(fileDstDir); // 先删除
		File srcDir = new File(strPath);
		copyDirectory(srcDir, fileDstDir);

		// Writes a one-time logcat dump with thread timestamps into the export folder, and waits
		// for the process so the file is complete before returning.
		final String cmd = "logcat -v threadtime -d -f " + strPathExt
				+ "/logcat.txt";
		try {
			Process process = Runtime.getRuntime().exec(cmd);
			try {
				int nExit = process.waitFor();
				Log.d(TAG, "get adb log finished at " + nExit);
			} finally {
				process.destroy();
			}
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Deletes everything under dir but not dir itself, recursing into subdirectories first so they
	 * are empty when deleted; a missing directory yields true.
	 */
	public static boolean deleteContents(File dir) {
		File[] files = dir.listFiles();
		boolean success = true;
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					success &= deleteContents(file);
				}
				if (!file.delete()) {
					Log.d(TAG, "Failed to delete " + file);
					success = false;
				}
			}
		}
		return success;
	}

	/**
	 * Skips any entry named "lib" in any letter case, at every depth of the copy.
	 */
	private boolean filterDir(String str) {
		if (str.equalsIgnoreCase("lib")) {
			return false;
		}
		return true;
	}

	/**
	 * Recursively copies files and directories, skipping "lib" entries; errors while copying a
	 * single file are ignored and the copy moves on.
	 */
	public void copyDirectory(File srcDirOrFile, File dstDirOrFile) {
		if (srcDirOrFile.isDirectory()) {
			if (!dstDirOrFile.exists()) {
				dstDirOrFile.mkdir();
			}
			String[] children = srcDirOrFile.list();
			for (int i = 0; i < children.length; i++) {
				String name = children[i];
				if (filterDir(name)) {
					copyDirectory(new File(srcDirOrFile, name), new File(
							dstDirOrFile, name));
				}
			}
		} else {
			FileInputStream in = null;
			FileOutputStream out = null;
			try {
				in = new FileInputStream(srcDirOrFile);
				out = new FileOutputStream(dstDirOrFile);
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} catch (Exception e) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {}
				}
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {}
				}
			}
		}
	}
}
