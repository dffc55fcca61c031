/*
 * Connects the QQ auth SDK, fetched from ShareBaseHelper as IAuthQQ, to the game's QQ login. The
 * constructor registers the instance with ShareBaseHelper, so getInstance must run before QQ
 * results can reach it. loginIn starts the SDK login, and the outcome arrives at onLoginResult,
 * which hands the code to a pending refreshToken callback or to the native side. The
 * "key_login_platform" preference is shared with the WeChat and Tencent logins.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.share.EPlatform;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.sharebase.ITencentLogin;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.TokenKeeper;
import com.ixvotec.sharebase.auth.IAuthCallback;
import com.ixvotec.sharebase.auth.IAuthQQ;
import com.ixvotec.sharebase.auth.IUserInfoResp;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.view.LoadingDialog;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.CMLog;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PackageUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.util.HashMap;

public class QQLogin implements ITencentLogin, IUserInfoResp,IAuthCallback
		, LoginedInfoCatcher.IQQLoginedInfoProvider{
	/**
	 * Set by refreshToken, then taken and cleared by the next onLoginResult; loginIn without QQ
	 * installed and loginOut also clear it.
	 */
	private RefreshTokenCallback mCallback = null;
	/**
	 * Shown by callAppAuth and dismissed by onPause; only the most recent dialog is held.
	 */
	private Dialog mLoadingDialog = null;
	public QQLogin(){
		ShareBaseHelper.getInstance().addQQAuthCallback(this);
		ShareBaseHelper.getInstance().setQQLoginImpl(this);
	}
	
	/**
	 * The JVM initialises this holder on the first getInstance call, so the constructor's
	 * registration happens once, at that point.
	 */
	static final class QQLoginHolder{
		static final QQLogin INSTANCE = new QQLogin();
	}
	
	@Override
	public boolean isAccessTokenValid() {
		boolean isvalid = false;
		// With no QQ auth registered the token counts as invalid; otherwise the SDK's isLogin
		// answers after init.
		IAuthQQ qq = ShareBaseHelper.getInstance().getAuthQQCallback();
		if (qq != null){
			qq.init(GameApp.mContext);
			isvalid = qq.isLogin();
		}
		return isvalid;
	}

	@Override
	public boolean isRefreshTokenValid() {
		// QQ keeps no refresh token here, so TLogin checks isAccessTokenValid for QQ instead.
		return false;
	}

	@Override
	public void refreshToken(final RefreshTokenCallback callback) {
		Activity context = AppActivity.getActivityRef();
		// With no current activity nothing happens, and callback is never stored or called.
		if (context != null) {
			mCallback = callback;
			loginIn(context);
		}
	}
	
	public void onActivityResult(int requestCode,int resultCode, Intent data){
		IAuthQQ authQQ = ShareBaseHelper.getInstance().getAuthQQCallback();
		if (authQQ != null) {
			authQQ.onActivityResultForAuth(requestCode, resultCode, data);
		}
	}
	
	public static QQLogin getInstance(){
		return QQLoginHolder.INSTANCE;
	}

	@Override
	public void loginIn(final Activity context) {
		// When QQ is not installed, only a toast is shown, no login result is reported and a
		// refresh's callback is dropped.
		if (!PackageUtil.isHasPackage(context, EPlatform.QQ.getPkgName())) {
			mCallback = null;
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context,
							context.getString(R.string.app_not_found),
							Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			IAuthQQ qq = ShareBaseHelper.getInstance().getAuthQQCallback();
			if (qq != null) {
				qq.init(GameApp.mContext);
				qq.login(context);
			}
		}
	}

	@Override
	public void onLoginResult(int resultCode) {
		// The platform is stored before anyone is told, so isLogin is already true while the
		// callback or the native side runs.
		if (resultCode == LoginMgr.LOGIN_SUCCESS) {
			SharePreferenceHelper.setInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_QQ);
		}
		
		// A refresh's mCallback takes only the result that follows it, instead of the native side;
		// later logins report to the native side.
		RefreshTokenCallback callback = mCallback;
		mCallback = null;
		if (callback != null) {
			callback.onRefreshTokenResult(resultCode);
		} else {
			NativeUtil.loginCallbackOnGLThread(LoginMgr.TYPE_LOGIN_PLATFORM_QQ, resultCode, null);
		}
	}

	@Override
	public void callAppAuth() {
		final Activity context = AppActivity.getActivityRef();
		// The dialog has to be built on the UI thread; with no activity no dialog appears.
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
		IAuthQQ qq = ShareBaseHelper.getInstance().getAuthQQCallback();
		// Only when a QQ auth is present are the stored platform reset, the SDK logged out and the
		// stored user info for this package's QQ app id cleared; the pending callback is dropped
		// either way.
		if (qq != null) {
			SharePreferenceHelper.setInt("key_login_platform", 0);
			qq.loginOut(GameApp.mContext);
			String pkgName = GameApp.mContext.getPackageName();
			String appId = AppKeys.getQQAppId(pkgName);
			TokenKeeper.getInstance().clearQQUserInfo(GameApp.mContext, appId);
		}
		mCallback = null;
	}

	@Override
	public boolean isLogin() {
		ShareHelper.getInstance().isSupportQQ();
		
		// An unset value reads as 0, which never equals the QQ constant.
		int loginPlatform = SharePreferenceHelper.getInt("key_login_platform", 0);
		return loginPlatform == LoginMgr.TYPE_LOGIN_PLATFORM_QQ;
	}

	@Override
	public String getToken() {
		IAuthQQ authQQ = ShareBaseHelper.getInstance().getAuthQQCallback();
		return authQQ == null ? null : authQQ.getToken();
	}

	@Override
	public void reqMeInfo() {
		IAuthQQ authQQ = ShareBaseHelper.getInstance().getAuthQQCallback();
		if (authQQ != null){
			authQQ.requestUserInfo(GameApp.mContext, this);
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
	public void onResp(boolean isOk, String strMsg) {
		// On success strMsg goes to the native side unchanged; on failure it is shown and logged,
		// and the native side is not told.
		if (isOk) {
			NativeUtil.reqMeInfoCallbackOnGLThread(LoginMgr.TYPE_LOGIN_PLATFORM_QQ, strMsg, false);
		}else {
			Toast.makeText(GameApp.mContext, strMsg, Toast.LENGTH_SHORT).show();
			CMLog.error("QQLogin", "request qq userInfo fail:" + strMsg);
		}
	}

	@Override
	public HashMap<String, String> getQQLoginedInfo() {
		// Returns the stored user info for this package's QQ app id as "openkey" (payToken) and
		// "openid", or null when none is stored.
		String appId = AppKeys.getQQAppId(AppActivity.getContext().getPackageName());
		TokenKeeper.QQUserInfo info = TokenKeeper.getInstance().getQQUserInfo(
				AppActivity.getContext(), appId);
		if (info == null){
			return null;
		}
		HashMap<String,String> obj = new HashMap<String,String>();
		obj.put("openkey", info.payToken);
		obj.put("openid", info.openId);
		return obj;
	}
}
