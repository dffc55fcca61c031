/*
 * Connects WeChat auth, fetched from ShareBaseHelper as IAuthWechat, to the game's WeChat login;
 * tokens are kept in TokenKeeper under the app id for this package. The private constructor
 * registers the instance with ShareBaseHelper when getInstance first runs. loginIn starts the auth
 * with the package's app id and secret, and onLoginResult hands the outcome to a pending
 * refreshToken callback or to the native side before storing the platform. Token checks compare
 * the stored end times with the current clock, and TLogin uses them to decide whether a stored
 * login can be resumed. The "key_login_platform" preference is shared with the QQ and Tencent
 * logins.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.share.EPlatform;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.sharebase.ITencentLogin;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.TokenKeeper;
import com.ixvotec.sharebase.auth.IAuthCallback;
import com.ixvotec.sharebase.auth.IAuthWechat;
import com.ixvotec.sharebase.auth.IUserInfoResp;
import com.ixvotec.sharebase.auth.IWechatLogin;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.view.LoadingDialog;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.CMLog;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PackageUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.util.HashMap;

public class WechatLogin implements ITencentLogin,IAuthCallback, LoginedInfoCatcher.IWechatLoginedInfoProvider{
	private static final String TAG = "WechatLogin";
	/**
	 * Set by refreshToken, then taken and cleared by the next onLoginResult; loginIn without
	 * WeChat installed and loginOut also clear it.
	 */
	private RefreshTokenCallback mRefreshTokenCallback = null;
	/**
	 * Shown by callAppAuth and dismissed by onPause; only the latest dialog is held.
	 */
	private Dialog mLoadingDialog = null;
	
	private WechatLogin(){
		ShareBaseHelper.getInstance().addWechatAuthCallback(this);
		ShareBaseHelper.getInstance().setWechatLoginImpl(this);
	}
	
	
	public static WechatLogin getInstance(){
		return WechatLoginHolder.INSTANCE;
	}
	
	static final class WechatLoginHolder{
		/**
		 * The JVM creates the instance on the first getInstance call.
		 */
		static final WechatLogin INSTANCE = new WechatLogin();
	}

	@Override
	public void loginIn(final Activity context){
		// When WeChat is not installed, only a toast is shown: no result is reported and a
		// refresh's callback is dropped.
		if (!PackageUtil.isHasPackage(context, EPlatform.WeChat.getPkgName())){
			mRefreshTokenCallback = null;
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, context.getString(R.string.app_not_found), 
							Toast.LENGTH_SHORT).show();
				}
			});
		}else {
			String pkgName = context.getPackageName();
			String appid = AppKeys.getAppId(pkgName);
			String appsecret = AppKeys.getAppSecret(pkgName);
			
			ShareBaseHelper helper = ShareBaseHelper.getInstance();
			IAuthWechat auth = helper.getAuthWechat();
			// With no WeChat auth registered nothing starts, and a pending refresh callback waits
			// for a later result or loginOut.
			if (auth != null){
				auth.auth(context, appid, appsecret);
			}
		}
	}

	@Override
	public void onLoginResult(int resultCode) {
		// The callback or native side is told before the platform is stored, so during that call
		// isLogin() still shows the previous state. A refresh's callback takes only the result that
		// follows it; later logins report to the native side.
		RefreshTokenCallback callback = mRefreshTokenCallback;
		mRefreshTokenCallback = null;
		if (callback != null){
			callback.onRefreshTokenResult(resultCode);
		}else {
			NativeUtil.loginCallbackOnGLThread(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT, resultCode, null);
		}
		
		// A failure leaves whatever platform was stored before.
		if (resultCode == LoginMgr.LOGIN_SUCCESS){
			SharePreferenceHelper.setInt("key_login_platform",LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);
		}
	}
	
	@Override
	public void callAppAuth() {
		final Activity context = AppActivity.getActivityRef();
		// The dialog has to be built on the UI thread; with no activity none appears.
		if (context != null){
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLoadingDialog = LoadingDialog.createLoadingDialog(context);
					mLoadingDialog.show();
				}
			});
		}
	}
	
	public void onPause(){
		if (mLoadingDialog != null){
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void loginOut() {
		
		ShareBaseHelper helper = ShareBaseHelper.getInstance();
		IWechatLogin login = helper.getWechatLogin(); 
		// Without a registered IWechatLogin the stored token is cleared directly; otherwise its
		// logout runs. Either way the platform is reset and the pending callback dropped.
		if (login == null){
			String pkgName = GameApp.mContext.getPackageName();
			String appid = AppKeys.getAppId(pkgName);
			TokenKeeper keeper = TokenKeeper.getInstance();
			keeper.clearToken(GameApp.mContext, appid);
		}else{
			login.logout();
		}
		SharePreferenceHelper.setInt("key_login_platform", 0);
		mRefreshTokenCallback = null;
	}

	@Override
	public boolean isLogin() {
		ShareHelper helper = ShareHelper.getInstance();
		helper.isSupportWechat();
		int loginPlatform = SharePreferenceHelper.getInt("key_login_platform", 0);
		// Only the WeChat constant counts; an unset value reads as 0.
		return loginPlatform == LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT;

	}

	@Override
	public String getToken() {
		ShareBaseHelper helper = ShareBaseHelper.getInstance();
		IWechatLogin login = helper.getWechatLogin();
		String token = null;
		// A registered IWechatLogin is asked first; otherwise the stored access token is returned
		// without checking its expiry, or null when none is stored.
		if (login != null){
			token = login.getToken();
		}else{
			String pkgName = GameApp.mContext.getPackageName();
			String appid = AppKeys.getAppId(pkgName);
			TokenKeeper keeper = TokenKeeper.getInstance();
			
			TokenKeeper.TokenInfo info = keeper.getTokenInfo(GameApp.mContext, appid);
			if (info != null){
				token = info.accessToken;
			}
		}
		return token;
	}

	@Override
	public void reqMeInfo() {
		ShareBaseHelper helper = ShareBaseHelper.getInstance();
		IAuthWechat authWechat = helper.getAuthWechat();
		if (authWechat != null){
			authWechat.requestUserInfo(GameApp.mContext, new IUserInfoResp() {

				@Override
				public void onResp(boolean isOk,  String strMsg) {
					// A failure is only logged: there is no toast and the native side is not told.
					if (isOk) {
						NativeUtil.reqMeInfoCallbackOnGLThread(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT, strMsg, false);
					}else {
						CMLog.error("WechatLogin", "request wechat userInfo fail:" + strMsg);
					}
				}
			});
		}
	}

	@Override
	public void reqMeFriends() {
		
	}

	@Override
	public void reqInviteAbleFriends() {
		
	}

	@Override
	public String getUserPictureById(String userID) {
		
		return null;
	}

	@Override
	public boolean isAccessTokenValid() {
		String pkgName = GameApp.mContext.getPackageName();
		String appid = AppKeys.getAppId(pkgName);
		TokenKeeper keeper = TokenKeeper.getInstance();
		
		TokenKeeper.TokenInfo info = keeper.getTokenInfo(GameApp.mContext, appid);
		if (info == null){
			return false;
		}
		
		// endTime is compared with System.currentTimeMillis, so it is epoch milliseconds; for
		// example endTime = now + 1000 gives true, and endTime = now gives false.
		return info.endTime > System.currentTimeMillis();
	}

	@Override
	public boolean isRefreshTokenValid() {
		String pkgName = GameApp.mContext.getPackageName();
		String appid = AppKeys.getAppId(pkgName);
		TokenKeeper keeper = TokenKeeper.getInstance();
		
		TokenKeeper.TokenInfo info = keeper.getTokenInfo(GameApp.mContext, appid);
		if (info == null){
			return false;
		}
		// TLogin.localLogin resumes a WeChat login only while this is true.
		return info.refreshTokenEndTime > System.currentTimeMillis();
	}

	/**
	 * Asks the auth SDK to renew the token with the app id and secret, without touching
	 * mRefreshTokenCallback or starting loginIn.
	 */
	public void justRefreshAccesstoken(){
		ShareBaseHelper helper = ShareBaseHelper.getInstance();
		IAuthWechat authWechat = helper.getAuthWechat();
		if (authWechat != null){
			String pkgName = GameApp.mContext.getPackageName();
			String appid = AppKeys.getAppId(pkgName);
			String appsecret = AppKeys.getAppSecret(pkgName);
			authWechat.refreshToken(GameApp.mContext, appid, appsecret);
		}
	}

	@Override
	public void refreshToken(RefreshTokenCallback callback) {
		Activity context = AppActivity.getActivityRef();
		if (context != null){
			mRefreshTokenCallback = callback;
			loginIn(context);
		}
	}


	@Override
	public HashMap<String, String> getWechatLoginedInfo() {
		// Returns the stored "openid" and "accesstoken" for this package's app id, or null when no
		// token is stored.
		TokenKeeper keeper = TokenKeeper.getInstance();
		TokenKeeper.TokenInfo tokenInfo = keeper.getTokenInfo(AppActivity.getContext(),
				AppKeys.getAppId(AppActivity.getContext().getPackageName())
				);
		if (tokenInfo == null){
			return null;
		}
		HashMap<String,String> obj = new HashMap<String,String>();
		obj.put("openid", tokenInfo.openId);
		obj.put("accesstoken", tokenInfo.accessToken);
		return obj;
	}

}
