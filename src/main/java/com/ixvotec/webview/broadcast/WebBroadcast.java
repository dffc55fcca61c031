/*
 * Tells the web view screen that login, share or song-unlock state has changed. Senders broadcast
 * a marker on ACTION within this app's package. onReceive reads the current value from
 * WebConfigManager and passes it to the matching callback on the layout of the live
 * WebViewActivity. Values travel through WebConfigManager rather than the intent, so they must be
 * stored before the broadcast is sent.
 */
package com.ixvotec.webview.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.webview.ipc.data.WebConfigManager;
import com.ixvotec.webview.ui.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBroadcast extends BroadcastReceiver{
	public static final String ACTION="com.ixvotec.webview.broadcast.webbroadcast";
	public static final String LOGIN_CALLBACK="login_callback";
    public static final String SONG_LOCK_CALLBACK = "songlock_callback";
	public static final String SHARE_CALLBACK = "share_callback";
	/**
	 * Carries no status of its own. The receiver reads getLoginStatus, so the new login status
	 * must already be saved in WebConfigManager.
	 */
	public static void updateLoginState(Context context){
		Intent intent = new Intent();
		intent.setAction(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(LOGIN_CALLBACK, true);
		context.sendBroadcast(intent);
	}

    public static void updateSongLockCallback(Context context){
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(SONG_LOCK_CALLBACK, true);
        context.sendBroadcast(intent);
    }

	/**
	 * Stores the share status before broadcasting so the receiver reads the new value. Example:
	 * state 1 stores {"state":1}.
	 */
	public static void updateShareState(Context context,int state){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("state",state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WebConfigManager.getInstanse(GameApp.mContext).setShareStatus(jsonObject.toString());
		Intent intent = new Intent();
		intent.setAction(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(SHARE_CALLBACK, true);
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("WebBroadcast","onReceive------------");
		// Without a live activity reference and layout, the broadcast is dropped here and its
		// change is not delivered to any callback.
		if(WebViewActivity.sWebViewActivity!=null&&
				WebViewActivity.sWebViewActivity.get()!=null&&WebViewActivity.sWebViewActivity.get().getLayout()!=null){
			if(intent.getBooleanExtra(LOGIN_CALLBACK, false)){
				WebViewActivity.sWebViewActivity.get().getLayout().callbackLoginMethon(WebConfigManager.getInstanse(GameApp.mContext).getLoginStatus());
			}else if(intent.getBooleanExtra(SHARE_CALLBACK, false)){
				WebViewActivity.sWebViewActivity.get().getLayout().callbackShareMethon(WebConfigManager.getInstanse(GameApp.mContext).getShareStatus());
			}else if(intent.getBooleanExtra(SONG_LOCK_CALLBACK, false)){
                WebViewActivity.sWebViewActivity.get().getLayout().callbackGetUnLockStateMethon(WebConfigManager.getInstanse(GameApp.mContext).getSongLockCallback());
            }
		}
	}	
}
