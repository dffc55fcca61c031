/*
 * Family-game entry view rebuilt from the JSON string given to the constructor.
 */
package com.ixvotec.internalpush.data;

/**
 * 家族游戏的展示条目
 */
public class InfoForShowFamily extends InfoForShow {
    public InfoForShowFamily(String json) {
        fromJson(json);
    }
}
