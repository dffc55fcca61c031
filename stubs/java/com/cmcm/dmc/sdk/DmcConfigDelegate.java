/*
 * Stand-in for the DMC SDK's config delegate (com.cmcm.dmc.sdk, served by no registry): the app
 * answers the SDK's cloud-config lookups through it.
 */
package com.cmcm.dmc.sdk;

public interface DmcConfigDelegate {
    String getStringValue(Integer funcType, String cloudConfigSec, String key, String def);

    boolean getBoolValue(Integer funcType, String cloudConfigSec, String key, boolean def);

    int getIntValue(Integer funcType, String cloudConfigSec, String key, int def);

    long getLongValue(Integer funcType, String cloudConfigSec, String key, long def);

    double getDoubleValue(Integer funcType, String cloudConfigSec, String key, double def);
}
