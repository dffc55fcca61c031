/*
 * Drives WeChat OAuth login. It either reuses a stored token, refreshes an expired one, or asks
 * the WeChat app for an authorization code and exchanges that code for a token over HTTPS.
 * authLogin picks the path. The code path runs requestCode, then responseCode (which is called
 * with the SDK's SendAuth response), then requestToken. Token exchange, refresh and the user-info
 * fetch each run on a new background thread through httpGet and persist results through
 * TokenKeeper. The shared auth callback receives 0 for success, 1 for user cancel and 2 for denial
 * or failure, mostly from those background threads.
 */
package com.ixvotec.tiles2_cn.wxapi.auth;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.sharebase.Logger;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.TokenKeeper;
import com.ixvotec.sharebase.auth.IAuthCallback;
import com.ixvotec.sharebase.auth.IUserInfoResp;
import com.ixvotec.util.FileUtils;
import com.ixvotec.wechat.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatAuth {

    /**
     * SDK handle, created and registered with the app key in the constructor; requestCode sends
     * its authorization request through it.
     */
    private IWXAPI mApi = null;

    private static final String TAG = "WechatAuth";

    /**
     * Format arguments are app key, app secret and authorization code, in that order, matching the
     * String.format call in requestToken.
     */
    private static final String URL_REQUEST_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
    /**
     * Takes the app key and the stored refresh token; unlike the code exchange, it carries no
     * secret.
     */
    private static final String URL_REFRESH_TOKEN = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s";

    /**
     * Filled with the access token and open id that the caller of accessUserInfo supplies.
     */
    private static final String URL_ACCESS_USER_INFO = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";

    private Context mContext;
    private String mAppKey;
    private String mAppSecret;

    /**
     * The SDK handle is created and registered here, before any request can be sent; the secret is
     * kept only for building the code-exchange URL.
     */
    public WechatAuth(Context context, String appKey, String appSecret) {
        mContext = context;
        mApi = WXAPIFactory.createWXAPI(context, appKey, true);
        mApi.registerApp(appKey);
        mAppKey = appKey;
        mAppSecret = appSecret;
    }

    /**
     * 如果本地存在 token 信息 ，直接使用本地 token 信息登录（过期则刷新 token）
     * 否则通过 SDK 请求 令牌，通过 令牌，获取 token信息
     */
    public void authLogin() {
        TokenKeeper keeper = TokenKeeper.getInstance();
        // Looked up by app key; null means nothing has been saved for this key, so login must
        // start from an authorization code.
        TokenKeeper.TokenInfo tokenInfo = keeper.getTokenInfo(mContext,mAppKey);
        if (tokenInfo == null) { //第一次登录，没有 tokenInfo，直接请求 code 令牌
            requestCode();
        } else {
            // endTime is an epoch-millisecond deadline set when a token is saved or refreshed; a
            // past deadline hands the work to refreshToken, which reports its result later from
            // its own thread.
            if (tokenInfo.endTime < System.currentTimeMillis()) { //刷新 token
                refreshToken();
            } else { //token 未过期，登录成功

                // This is the only branch that reports success synchronously, on the caller's
                // thread.
                IAuthCallback callback = ShareBaseHelper.getInstance().getWechatAuthCallback();
                if(callback != null){
                    callback.onLoginResult(0);
                }

            }
            // Runs after both the refresh branch and the valid-token branch, and logs the stored
            // value rather than anything from a refresh still in progress.
            Logger.d(TAG,"unionid=" + tokenInfo.unionid);
        }
    }

    private void requestCode(){
        Logger.d("DL"," request code");
        // The app is told before the request goes out; the code itself arrives later through
        // responseCode.
        IAuthCallback callback = ShareBaseHelper.getInstance().getWechatAuthCallback();
        if(callback != null){
            callback.callAppAuth();
        }

        // Requests the userinfo scope, which accessUserInfo's profile call relies on; the state
        // string comes back in resp.state, which responseCode only logs.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "cmcm_piano_tiles2_for_gp";
        mApi.sendReq(req);

    }

    /**
     * Handles the SDK's reply to requestCode. Cancel maps to 1 and denial to 2, success moves on
     * to the token exchange, and any other error code ends the flow with no callback.
     */
    public void responseCode(SendAuth.Resp resp){

        IAuthCallback callback = ShareBaseHelper.getInstance().getWechatAuthCallback();

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消
                if(callback != null){
                    callback.onLoginResult(1);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //认证被否决
                if(callback != null){
                    callback.onLoginResult(2);
                }
                break;
            case BaseResp.ErrCode.ERR_OK: //认证成功
                String log = String.format("response code result :code %s,country %s,lang %s, state %s,url %s,openId %s ", resp.code,resp.country,resp.lang,resp.state,resp.url,resp.openId);
                Logger.d(TAG,log);
                requestToken(resp.code); //请求 token
                break;
            default:
                break;
        }
    }

    /**
     * Exchanges an authorization code for a token on a new thread. An empty body (a status other
     * than 200 or 201, or a network failure, in httpGet) reports 2, and so does any body
     * containing errcode. Otherwise the stored token for this app key is cleared and the raw JSON
     * is passed to TokenKeeper to save.
     */
    public void requestToken(final String code){

        Thread thread = new Thread(){
            @Override
            public void run() {

                String requestUrl = String.format(URL_REQUEST_TOKEN,mAppKey,mAppSecret,code);
                String requestTokenResult = httpGet(requestUrl);

                if(TextUtils.isEmpty(requestTokenResult)){
                    IAuthCallback callback = ShareBaseHelper.getInstance().getWechatAuthCallback();
                    if(callback != null){
                        callback.onLoginResult(2);
                    }
                }else if(requestTokenResult.contains("errcode")){

                    IAuthCallback callback = ShareBaseHelper.getInstance().getWechatAuthCallback();
                    if(callback != null){
                        callback.onLoginResult(2);
                    }
                }else{
                    TokenKeeper keeper = TokenKeeper.getInstance();
                    keeper.clearToken(mContext,mAppKey);
                    Logger.d(TAG,"token result received");
                    TokenKeeper.TokenInfo tokenInfo = keeper.saveToken(mContext,mAppKey,requestTokenResult);
                    keeper.saveRefreshTokenEndTime(mContext,mAppKey);

                    IAuthCallback callback = ShareBaseHelper.getInstance().getWechatAuthCallback();
                    if(callback != null){
                        callback.onLoginResult(0);
                        // Logged only when a callback is registered, though the token has been
                        // saved either way.
                        Logger.d(TAG,"unionid=" + tokenInfo.unionid);
                    }
                }

            }
        };

        thread.start();

    }

    /**
     * Non-silent refresh: failures are reported, and an errcode reply falls back to asking for a
     * new code.
     */
    public void refreshToken(){
        refreshToken(false);
    }

    /**
     * With isJustRefreshToken true, the refresh runs silently: no callback fires and an errcode
     * reply does not start a new authorization. When no token is stored, the thread ends without a
     * request or a report.
     */
    public void refreshToken(final boolean isJustRefreshToken){

        Thread thread = new Thread() {
            @Override
            public void run() {
                TokenKeeper keeper = TokenKeeper.getInstance();
                TokenKeeper.TokenInfo tokenInfo = keeper.getTokenInfo(mContext,mAppKey);

                if(tokenInfo != null){
                    String requestUrl = String.format(URL_REFRESH_TOKEN,mAppKey,tokenInfo.refreshToken);
                    String refreshTokenResult = httpGet(requestUrl);
                    IAuthCallback callback = ShareBaseHelper.getInstance().getWechatAuthCallback();
                    if(TextUtils.isEmpty(refreshTokenResult)){
                        if(callback != null && !isJustRefreshToken){
                            callback.onLoginResult(2);
                        }
                    }else if(refreshTokenResult.contains("errcode")){
                        // An errcode reply sends a non-silent refresh back to requestCode, which
                        // then issues its SDK request from this background thread.
                        if(!isJustRefreshToken){
                            requestCode();
                        }
                    }else{
                        try {
                            JSONObject jsonObject = new JSONObject(refreshTokenResult);

                            // Missing fields come back as null (or 0 for expires_in) and still
                            // overwrite the stored values below.
                            String accessToken = jsonObject.optString("access_token",null);
                            String newRefreshToken = jsonObject.optString("refresh_token",null);
                            String openId = jsonObject.optString("openid",null);
                            int expires_in = jsonObject.optInt("expires_in",0);

                            tokenInfo.accessToken = accessToken;
                            tokenInfo.refreshToken = newRefreshToken;
                            tokenInfo.openId = openId;
                            // expires_in is in seconds; 7200, for example, puts endTime 7,200,000
                            // ms after now, which is the deadline authLogin later checks.
                            tokenInfo.endTime = System.currentTimeMillis() + expires_in * 1000;
                            tokenInfo.lastRequestTime = System.currentTimeMillis();

                            // The same TokenInfo read above is updated and written back, so fields
                            // not assigned here, such as unionid, keep their stored values.
                            keeper.saveTokenInfo(mContext,mAppKey,tokenInfo);

                            if(callback != null && !isJustRefreshToken){
                                callback.onLoginResult(0);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if(callback != null && !isJustRefreshToken){
                                callback.onLoginResult(2);
                            }
                        }
                    }
                }

            }
        };
        thread.start();
    }

    /**
     * Fetches the user profile for the given token and open id on a new thread and reports to
     * resp, which may be null. Failures report false with a localized message. Success caches the
     * reshaped JSON and the fetch time in TokenKeeper before reporting true with that JSON.
     */
    public void accessUserInfo(final String accessToken,final String openId,final IUserInfoResp resp){

        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();

                TokenKeeper keeper = TokenKeeper.getInstance();
                long lastRequestTime = keeper.getLastRequestUserInfoTime(mContext);
                long period = System.currentTimeMillis() - lastRequestTime;
                String userInfoJson = keeper.getUserInfoJson(mContext);

                // When this test is false, the thread ends without calling resp.
                if(TextUtils.isEmpty(userInfoJson) || period>0){

                    String requestUserInfoUrl = String.format(URL_ACCESS_USER_INFO,accessToken,openId);
                    String result = httpGet(requestUserInfoUrl);

                    if(TextUtils.isEmpty(result)){
                        if(resp != null){
                            resp.onResp(false,mContext.getString(R.string.network_error));
                        }
                    }else if(result.contains("errorcode")){
                        if(resp != null){
                            resp.onResp(false,mContext.getString(R.string.data_error));
                        }
                    }else{
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String nickname = jsonObject.optString("nickname","");

                            // A reply that parses but has no nickname is still reported as a data
                            // error.
                            if(TextUtils.isEmpty(nickname)){
                                if(resp != null){
                                    resp.onResp(false,mContext.getString(R.string.data_error));
                                }
                            }else{
                                String unionid = jsonObject.optString("unionid","");
                                String head_img_url = jsonObject.optString("headimgurl","");

                                int urlLen = head_img_url.length();

                                // 将头像尺寸后缀 0 替换为 96
                                if(head_img_url.endsWith("0")){
                                    // Drops only the final character, so a URL ending in "/0" ends
                                    // in "/96"; URLs with any other last character pass through
                                    // unchanged.
                                    head_img_url = head_img_url.subSequence(0,urlLen - 1) + "96";
                                }

                                // Builds an object whose data member holds id (the unionid), name
                                // and url; this same string is cached and handed to resp.
                                JSONObject userInfo = new JSONObject();
                                JSONObject userInfodata = new JSONObject();
                                userInfodata.put("id",unionid);
                                userInfodata.put("name",nickname);
                                userInfodata.put("url",head_img_url);
                                userInfo.put("data",userInfodata);
                                String userInfoResult = userInfo.toString();

                                keeper.setUserInfoJson(mContext,userInfoResult);
                                keeper.setLastRequestUserInfoTime(mContext,System.currentTimeMillis());

                                if(resp != null){
                                    resp.onResp(true,userInfoResult);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if(resp != null){
                                resp.onResp(false,mContext.getString(R.string.parse_json_error));
                            }
                        }
                    }
                }


            }
        };

        thread.start();
    }

    /**
     * Performs a blocking GET and returns the body. It returns an empty string for any status
     * other than 200 or 201 and for any exception, and callers treat that as failure. Lines are
     * read until readLine gives null or an empty line, then joined without separators, which
     * leaves single-line JSON replies whole.
     */
    public static String httpGet(String urlStr){
        String result = "";
        HttpURLConnection httpConn = null;
        BufferedReader responseReader = null;
        try {
            URL url = new URL(urlStr);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setDoOutput(false);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            // Waits up to 10 s to connect and 5 s for each read.
            httpConn.setReadTimeout(5 * 1000);
            httpConn.setConnectTimeout(10 * 1000);
            httpConn.setRequestMethod("GET");
            httpConn.connect();

            int code = httpConn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
                StringBuffer sb = new StringBuffer();
                String readLine = null;
                // The body is decoded as UTF-8 whatever charset the response declares.
                responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"), 2048);
                while (!TextUtils.isEmpty((readLine = responseReader.readLine()))) {
                    sb.append(readLine);
                }
                result = sb.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // any status or failure lets the reader and the connection go
            FileUtils.close(responseReader);
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }

        return result;
    }
}
