package com.ixvotec;

import java.util.HashMap;

/**
 * Holds who can tell the logged-in WeChat or QQ account and the login platform, for parts that
 * need them.
 */
public class LoginedInfoCatcher {
    private static final LoginedInfoCatcher sInstance = new LoginedInfoCatcher();

    private IWechatLoginedInfoProvider mWechatProvider;
    private IQQLoginedInfoProvider mQQProvider;
    private ILoginedPlatformTypeProvider mPlatformTypeProvider;

    public static LoginedInfoCatcher getInstance() {
        return sInstance;
    }

    public void setWechatLoginedInfoProvider(IWechatLoginedInfoProvider provider) {
        mWechatProvider = provider;
    }

    public void setQQLoginedInfoProvider(IQQLoginedInfoProvider provider) {
        mQQProvider = provider;
    }

    public void setLoginedPlatformtypeProvider(ILoginedPlatformTypeProvider provider) {
        mPlatformTypeProvider = provider;
    }

    public interface IWechatLoginedInfoProvider {
        /** {"openid","accesstoken"}, or null when not logged in */
        HashMap<String, String> getWechatLoginedInfo();
    }

    public interface IQQLoginedInfoProvider {
        /** {"openid","openkey"}, or null when not logged in */
        HashMap<String, String> getQQLoginedInfo();
    }

    public interface ILoginedPlatformTypeProvider {
        int getPlatformType();
    }
}
