package com.ixvotec.download.core;

import com.ixvotec.game.update.http.HttpCallBack;

/**
 * The callbacks of a FinalHttp download; the same as the update module's HttpCallBack.
 */
public class AjaxCallBack<T> extends HttpCallBack<T> {
}
