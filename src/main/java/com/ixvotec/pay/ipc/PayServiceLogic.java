/*
 * Sends each pay request to a remote pay endpoint to sync the diamond balance, one request at a
 * time. The pay method runs on the main thread through mHandler and either starts a sync or queues
 * the request in mPayInfoList. startSync does the HTTP call with retries inside an AsyncTask. Its
 * onPostExecute then records the outcome in shared preferences, reports it, and either starts the
 * next queued request or clears mIsSyncing. generateUrl builds the signed query from the seven
 * request fields.
 */
package com.ixvotec.pay.ipc;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvotec.pay.IPay;
import com.ixvotec.sig.SnsSigCheck;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.report.tables.whitetile2_diamond;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 支付服务的核心逻辑处理类
 */
public class PayServiceLogic implements IPay {

    //同步支付的结果
    private static final int SYNC_RESULT_SUCCESS = 0;
    /**
     * These results are passed from doInBackground to onPostExecute as boxed Integers.
     */
    private static final int SYNC_RESULT_FAIL = 1;

    //单例管理
    private static PayServiceLogic sInstance = null;

    /**
     * Lazily creates the single instance on the first call.
     */
    public static PayServiceLogic getInstance() {
        if(sInstance == null) {
            synchronized(PayServiceLogic.class) {
                if(sInstance == null) {
                    sInstance = new PayServiceLogic();
                }
            }
        }
        return sInstance;
    }

    //避免外部调用
    private PayServiceLogic() { }

    //Handler用于投递异步任务
    private Handler mHandler = new Handler(Looper.getMainLooper());

    //正在同步的任务列表
    private List<PayInfo> mPayInfoList = Collections.synchronizedList(new ArrayList<PayInfo>());

    //是否有同步任务在进行
    private boolean mIsSyncing = false;

    /**
     * Copies the arguments into a PayInfo and posts the start-or-queue decision to the main
     * looper. onPostExecute also runs on the main thread, so mIsSyncing and the start of the next
     * sync are only changed on one thread. A request that arrives during a sync is therefore
     * queued rather than starting a second AsyncTask.
     */
    @Override
    public void pay(String sessionId, String sessionType, String openId, String openkey, String payToken, String pf, String pfkey) {
        final PayInfo payInfo = new PayInfo();
        payInfo.sessionId = sessionId;
        payInfo.sessionType = sessionType;
        payInfo.openId = openId;
        payInfo.openKey = openkey;
        payInfo.payToken = payToken;
        payInfo.pf = pf;
        payInfo.pfKey = pfkey;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!mIsSyncing) { //开始支付
                    startSync(payInfo);
                } else { //已经在支付了
                    mPayInfoList.add(payInfo);
                }
            }
        });
    }

    /**
     * 获取不为空的字符
     * @param str 可能为空的字符
     * @return 不为空的字符
     */
    private String getRealStr(String str) {
        // Maps null as well as empty to "", so neither the signature map nor URLEncoder ever
        // receives null.
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Must run on the main thread, as AsyncTask.execute requires; it is called from pay's posted
     * Runnable and from onPostExecute. The preference flag is cleared before the task starts, so a
     * sync that never finishes reads as failed.
     */
    private void startSync(PayInfo payInfo) {
        mIsSyncing = true;
        //标志同步失败，同步结束后再标志成功
        SharePreferenceHelper.setBoolean("key_diamond_store_last_sync_succ", false);
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                if(params[0] instanceof PayInfo) {
                    PayInfo payInfo = (PayInfo) params[0];
                    if(payInfo != null) {
                        URL url = null;
                        try {
                            // generateUrl returns null when building fails, and new URL(null)
                            // throws, so that case also ends here as a failure.
                            url = new URL(generateUrl(payInfo));
                        } catch (Exception e) {
                            //URL转换出错，返回
                            return SYNC_RESULT_FAIL;
                        }
                        //首次同步后最多再重试5次
                        boolean isFirst = true;
                        int retryTime = 5;
                        while (true) {
                            if(!isFirst) {
                                //有新的支付任务排队时放弃本次重试
                                if(mPayInfoList.size() != 0) {
                                    return SYNC_RESULT_FAIL;
                                }
                                // The check reads retryTime before decrementing it, so the values
                                // 5, 4, 3, 2 and 1 pass and 0 stops the loop. That gives at most
                                // six requests in total, counting the first one.
                                if(retryTime-- <= 0) {
                                    return SYNC_RESULT_FAIL;
                                }
                            }
                            isFirst = false;
                            //同步
                            HttpURLConnection connection = null;//HttpURLConnection#getResponseCode会自动打开链接
                            InputStream inputStream = null;
                            try {
                                connection = (HttpURLConnection) url.openConnection();
                                connection.setConnectTimeout(20000);
                                connection.setReadTimeout(20000);
                                connection.setUseCaches(false);
                                //默认为GET 故可以省略
                                connection.setRequestMethod("GET");
                                connection.connect();
                                //该方法将打开连接
                                int code = connection.getResponseCode();
                                // Only a 200 body is parsed. Any other code falls through to
                                // finally and straight back into the loop without the ten-second
                                // wait, but it still uses up a retry.
                                if(code == 200) {
                                    inputStream = connection.getInputStream();
                                    byte[] buff = new byte[1024];
                                    ByteArrayOutputStream builder = new ByteArrayOutputStream();
                                    while (true) {//可能会阻塞
                                        int n = inputStream.read(buff, 0, buff.length);
                                        if (n == -1) break;
                                        builder.write(buff, 0, n);
                                    }
                                    // Reads the whole body in 1024-byte chunks before parsing it
                                    // as UTF-8 JSON. A parse error, a missing res_code or a
                                    // non-zero res_code all go to the catch and its ten-second
                                    // wait.
                                    JSONObject jsonObject = new JSONObject(builder.toString("UTF-8"));
                                    if(!jsonObject.isNull("res_code")) {
                                        int res_code = jsonObject.getInt("res_code");
                                        if(res_code == 0) {//成功
                                            if(!jsonObject.isNull("balance")) {
                                                int balance = jsonObject.getInt("balance");
                                                // Worked example with DIAMOND_RATE 2: a balance of
                                                // 10, a stored supply of 4 and a given count of 6
                                                // give 2 * (10 + 4) - 6 = 22, which replaces the
                                                // stored supply. A balance of 0 or less leaves the
                                                // stored value unchanged but still counts as
                                                // success.
                                                if(balance > 0) {
                                                    SharePreferenceHelper.setInt("key_diamond_store_supply_diamond_num",
                                                            DIAMOND_RATE * (balance + SharePreferenceHelper.getInt("key_diamond_store_supply_diamond_num", 0))
                                                                    - getGaveDiamondNum()
                                                    );//同步到的钻石数量再加上上次同步的数量再得2倍的钻石减去赠送钻石的数量即为应补给的钻石数量
                                                }
                                            }
                                            return SYNC_RESULT_SUCCESS;
                                        } else {//失败
                                            throw new Exception();//抛异常，等待后重试
                                        }
                                    } else {
                                        throw new Exception();//抛异常，等待后重试
                                    }
                                }
                                //服务器有异常，直接重试
                            } catch (Exception e) {
                                //同步出错，等待10秒再试
                                try{Thread.sleep(10000);}catch (Exception ex){}
                            } finally {
                                // Runs after every attempt, including a return from inside the
                                // try, so each connection is closed before the next retry or the
                                // exit.
                                if(inputStream != null) {
                                    try{inputStream.close();} catch (Exception e){}
                                }
                                if(connection != null) {
                                    connection.disconnect();
                                }
                            }
                        }
                    } else {
                        return SYNC_RESULT_FAIL;
                    }
                } else {
                    return SYNC_RESULT_FAIL;
                }
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Runs on the main thread. A non-Integer result skips the report and the flag but
                // still moves on to the queue below.
                if(o instanceof Integer) {
                    final int result = (int) o;
                    if(result == SYNC_RESULT_SUCCESS) {
                        BackgroundThread.post(new Runnable() {
                            @Override
                            public void run() {
                                //同步diamond数量成功
                                new whitetile2_diamond().report(5, 5, 8);
                            }
                        });
                    } else {
                        BackgroundThread.post(new Runnable() {
                            @Override
                            public void run() {
                                //同步diamond数量失败
                                new whitetile2_diamond().report(5, 5, 9);
                            }
                        });
                    }
                    // The flag is set true only when this sync succeeded and nothing is queued.
                    // With a request pending it stays false until a later sync succeeds with an
                    // empty queue.
                    if(result == SYNC_RESULT_SUCCESS && mPayInfoList.size() == 0) {
                        //同步结束后标志
                        SharePreferenceHelper.setBoolean("key_diamond_store_last_sync_succ", true);
                    } else { //同步失败
                        //标志
                        SharePreferenceHelper.setBoolean("key_diamond_store_last_sync_succ", false);
                    }
                }
                // Takes the oldest queued request first. mIsSyncing stays true across this
                // hand-off, so a pay posted in the meantime keeps queueing.
                if(mPayInfoList.size() > 0){
                    PayInfo info = mPayInfoList.get(0);
                    mPayInfoList.remove(0);
                    startSync(info);
                } else {
                    mIsSyncing = false;
                }
            }
        }.execute(payInfo);
    }

    //补给钻石数的倍数
    private static final int DIAMOND_RATE = 2;

    /**
     * Reads the stored count of diamonds already given and treats a negative value as 0, so it
     * never raises the supply computed in doInBackground.
     */
    private int getGaveDiamondNum(){
        int gaveNum = SharePreferenceHelper.getInt("key_diamond_store_last_sell_diamond_had_gave");
        return gaveNum >= 0 ? gaveNum : 0;
    }

    /**
     * Signs the seven fields, with null mapped to "", as a GET on the fixed path. It then appends
     * the same values URL-encoded in a fixed order, followed by the encoded sig. Returns null when
     * payInfo is null or when signing or encoding throws.
     */
    private String generateUrl(PayInfo payInfo) {
        if(payInfo != null) {
            StringBuilder builder = new StringBuilder();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("session_id", getRealStr(payInfo.sessionId));
            map.put("session_type", getRealStr(payInfo.sessionType));
            map.put("openid", getRealStr(payInfo.openId));
            map.put("openkey", getRealStr(payInfo.openKey));
            map.put("pay_token", getRealStr(payInfo.payToken));
            map.put("pf", getRealStr(payInfo.pf));
            map.put("pfkey", getRealStr(payInfo.pfKey));
            try {
                String sig = SnsSigCheck.makeSig("GET", "/msdk/pay/pay_m", map, "YOUR_SIG_SECRET&");
                builder.append("https://pay.example/msdk/pay/pay_m?");
                builder.append("session_id").append("=").append(URLEncoder.encode(getRealStr(payInfo.sessionId), "UTF-8")).append("&");
                builder.append("session_type").append("=").append(URLEncoder.encode(getRealStr(payInfo.sessionType), "UTF-8")).append("&");
                builder.append("openid").append("=").append(URLEncoder.encode(getRealStr(payInfo.openId), "UTF-8")).append("&");
                builder.append("openkey").append("=").append(URLEncoder.encode(getRealStr(payInfo.openKey), "UTF-8")).append("&");
                builder.append("pay_token").append("=").append(URLEncoder.encode(getRealStr(payInfo.payToken), "UTF-8")).append("&");
                builder.append("pf").append("=").append(URLEncoder.encode(getRealStr(payInfo.pf), "UTF-8")).append("&");
                builder.append("pfkey").append("=").append(URLEncoder.encode(getRealStr(payInfo.pfKey), "UTF-8")).append("&");
                builder.append("sig").append("=").append(URLEncoder.encode(getRealStr(sig), "UTF-8"));
            } catch (Exception e) {
                return null;
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Plain holder for one request's fields, passed from pay through the queue to generateUrl.
     */
    private class PayInfo {
        public String sessionId;
        public String sessionType;
        public String openId;
        public String openKey;
        public String payToken;
        public String pf;
        public String pfKey;
    }
}
