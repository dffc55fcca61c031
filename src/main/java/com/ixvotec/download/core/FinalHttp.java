package com.ixvotec.download.core;

import com.ixvotec.game.update.HttpUtils;

/**
 * Resumable downloads with progress callbacks (download(url, target, isResume, AjaxCallBack));
 * the update module's HttpUtils does the work.
 */
public class FinalHttp extends HttpUtils {
}
