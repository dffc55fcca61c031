/*
 * Static helpers for the game's Android side: running work on the main or GL thread, opening store
 * or web links, asking for and composing feedback email, picking an A/B bucket, tracking the share
 * background image, and reading a few game and channel flags. Thread posting depends on state set
 * by initHandleAndGLSurfaceView, so that call must come first; until then posted runnables are
 * dropped. Feedback flows from showFeedBackDialog through onSendGmail and sendEmail to
 * feedbackByGmail, trying explicit Gmail compose screens before a generic chooser. isCDBgModified
 * and saveFileMD5 share one preference key holding the image's MD5.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvotec.base.util.Commons;
import com.ixvotec.Login.LoginMgr;
import com.ixvotec.Login.UserInfo;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;

import java.io.File;
import java.util.zip.CRC32;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Helper {
    protected static Handler sMainThreadHandler = null;
    protected static GLSurfaceView sGLSurfaceView = null;

    /**
     * The main-thread handler is built only once, but the GL view is replaced on every call, so
     * later runOnGLThread work goes to the latest view.
     */
    public static void initHandleAndGLSurfaceView(GLSurfaceView pGlSurfaceView) {
        if (sMainThreadHandler == null)
            sMainThreadHandler = new Handler(Looper.getMainLooper());
        sGLSurfaceView = pGlSurfaceView;
    }

    /**
     * queueEvent runs the runnable on the view's render thread; with no view set it is dropped.
     */
    public static void runOnGLThread(final Runnable pRunnable) {
        if (sGLSurfaceView != null) {
            sGLSurfaceView.queueEvent(pRunnable);
        }
    }

    public static void runOnMainThread(final Runnable pRunnable, long delayMillis) {
        if (sMainThreadHandler != null)
            sMainThreadHandler.postDelayed(pRunnable, delayMillis);
    }

    //facebook 应用包名
    public final static String FACEBOOK_PKG_NAME = "com.facebook.katana";
    //facebook messenger 应用包名
    public final static String MESSENGER_PKG_NAME = "com.facebook.orca";
    public final static String TWITTER_PKG_NAME = "com.twitter.android"; //推特
    public final static String WECHAT_PKG_NAME = "com.tencent.mm"; //微信
    public final static String WEIBO_PKG_NAME = "com.sina.weibo"; //微博
    /**
     * These two values are the only results getABTestType can return, matching the two possible
     * remainders of a CRC modulo 2.
     */
    public final static int AB_TEST_TYPE_A = 0;
    public final static int AB_TEST_TYPE_B = 1;
    public static final String SHARE_CD_BG_NAME = "share_CD_bg.jpg";
    public static final String GOOGLE_PLAY_STR = "https://play.google.com/store/apps/details?id=";

    /*
     * 打开指定网址
     */
    public static void openUrl(String url) {
        // Matching uses the lowercased copy, but the package is cut from the original, so its case
        // survives; 11 is the length of details?id=. For a URL ending in details?id=com.Foo,
        // pkgName is com.Foo and the store app is opened at it.
        String urlStr = url.toLowerCase();
        if (urlStr.contains("details?id=")) {
            int pos = urlStr.indexOf("details?id=");
            String pkgName = url.substring(pos + 11);
            try {
                // getLaunchIntentForPackage returns null when the store app is absent; throwing
                // ActivityNotFoundException then routes to the same web fallback used when the
                // explicit store activity cannot start.
                Intent intent = Cocos2dxActivity.getContext().getPackageManager()
                        .getLaunchIntentForPackage("com.android.vending");
                if (null != intent) {
                    ComponentName cn = new ComponentName("com.android.vending",
                            "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
                    intent.setComponent(cn);
                    intent.setData(Uri.parse("market://details?id=" + pkgName));
                    Cocos2dxActivity.getContext().startActivity(intent);
                } else {
                    throw new ActivityNotFoundException();
                }
            } catch (ActivityNotFoundException e) {
                // This fallback start sits outside any try, so a failure here reaches the caller.
                Cocos2dxActivity.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                                + pkgName)));
            }
        } else {
            try {
            // Any other URL goes to whatever app handles a view intent; failures are ignored.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Cocos2dxActivity.getContext().startActivity(intent);
            } catch (Exception exception){
            }
        }
    }

    /*
     * 提供的FEEDBACK功能弹窗
     */
    public static void showFeedBackDialog() {
        final Activity activity = (Activity) AppActivity.getContext();
        // Dialog building is posted to the UI thread so this method can be called from other
        // threads.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.feedback_dialog_title);
                builder.setMessage(R.string.feedback_dialog_ask);
                // The positive slot carries the no label and only dismisses; the negative slot
                // carries yes and starts the email flow, so swapping the buttons changes which
                // answer sends mail.
                builder.setPositiveButton(R.string.dialog_btn_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onSendGmail();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    /**
     * Builds the body in a fixed order: extra-info text, device model, Android version, game
     * version, account ID only when a user is logged in, the three IDs, three blank lines, then
     * the localized intro text; request code 2000 goes with it.
     */
    public static void onSendGmail() {
        Activity activity = (Activity) Cocos2dxActivity.getContext();

        String address = activity.getResources().getString(R.string.email_address); // address
        String title = NativeUtil.getLanguageTextByKey("title_feedback"); // title
        String introduction = NativeUtil.getLanguageTextByKey("text_feedback"); // introduction text
        StringBuilder buf = new StringBuilder();
        buf.append(activity.getResources().getString(R.string.email_content_ex_info));
        buf.append("\nModel:" + NativeUtil.getModel());
        buf.append("\nAndroid Ver:" + NativeUtil.getOSVersion());
        buf.append("\nGame Ver:" + NativeUtil.getVersionCode());
        UserInfo userInfo = LoginMgr.getInstance().getMeInfo();
        if (userInfo != null) {
            buf.append("\nAccount ID:");
            buf.append(userInfo.getId());
        }
        buf.append("\nA_ID:");
        buf.append(NativeUtil.getAndroidId());
        buf.append("\nX_ID:");
        buf.append(NativeUtil.getUUID());
        buf.append("\nService_ID:");
        buf.append(NativeUtil.getNetUUid());
        buf.append("\n\n\n");
        String content = buf.toString() + introduction + "\n\n";
        sendEmail(address, title, content, 2000);
    }

    public static void sendEmail(String address, String title, String content, int requestCode) {
        try {
            boolean bOpenResult = false;
            // Each later attempt runs only while the previous one reported failure, so the generic
            // chooser is the last resort; an exception is printed and ends the chain.
            bOpenResult = feedbackByGmail("com.google.android.gm.ComposeActivityGmail", address, title, content,
                    requestCode);

            if (bOpenResult == false) {
                bOpenResult = feedbackByGmail("com.android.mail.compose.ComposeActivityGmail", address, title, content,
                        requestCode);
            }

            if (bOpenResult == false) {
                bOpenResult = feedbackByGmail("", address, title, content, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty classname pins the intent to that activity in the Gmail package; an empty one
     * instead sets the message/rfc822 type and wraps the intent in a chooser titled by the
     * localized send_email text. The result is whatever Commons.startActivityForResult reports.
     */
    public static boolean feedbackByGmail(String classname, String address, String title, String content,
            int requestCode) {
        boolean bResult = false;
        Activity activity = (Activity) Cocos2dxActivity.getContext();
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);

        if (!TextUtils.isEmpty(classname)) {
            emailIntent.setComponent(new ComponentName("com.google.android.gm", classname));
        }

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                address
        });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, content);
        if (!TextUtils.isEmpty(classname)) {
            bResult = Commons.startActivityForResult(activity, emailIntent, requestCode);
        } else {
            emailIntent.setType("message/rfc822");
            bResult = Commons.startActivityForResult(activity, Intent.createChooser(emailIntent,
                    NativeUtil.getLanguageTextByKey("send_email")), requestCode);
        }
        return bResult;
    }

    /**
     * A null or empty Android ID yields bucket A. Otherwise the CRC32 of its bytes, a non-negative
     * value below 2^32, is taken modulo 2, so a CRC of 10 gives A (0) and 7 gives B (1); the same
     * ID always lands in the same bucket.
     */
    public static int getABTestType() {
        int type = AB_TEST_TYPE_A;
        String androidId = Commons.getAndroidID(GameApp.mContext);
        if (TextUtils.isEmpty(androidId)) {
            type = AB_TEST_TYPE_A;
        } else {
            //根据 androidid 的值shuffle
            CRC32 crc = new CRC32();
            crc.update(androidId.getBytes());
            type = (int) (crc.getValue() % 2);
        }
        return type;
    }

    /**
     * Returns the image's absolute path in the app's private files directory, or null before it
     * has been saved.
     */
    public static String getCDbgImagePath() {
        File imageFile = GameApp.mContext.getFileStreamPath(SHARE_CD_BG_NAME);
        if (imageFile.exists()) {
            return imageFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Reports true when no MD5 has been stored yet. With a stored MD5 it reports false if the file
     * is gone, and otherwise false only when the file's current MD5 equals the stored one.
     */
    public static boolean isCDBgModified() {
        boolean isModifed = true;
        File imageFile = ((AppActivity) AppActivity.getContext()).getFileStreamPath(SHARE_CD_BG_NAME);
        String oldMD5 = SharePreferenceHelper.getString("key_share_bg_file_md5", null);
        if (oldMD5 != null) {
            if (imageFile.exists()) {
                String currentMD5 = MD5Util.fileToMD5(imageFile.getAbsolutePath());
                if (oldMD5.equals(currentMD5)) {
                    isModifed = false;
                }
            } else {
                isModifed = false;
            }
        }
        return isModifed;
    }

    /**
     * Stores under the key isCDBgModified reads; a missing file leaves the earlier hash in place.
     */
    public static void saveFileMD5(File file) {
        if (file.exists()) {
            String currentMD5 = MD5Util.fileToMD5(file.getAbsolutePath());
            SharePreferenceHelper.setString("key_share_bg_file_md5", currentMD5);
        }
    }
    public static int getScoreLevel(){
        // share scenes 2 and 3 carry no score level
        if (ShareCommons.sResultShareScene == 2 ||
                ShareCommons.sResultShareScene == 3) {
            return 0;
        } else {
            return NativeUtil.getScoreLevel();
        }
    }

    /**
     * Starts at 1 and keeps it when the native text cannot be parsed, such as null, empty or "2a";
     * "3" gives 3.
     */
    public static int getHallLevel() {
        int level = 1;
        try {
            level = Integer.parseInt(NativeUtil.getHallLevel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return level;
    }

    /**
     * The channel literal aliplay equals none of the listed names and contains no baidu, so the
     * left side is false and the method returns false; short-circuiting then skips the preference
     * read, whose default when unset is true.
     */
    public static boolean isShowCnGdpr() {

        return ("aliplay".toLowerCase().equals("huawei")
                || "aliplay".toLowerCase().equals("vivo")
                || "aliplay".toLowerCase().equals("oppo")
                || "aliplay".toLowerCase().equals("xiaomi")
                || "aliplay".toLowerCase().equals("yyb")
                || "aliplay".toLowerCase().equals("qqb")
                || "aliplay".toLowerCase().equals("taptap")
                || "aliplay".toLowerCase().equals("cnpromot")
                || "aliplay".toLowerCase().contains("baidu")
                || "aliplay".toLowerCase().equals("meizu")
                || "aliplay".toLowerCase().equals("lenovo")
                || "aliplay".toLowerCase().equals("sisanjj")
                || "aliplay".toLowerCase().equals("txphone")) && SharePreferenceHelper.getBoolean("aBoolean_CNGDPR", true);
    }

    /**
     * Writing false makes the preference half of isShowCnGdpr false from then on.
     */
    public static void closeGdpr() {
        SharePreferenceHelper.setBoolean("aBoolean_CNGDPR", false);
    }
}
