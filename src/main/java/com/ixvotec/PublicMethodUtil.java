/*
 * Process-wide singleton that holds the IPublicMethod implementation and callbacks the app
 * registers, so other code can reach them. Methods that forward to a registered object return ""
 * or do nothing when it is unset, except onGameExit, which needs setiPublicMethod to have run
 * first. It also stores the current pay platform code, which PublicMethodImpt.sendOrderInfo4399
 * sets, and defines the platform code constants.
 */
package com.ixvotec;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.pay.PayAgent;

public class PublicMethodUtil {
    private static final String SHARE_PREF_NAME = "com.white.tap2.pay_info";
    public static final String ORDER_ID = "order_id";
    private static PublicMethodUtil mInstance = null;

    private PublicMethodUtil () {}

    /**
     * The outer null check skips locking once created; the inner one stops two racing threads from
     * each making an instance.
     */
    public static PublicMethodUtil getInst () {
        if (mInstance == null) {
            synchronized (PublicMethodUtil.class) {
                if (mInstance == null) {
                    mInstance = new PublicMethodUtil();
                }
            }
        }
        return mInstance;
    }
    /**
     * Supplies the string that getYYBInfo returns.
     */
    private IListener mListener;
    private IPublicMethod mPublicMethod;

    /**
     * The exit and expiry listeners are public, so callers can read them directly as well as set
     * them through the setters below.
     */
    public ISWTGameExit mSWTListener;
    public IYDGameExit mYDListener;
    public ITencentExipre mExipreListener;
    private IOrionConfig mOrionConfig;
    /**
     * Starts at 0, which matches none of the PLATFORM_ constants below.
     */
    public int mCurrentPlatform = 0;

    public void setListener(IListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns "" when no listener is registered.
     */
    public String getYYBInfo() {
        if (mListener != null) {
            return mListener.getYYBInfo();
        }
        return "";
    }

    public interface IListener {
        String getYYBInfo();
    }

    public interface IPublicMethod {
        String getUserData();
        String getUUID();
        String getChannelId();
        void reportAdClick(int scene, int action, int adType, int askWindow);
        boolean isNoWifiState(Context context);
        void setPriceCallback(String price);
        void saveOrderId(String orderId);
        String getOrderId();
        int getDiamondNum(boolean bSetToZero);
        String getFbId();
        void checkDiffAccount();
        void checkTencentUrlLogin();
        boolean getPicksAdOverClickEnable();
        void imageLoaderMyVolley(String url, ImageLoader.ImageListener listener);
        void sendOrderInfo4399(String productid, String dingdanid, int platformId);
        void payfail4399(int platformId);
        PayAgent getChinaMobileAgent();
        void setChinaMobileAgent(PayAgent chinaMobileAgent);
		void onGameExit();
        void setGLRunnable(Runnable runnable);
    }

    /**
     * Clears the stored order id by saving "" through the implementation; does nothing when none
     * is registered.
     */
    public void cleanOrderId(){
        if(mPublicMethod != null){
            mPublicMethod.saveOrderId("");
        }
    }

    public String getUserData(){
        if(mPublicMethod != null){
            return mPublicMethod.getUserData();
        }
        return "";
    }

    public String getOrderId(){
        if(mPublicMethod != null){
            return  mPublicMethod.getOrderId();
        }
        return "";
    }

    public interface ISWTGameExit {
        void onSWTExit();
    }

    public interface IYDGameExit {
        void onYDExit();
    }

    public interface ITencentExipre {
        void onTencentExipre();
    }

    public interface IOrionConfig {
        void onIconClick(Activity context);
        void onIconShow();
        String getIconUrl();
    }
    public void setSWTExitListener(ISWTGameExit SWTListener) {
        this.mSWTListener = SWTListener;
    }

    public void setYDExitListener(IYDGameExit YDListener) {
        this.mYDListener = YDListener;
    }

    public void setTencentExpireListener(ITencentExipre listener) {
        mExipreListener = listener;
    }

    public IOrionConfig getOrionConfig() {
        return mOrionConfig;
    }

    public void setOrionConfig(IOrionConfig mOrionConfig) {
        this.mOrionConfig = mOrionConfig;
    }

    /**
     * Stores any int without checking it against the PLATFORM_ constants.
     */
    public void setCurrentPlatform(int platform) {
        Log.d("platform", "platform is " + platform);
        this.mCurrentPlatform = platform;
    }

    public int getCurrentPlatform() {
        return this.mCurrentPlatform;
    }

    /**
     * Throws NullPointerException if setiPublicMethod has not been called, since there is no null
     * check here.
     */
    public void onGameExit() {
        mPublicMethod.onGameExit();
    }

    public void setiPublicMethod(IPublicMethod publicMethod){
        mPublicMethod = publicMethod;
    }

    public IPublicMethod getiPublicMethod(){
        return mPublicMethod;
    }

    /**
     * Platform codes run from 3 to 24 with no gaps.
     */
    @Deprecated
    public static final int PLATFORM_HUAWEI = 3;       //已删除(Deprecated)
    public static final int PLATFORM_XIAOMI = 4;
    public static final int PLATFORM_BAIDU = 5;
    public static final int PLATFORM_MIDAS = 6;
    public static final int PLATFORM_YYB = 7;
    public static final int PLATFORM_TENCENT = 8;
    public static final int PLATFORM_CMBILLING = 9;
    public static final int PLATFORM_UNICOM = 10;
    public static final int PLATFORM_DIAN_XIN = 11;
    public static final int PLATFORM_OPPO = 12;
    public static final int PLATFORM_LENOVO = 13;
    public static final int PLATFORM_UC = 14;
    public static final int PLATFORM_COOLPAD = 15;
    public static final int PLATFORM_JINLI = 16;
    public static final int PLATFORM_MEIZU = 17;
    public static final int PLATFORM_VIVO = 18;
    public static final int PLATFORM_4399 = 19;
    public static final int PLATFORM_ANZHI = 20;
    public static final int PLATFORM_ALIPLAY_MOBILE = 21;
    public static final int PLATFORM_HUAWEI_NEW = 22;
    public static final int PLATFORM_TAPTAP = 23;
    public static final int PLATFORM_DOUYIN = 24;
}
