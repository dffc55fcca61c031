/*
 * Holds one volatile flag, starting enabled, so a write from any thread is seen by later reads.
 */
package com.ixvotec.ipc;

/**
 * 同步给service进程的开关
 */
public class SyncIpcProvider {

    private static volatile boolean sDmcSdkEnabled = true;

    /**
     * 游戏中关闭 DMC SDK，其他时候打开
     */
    public static void setDmcSdkEnabled(boolean enabled) {
        sDmcSdkEnabled = enabled;
    }
}
