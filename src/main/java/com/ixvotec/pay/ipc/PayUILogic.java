/*
 * Handles the client-side result of a purchase once PayManager's login check and argument check
 * pass. A success first adds the product's diamonds to the stored given-count and reports the
 * purchase. Every accepted result, including fail and cancel, is then forwarded to PayManager's
 * pay to start a server sync.
 */
package com.ixvotec.pay.ipc;

import com.ixvotec.pay.PayManager;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.report.tables.whitetile2_diamond;

public class PayUILogic {

    private static PayUILogic sInstance = null;

    public static PayUILogic getInstance() {
        if(sInstance == null) {
            synchronized(PayUILogic.class) {
                if(sInstance == null) {
                    sInstance = new PayUILogic();
                }
            }
        }
        return sInstance;
    }

    public static final int PAY_SUCCESS = 0;
    public static final int PAY_FAIL = 1;
    public static final int PAY_CANCEL = 2;

    /**
     * 支付结果回调
     * @param payState 支付回调状态(包括：PAY_SUCCESS, PAY_FAIL, PAY_CANCEL)
     * @param productId 支付的商品的id
     * @param args 支付的信息，参考服务端同步需要的数据
     *             0: sessionId 1: sessionType 2: openId 3: openKey 4: payToken
     *             5: pf 6: pfkey
     */
    public void payResult(int payState, final int productId, String... args) {
        // Reads args[0] to args[6] below, so args must hold at least seven entries.
        if(PayManager.getInstance().isYingyongbao() && PayManager.getInstance().isVaildData(args) && (payState >= PAY_SUCCESS || payState <= PAY_CANCEL)){//应用宝登陆且为有效数据,并且参数有效
            if(payState == PAY_SUCCESS){
                //累计已赠送的钻石数
                int gaveNum = SharePreferenceHelper.getInt("key_diamond_store_last_sell_diamond_had_gave");
                SharePreferenceHelper.setInt("key_diamond_store_last_sell_diamond_had_gave",
                        gaveNum + calDiamondByPackageId(productId));
                //购买成功
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        new whitetile2_diamond().report(5, productId, 4);
                    }

                });
            }
            PayManager.getInstance().pay(args[0], args[1], args[2], args[3], args[4], args[5], args[6]);
        }
    }

    /**
     * Products 1, 2 and 3 map to 2, 10 and 20 diamonds. Any other id adds 0, which leaves the
     * count unchanged.
     */
    private int calDiamondByPackageId(int productId){
        if(productId == 1){
            return 2;//2钻石
        }else if(productId == 2){
            return 10;//10钻石
        }else if(productId == 3){
            return 20;//20钻石
        }else{//其他情况
            return 0;
        }
    }
}
