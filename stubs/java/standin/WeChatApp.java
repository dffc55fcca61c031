/*
 * Stand-in for the WeChat app on the device, which the WeChat SDK stand-in (com.tencent.mm.sdk.*)
 * talks to. Installed means the package com.tencent.mm is in Robolectric's package manager
 * (setInstalled), with a launcher activity. Its user answers each request with `answer`; it answers
 * as WeChat does, by starting the asking app's <package>.wxapi.WXEntryActivity with the response:
 * at once, or, when the start has set inFront, as the player leaves WeChat's screen (leave). An accepted auth
 * carries a one-time code for the signed-in account, which the OAuth stand-in
 * (standin.server.WeChatOAuthServer) turns into a token. Each request that reaches it prints one line
 * `wechat <- auth(…)` or `wechat <- message(type, picture or page, title, text, scene)`.
 */
package standin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";
    private static final ComponentName LAUNCHER = new ComponentName(PACKAGE, PACKAGE + ".ui.LauncherUI");
    /** set by the start: a request brings WeChat's screen in front, and the answer waits for the player to leave it */
    public static boolean inFront;

    /** the user's answer: BaseResp.ErrCode.ERR_OK, ERR_USER_CANCEL or ERR_AUTH_DENIED */
    public static int answer = BaseResp.ErrCode.ERR_OK;
    /** the account signed in to WeChat */
    public static String userId = "10001";
    public static String nickname = "微信玩家";

    private static final String EXTRA_TYPE = "standin_wx_type";
    private static final String EXTRA_ERR_CODE = "standin_wx_errcode";
    private static final String EXTRA_TRANSACTION = "standin_wx_transaction";
    private static final String EXTRA_CODE = "standin_wx_code";
    private static final String EXTRA_STATE = "standin_wx_state";
    private static final String EXTRA_REPLY = "standin_wx_reply";

    private WeChatApp() {
    }

    public static void setInstalled(Context context, boolean installed) {
        if (installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = PACKAGE;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = PACKAGE;
            Shadows.shadowOf(context.getPackageManager()).installPackage(info);
            IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            Shadows.shadowOf(context.getPackageManager()).addActivityIfNotPresent(LAUNCHER);
            Shadows.shadowOf(context.getPackageManager()).addIntentFilterForActivity(LAUNCHER, main);
        } else {
            Shadows.shadowOf(context.getPackageManager()).removePackage(PACKAGE);
        }
    }

    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** WeChat gets a request from the app with this appId; false when WeChat is not installed. */
    public static boolean receive(Context context, String appId, BaseReq req) {
        if (!isInstalled(context)) {
            return false;
        }
        String pkg = context.getPackageName();
        final Intent reply = new Intent();
        reply.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        reply.putExtra(EXTRA_TYPE, req.getType());
        reply.putExtra(EXTRA_ERR_CODE, answer);
        reply.putExtra(EXTRA_TRANSACTION, req.transaction);
        if (req instanceof SendAuth.Req) {
            reply.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            if (answer == BaseResp.ErrCode.ERR_OK) {
                reply.putExtra(EXTRA_CODE, issueCode(appId));
            }
        }
        String got = describe(req) + " from " + appId + ", answer " + answer;
        Log.d("WeChatApp", got);
        System.out.println("wechat <- " + got);
        if (inFront) {
            context.startActivity(new Intent().setComponent(LAUNCHER).putExtra(EXTRA_REPLY, reply)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        // the user answers later, in WeChat; the app hears it when its entry activity starts
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(reply);
            }
        });
        return true;
    }

    /** What reached WeChat: an auth request, or a message (its type, text, picture or page, and scene). */
    private static String describe(BaseReq req) {
        if (req instanceof SendAuth.Req) {
            return "auth(scope=" + ((SendAuth.Req) req).scope + ", state=" + ((SendAuth.Req) req).state + ")";
        } else if (!(req instanceof SendMessageToWX.Req)) {
            return "request type " + req.getType();
        }
        SendMessageToWX.Req send = (SendMessageToWX.Req) req;
        WXMediaMessage m = send.message;
        StringBuilder sb = new StringBuilder("message(");
        if (m != null) {
            if (m.mediaObject instanceof WXImageObject) {
                sb.append("image, picture=").append(((WXImageObject) m.mediaObject).imagePath);
            } else if (m.mediaObject instanceof WXWebpageObject) {
                sb.append("webpage, url=").append(((WXWebpageObject) m.mediaObject).webpageUrl);
            } else {
                sb.append(m.mediaObject == null ? "no content" : m.mediaObject.getClass().getSimpleName());
            }
            sb.append(", title=\"").append(m.title).append("\", text=\"").append(m.description).append('"');
            if (m.thumbImage != null) {
                sb.append(", thumb ").append(m.thumbImage.getWidth()).append('x').append(m.thumbImage.getHeight());
            }
            sb.append(", ");
        }
        return sb.append("scene=").append(send.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline"
                : send.scene == SendMessageToWX.Req.WXSceneSession ? "session" : String.valueOf(send.scene)).append(')').toString();
    }

    /** The player leaves WeChat's screen: false, or its answer to a request goes to the app. */
    public static boolean leave(Context context, Intent screen) {
        Intent reply = screen.getParcelableExtra(EXTRA_REPLY);
        if (reply != null) {
            screen.removeExtra(EXTRA_REPLY);
            context.startActivity(reply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return reply != null;
    }

    private static void deliver(Intent reply) {
        Class<? extends Activity> entry;
        try {
            entry = Class.forName(reply.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            Log.w("WeChatApp", "no entry activity " + reply.getComponent().getClassName());
            return;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(entry, reply).setup();
        if (controller.get().isFinishing()) {
            controller.pause().stop().destroy();
        }
    }

    /** The answer that intent carries, or null. */
    public static BaseResp readAnswer(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            return null;
        }
        BaseResp resp;
        if (intent.getIntExtra(EXTRA_TYPE, 0) == 1) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_CODE);
            auth.state = intent.getStringExtra(EXTRA_STATE);
            auth.lang = "zh_CN";
            auth.country = "CN";
            resp = auth;
        } else {
            resp = new SendMessageToWX.Resp();
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        return resp;
    }

    /** A one-time code naming the app and the account: appId, openid, unionid, nickname. */
    private static String issueCode(String appId) {
        String openId = "o" + Integer.toHexString((appId + "/" + userId).hashCode());
        String text = appId + "\n" + openId + "\n" + "u" + userId + "\n" + nickname + "\n" + UUID.randomUUID();
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** {appId, openid, unionid, nickname} of a code, or null when it is no code of ours. */
    public static String[] readCode(String code) {
        try {
            String[] parts = new String(Base64.getUrlDecoder().decode(code), StandardCharsets.UTF_8).split("\n");
            return parts.length == 5 ? parts : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
