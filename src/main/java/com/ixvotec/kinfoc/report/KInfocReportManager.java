package com.ixvotec.kinfoc.report;

/**
 * Holds the kinfoc reporting switch and the game user the reports are made for.
 */
public class KInfocReportManager {
    static boolean sDoReport = true;
    static String sUserJson;
    static String sEntry;

    public static void setDoReport(boolean doReport) {
        sDoReport = doReport;
    }

    public static void setGameUserUUID(String userJson, String entry) {
        sUserJson = userJson;
        sEntry = entry;
    }
}
