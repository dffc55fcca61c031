/*
 * Gives Env's manifest channel id as a string, which is "0" when none is set.
 */
package com.ixvotec.system;

import android.content.Context;

public class ChannelInfoUtils {

    /**
     * 子渠道号，即 manifest 中的渠道号
     */
    public static String getChildChannelId(Context context) {
        return String.valueOf(Env.getChannelId(context));
    }
}
