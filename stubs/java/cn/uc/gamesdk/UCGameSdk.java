/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk, not served by any registry). Billing is not rebuilt:
 * pay answers unpaid (event 8, onPayFailed) unless `paid` is set, which only code among the tests
 * does; then it answers event 7, onPaySucc, with the order in "response". Answers go to the
 * registered SDKEventReceivers' @Subscribe(event = n) methods on the main thread, as the SDK's
 * event bus delivers them. exit asks the player in a plain dialog: 15 onExit or 16 onExitCanceled.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UCGameSdk {
    private static final int INIT_SUCC = 1, INIT_FAILED = 2, PAY_SUCC = 7, PAY_FAILED = 8, EXIT = 15, EXIT_CANCELED = 16;

    /** Unpaid unless a test sets it (package-visible; nothing in the app or the start sets it). */
    static boolean paid = false;

    private static final UCGameSdk sInstance = new UCGameSdk();
    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean inited;

    public static UCGameSdk defaultSdk() {
        return sInstance;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        Object game = params.get("gameParams");
        inited = game instanceof ParamInfo && ((ParamInfo) game).getGameId() > 0;
        if (inited) {
            post(INIT_SUCC);
        } else {
            post(INIT_FAILED, "no gameId");
        }
    }

    public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        if (!inited) {
            throw new AliNotInitException();
        }
        if (activity == null) {
            throw new AliLackActivityException();
        }
        for (String key : new String[] {"order_amount", "cp_order_id", "notify_url"}) {
            if (params.get(key) == null) {
                throw new IllegalArgumentException(key);
            }
        }
        if (!paid) {
            post(PAY_FAILED, "pay cancelled");
            return;
        }
        Bundle result = new Bundle();
        try {
            result.putString("response", new JSONObject().put("CP_ORDER_ID", params.get("cp_order_id"))
                    .put("PAY_MONEY", params.get("order_amount")).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        post(PAY_SUCC, result);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> post(EXIT, "exit"))
                .setNegativeButton("取消", (dialog, which) -> post(EXIT_CANCELED, "cancel"))
                .show();
    }

    private void post(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                deliver(receiver, event, args);
            }
        });
    }

    private static void deliver(SDKEventReceiver receiver, int event, Object[] args) {
        for (Method m : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = m.getAnnotation(Subscribe.class);
            if (subscribe != null && subscribe.event() == event) {
                m.setAccessible(true);
                try {
                    m.invoke(receiver, m.getParameterTypes().length == 0 ? new Object[0] : args);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
