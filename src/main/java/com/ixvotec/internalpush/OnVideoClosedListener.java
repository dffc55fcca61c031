package com.ixvotec.internalpush;

/**
 * 内推视频关闭的监听
 */
public interface OnVideoClosedListener {
}
