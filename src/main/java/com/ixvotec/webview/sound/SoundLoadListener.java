/*
 * Counts SoundPool load results on the shared SoundManager. When every expected sound has loaded
 * or failed, it marks the stream loaded and wakes threads waiting on the manager.
 */
package com.ixvotec.webview.sound;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final SoundManager soundManager;

    SoundLoadListener(SoundManager manager) {
        soundManager = manager;
    }

    @Override
    public void onLoadComplete(SoundPool sp, int soundId, int status) {
        if (status == 0) {
            soundManager.mSoundStateMap.put(soundId, true);
            soundManager.mLoadedSoundCount++;
        } else {
            soundManager.mLoadFailedSoundCount++;
        }
        // With mSoundCount of 3, two successes and one failure total 3, which releases the
        // waiters.
        if (soundManager.mLoadedSoundCount + soundManager.mLoadFailedSoundCount >= soundManager.mSoundCount) {
            synchronized (soundManager) { // 加锁，确保同一时刻只有一个线程调用对应方法
                soundManager.mSoundStreamLoaded = true;
                soundManager.notifyAll(); // 唤醒所有wait状态下的线程
            }
        }
    }
}
