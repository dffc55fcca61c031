/*
 * Supplies the cloud-config library, through InnerCallBack, with the identity and locale values it
 * asks for, and forwards its magic-version reports to ReportInfocHelper. Most getters return a
 * constant, a NativeUtil value or null. Only the language string is computed, from saved
 * preferences, falling back to the device locale narrowed to a supported-language list.
 */
package com.ixvotec.cloud;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ixvotec.internalpush.ReportInfocHelper;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.ijinshan.cloudconfig.callback.InnerCallBack;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CloudConfigCallBack implements InnerCallBack {
    @Override
    public String getGaid() {
        return null;
    }

    @Override
    public String getPkgName() {
        // Returned as a constant; it is not read from the Context.
        return "com.ixvotec.tiles2_cn";
    }

    @Override
    public String getApkVersion() {
        return NativeUtil.getVersionCode();
    }


    @Override
    public String getImei() {
        return null;
    }

    @Override
    public String getPicksVersion() {
        return null;
    }

    @Override
    public String getChannelId() {
       return NativeUtil.getChildChannel();
    }

    @Override
    public String getLanParams() {
        // The defaults zh and CN mean the system-locale fallback below runs only when an empty
        // language string was stored, not when nothing was saved.
        String language = SharePreferenceHelper.getString("key_language_selected", "zh");
        String country = SharePreferenceHelper.getString("key_country_selected", "CN");

        if (TextUtils.isEmpty(language)) {// 判断language是否为空,如果为空，则表示沒有设置过，取系统的
            Locale locale = getDefaultLocale(GameApp.mContext);
            language = getDefaultLanguage(locale);
            country = locale.getCountry();
        }
        // Builds the lowercased language plus an optional underscore and country: zh and CN give
        // zh_cn, and an empty country gives just zh.
        StringBuilder buf = new StringBuilder();
        buf.append(language.toLowerCase());
        if (!TextUtils.isEmpty(country)) {
            buf.append("_");
            buf.append(country.toLowerCase());
        }
        return buf.toString();
    }

    @Override
    public void reportInfoc(String magicVer, int scene, String remarks, String errCode) {
        ReportInfocHelper.getInst().reportMagicInfoc(magicVer, scene, remarks, errCode);
    }

    /**
     * Prefers the resources configuration locale and uses Locale.getDefault() when resources,
     * configuration or its locale is null, so the result is never null.
     */
    private Locale getDefaultLocale(Context context) {
        Locale locale = null;
        Resources res = context.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config != null) {
                locale = config.locale;
            }
        }

        if (locale == null) {
            locale = Locale.getDefault();
        }

        return locale;
    }
    private String getDefaultLanguage(Locale locale) {
        String language;
        List<String> supportLanguageList = Arrays.asList(new String[]{"en", "zh", "tw",
                "ar", "de", "fr", "pt",
                "es", "ko", "ja", "ru",
                "it"});
        // 判断系统当前语言是否在本App里存在，如果存在就显示该语言，如果不存在就显示英文:
        language = locale.getLanguage();
        // The match is on the lowercased language: a device language of de is kept, while nl
        // becomes en.
        if (!supportLanguageList.contains(language.toLowerCase())) {
            language = "en";
        }
        return language;
    }
}
