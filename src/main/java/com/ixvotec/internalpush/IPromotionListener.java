/*
 * A single callback that a promotion slot uses to tell its UI to close.
 */
package com.ixvotec.internalpush;

/**
 * 展示位的界面监听：条目被点击或关闭后界面要关掉
 */
public interface IPromotionListener {
    void onClose();
}
