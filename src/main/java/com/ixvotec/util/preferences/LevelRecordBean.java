package com.ixvotec.util.preferences;

/**
 * One record of the game's level store (see CocosSharedPreferenceHelper.getLevel).
 */
public class LevelRecordBean {
    public int mId;
    public int mMid;
    public int score;
    public int star;
    public int speed;
    public int unlockFlag;
}
