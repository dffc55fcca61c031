/*
 * Keeps one SoundPool per initSounds call and maps each requested sound name to its SoundPool id.
 * initSounds resets the pool and counters under the instance lock and starts the asset loads on a
 * new thread. That thread then waits on the instance monitor until mSoundStreamLoaded is true
 * before calling the listener. isSoundLoaded and playSound look names up through
 * buildFullSoundName, so sounds must be loaded under the same instrument_note naming.
 */
package com.ixvotec.webview.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseBooleanArray;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the instrument notes a web game asks for. A sound named instrument_note is loaded from the
 * asset "sound/instrument_note.mp3"; SoundLoadListener counts the loads and wakes the waiting
 * loader when every sound has reported.
 */
public class SoundManager {
    private static final String SOUND_ASSET_DIR = "sound/";
    private static final String SOUND_ASSET_TYPE = ".mp3";
    private static SoundManager sInstance;

    /**
     * Package-private load state guarded by the instance lock. mSoundStateMap is keyed by
     * SoundPool sound id and is read by isSoundLoaded.
     */
    SparseBooleanArray mSoundStateMap = new SparseBooleanArray();
    int mSoundCount;
    int mLoadedSoundCount;
    int mLoadFailedSoundCount;
    boolean mSoundStreamLoaded;
    private SoundPool mSoundPool;
    private final Map<String, Integer> mSoundIdMap = new HashMap<String, Integer>();

    public interface SoundLoadCompleteListener {
        void onSoundLoadCompleted(int loadedSoundCount);
    }

    public static synchronized SoundManager getInstance() {
        if (sInstance == null) {
            sInstance = new SoundManager();
        }
        return sInstance;
    }

    public static String buildFullSoundName(String instrument, String note) {
        return instrument + "_" + note;
    }

    /**
     * Loads the named sounds on a background thread, then tells the listener how many loaded.
     */
    public void initSounds(final Context context, final String[] soundNames, final SoundLoadCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Resetting under the lock keeps isSoundLoaded and playSound from seeing the old
                // pool mixed with the new maps. A second initSounds releases the previous pool, so
                // ids from that pool stop playing.
                synchronized (SoundManager.this) {
                    if (mSoundPool != null) {
                        mSoundPool.release();
                    }
                    // Allows up to 8 simultaneous streams on the music audio stream.
                    mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
                    mSoundPool.setOnLoadCompleteListener(new SoundLoadListener(SoundManager.this));
                    mSoundIdMap.clear();
                    mSoundStateMap.clear();
                    mSoundCount = soundNames == null ? 0 : soundNames.length;
                    mLoadedSoundCount = 0;
                    mLoadFailedSoundCount = 0;
                    // An empty or null name list counts as loaded at once, so the wait below falls
                    // straight through and the listener gets 0.
                    mSoundStreamLoaded = mSoundCount == 0;
                }
                if (soundNames != null) {
                    for (String name : soundNames) {
                        try {
                            AssetFileDescriptor afd = context.getAssets().openFd(SOUND_ASSET_DIR + name + SOUND_ASSET_TYPE);
                            synchronized (SoundManager.this) {
                                // load() only queues the decode and returns the id immediately;
                                // whether the decode succeeded is reported later through the
                                // completion listener.
                                mSoundIdMap.put(name, mSoundPool.load(afd, 1));
                            }
                        } catch (IOException e) {
                            synchronized (SoundManager.this) {
                                mLoadFailedSoundCount++;
                                // Failures count toward completion too. Example: two names whose
                                // assets are both missing give 0 + 2 >= 2, so the flag is set here
                                // and no wait follows.
                                if (mLoadedSoundCount + mLoadFailedSoundCount >= mSoundCount) {
                                    mSoundStreamLoaded = true;
                                }
                            }
                        }
                    }
                }
                synchronized (SoundManager.this) {
                    // The loop guards against spurious wakeups. wait() releases the lock, so other
                    // threads can take it and update the counters and flag in the meantime.
                    while (!mSoundStreamLoaded) {
                        try {
                            SoundManager.this.wait();
                        } catch (InterruptedException e) {
                            // An interrupt abandons the load without calling the listener.
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onSoundLoadCompleted(mLoadedSoundCount);
                }
            }
        }).start();
    }

    public synchronized boolean isSoundLoaded(String instrument, String note) {
        Integer soundId = mSoundIdMap.get(buildFullSoundName(instrument, note));
        // SparseBooleanArray.get returns false for an id with no entry, so a sound that is still
        // decoding reads as not loaded.
        return soundId != null && mSoundStateMap.get(soundId);
    }

    public synchronized boolean playSound(String instrument, String note, float volume, int loop) {
        Integer soundId = mSoundIdMap.get(buildFullSoundName(instrument, note));
        if (mSoundPool == null || soundId == null) {
            return false;
        }
        // SoundPool.play returns 0 when it cannot start a stream. A loop value of -1 repeats
        // forever and 0 plays the sound once.
        return mSoundPool.play(soundId, volume, volume, 1, loop, 1f) != 0;
    }
}
