// Stands in for the Cocos2d-x engine's cloud-config getter type, through which the native side
// reads the app's cloud config; com.ixvotec.cloud.ICloudConfigGetter extends it.
package org.cocos2dx.lib;

public interface ICloudConfigGetter {
    String getData(int funcType, String section);

    String getStringValue(int funcType, String section, String key, String defValue);

    int getIntValue(int funcType, String section, String key, int defValue);

    long getLongValue(int funcType, String section, String key, long defValue);

    boolean getBooleanValue(int funcType, String section, String key, boolean defValue);

    double getDoubleValue(int funcType, String section, String key, double defValue);
}
