/*
 * Holds up to three payment agents supplied by a subclass and forwards each activity lifecycle
 * event, intent, play-state change and exit request to every agent that is present. init fills the
 * slots from the abstract factory methods, so it has to run before the forwarding methods; until
 * then every slot is null and each call does nothing. onCreate also starts one extra agent fetched
 * from PublicMethodUtil. That agent is not kept in the array, so later lifecycle events do not
 * reach it from here.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ixvotec.PublicMethodUtil;

public abstract class AbsPayAgentHolder {

    /**
     * 支付代理数组
     */
    private PayAgent[] agents = new PayAgent[3];

    /**
     * 初始化
     */
    public void init() {
        agents[0] = getSMSPay();
        agents[1] = getThirdPartyPay();
        agents[2] = getXMWechatPay();
    }

    /**
     * 生成商品信息，由子类实现
     */
    public abstract void generateProductInfo();

    public void onCreate(Activity activity) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onCreate(activity);
            }
        }
        // Runs after the array loop, so the extra agent is created last.
        initChinaMobileApp(activity);
    }

    public void initChinaMobileApp(Activity activity) {
        PayAgent agent = PublicMethodUtil.getInst().getiPublicMethod().getChinaMobileAgent();
        if (agent != null) {
            Log.d("chengfeng", "agent name " + agent.getClass().getSimpleName() + ",");
            agent.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onStart(activity);
            }
        }
    }

    public void onResume(Activity activity) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onResume(activity);
            }
        }
    }

    public void onRestart(Activity activity) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onRestart(activity);
            }
        }
    }

    public void onPause(Activity activity) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onPause(activity);
            }
        }
    }

    public void onStop(Activity activity) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onStop(activity);
            }
        }
    }

    public void onDestroy(Activity activity) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onDestroy(activity);
            }
        }
    }

    public void onNewIntent(Intent intent) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onNewIntent(intent);
            }
        }
    }

    /**
     * 返回第三方支付代理的同步请求参数，没有第三方支付代理时返回null
     */
    public String[] getSyncReqArgs() {
        // Asks the subclass again instead of reading slot 1, so this answer does not depend on
        // init having run.
        PayAgent othderAgent = getThirdPartyPay();
        return othderAgent != null ? othderAgent.getSyncReqArgs() : null;
    }

    public void onPlayState(boolean isPlay) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onPlayState(isPlay);
            }
        }
    }

    public void exitGame(Activity activity) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.exitGame(activity);
            }
        }
    }

    /**
     * 退出百度SDK，通知所有支付代理
     */
    public void exitBaidu(Activity activity) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.exitBaidu(activity);
            }
        }
    }

    /**
     * 渠道特有接口，重写，返回支付代理。必须重写。
     */
    public abstract PayAgent getSMSPay();

    /**
     * 渠道特有接口，重写，返回第三方支付代理。必须重写。
     */
    public abstract PayAgent getThirdPartyPay();

    /**
     * 渠道特有接口，重写，返回支付代理，微信支付，可以不重写，默认返回null
     */
    public PayAgent getXMWechatPay() {
        // Returning null leaves slot 2 empty, so every forwarding loop skips it.
        return null;
    }
}
