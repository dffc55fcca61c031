/*
 * Remembers the last language used for promotion config in memory and triggers a forced config
 * pull whenever the effective language changes.
 */
package com.ixvotec.internalpush;

import android.text.TextUtils;

/**
 * 内推云配的语言
 */
public class CloudHeplerProxy {
    private static String sLanguage;

    /**
     * 当前语言为空时用默认语言；语言变了就重新拉取云配并返回 true
     */
    public static boolean changeLanguage(String currentLanguage, String defultLanguage) {
        String language = TextUtils.isEmpty(currentLanguage) ? defultLanguage : currentLanguage;
        // The first call pulls because sLanguage starts null, unless both arguments are empty,
        // since null equals null here.
        if (TextUtils.equals(language, sLanguage)) {
            return false;
        }
        sLanguage = language;
        CMPCloudConfigUtils.pullCloudConfigData(language);
        return true;
    }
}
