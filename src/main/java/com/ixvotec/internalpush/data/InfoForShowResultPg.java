/*
 * Result-card entry view rebuilt from the JSON string given to the constructor.
 */
package com.ixvotec.internalpush.data;

/**
 * 结算卡的展示条目
 */
public class InfoForShowResultPg extends InfoForShow {
    public InfoForShowResultPg(String json) {
        fromJson(json);
    }
}
