/*
 * A no-op base for IAds that ad classes extend, overriding only what they need. Every lifecycle
 * hook does nothing, and canShow and show report false. It also holds the ad type and mediation
 * constants and maps a mediation type to a report id. Two helpers lower and restore the music
 * stream volume: reduceVolume stores the level that recoverVolume later writes back.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

public class BaseAds implements IAds {

    /**
     * These type codes select the ad in AdsFactory: 1 is video and 2 is image.
     */
    public static final int TYPE_AD_VIDEO = 1;
    public static final int TYPE_AD_IMAGE = 2;

    public static final int MEDIATION_TYPE_GDT = 2001;
    public static final int MEDIATION_TYPE_PICKS = 2002;
    public static final int MEDIATION_TYPE_BAIDU = 2003;
    public static final int MEDIATION_TYPE_XIAOMI = 2004;
    public static final int MEDIATION_TYPE_GIONEE = 2005;
    public static final int MEDIATION_TYPE_MEIZU = 2006;
    public static final int MEDIATION_TYPE_OPPO = 2007;
    public static final int MEDIATION_TYPE_ZHANG_YOU = 2008;
    public static final int MEDIATION_TYPE_Tencent = 2009;
    public static final int MEDIATION_TYPE_XIAOMI_VIDEO = 2010;
    public static final int MEDIATION_TYPE_UC = 2011;

    public static final String GDT_MEDIATION_ADAPTER_CLASS_NAME = "com.qq.e.mediation.AdmobAdapter";

    /**
     * -1 means no mediation type has been chosen.
     */
    public static int sMediationType = -1;

    private boolean isshowlog = false;

    /**
     * Maps 2001 through 2007 to 1 through 7. Every other code, including 2008 to 2011, gives 0.
     * The OPPO case falls into default, which only breaks, so it still returns 7.
     */
    static public int reportId(int mediation_type) {
        int ret = 0;
        switch (mediation_type) {
            case MEDIATION_TYPE_GDT:
                ret = 1;
                break;
            case MEDIATION_TYPE_PICKS:
                ret = 2;
                break;
            case MEDIATION_TYPE_BAIDU:
                ret = 3;
                break;
            case MEDIATION_TYPE_XIAOMI:
                ret = 4;
                break;
            case MEDIATION_TYPE_GIONEE:
                ret = 5;
                break;
            case MEDIATION_TYPE_MEIZU:
                ret = 6;
                break;
            case MEDIATION_TYPE_OPPO:
                ret = 7;
            default:
                break;
        }
        return ret;
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPaused(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public boolean canShow() {
        return false;
    }

    @Override
    public boolean show(Activity activity) {
        return false;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void setListener(IAdListener listener) {

    }

    /**
     * The music volume that reduceVolume read; recoverVolume writes back whatever was stored here
     * last.
     */
    private int mOriVolume;

    /**
     * Any failure, such as a missing audio service, is swallowed, leaving the volume unchanged.
     */
    public void recoverVolume(Context context) {
        AudioManager mAudioManager;
        try {
            mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    mOriVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
        }
    }

    /**
     * Lowers the volume by 2 but not below 1: 5 becomes 3, and 2 or 1 becomes 1. A volume of 0 is
     * left untouched. Failures are swallowed.
     */
    public void reduceVolume(Context context) {
        AudioManager mAudioManager;
        try {
            mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            mOriVolume = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mOriVolume > 0) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        Math.max(mOriVolume - 2, 1),
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Output goes to standard out, prefixed with the runtime class name, only while isshowlog is
     * true, which it is by default here.
     */
    public void showLog(String msg) {
        if (isshowlog) {
            System.out.println(this.getClass().getName() + "    " + msg);
        }
    }
}
