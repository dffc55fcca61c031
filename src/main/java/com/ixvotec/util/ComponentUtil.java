/*
 * Starts activities without letting exceptions escape and reports the outcome as a boolean.
 * startGooglePlayByUrl builds a view intent pinned to the Play Store package and passes it to
 * startActivity.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ComponentUtil {
	public static boolean startActivity(Context context, Intent intent) {
		boolean bResult = true;
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			bResult = false;
		}
		return bResult;
	}

	public static boolean startGooglePlayByUrl(String url, Context context) {
		boolean b_ok = false;
		try {
			if (url == null || url.length() == 0) {
				return b_ok;
			}
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setPackage("com.android.vending"); // 直接启动google play
			// A context that is not an Activity has no task to launch into, so it needs NEW_TASK.
			// From an Activity, the store instead opens as a separate document.
			if (!(context instanceof Activity)) {
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT); 
			}
			it.setData(Uri.parse(url));
			b_ok = ComponentUtil.startActivity(context, it);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b_ok;
	}
}
