/*
 * Sends a device profile at most once per 6 hours to whitetile2_nti_eat_srv. reporty posts
 * doReportSync to BackgroundThread, which checks the last report time stored in
 * ReporterConfigManager. It then gathers boot, charge, battery, CPU, sensor, GPU and id values,
 * sends them and stores the new report time. Battery percentage, voltage and ADB samples are read
 * from the manager before recordBatterySerial starts a static Timer. That Timer takes five samples
 * 12 minutes apart, stores them as JSON arrays and stops. A report therefore carries the series
 * saved by an earlier sampling run.
 */
package com.ixvotec.util.report.tables;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.ixvotec.util.report.KInfocCommon;
import com.ixvotec.system.Env;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.report.BaseTracker;
import com.ixvotec.util.report.ReporterConfigManager;
import com.ixvotec.util.report.UserHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class whitetile2_eat_srv extends BaseTracker {
    private static final String TAG = whitetile2_eat_srv.class.getSimpleName();
    /**
     * 6 hours = 21,600,000 ms between reports.
     */
    private static final long REPORT_TIME_INTERVAL = TimeUnit.HOURS.toMillis(6);
    /**
     * 12 minutes = 720,000 ms; with the first sample taken at once, five samples span 48 minutes.
     */
    private static final long TIME_INTERAL = TimeUnit.MINUTES.toMillis(12);
    private static Timer timer = null;
    private static TimerTask timerTask = null;
    private final static int BATERRY_SERIAL_SIZE = 5;
    /**
     * Static and written by the Timer thread; the arrays are serialized only once five entries
     * exist, and are cleared only when a new run starts.
     */
    private static Vector<Integer> percentVector = new Vector<>();
    private static Vector<Integer> voltageVector = new Vector<>();
    private static Vector<Integer> debugModeVector = new Vector<>();

    /**
     * Building any instance also marks the game as anti in ReporterConfigManager when the isanti
     * meta-data equals 1; this code only ever sets the flag to true.
     */
    public whitetile2_eat_srv() {
        super("whitetile2_nti_eat_srv");
        if (isAnti()) {
            ReporterConfigManager.getInstanse().setGameIsAnti(true);
        }
    }

    private boolean isAnti() {
        boolean ret = false;
        int Anti = Env.getMetaDataInt(GameApp.mContext,"isanti");
        if(Anti == 1){
            ret = true;
        }
        return ret;
    }

    /**
     * Returns true at once; the work runs later on the background handler. Any Throwable there is
     * discarded, and the last report time is then left unchanged.
     */
    public static boolean reporty() {
        BackgroundThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    doReportSync();
                } catch (Throwable ignore) {
                }
            }
        });
        return true;
    }

    private static void doReportSync() {
        @SuppressWarnings("unused")
        long nowTime = System.currentTimeMillis();
        Context mContext = GameApp.mContext;

        ReporterConfigManager manager = ReporterConfigManager.getInstanse();
        // Given a last report at time T, a call at T+5h does nothing, while a call at T+6h or
        // later sends.
        if (System.currentTimeMillis() - manager.getLastNtiEatSrvReportTime() >= REPORT_TIME_INTERVAL) {
            whitetile2_eat_srv reporter = new whitetile2_eat_srv();

            String upt2 = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();

            // The start time is stored in milliseconds and sent as whole seconds in an int.
            reporter.setValue("start_time", (int) (manager.getPermanentServiceStartTime() / 1000));

            // Runs before boot_times and boot_time are read, so a reboot detected now is already
            // counted in this row.
            reporter.updateDeviceRebootTime();
            reporter.setValue("boot_times", manager.getDeviceRebootTimes());
            reporter.setValue("boot_time", manager.getDeviceRebootTime());
            reporter.setValue("charge_times", manager.getDeviceChargeTimes());
            reporter.setValue("shutdown_times", 0);
            // Read before recordBatterySerial runs, so these are the JSON series saved by a
            // previous sampling run; they are not the run started below.
            reporter.setValue("voltage_serial", manager.getBatteryVotageSerial());
            reporter.setValue("percent_serial", manager.getBatteryPercentSerial());
            reporter.setValue("debug_serial", manager.getDebugModeSerial());

            // Starts a sampling run only when no timer exists, so calls made while sampling do not
            // restart it.
            recordBatterySerial();

            reporter.setValue("cpu_name", getCpuBrand());
            reporter.setValue("resolution", KInfocCommon.getScreenSize(mContext));
            reporter.setValue("sensor", getSensorStats());
            reporter.setValue("debug_time", 0);

            reporter.setValue("did", UserHelper.readUserId(mContext));
            reporter.setValue("uptime2", upt2);
            // uptime is epoch seconds as an int, while uptime2 is a local "yyyy-MM-dd HH:mm:ss"
            // string.
            reporter.setValue("uptime", (int) (System.currentTimeMillis() / 1000));
            reporter.setValue("network", NetUtil.getNetworkState(mContext));
            reporter.setValue("cpu_core", Runtime.getRuntime().availableProcessors());

            reporter.setValue("gpu_renderer", manager.getGpuGlRenderer());
            reporter.setValue("gpu_vendor", manager.getGpuGlVendor());
            reporter.setValue("gpu_version", manager.getGpuGlVersion());
            reporter.setValue("mac", KInfocCommon.getMacAddress(mContext));
            reporter.setValue("bluetooth", KInfocCommon.getBluetoothMacAddress());
            reporter.setValue("imsi", KInfocCommon.getIMSI(mContext));

            String data = reporter.buildToReportStr();
            NativeUtil.reportData(reporter.getTableName(), data, true);

            // Saved only after reportData returns, so an exception anywhere above leaves the old
            // time, and the next reporty call tries again.
            manager.setLastNtiEatSrvReportTime(System.currentTimeMillis());
        }
    }

    /**
     * The vectors are cleared only when a new timer is created, so each stored series comes from a
     * single run.
     */
    private static void recordBatterySerial() {
        if (timer == null) {
            percentVector.clear();
            voltageVector.clear();
            debugModeVector.clear();

            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Context mContext = GameApp.mContext;
                    ReporterConfigManager manager = ReporterConfigManager.getInstanse();

                    percentVector.add(manager.getCurrentBatteryPercentage());
                    voltageVector.add(manager.getCurrentBatteryVoltage());
                    // Reads the ADB_ENABLED setting with a default of 0, so each entry is 1 when
                    // USB debugging is on and 0 otherwise.
                    debugModeVector.add(Settings.Secure.getInt(mContext.getContentResolver(), Settings.Global.ADB_ENABLED, 0));

                    // After the fifth sample, the series are saved, for example
                    // "[80,80,79,79,78]", and deInit cancels the timer from inside its own task.
                    // Clearing the static fields lets a later recordBatterySerial start over.
                    if (percentVector.size() >= BATERRY_SERIAL_SIZE) {
                        manager.setBatteryPercentSerial(new JSONArray(percentVector).toString());
                        manager.setBatteryVotageSerial(new JSONArray(voltageVector).toString());
                        manager.setDebugModeSerial(new JSONArray(debugModeVector).toString());
                        deInit();
                    }
                }
            };
            timer.schedule(timerTask, 0, TIME_INTERAL);
        }
    }

    /**
     * Estimates the boot moment in minutes since the epoch, as wall clock minus time since boot.
     * For example, 1,000,000 minutes now minus 30 minutes of uptime gives 999,970. A shift of more
     * than 2 minutes from the stored value counts as a new boot: the value is stored and the boot
     * count rises by one.
     */
    public void updateDeviceRebootTime() {
        Context mContext = GameApp.mContext;
        ReporterConfigManager manager = ReporterConfigManager.getInstanse();
        int rebootTime = (int) ((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000 / 60);
        int lastRebootTime = manager.getDeviceRebootTime();
        if (Math.abs(rebootTime - lastRebootTime) > 2) {
            manager.setDeviceRebootTime(rebootTime);
            manager.setDeviceRebootTimes(manager.getDeviceRebootTimes() + 1);
        }
    }

    /**
     * Clears both static fields; when no timer or task exists, each block is skipped.
     */
    public static void deInit() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Packs sensor types into an int bit mask. An accelerometer (type 1) plus a gyroscope (type 4)
     * gives bits 1 and 4, which is 18. Types 32 and above take bits from 31 downward, one per
     * sensor. Types of 0 or less are ignored.
     */
    public static int getSensorStats() {
        int stats = 0;
        SensorManager sm = (SensorManager) GameApp.mContext.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensorArray = sm.getSensorList(Sensor.TYPE_ALL);
        int bitCount = 31;
        for (Sensor item : sensorArray) {
            int sensorType = item.getType();
            if (sensorType > 0) {
                if (sensorType < 32) {
                    stats |= 1 << sensorType;
                } else {
                    stats |= 1 << bitCount;
                    bitCount--;
                }
            }
        }
        return stats;
    }

    @SuppressWarnings({ "TryFinallyCanBeTryWithResources", "Convert2Diamond" })
    public static String getCpuBrand() {
        FileReader fr = null;
        BufferedReader reader = null;
        String ret = "";
        try {
            fr = new FileReader("/proc/cpuinfo");
            reader = new BufferedReader(fr, 8192);

            final String hardware = "Hardware";
            final String modelName = "model name";
            while (true) {
                String str = reader.readLine();
                if (str == null) {
                    break;
                }

                if (str.contains(hardware) || str.contains(modelName)) {
                    String[] array = str.split(":\\s+", 2);
                    if (array != null && array.length == 2) {
                        ret = array[1];
                    }
                    // Stops at the first matching line even when it has no value, so a later
                    // matching line is never read.
                    break;
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Both readers are closed independently, and a failure closing one does not skip the
            // other.
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException ignored) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ret;
    }
}
