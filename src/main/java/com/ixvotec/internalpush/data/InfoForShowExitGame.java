/*
 * Exit-game entry view rebuilt from the JSON string given to the constructor.
 */
package com.ixvotec.internalpush.data;

/**
 * 退出游戏的展示条目
 */
public class InfoForShowExitGame extends InfoForShow {
    public InfoForShowExitGame(String json) {
        fromJson(json);
    }
}
