/*
 * Implements the IPublicMethod bridge by forwarding to native game calls in NativeUtil, shared
 * preferences, cloud config, report tables and the shared Volley image loader. Calls into native
 * code that come from other threads are queued on CNodeHandler instead of run directly, and the
 * diamond order report is posted to BackgroundThread. The pay agent lives in one field written and
 * read through its setter and getter. onGameExit marks the exit for UpdateManager, restarts its
 * service, saves the exit time and asks ReportService to schedule notifications.
 */
package com.ixvotec;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.pay.PayAgent;
import com.ixvotec.system.Env;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.CNodeHandler;
import com.ixvotec.base.util.Commons;
import com.ixvotec.util.Helper;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.preferences.CocosSharedPreferenceHelper;
import com.ixvotec.util.report.tables.whitetile2_ad;
import com.ixvotec.util.report.tables.whitetile2_diamond;
import com.norvivia.MyVolley;

public class PublicMethodImpt implements PublicMethodUtil.IPublicMethod {
    /**
     * Stays null until setChinaMobileAgent is called.
     */
    PayAgent agent = null;

    /**
     * Builds "uuid,platformType,id,firstPurchase". For uuid "u1", platform 7, Facebook id "f9" and
     * no first purchase it gives "u1,7,f9,0"; with platform 0 the id falls back to the uuid,
     * giving "u1,0,u1,0".
     */
    @Override
    public String getUserData() {
        String userData = "";
        String facebookId = "";
        String yybPlatformType = "";

        String uuid = NativeUtil.getNetUUid();
        // A null uuid becomes "" because StringBuilder(String) throws on null.
        if (TextUtils.isEmpty(uuid)) {
            uuid = "";
        }
        int platformType = NativeUtil.getPlatformType();
        yybPlatformType = "" + platformType;
        if (TextUtils.isEmpty(yybPlatformType)) {
            yybPlatformType = "";
        }

        facebookId = NativeUtil.getFaceBookId();
        if(TextUtils.isEmpty(facebookId)){
            facebookId = "";
        }

        // platform type 0: no social login, fall back to the uuid
        if(platformType == 0 || TextUtils.isEmpty(facebookId)){
            facebookId = uuid;
        }
        String isFirstPurchase = NativeUtil.isFirstPurchase() ? "1" : "0";
        final StringBuilder sb = new StringBuilder(uuid);
        sb.append(",").append(yybPlatformType).append(",").append(facebookId).append(",").append(isFirstPurchase);
        userData = sb.toString();
        return userData;
    }

    @Override
    public String getUUID() {
        return NativeUtil.getNetUUid();
    }

    @Override
    public String getChannelId() {
        return String.valueOf(Env.getChannelId(GameApp.getInstance()));
    }

    @Override
    public void reportAdClick(int scene, int action, int adType, int askWindow) {
        // scene, action and askWindow are narrowed to a byte, so values outside -128..127 wrap. For
        // example, 200 becomes -56. The value of adType is narrowed to the short of its field.
        new whitetile2_ad().report((byte)scene, (byte)action, (short) adType, (byte)askWindow);

    }

    @Override
    public boolean isNoWifiState(Context context) {
        // Returns true only for the codes 1, 2 and 5 from NetUtil.getNetworkState; any other code
        // gives false.
        int result = NetUtil.getNetworkState(context);
        return result == 1 || result == 2 || result == 5;
    }

    @Override
    public void setPriceCallback(String price) {
        NativeUtil.onGetPriceCallback(price);
    }

    @Override
    public void saveOrderId(String orderid) {
        Log.d("sunsunsun","saveOrderId..." + orderid);
        // Stored under ORDER_ID; PublicMethodUtil.cleanOrderId clears it by saving "" here.
        SharePreferenceHelper.setString(PublicMethodUtil.ORDER_ID, orderid);
    }

    @Override
    public String getOrderId() {
        // Returns "" when no order id has been saved.
        String orderid = SharePreferenceHelper.getString(PublicMethodUtil.ORDER_ID, "");
        Log.d("sunsunsun","getOrderId..." + orderid);
        return orderid;
    }

    @Override
    public int getDiamondNum(boolean bSetToZero) {
        return NativeUtil.getDiamond(bSetToZero);
    }

    @Override
    public String getFbId() {
        return NativeUtil.getFaceBookId();
    }

    @Override
    public void checkDiffAccount() {
        // Queued on CNodeHandler so the native check runs on that handler instead of the caller's
        // thread.
        CNodeHandler.addTask(new CNodeHandler.HandleTask() {
            @Override
            public void execute() {
                NativeUtil.checkDiffAccount();
            }
        });
    }

    @Override
    public void checkTencentUrlLogin() {
        CNodeHandler.addTask(new CNodeHandler.HandleTask() {
            @Override
            public void execute() {
                NativeUtil.checkTencentUrlLogin();
            }
        });
    }

    @Override
    public boolean getPicksAdOverClickEnable() {
        // Reads the pick-ad click flag from cloud config, defaulting to false when it is not set.
        return CloudConfigGetter.getInstance().getBooleanValue(2, "section_ad_cn", "cloud_ad_pick_click_cn", false);
    }

    @Override
    public void imageLoaderMyVolley(String url, ImageLoader.ImageListener listener) {
        MyVolley.getInstance().getImageLoader().get(url, listener);
    }

    @Override
    public void sendOrderInfo4399(final String productid, String dingdanid, final int platformId) {
        // The report and the native order call run on separate threads, so their order relative to
        // each other is not fixed.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                new whitetile2_diamond().report(0, productid, 15);
            }
        });
        CNodeHandler.addTask(new CNodeHandler.HandleTask() {
            @Override
            public void execute() {
                // Records the platform before sending, so PublicMethodUtil.getCurrentPlatform
                // returns it once the task has run.
                PublicMethodUtil.getInst().setCurrentPlatform(platformId);
                NativeUtil.sendOrderInfo(productid, "", platformId);
            }
        });
    }
    @Override
    public void payfail4399(final int platformid) {
        CNodeHandler.addTask(new CNodeHandler.HandleTask() {
            @Override
            public void execute() {
                // Passes the pay result code 0 and the platform to native code on the CNodeHandler
                // queue.
                NativeUtil.payCallback(0, platformid);
            }
        });
    }

    @Override
    public PayAgent getChinaMobileAgent() {
        return agent;
    }

    @Override
    public void setChinaMobileAgent(PayAgent chinaMobileAgent) {
        agent = chinaMobileAgent;
    }

	@Override
	public void onGameExit() {
		// Sets the exit flag before resuming the update service, so the service starts with the
		// game already marked as exited.
		UpdateManager.setExitGame(true);
		UpdateManager.resumeUpdateService(GameApp.mContext);
        CocosSharedPreferenceHelper.setLastExitGameTime(System.currentTimeMillis());
        // Runs last, after the exit time is saved.
        scheduleNotifications();
	}

    @Override
    public void setGLRunnable(Runnable runnable) {
        // Hands the runnable to Helper to run on the GL thread instead of the caller's.
        Helper.runOnGLThread(runnable);
    }

    private void scheduleNotifications() {
        // The "command_start_report" extra tells ReportService to schedule all notifications.
        Intent intent = new Intent(GameApp.mContext, ReportService.class);
        intent.putExtra("command_start_report", "command_schedule_all_notifications");
        Commons.startService(GameApp.mContext,intent);
    }
}
