/*
 * Names the whitetile2_cloud2 table; report ignores its arguments and stores or sends nothing.
 */
package com.ixvotec.util.report.tables;

import com.ixvotec.util.report.BaseTracker;

/**
 * 云控
 */
public class whitetile2_cloud extends BaseTracker {

    public whitetile2_cloud() {
        super("whitetile2_cloud2");
    }

    public void report(byte action, String key) {
        // 不上报
    }
}
