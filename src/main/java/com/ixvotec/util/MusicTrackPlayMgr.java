/*
 * Replays a timed list of sound-effect cells parsed from JSON. initTrack fills trackList.
 * playRecord starts a java.util.Timer that ticks every period ms after a one-second delay. On each
 * tick, playEffect plays, through NativeUtil.playSoundEffect, every cell whose time offset has
 * passed since beginTime. index points to the next cell to play, so each cell plays once per pass;
 * once all have played, the next tick starts the track over. stopRecord cancels the timer and
 * task. onResume reschedules with beginTime moved back by lastPauseTime so playback continues from
 * the last tick. The public control methods are synchronized; ticks run on the Timer's own thread.
 */
package com.ixvotec.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicTrackPlayMgr {
    private static MusicTrackPlayMgr sInstance = null;
    /**
     * Tick period in milliseconds passed to Timer.schedule, so playEffect is polled about every 3
     * ms.
     */
    private long period = 3;
    private Timer timer;
    private TimerTask task;
    private int index = 0;
    /**
     * Wall-clock time in ms that cell offsets are measured from.
     */
    private long beginTime;
    private static final int DELAY_TIME = 1000;
    private List<MusicCell> trackList = new ArrayList<MusicCell>();
    /**
     * Elapsed ms at the most recent tick, which onResume uses to rebuild beginTime.
     */
    private long lastPauseTime = 0;

    /**
     * One parsed track entry: inst and key are passed straight to NativeUtil.playSoundEffect, and
     * time is its offset in ms from beginTime.
     */
    public class MusicCell {
        public String inst;
        public String key;
        public int time;
    }

    public static MusicTrackPlayMgr getInstance() {
        if (sInstance == null) {
            synchronized (MusicTrackPlayMgr.class) {
                sInstance = new MusicTrackPlayMgr();
            }
        }
        return sInstance;
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again. stopRecord sets both to null, so
     * this creates fresh ones before every schedule call.
     */
    private void initCheck() {
        if (timer == null) {
            timer = new Timer();
        }

        if (task == null) {
            task = new TimerTask() {

                @Override
                public void run() {
                    playEffect();
                }
            };
        }
    }

    public synchronized void playRecord() {
        // Stops any running timer first so that two timers never tick through the same list.
        stopRecord();
        initCheck();
        index = 0;
        lastPauseTime = 0;
        // beginTime is set DELAY_TIME ahead to match the first tick's delay, so elapsed time
        // starts near 0 on that tick.
        beginTime = System.currentTimeMillis() + DELAY_TIME;
        timer.schedule(task, DELAY_TIME, period);

    }

    public synchronized void stopRecord() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public synchronized void onResume() {
        stopRecord();
        initCheck();
        // Index is kept. Example: paused at an elapsed time of 5000 ms, beginTime becomes now +
        // 1000 − 5000, so the first tick after the delay sees about 5000 ms elapsed and continues
        // from the next unplayed cell.
        beginTime = System.currentTimeMillis() + DELAY_TIME - lastPauseTime;
        timer.schedule(task, DELAY_TIME, period);
    }

    public void initTrack(String trackJson) {
        // Empty input returns early and leaves the previous track in place. Otherwise the list is
        // cleared first. On a JSON error it keeps only the cells parsed before the error.
        if (TextUtils.isEmpty(trackJson)) {
            return;
        }

        trackList.clear();
        try {
            JSONObject obj = new JSONObject(trackJson);
            if (!obj.isNull("play_track")) {
                // Expected shape: {"play_track": [[inst, key, time], ...]}, where each entry is an
                // array of a string, a string and an int.
                JSONArray playTrack = obj.getJSONArray("play_track");
                if (playTrack != null) {
                    for (int i = 0; i < playTrack.length(); i++) {

                        JSONArray entry = playTrack.getJSONArray(i);
                        if (entry != null) {
                            MusicCell cell = new MusicCell();
                            cell.inst = entry.getString(0);
                            cell.key = entry.getString(1);
                            cell.time = entry.getInt(2);
                            trackList.add(cell);

                        }

                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void playEffect() {

        long time = System.currentTimeMillis() - beginTime;
        lastPauseTime = time;
        int count = trackList.size();
        if (index < count) {
            // Plays every cell due so far and stops at the first one not yet reached, so cells
            // must be in ascending time order. Example: with times 0, 500, 500, 900 and 600 ms
            // elapsed, three cells play and index becomes 3.
            while (index < count) {
                MusicCell cell = trackList.get(index);
                if (time >= cell.time) {
                    Log.d("shengming", "android cell inst =" + cell.inst
                            + " cell name =" + cell.key);
                    NativeUtil.playSoundEffect(cell.inst, cell.key);
                    index++;
                } else {
                    break;
                }

            }
        } else {
            // Every cell has played, so the track restarts. This runs on the timer's own thread,
            // and playRecord cancels that timer and schedules a new one, adding another one-second
            // delay before the loop repeats.
            stopRecord();
            playRecord();
        }
    }
}
