/*
 * Logs the oom_adj value the kernel exposes under /proc for each running process whose name starts
 * with com.ixvotec.tiles2. getProcessOOM reads and parses the first line of /proc/<pid>/oom_adj.
 * dumpAllProcessOomInfo lists processes through ActivityManager and logs each match with its
 * value.
 */
package com.ixvotec.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class ProcessInfoUtils {
	/**
	 * Returns 0 on any failure, such as a missing file, an empty file (readLine gives null) or
	 * non-numeric text, so a failure reads the same as a real 0.
	 */
	public static int getProcessOOM(int pid) {
		int oomScore = 0;
		try {
			File file = new File("/proc/" + pid + "/oom_adj");
			FileInputStream fin = new FileInputStream(file);
			DataInputStream reader = new DataInputStream(fin);
			String xLine = reader.readLine();
			xLine = xLine.trim();
			reader.close();
			oomScore = Integer.valueOf(xLine);
		} catch (Exception e) {
		}
		return oomScore;
	} 

	public static void dumpAllProcessOomInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : processList) {
			String processName = info.processName;
			if (processName.startsWith("com.ixvotec.tiles2")) {
				Log.d("mys", "process name = " + processName + ", oom_adj = " + getProcessOOM(info.pid));

			}
		}
	}

}
