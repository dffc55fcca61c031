/*
 * Decides whether and how to show a floating promotional icon. A singleton picks ad slot URLs from
 * a fixed channel string and reads cloud switches. It then either posts the icon straight to the
 * UI thread or starts a worker thread that fetches an image URL and a redirect URL over HTTP and
 * shows them. The caller and that thread share isOpen, which hideGiftIcon clears, and a weak
 * reference to the Activity last passed to ShowGiftIcon. The screen width is measured once and
 * cached in pmWidth, which IconShowTask also reads.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.internalpush.CMPPromotion;
import com.ixvotec.util.NativeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdControlUtil {
    static private AdControlUtil sInstance;
    /**
     * Held weakly so this long-lived singleton does not keep a finished Activity alive; the worker
     * checks get() before it uses it.
     */
    private WeakReference<Activity> mAct;

    /**
     * Created lazily on the first call. The second null check under the class lock stops two
     * threads that both saw null from each building an instance.
     */
    public static AdControlUtil getInstance() {
        if (sInstance == null) {
            synchronized (AdControlUtil.class) {
                if (sInstance == null) {
                    sInstance = new AdControlUtil();
                }
            }
        }
        return sInstance;
    }

    private final String BIANXIANMAO = "http://2b.tandehao.com/adMaterialApi/getAdMaterial";
    /**
     * At most one fetch is tracked. ShowGiftIcon stops any earlier one before starting a new one.
     */
    private MyThread myThread = null;
    /**
     * Gates showTag; while false, none of the debug messages are logged.
     */
    private boolean isShowtag = false;
    /**
     * Set by ShowGiftIcon and cleared by hideGiftIcon. The worker shows the icon only if this is
     * still true when its response arrives, so a hide during the fetch wins.
     */
    private boolean isOpen = false;
    /**
     * -1 means the width has not been measured yet. Otherwise it holds the cached screen width in
     * pixels.
     */
    int pmWidth = -1;

    /**
     * Maps the channel to an icon image URL. The channel is the fixed string "aliplay", so that
     * case is taken. A channel with no case leaves the string empty, and ShowGiftIcon treats an
     * empty URL as a reason to skip the interactive icon.
     */
    private String getIconUrl() {
        String iconurl = "";
        String channelname = "aliplay";
        switch (channelname.toLowerCase()) {
            case "yyb":
            case "txphone":
            case "qqb":
                iconurl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=196280";
                break;
            case "oppo":
                iconurl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=200236";
                break;
            case "huawei":
                iconurl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=200238";
                break;
            case "xiaomi":
                iconurl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=200235";
                break;
            case "vivo":
                iconurl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=200237";
                break;
            case "baidu_tieba":
            case "baidu_duoku":
            case "baidu_zhushou":
            case "baidu_91":
                iconurl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=201535";
                break;
            case "wandoujia":
            case "aliplay":
                iconurl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=201526";
                break;
            case "sisanjj":
                iconurl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=201525";
                break;
        }

        // The device id is appended only when a URL was chosen, so an empty result stays empty.
        if (!TextUtils.isEmpty(iconurl)) {
            iconurl = iconurl + "&deviceId=" + NativeUtil.getAndroidId();
        }

        showTag("getIconUrl = " + iconurl);
        return iconurl;
    }

    /**
     * Same channel mapping as getIconUrl, but it gives the click target page, and no device id is
     * appended.
     */
    private String getIconToUrl() {
        String tourl = "";
        String channelname = "aliplay";
        switch (channelname.toLowerCase()) {
            case "yyb":
            case "txphone":
            case "qqb":
                tourl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=196280";
                break;
            case "oppo":
                tourl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200236";
                break;
            case "huawei":
                tourl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200238";
                break;
            case "xiaomi":
                tourl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200235";
                break;
            case "vivo":
                tourl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200237";
                break;
            case "baidu_tieba":
            case "baidu_duoku":
            case "baidu_zhushou":
            case "baidu_91":
                tourl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201535";
                break;
            case "wandoujia":
            case "aliplay":
                tourl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201526";
                break;
            case "sisanjj":
                tourl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201525";
                break;
        }
        showTag("getIconToUrl = " + tourl);
        return tourl;

    }

    /**
     * Always returns the empty string. Because of that, the fetch branch in ShowGiftIcon, which
     * needs a non-empty id, is not entered.
     */
    private String getAdPositionId() {
        String adpositionid = "";
        showTag("getIconToUrl = " + adpositionid);
        return adpositionid;
    }

    /**
     * Interstitial page URL. It covers only the four channel groups below; any other channel gives
     * an empty string.
     */
    public String getIntersitialUrl() {
        String url = "";
        String channelname = "aliplay";
        switch (channelname.toLowerCase()) {
            case "wandoujia":
            case "aliplay":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201552";
                break;
            case "sisanjj":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201536";
                break;
            case "yyb":
            case "txphone":
            case "qqb":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=196261";
                break;
            case "xiaomi":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200239";
                break;
        }
        showTag("getIntersitialUrl = " + url);
        return url;
    }

    // 以1080p宽度为基准，按实际屏幕宽度换算图标尺寸
    public void ShowGiftIcon(final Activity act, final int leftMargin, final int bottomMargin, final int width, final int height) {
        Log.e("getIconUrl", "ShowGiftIcon ");
        isOpen = true;
        mAct = new WeakReference<Activity>(act);
        // The width is measured on the first call only; later calls reuse the cached value.
        if (pmWidth == -1) {
            WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            pmWidth = dm.widthPixels;
        }
        // For example, a 720 px wide screen gives 150 * (720 / 1080) = 100 px, and the icon's x is
        // then 720 - 100 / 2 = 670.
        final int dpWidthInPx = (int) (150 * (pmWidth / 1080f));
        String channelname = "aliplay";
        // Tencent channels with icon type 2 do nothing. getIconType returns 1, so with the fixed
        // channel the next branch is the one checked.
        if ((channelname.toLowerCase().equals("yyb") ||
                channelname.toLowerCase().equals("qqb") ||
                channelname.toLowerCase().equals("txphone")) && getIconType() == 2) {

        } else if (getIconType() == 1 && isInteractiveModel() && !TextUtils.isEmpty(getIconUrl()) && !TextUtils.isEmpty(getIconToUrl())) {
            showTag("showGifIcon");
            // The icon is posted to the UI thread because it is a view. This branch ignores the
            // caller's leftMargin, width and height and uses the computed square size and x.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CMPPromotion.showGifIcon(act, pmWidth - dpWidthInPx / 2, bottomMargin, dpWidthInPx, dpWidthInPx, getIconUrl(), getIconToUrl());
                }
            });
        } else if (getIconType() == 0 && isBianXianMaoModel() && !TextUtils.isEmpty(getAdPositionId())) {

            // The previous fetch is disconnected and dropped first, so a fresh thread always gets
            // the caller's latest margins and size.
            if (myThread != null) {
                myThread.stopTask();
                myThread = null;
            }

            if (myThread == null) {
                myThread = new MyThread(leftMargin, bottomMargin, width, height);
                myThread.start();
            }
        }
    }

    /**
     * Clears isOpen before posting the hide, so a fetch still in flight will not re-show the icon
     * afterwards.
     */
    public void hideGiftIcon(final Activity actl) {
        isOpen = false;
        actl.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CMPPromotion.hideGifIcon(actl);
            }
        });
    }

    private boolean isInteractiveModel() {
        return true;
    }

    private boolean isBianXianMaoModel() {
        showTag("isBianXianMaoModel = false");
        return false;
    }

    /**
     * Returns true only when the cloud switch equals 1; the default of 0 and any other value mean
     * off.
     */
    public boolean isCloudOpen() {
        int open = CloudConfigGetter.getInstance().getIntValue(2,
                "section_ad_priority", "switch_taptap_sdk", 0);
        showTag("isCloudOpen = " + (open == 1));
        return (open == 1);
    }

    /**
     * The cloud value is read only for the log line. The method returns 1 whatever that value is.
     */
    public int getIconType() {
        int iconType = CloudConfigGetter.getInstance().getIntValue(2,
                "section_ad_priority", "switch_interad_sdk", 0);
        showTag("getIconType = " + iconType);
        return 1;
    }

    private void showTag(String msg) {
        if (isShowtag) {
            Log.d("AdControlUtil", msg);
        }
    }

    class MyThread extends Thread {
        HttpURLConnection connection;
        private int leftMargin;
        private int bottomMargin;
        private int width;
        private int height;

        public MyThread(int leftMargin, int bottomMargin, int width, int height) {
            this.leftMargin = leftMargin;
            this.bottomMargin = bottomMargin;
            this.width = width;
            this.height = height;
        }

        /**
         * Disconnects the connection that run opened, from the caller's thread, so that fetch ends
         * early.
         */
        public void stopTask() {
            if (connection != null) {
                connection.disconnect();
                connection = null;
                showTag("stopTask = ");
            }
        }

        @Override
        public void run() {
            super.run();
            InputStream inputStream = null;
            BufferedReader reader = null;
            StringBuilder builder = null;
            try {
                // The position id is URL-encoded so it can go into the query string as is.
                URL url = new URL("http://2b.tandehao.com/adMaterialApi/getAdMaterial?adPositionId=" + URLEncoder.encode(getAdPositionId(), "UTF-8"));
                showTag("bxm, url = " + url.getPath());
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(20000);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.setUseCaches(true);
                // This later call replaces the 20000 ms read timeout set above, so reads time out
                // after 5 s.
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(5000);
                connection.connect();
                // Any status other than 200 ends the task without showing anything; finally still
                // closes the connection.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                inputStream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                // The body must be a JSON object whose returnValue field is itself a JSON string
                // that holds imgUrl and redirectUrl. A missing field throws JSONException, which
                // is caught below.
                JSONObject json = new JSONObject(builder.toString());
                if (json.has("returnValue")) {
                    String returnValue = json.getString("returnValue");
                    JSONObject returnJson = new JSONObject(returnValue);
                    final String imgUrl = returnJson.getString("imgUrl");
                    final String redirectUrl = returnJson.getString("redirectUrl");
                    showTag("bxm, imgUrl=" + imgUrl + " redirectUrl=" + redirectUrl);
                    // Shows the icon only if both URLs are present, the icon has not been hidden
                    // meanwhile, and the Activity is still alive.
                    if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(redirectUrl) && isOpen && mAct.get() != null) {
                        mAct.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the interactive branch, this uses the caller's margins
                                // and size as given.
                                CMPPromotion.showGifIcon(mAct.get(), leftMargin, bottomMargin, width, height, imgUrl, redirectUrl);
                            }
                        });

                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Releases the reader and the connection after an early return or an exception as well.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Nulling the connection makes a later stopTask on this thread a no-op.
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        }
    }
}
