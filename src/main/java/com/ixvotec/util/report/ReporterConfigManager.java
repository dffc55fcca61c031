/*
 * Reads and writes report-related values through SharePreferenceHelper's static calls: report
 * timestamps, battery and reboot counters, serial strings, a user DID, an anti-addiction flag and
 * GPU GL strings. One lazily created instance is shared through getInstanse. It holds no fields,
 * so each getter reads through the helper afresh and each setter writes straight through. Each
 * getter/setter pair uses one fixed key, and the getter supplies a default of 0, "" or false.
 */
package com.ixvotec.util.report;

import com.ixvotec.util.SharePreferenceHelper;

/**
* ReporterConfigManager.java 
* @Description: 上报相关数据的本地存取
 */
public class ReporterConfigManager {
	/**
	 * Public keys, so other code can reach the same entries directly. Renaming any key here leaves
	 * values saved under the old name unreachable.
	 */
	public static final String GAME_IS_ANTI ="game_is_anti" ;//游戏是否防沉迷
	//key.
    public static final String GAMEBOX_USER_DID = "gamebox_user_did";
	private static final String REPORT_SERVICE = "report_service";
	//eat analysis
	private static final String NTI_EAT_DEBUG_MODE_SERIAL = "nti_eat_debug_mode_serial";
	private static final String NTI_EAT_DEVICE_REBOOT_TIME = "nti_eat_reboot_time";
	private static final String NTI_EAT_DEVICE_CHARGE_TIMES = "nti_eat_charge_times";
	private static final String NTI_EAT_BATTERY_PERCENT_SERIAL = "nti_eat_percent_serial";
	private static final String NTI_EAT_BATTERY_VOLTAGE_SERIAL = "nti_eat_voltage_serial";

	/**
	 * Distinct from NTI_EAT_DEVICE_REBOOT_TIME: getDeviceRebootTimes and getDeviceRebootTime read
	 * separate entries, so swapping the two accessors reads the wrong value.
	 */
	private static final String NTI_EAT_DEVICE_REBOOT_TIMES = "nti_eat_device_reboot_times";
	private static final String NTI_EAT_LAST_SRV_REPORT_TIME = "nti_eat_srv_report_time";
	private static final String NTI_EAT_PERMANENT_SERVICE_START_TIME = "nti_eat_permanent_service_start_time";
	private static final String CURRENT_BATTERY_PERCENTAGE = "current_battery_percentage";

	private static final String CURRENT_BATTERY_VOLTAGE = "current_battery_voltage";

	//gpu info.
	private static final String GPU_GL_VERSION = "r_g_versi";
	private static final String GPU_GL_VENDOR = "r_g_vendo";
	private static final String GPU_GL_RENDERER = "r_g_RENDERER";

	private static ReporterConfigManager manager = null; 
	
	/**
	 * Double-checked creation. The outer check skips locking once the instance exists, and the
	 * inner check stops two threads that both saw null from building two objects.
	 */
	public static ReporterConfigManager getInstanse () {
		if (manager == null) {
			synchronized (ReporterConfigManager.class) {
				if (manager == null) {
					manager = new ReporterConfigManager ();
				}
			}
		}
		return manager;
	}
	
	private ReporterConfigManager () {}
	
	/**
	 * Separate key from getLastNtiEatSrvReportTime, so the two report timestamps are kept
	 * independently; returns 0 until setSrvReportTime stores a value.
	 */
	public long getSrvReportTime () {
		return SharePreferenceHelper.getLong(REPORT_SERVICE, 0);
	}
	
	public void setSrvReportTime (long time) {
		SharePreferenceHelper.setLong(REPORT_SERVICE, time);
	}
	/**
	 * The battery percentage and voltage getters return 0 until their setters have run.
	 */
	public int getCurrentBatteryPercentage() {
		return SharePreferenceHelper.getInt(CURRENT_BATTERY_PERCENTAGE, 0);
	}
	public void setCurrentBatteryPercentage(int percentage) {
		SharePreferenceHelper.setInt(CURRENT_BATTERY_PERCENTAGE, percentage);
	}
	public long getLastNtiEatSrvReportTime() {
		return SharePreferenceHelper.getLong(NTI_EAT_LAST_SRV_REPORT_TIME, 0);
	}
	public void setLastNtiEatSrvReportTime(long time) {
		SharePreferenceHelper.setLong(NTI_EAT_LAST_SRV_REPORT_TIME, time);
	}
	public long getPermanentServiceStartTime() {
		return SharePreferenceHelper.getLong(NTI_EAT_PERMANENT_SERVICE_START_TIME, 0);
	}
	public void setPermanentServiceStartTime(long time) {
		SharePreferenceHelper.setLong(NTI_EAT_PERMANENT_SERVICE_START_TIME, time);
	}
	
	public int getDeviceRebootTimes(){
		return SharePreferenceHelper.getInt(NTI_EAT_DEVICE_REBOOT_TIMES, 0);
	}
	
	public void setDeviceRebootTimes(int times){
		SharePreferenceHelper.setInt(NTI_EAT_DEVICE_REBOOT_TIMES, times);
	}
	
	public int getDeviceRebootTime(){
		return SharePreferenceHelper.getInt(NTI_EAT_DEVICE_REBOOT_TIME, 0);
	}
	
	public void setDeviceRebootTime(int time){
		SharePreferenceHelper.setInt(NTI_EAT_DEVICE_REBOOT_TIME, time);
	}
	
	public int getDeviceChargeTimes(){
		return SharePreferenceHelper.getInt(NTI_EAT_DEVICE_CHARGE_TIMES, 0);
	}
	
	public void setDeviceChargeTimes(int times){
		SharePreferenceHelper.setInt(NTI_EAT_DEVICE_CHARGE_TIMES, times);
	}
	
	
	/**
	 * Serial getters pass "" as the default when no value is stored under their key.
	 */
	public String getBatteryVotageSerial() {
		return SharePreferenceHelper.getString(NTI_EAT_BATTERY_VOLTAGE_SERIAL, "");
	}
	public void setBatteryVotageSerial(String serial) {
		SharePreferenceHelper.setString(NTI_EAT_BATTERY_VOLTAGE_SERIAL, serial);
	}
	public String getBatteryPercentSerial() {
		return SharePreferenceHelper.getString(NTI_EAT_BATTERY_PERCENT_SERIAL, "");
	}
	public void setBatteryPercentSerial(String serial) {
		SharePreferenceHelper.setString(NTI_EAT_BATTERY_PERCENT_SERIAL, serial);
	}
	
	public String getDebugModeSerial(){
		return SharePreferenceHelper.getString(NTI_EAT_DEBUG_MODE_SERIAL, "");
	}
	
	public void setDebugModeSerial(String serial){
		SharePreferenceHelper.setString(NTI_EAT_DEBUG_MODE_SERIAL, serial);
	}
	public int getCurrentBatteryVoltage() {
		return SharePreferenceHelper.getInt(CURRENT_BATTERY_VOLTAGE, 0);
	}
	public void setCurrentBatteryVoltage(int voltage) {
		SharePreferenceHelper.setInt(CURRENT_BATTERY_VOLTAGE, voltage);
	}
	//gameboxDid.
    public String getGameboxUserDid(){
		return SharePreferenceHelper.getString(GAMEBOX_USER_DID, "");
    }
    public void setGameboxUserDid(String did){
		SharePreferenceHelper.setString(GAMEBOX_USER_DID, did);
    }

	/**
	 * 是否防沉迷
	 */
	public void setGameIsAnti(boolean isAnti){
		SharePreferenceHelper.setBoolean(GAME_IS_ANTI, isAnti);
	}
	/**
	 * Defaults to false until setGameIsAnti has stored a value.
	 */
	public boolean getGameIsAnti(){
		return SharePreferenceHelper.getBoolean(GAME_IS_ANTI, false);
	}
	//gpu.
	/**
	 * GL Version
	 */
	public void setGpuGlVersion( String sVersion) {
		SharePreferenceHelper.setString(GPU_GL_VERSION, sVersion);
	}
	public String getGpuGlVersion(){
		return SharePreferenceHelper.getString(GPU_GL_VERSION, "");
	}
	/**
	 * GL Vendor
	 */
	public void setGpuGlVendor( String sVendor) {
		SharePreferenceHelper.setString(GPU_GL_VENDOR, sVendor);
	}
	public String getGpuGlVendor(){
		return SharePreferenceHelper.getString(GPU_GL_VENDOR, "");
	}

	/**
	 * GL Renderer
	 */
	public void setGpuGlRenderer( String sRenderer) {
		SharePreferenceHelper.setString(GPU_GL_RENDERER, sRenderer);
	}
	public String getGpuGlRenderer(){
		return SharePreferenceHelper.getString(GPU_GL_RENDERER, "");
	}
}
