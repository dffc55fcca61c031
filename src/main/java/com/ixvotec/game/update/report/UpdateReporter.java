package com.ixvotec.game.update.report;

/**
 * Sends one report row of the update module; the app hands its reporter to UpdateManager.initReport.
 */
public interface UpdateReporter {
    void reportData(String type, String data, boolean needMachineInfo);
}
