/*
 * Joins the WeChat and QQ logins into one Tencent-style flow. The constructor installs TLogin, a
 * nested ITLogin, into ShareBaseHelper, and most public methods fetch it back from there and
 * delegate. login registers this object as the Tencent login callback, arms a 30-second timeout
 * toast and calls TLogin.localLogin. Results flow back through TLogin.report to onLoginResult,
 * which retries on 3, shows a failure on 1 or 2, and on 0 stores the platform and tells the native
 * side. The Tencent side numbers platforms 1 (WeChat) and 2 (QQ); the rest of the game uses the
 * LoginMgr constants.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.PublicMethodUtil;
import com.ixvotec.share.EPlatform;
import com.ixvotec.sharebase.ILogin;
import com.ixvotec.sharebase.ITencentLogin;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.auth.IAuthQQ;
import com.ixvotec.sharebase.auth.IAuthWechat;
import com.ixvotec.sharebase.auth.IUserInfoResp;
import com.ixvotec.sharebase.tencent.ILoginCallback;
import com.ixvotec.sharebase.tencent.IRefreshTokenCallback;
import com.ixvotec.sharebase.tencent.ITLogin;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.view.LoadingDialog;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.CMLog;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PackageUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.util.HashMap;

public class TencentLogin implements ILoginCallback,
		ILogin, LoginedInfoCatcher.IWechatLoginedInfoProvider,LoginedInfoCatcher.IQQLoginedInfoProvider {
	/**
	 * Shown by callAppAuth and dismissed by onPause; only the latest dialog is held.
	 */
	private Dialog mLoadingDialog = null;
	private final static String TAG = "TencentLogin";
	/**
	 * Stays -1 until the first login call, then keeps the last requested Tencent platform so a
	 * result of 3 can start a fresh login on it.
	 */
	private int mLastLoginPlatform = -1;
	
	TencentLogin() {
		// don't new outside
		// the Tencent login is done by this app's own WeChat and QQ logins
		ShareBaseHelper.getInstance().setTencentLogin(new TLogin());
	}

	public static TencentLogin getInstance() {
		return TencentLoginHolder.INSTANCE;
	}

	@Override
	public void onLoginResult(int platfrom, int resultCode) {
		// Unknown Tencent codes map to -1, which the success case treats as no platform.
		int localPlatform = tencentPlatfromToLocalPlatform(platfrom);
		switch (resultCode) {
		// Example: the player picks QQ with nothing stored, so localLogin reports (0, 3);
		// mLastLoginPlatform is 2, so TLogin.login(2) runs QQLogin's full login. The callback
		// stays registered so that this follow-up result arrives here as well.
		case 3:
			if (mLastLoginPlatform > 0) {// login again
				ITLogin tenLogin = ShareBaseHelper.getInstance()
						.getTencentLogin();
				if (tenLogin != null) {
					tenLogin.login(mLastLoginPlatform);
				}
			}
			break;
		case 1:
		// On failure the timeout is cancelled and the callback unregistered, but the native side
		// is not told.
		case 2:
			LoginMgr.getInstance().activityOnPause();
			mHandler.removeMessages(1);
			String strFail = GameApp.mContext.getString(R.string.auth_failed);
			showToast(strFail);
			ShareBaseHelper.getInstance().addTencentLoginCallback(null);
			break;
		case 0:
			LoginMgr.getInstance().activityOnPause();
			// Only a known platform cancels the timeout, stores the platform and notifies the
			// native side; otherwise the timeout toast still fires later.
			if (localPlatform > 0) {
			  mHandler.removeMessages(1);
				SharePreferenceHelper
						.setInt("key_login_platform", localPlatform);
				CMLog.error("AppIdTAG","execute onLoginResult method,set login platform " + localPlatform);
				NativeUtil.loginCallbackOnGLThread(localPlatform, resultCode,
						null);
			}
			ShareBaseHelper.getInstance().addTencentLoginCallback(null);
			break;
		default:
			break;
		}
	}

	@Override
	@Deprecated
	public void loginIn(final Activity context) {
	}

	public void login(int platform) {
		// platform 1 is WeChat, which has to be installed
		if (platform == 1) {
			if (!PackageUtil.isHasPackage(GameApp.mContext, EPlatform.WeChat.getPkgName())) {
				String strWechat = GameApp.mContext.getString(R.string.wechat_not_install);
				showToast(strWechat);
				return;
			}
		}

		ITLogin iLogin = ShareBaseHelper.getInstance().getTencentLogin();
		// With no TLogin installed nothing happens and no timeout is armed.
		if (iLogin != null) {
			// The callback must be registered before localLogin, because localLogin can report 3
			// synchronously and report drops results when no callback is set.
			ShareBaseHelper.getInstance().addTencentLoginCallback(this);
			mLastLoginPlatform = platform;
			// Removing first keeps only one timeout pending when login is called again.
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(1, 30000);
			iLogin.localLogin();
		}
	}

	public boolean switchUser(boolean isClearCookies){
		// Returns false when no TLogin is installed.
		ITLogin iLogin = ShareBaseHelper.getInstance().getTencentLogin();
		if (iLogin != null) {
			return iLogin.switchUser(isClearCookies);
		}
		return false;
	}
	
	@Override
	public void loginOut() {
		// Unregistering first means that no later result reaches onLoginResult.
		ShareBaseHelper.getInstance().addTencentLoginCallback(null);
		ITLogin iLogin = ShareBaseHelper.getInstance().getTencentLogin();
		if (iLogin != null) {
			// TLogin.logout finds the platform login through the stored key, so the key may only
			// be reset after this call; resetting it first would make logout find nothing.
			iLogin.logout();
		}
		// The key is reset here as well, so it ends at 0 even when no TLogin or platform login
		// ran.
		SharePreferenceHelper.setInt("key_login_platform", 0);
		CMLog.error("AppIdTAG","execute loginOut method,set login platform 0");
	}

	@Override
	public boolean isLogin() {
		int loginPlatform = SharePreferenceHelper.getInt("key_login_platform", 0);
		// True for any non-zero stored value, so either WeChat or QQ counts.
		return loginPlatform != 0;
	}

	public boolean isQQAccessTokenValid() {
		ITLogin iLogin = ShareBaseHelper.getInstance().getTencentLogin();
		// These token checks answer false when no TLogin is installed.
		return iLogin == null ? false : iLogin.isQQAccessTokenValid();
	}

	public boolean isWechatAccessTokenValid() {
		ITLogin iLogin = ShareBaseHelper.getInstance().getTencentLogin();
		return iLogin == null ? false : iLogin.isWechatAccessTokenValid();
	}

	public boolean isWechatRefreshTokenValid() {
		ITLogin iLogin = ShareBaseHelper.getInstance().getTencentLogin();
		return iLogin == null ? false : iLogin.isWechatRefreshTokenValid();
	}

	public void refreshAccessToken(IRefreshTokenCallback callback) {
		ITLogin iLogin = ShareBaseHelper.getInstance().getTencentLogin();
		// With no TLogin, callback is never called.
		if (iLogin != null) {
			iLogin.refreshAccessToken(callback);
		}
	}

	@Override
	public String getToken() {
		ITLogin iLogin = ShareBaseHelper.getInstance().getTencentLogin();
		return iLogin == null ? null : iLogin.getToken();
	}

	@Override
	public void reqMeInfo() {
		final ITLogin iLogin = ShareBaseHelper.getInstance().getTencentLogin();
		if (iLogin != null) {
			iLogin.getUserInfo(new IUserInfoResp() {

				@Override
				public void onResp(boolean isOk, String strMsg) {
					if (isOk) {
						// The platform is read when the response arrives, from the stored key, and
						// only a known platform is passed to the native side.
						int tencentPlatform = iLogin.getLoginPlatform();
						int platform = tencentPlatfromToLocalPlatform(tencentPlatform);
						if (platform > 0) {
							NativeUtil.reqMeInfoCallbackOnGLThread(platform, strMsg, false);
						}
					} else {
						Toast.makeText(GameApp.mContext, strMsg, Toast.LENGTH_SHORT).show();
						CMLog.error("QQLogin", "request qq userInfo fail:" + strMsg);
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
	public void callAppAuth() {
		final Activity context = AppActivity.getActivityRef();
		// The dialog has to be built on the UI thread; with no activity none appears.
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLoadingDialog = LoadingDialog.createLoadingDialog(context);
					mLoadingDialog.show();
				}
			});
		}
	}

	public void onPause() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Message 1 is the login timeout, sent 30000 ms after login and removed by results 1, 2, or 0
	 * on a known platform; it only shows a toast and does not stop the login.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String strTimeout = GameApp.mContext
						.getString(R.string.login_timeout);
				showToast(strTimeout);
			}
		}
	};

	private void showToast(final String message) {
		// With no current activity the message is dropped.
		final Activity context = AppActivity.getActivityRef();
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GameApp.mContext, message, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	}

	private static final class TencentLoginHolder {
		/**
		 * The JVM creates the instance on the first getInstance call, which is when TLogin is
		 * installed.
		 */
		static final TencentLogin INSTANCE = new TencentLogin();
	}

	// maps the Tencent SDK platform (2, 1) to the local platform (1003, 1001)
	private int tencentPlatfromToLocalPlatform(int platform) {
		int localPlatform = -1;
		if (platform == 2) {
			localPlatform = LoginMgr.TYPE_LOGIN_PLATFORM_QQ;
		} else if (platform == 1){
			localPlatform = LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT;
		}
		return localPlatform;
	}

	private int localPlatformToTencentPlatform(int platform) {
		// Inverse of tencentPlatfromToLocalPlatform; any other value gives -1.
		return LoginMgr.TYPE_LOGIN_PLATFORM_QQ == platform ? 2
				: (LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT == platform ? 1
						: -1);
	}

	@Override
	public HashMap<String, String> getWechatLoginedInfo() {
		// Both this method and getQQLoginedInfo return TLogin's map for whichever platform is
		// stored, so with WeChat stored this one returns WeChat's "openid"/"accesstoken" map and
		// so does the QQ method.
		ITLogin iLogin = ShareBaseHelper.getInstance().getTencentLogin();
		HashMap<String, String> info = null;
		if (iLogin != null){
			info = iLogin.getUserInfo();
		}
		
		return info;
	}

	@Override
	public HashMap<String, String> getQQLoginedInfo() {
		ITLogin iLogin = ShareBaseHelper.getInstance().getTencentLogin();
		HashMap<String, String> info = null;
		if (iLogin != null){
			info = iLogin.getUserInfo();
		}
		
		return info;
	}

	/**
	 * The Tencent login done by this app's own WechatLogin (platform 1) and QQLogin (platform 2).
	 * The platform logged in is the one stored under "key_login_platform" (1001 WeChat, 1003 QQ).
	 */
	private static final class TLogin implements ITLogin {
		/**
		 * Tencent-side codes; onLoginResult maps them back to the LoginMgr constants.
		 */
		private static final int PLATFORM_WECHAT = 1;
		private static final int PLATFORM_QQ = 2;

		private ITencentLogin getLogin(int platform) {
			// Any other platform, including 0 for none stored, gives null.
			if (platform == PLATFORM_WECHAT) {
				return WechatLogin.getInstance();
			} else if (platform == PLATFORM_QQ) {
				return QQLogin.getInstance();
			}
			return null;
		}

		@Override
		public int getLoginPlatform() {
			int platform = SharePreferenceHelper.getInt("key_login_platform", 0);
			// Example: the stored WeChat constant gives 1, the QQ constant gives 2, and an unset
			// or other value gives 0.
			return platform == LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT ? PLATFORM_WECHAT : (platform == LoginMgr.TYPE_LOGIN_PLATFORM_QQ ? PLATFORM_QQ : 0);
		}

		@Override
		public void localLogin() {
			// The stored login is taken up again while its tokens still serve; otherwise 3 asks for
			// a new login.
			int platform = getLoginPlatform();
			// WeChat is judged by its refresh token and QQ by its access token, because QQLogin
			// reports no refresh token. This uses the stored platform, not the one passed to
			// TencentLogin.login. A resumed login still runs the platform's loginIn through
			// refreshToken.
			if ((platform == PLATFORM_WECHAT && isWechatRefreshTokenValid())
					|| (platform == PLATFORM_QQ && isQQAccessTokenValid())) {
				login(platform);
			} else {
				// With nothing stored this reports (0, 3), which makes onLoginResult start a login
				// on the requested platform.
				report(platform, 3);
			}
		}

		@Override
		public void login(final int platform) {
			ITencentLogin login = getLogin(platform);
			// An unknown platform reports nothing, so only the timeout toast follows.
			if (login != null) {
				// refreshToken logs in and hands the result here instead of to the game.
				login.refreshToken(new ITencentLogin.RefreshTokenCallback() {
					@Override
					public void onRefreshTokenResult(int resultCode) {
						// the platform login's own loading dialog goes with the result
						if (platform == PLATFORM_WECHAT) {
							WechatLogin.getInstance().onPause();
						} else {
							QQLogin.getInstance().onPause();
						}
						// Reported with the Tencent platform code, which onLoginResult maps back.
						report(platform, resultCode);
					}
				});
			}
		}

		private void report(int platform, int resultCode) {
			ILoginCallback callback = ShareBaseHelper.getInstance().getTencentLoginCallback();
			// With no callback registered, for example after loginOut or after an earlier result
			// cleared it, the result is dropped.
			if (callback != null) {
				callback.onLoginResult(platform, resultCode);
			}
		}

		@Override
		public void logout() {
			ITencentLogin login = getLogin(getLoginPlatform());
			// With nothing stored there is nothing to log out of.
			if (login != null) {
				login.loginOut();
			}
		}

		/**
		 * Drops the current login so that the next one asks the player again. There are no cookies
		 * to clear here.
		 */
		@Override
		public boolean switchUser(boolean isClearCookies) {
			ITencentLogin login = getLogin(getLoginPlatform());
			if (login == null) {
				return false;
			}
			login.loginOut();
			return true;
		}

		@Override
		public String getToken() {
			ITencentLogin login = getLogin(getLoginPlatform());
			// The token comes from whichever platform is stored, or null when none is.
			return login == null ? null : login.getToken();
		}

		@Override
		public HashMap<String, String> getUserInfo() {
			int platform = getLoginPlatform();
			if (platform == PLATFORM_WECHAT) {
				return WechatLogin.getInstance().getWechatLoginedInfo();
			} else if (platform == PLATFORM_QQ) {
				return QQLogin.getInstance().getQQLoginedInfo();
			}
			return null;
		}

		@Override
		public void getUserInfo(IUserInfoResp resp) {
			// Nothing stored or no auth registered means resp is never called.
			int platform = getLoginPlatform();
			if (platform == PLATFORM_WECHAT) {
				IAuthWechat authWechat = ShareBaseHelper.getInstance().getAuthWechat();
				if (authWechat != null) {
					authWechat.requestUserInfo(GameApp.mContext, resp);
				}
			} else if (platform == PLATFORM_QQ) {
				IAuthQQ authQQ = ShareBaseHelper.getInstance().getAuthQQCallback();
				if (authQQ != null) {
					authQQ.requestUserInfo(GameApp.mContext, resp);
				}
			}
		}

		@Override
		public boolean isQQAccessTokenValid() {
			return QQLogin.getInstance().isAccessTokenValid();
		}

		@Override
		public boolean isWechatAccessTokenValid() {
			return WechatLogin.getInstance().isAccessTokenValid();
		}

		@Override
		public boolean isWechatRefreshTokenValid() {
			return WechatLogin.getInstance().isRefreshTokenValid();
		}

		/**
		 * Renews the WeChat access token with its refresh token. A refresh token that has run out
		 * means the login has expired: the expiry listener is told and callback gets 2. A null
		 * callback leaves the result to the game's login callback.
		 */
		@Override
		public void refreshAccessToken(IRefreshTokenCallback callback) {
			if (!isWechatRefreshTokenValid()) {
				PublicMethodUtil.ITencentExipre listener = PublicMethodUtil.getInst().mExipreListener;
				if (listener != null) {
					listener.onTencentExipre();
				}
				if (callback != null) {
					callback.onRefreshTokenResult(2);
				}
				return;
			}
			// This runs WechatLogin's full loginIn, so it needs a current activity and WeChat
			// installed; otherwise callback never hears back.
			WechatLogin.getInstance().refreshToken(callback);
		}
	}
}
