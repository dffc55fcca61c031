/*
 * Treats a device as a tablet when the size class masked out of its screen layout is large or
 * xlarge; normal and small screens count as phones.
 */
package com.ixvotec.util;

import android.content.Context;
import android.content.res.Configuration;

public class PhoneUtils {
	private PhoneUtils() {
	}

	public static boolean isPad(Context context) {
		Configuration conf = context.getResources().getConfiguration();
		int type = conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return (type == Configuration.SCREENLAYOUT_SIZE_LARGE
				|| type == Configuration.SCREENLAYOUT_SIZE_XLARGE) ? true
				: false;
	}
}
