/*
 * Sends one share request to WeChat through the Tencent SDK for a WXShareContent. shareContent
 * creates and registers an API object using the app id that AppKeys maps to this package. It then
 * builds a media message that carries the image when the content has an existing image file and
 * the target web page link otherwise, and sends it to the given scene.
 */
package com.ixvotec.tiles2_cn.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.sharebase.WXShareContent;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

class WeChatShareApi {
    private Context mContext = null;
    private IWXAPI mApi = null;

    public WeChatShareApi(Context context) {
        mContext = context;
    }

    /**
     * scene is a SendMessageToWX.Req scene constant, session or timeline.
     */
    public void shareContent(WXShareContent wxShareContent, int scene) {
        String pkgName = mContext.getPackageName();
        Log.d("Wechat", "check pkg is " + pkgName);
        String appID = AppKeys.getAppId(pkgName);
        // A new API object is created and registered on every call. mApi only holds the most
        // recent one.
        mApi = WXAPIFactory.createWXAPI(mContext, appID, true);
        mApi.registerApp(appID);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXMediaMessage mediaMessage = new WXMediaMessage();

        final String imagePath = wxShareContent.getImgPath();
        // An image is shared only when the path is non-empty and the file exists. In any other
        // case the webpage object below is used instead.
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.exists()) {
                WXImageObject imageObject = new WXImageObject();
                imageObject.imagePath = imagePath;
                mediaMessage.mediaObject = imageObject;
            }
        }

        if (mediaMessage.mediaObject == null) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = wxShareContent.getTargetUrl();
            mediaMessage.mediaObject = webpage;
        }

        Bitmap logo = wxShareContent.getBtIcon();
        mediaMessage.setThumbImage(logo);
        mediaMessage.title = wxShareContent.getTitle();
        mediaMessage.description = wxShareContent.getDesc();

        // The transaction is a string built from the current time in milliseconds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        req.scene = scene;

        mApi.sendReq(req);
    }
}
