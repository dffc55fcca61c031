/*
 * Forces a cloud-config refresh through the shared getter, using the context stored by
 * IxvoTecSDK.init.
 */
package com.ixvotec.internalpush;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.util.CMLog;

/**
 * 内推数据所在云配的拉取
 */
public class CMPCloudConfigUtils {

    /**
     * 换了语言后重新拉取云配；语言由 CloudConfigCallBack.getLanParams 从已保存的选择带给服务器
     */
    public static void pullCloudConfigData(String language) {
        CMLog.d("internal_push", "CMPCloudConfigUtils.pullCloudConfigData  language:" + language);
        // The language is only logged here, and IxvoTecSDK.init must have set mContext first.
        CloudConfigGetter.getInstance().forceRefreshData(IxvoTecSDK.mContext);
    }
}
