/*
 * Locates the icon cache. One method asks FileUtil for a ".nomedia" entry under iconcache in the
 * files area. The other creates iconcache under the app cache directory and returns that cache
 * directory itself.
 */
package com.ixvotec.util;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.webview.util.FileUtil;

import java.io.File;

public class PathUtil {
	private static final String sImagePath = "/iconcache/";

	public static String getPictureParentDir() {
		return FileUtil.openFileInFilesDir(sImagePath, ".nomedia");
	}

	public static File getPictureCacheDir() {
		File dirFileDir = GameApp.mContext.getCacheDir();
		if (dirFileDir == null) {
			return null;
		}

		File imageDir = new File(dirFileDir.getAbsolutePath() + sImagePath);
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}

		return dirFileDir;
	}
    
}
