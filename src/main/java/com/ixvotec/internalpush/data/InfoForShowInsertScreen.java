/*
 * Insert-screen entry view rebuilt from the JSON string given to the constructor.
 */
package com.ixvotec.internalpush.data;

/**
 * 插屏的展示条目
 */
public class InfoForShowInsertScreen extends InfoForShow {
    public InfoForShowInsertScreen(String json) {
        fromJson(json);
    }
}
