/*
 * Builds one row for the whitetile2_active table. The constructor hands the table name to
 * BaseTracker, and each setter stores one column through the inherited setValue and returns this.
 * A caller can therefore chain several setters and then build the report string with the inherited
 * buildToReportStr. Each setter passes on the Java type it receives (int, byte, short or String),
 * so that type is the one setValue gets for the column.
 */
package com.ixvotec.util.report;

public class Tracker extends BaseTracker {

    private static final String KEY_X86 = "x86";
    private static final String KEY_USE_NUN = "use_nun";
    private static final String KEY_UPTIME = "uptime";
    private static final String KEY_PLAYER_TIME = "player_time";
    private static final String KEY_NETWORK = "network";
    private static final String KEY_CHILD_CHANNEL = "cn1";
    private static final String KEY_FIRST_PLAY = "firstplay";
    private static final String KEY_SURVIVAL = "survival";
    private static final String KEY_INSTALL_TIME = "installtime";
    private static final String KEY_MEM = "mem";
    private static final String KEY_RESOLUTION = "resolution";

    /**
     * Fixed table name for every Tracker; the KEY_ constants above are the column names stored
     * under it.
     */
    private static final String TABLE_NAME = "whitetile2_active";

    public Tracker() {
        super(TABLE_NAME);
    }

    /**
     * Stored under the "uptime" column; the method name and the key differ, so match columns by
     * key.
     */
    public Tracker setUpdateTime(int updateTime) {
        setValue(KEY_UPTIME, updateTime);
        return this;
    }

    public Tracker setPlayerTime(String playerTime) {
        setValue(KEY_PLAYER_TIME, playerTime);
        return this;
    }

    /**
     * Takes a byte, so an int value needs a cast at the call site, and only its low 8 bits reach
     * the column.
     */
    public Tracker setNetworkState(byte networkState) {
        setValue(KEY_NETWORK, networkState);
        return this;
    }

    public Tracker setFirstPlay(byte firstPlay) {
        setValue(KEY_FIRST_PLAY, firstPlay);
        return this;
    }
    public Tracker setInstallTime(int installTime) {
        setValue(KEY_INSTALL_TIME, installTime);
        return this;
    }

    /**
     * A short holds at most 32767 days.
     */
    public Tracker setSurvivalDays(short survivalDays) {
        setValue(KEY_SURVIVAL, survivalDays);
        return this;
    }

    public Tracker setIsX86(byte isX86) {
        setValue(KEY_X86, isX86);
        return this;
    }



    public Tracker setResolution(String resolution) {
        setValue(KEY_RESOLUTION, resolution);
        return this;
    }

    public Tracker setMemory(String memory) {
        setValue(KEY_MEM, memory);
        return this;
    }

    public Tracker setUseNun(String value) {
        setValue(KEY_USE_NUN, value);
        return this;
    }

    public Tracker setChildChannel(String channel) {
        setValue(KEY_CHILD_CHANNEL, channel);
        return this;
    }



}
