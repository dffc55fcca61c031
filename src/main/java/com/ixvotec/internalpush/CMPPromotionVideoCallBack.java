/*
 * Receives the listener that is told when a promotion video closes.
 */
package com.ixvotec.internalpush;

/**
 * 内推视频的回调，收下视频关闭的监听
 */
public interface CMPPromotionVideoCallBack {
    void setVideoClosedListener(OnVideoClosedListener listener);
}
