package com.ixvotec.share;

import android.content.Intent;

/**
 * 接收 Activity 的 onActivityResult 回调
 */
public interface IActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
