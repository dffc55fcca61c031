package com.ixvotec.internalpush;

/**
 * 内推红点数据更新的监听(设置页、家族游戏)
 */
public interface OnPushUpdateListener {
}
