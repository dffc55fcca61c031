/*
 * Settings-card entry view rebuilt from the JSON string given to the constructor.
 */
package com.ixvotec.internalpush.data;

/**
 * 设置卡的展示条目
 */
public class InfoForShowSetting extends InfoForShow {
    public InfoForShowSetting(String json) {
        fromJson(json);
    }
}
