/*
 * Runs when the floating icon that GifIconUtil shows is clicked.
 */
package com.ixvotec.base.util;

public interface GifIconInterface {
    void OnClick();
}
