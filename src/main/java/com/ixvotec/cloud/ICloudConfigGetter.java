package com.ixvotec.cloud;

import android.content.Context;

import java.util.List;

/**
 * The app's cloud config getter: the engine's getter (the six typed reads) plus the list read and
 * the refreshes.
 */
public interface ICloudConfigGetter extends org.cocos2dx.lib.ICloudConfigGetter {
    List<String> getDatas(int funcType, String section);

    void refreshData(Context context, boolean isFromUI);

    void forceRefreshData(Context context);
}
