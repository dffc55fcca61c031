/*
 * Payment agent that drives the game SDK: onCreate loads the product table and, two seconds later,
 * registers an event receiver and initialises the SDK. The receiver's init callbacks set
 * isInitSdkInit, which pay checks. While the flag is false, pay reports failure and retries init;
 * otherwise it builds the order parameters from ProductInfoGenerator and hands them to the SDK.
 * Payment, exit and init results arrive on the receiver, which reports to the PayCallback stored
 * by the latest pay call. Exit goes through the SDK and ends the process when it confirms or when
 * the exit call throws.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.ixvotec.PublicMethodUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class UCPay extends PayAgent {
    final static String TAG = "UCPay";
    /**
     * Static and weak, so this field does not keep the activity alive; getRef returns null once
     * the activity has been collected or before onCreate.
     */
    private static WeakReference<Activity> mActRef;

    private String mProductId = null;

    /**
     * Replaced on each pay call, so an SDK result is reported to whichever callback was stored
     * last.
     */
    private PayCallback mCallback = null;

    private boolean isInitSdkInit = false;

    static final class PayHolder {
        static final UCPay instance = new UCPay();
    }

    public static UCPay getInstance() {
        return PayHolder.instance;
    }

    public Activity getRef() {
        if (mActRef != null && mActRef.get() != null) {
            return mActRef.get();
        }
        return null;
    }

    @Override
    public void pay(String productId, int count, PayCallback callback) {
        mCallback = callback;
        mProductId = productId;
        if (!isInitSdkInit) {//isInitSdkInit是在初始化的两个回调中赋值的，若为false说明没有初始化成功，还是调用init来重新初始化试试
            Toast.makeText(getRef(), "支付插件初始化中，请重试", Toast.LENGTH_SHORT).show();
            payFail(null, 14);
            if (getRef() != null) {
                init(getRef());
            }
        } else {
            ProductInfo productInfo = ProductInfoGenerator.getProductInfo(productId);
            // The order id is a random number from 0 to 999 followed by the current time in
            // milliseconds as text; for example, 7 and 123456 give 7123456.
            String orderID = new Random().nextInt(1000) + String.valueOf(System.currentTimeMillis());
            Log.d(TAG, "本地生成的订单id是：" + orderID);
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("app_name", "钢琴块2");
            sdkParams.put("product_name", productInfo.getDescription());
            // A price column holding test is sent as an amount of 0.01.
            sdkParams.put("order_amount", productInfo.getPriceAmount().equals("test") ? "0.01" : productInfo.getPriceAmount());
            sdkParams.put("notify_url", "http://notify.example/uc/pay/notify");
            // attach_info joins the user data and the raw product id from CSV column 10 with a
            // comma.
            String attachInfo = PublicMethodUtil.getInst().getUserData() + "," + productInfo.getRawProductId();
            Log.d(TAG, "attachInfo size is " + attachInfo.length() + "," + attachInfo);
            sdkParams.put("attach_info", attachInfo);
            sdkParams.put("cp_order_id", orderID);
            try {
                UCGameSdk.defaultSdk().pay(getRef(), sdkParams);
            } catch (IllegalArgumentException e) {
                payFail(null, 14);
            } catch (AliNotInitException e) {
                // Clearing the flag makes the next pay call take the re-init branch.
                isInitSdkInit = false;
                payFail(null, 14);
            } catch (AliLackActivityException e) {
                payFail(null, 14);
            }
        }
    }


    @Override
    public void onCreate(final Activity activity) {
        mActRef = new WeakReference<Activity>(activity);
        //读取asset下的csv商品信息
        ProductInfoGenerator.setInfodataFromAsset(activity, 5);
        //延迟初始化sdk
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Runs on the looper of the thread that called onCreate, 2000 ms after it.
                init(activity);
            }
        }, 2000);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Undoes the registration made in init, so SDK events stop reaching this agent.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);

    }

    @Override
    public void onNewIntent(Intent intent) {
        getRef();
    }

    //  这里初始化有回调
    private void init(final Activity activity) {
        //注册回调必须在sdk初始化前注册，否则会无法回调
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
        ParamInfo gpi = new ParamInfo();
        //必须输入，gameId需与应用ID一致
        gpi.setGameId(724935);
        gpi.setOrientation(UCOrientation.PORTRAIT);//必填，默认是横屏LANDSCAPE，支持两个值PORTRAIT（竖屏）LANDSCAPE（横屏）
        //初始化sdk
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gpi);
        try {
            // Completion is reported asynchronously through the event receiver. An
            // AliLackActivityException is ignored and leaves the flag unchanged.
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
        }
    }

    @Override
    public void exitGame(final Activity activity) {
        super.exitGame(activity);
        // The SDK exit runs on the UI thread; if it throws, the process is killed directly so the
        // game still closes.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    UCGameSdk.defaultSdk().exit(activity, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    public static void invokeStaticMethod(String className, String methodName) {
        try {
            Class<?> clazz = null;
            // Looks up a public no-argument method and invokes it with the Class object as
            // receiver, which only suits static methods. The four checked reflection failures are
            // printed and swallowed.
            clazz = Class.forName(className);
            Method executeMethod = clazz.getMethod(methodName);
            executeMethod.invoke(clazz);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void paySuccess(IProduct product, int payPlatform) {
        if (mCallback != null) {
            mCallback.onSendOrderInfo(product, payPlatform);
        }
    }

    public void payFail(IProduct product, int payPlatform) {
        if (mCallback != null) {
            // The listener receives 14 as the platform and an empty message, whatever payPlatform
            // holds.
            mCallback.onPayFailed(product, 14, "");
        }
    }

    public void payCancel(IProduct product, int payPlatform) {
        if (mCallback != null) {
            mCallback.onPayCancel(product, payPlatform, "");
        }
    }

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.d(TAG, "onInitSucc");
            // Marks the SDK ready so pay takes the ordering branch.
            isInitSdkInit = true;
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            Log.d(TAG, "onInitFailed=" + msg);
            isInitSdkInit = false;
            //sdk未成功初始化，下次支付时会重新initSdk
        }

        @Subscribe(event = 7)
        private void onPaySucc(Bundle arg0) {
            // The response JSON must carry CP_ORDER_ID. If that key is missing or the text does
            // not parse, the JSONException branch reports a failure instead of success.
            String data = arg0.getString("response");
            Log.d(TAG, "此处为支付成功回调:( callback data json=" + data);
            arg0.putString("result", "00");
            try {
                Log.d(TAG, "此处为支付成功回调");
                JSONObject payMsg = new JSONObject(data);
                final String mOrderid = payMsg.getString("CP_ORDER_ID");
                Log.d(TAG, "此处为支付成功回调:orderid" + mOrderid);
                //保存订单id
                PublicMethodUtil.getInst().getiPublicMethod().saveOrderId(mOrderid);
                // getProductId reads mProductId when called, not when this object is built, so a
                // later pay call changes what it returns.
                paySuccess(new IProduct() {
                    @Override
                    public String getProductId() {
                        return mProductId;
                    }
                }, 14);
            } catch (JSONException ex) {
                Log.d(TAG, "JSONException");
                payFail(null, 14);
            }
        }

        @Subscribe(event = 8)
        private void onPayFailed(String arg0) {
            Log.d(TAG, "onPayFailed " + arg0);
            payFail(null, 14);
        }

        @Subscribe(event = 15)
        private void onExit(String arg0) {
            Log.d(TAG, "退出游戏，此时可以结束游戏进程");
            // Game exit hooks run before the process is killed, since nothing after killProcess
            // can be relied on to run.
            PublicMethodUtil.getInst().onGameExit();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String arg0) {
            Log.d(TAG, "取消退出游戏");
        }
    };

    public static boolean getSimState(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // True only when the SIM reports the ready state; absent, locked or unknown states give
        // false.
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static String getOperator(Context context) {
        String operator = "";
        // Returns an empty string when the SIM is not ready or the operator value is null, so
        // callers never receive null.
        if (getSimState(context)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = tm.getSimOperator();
            if (operator == null) {
                operator = "";
            }
        }
        return operator;
    }
}
