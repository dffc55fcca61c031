/*
 * Carries requests from other parts of the app to the game as broadcasts on ACTION, limited to
 * this app's package. Each static sender puts marker extras into an Intent. onReceive checks those
 * extras in a fixed order and runs only the first matching handler, calling NativeUtil either
 * directly or through a task queued with CNodeHandler.addTask. Nothing runs unless AppActivity
 * holds an activity that is not finishing. The music extras are told apart by their values rather
 * than by boolean markers.
 */
package com.ixvotec.webview.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvotec.Login.LoginMgr;
import com.ixvotec.system.Env;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.CNodeHandler;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.webview.ipc.WebIpcProvider;
import com.ixvotec.webview.ipc.data.WebConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each received intent triggers at most one action. An intent carrying several markers is handled
 * only by the earliest branch in onReceive.
 */
public class GameBroadcast extends BroadcastReceiver{
	public static final String ACTION="com.ixvotec.webview.broadcast.gamebroadcast";
	public static final String SEND_PRIZE_BOOLEAN="send_prize_boolean";
	public static final String SEND_PRIZE_NUMBER="send_prize_number";
	public static final int TYPE_SUCCESS = 1;
	public static final int TYPE_CANCEL = 2;
	public static final int TYPE_ERROR = 3;
	public static final String GAME_LOGIN_CALLBACK = "game_login_callback";
	public static final String GAME_LOGIN_ERROR_INFO = "game_login_error_info";
	public static final String GAME_LOGIN_TYPE = "game_login_type";
	public static final String FEEDBACK_JSON_BOOLEAN = "feedback_json_boolean";
	public static final String KILL_PROCESS_BOOLEAN = "kill_process_boolean";
	public static final String KILL_PROCESS_ID = "kill_process_id";
	public static final String REPORT_LOGIN_BTN_PV = "peport_login_btn_pv";
	public static final String	MUSIC_PRICE	= "music_price";
	public static final String MUSIC_MID = "music_mid";
	public static final String MUSIC_PAYTYPE = "music_paytype";
	public static final String MUSIC_DATAS = "music_datas";
	public static final String MUSIC_IDS = "music_ids";
	public static final String MUSIC_JUMP_MID = "music_jump_mid";
	public static final String SHARE_CONTENT = "share_content";
	/**
	 * type should be TYPE_SUCCESS, TYPE_CANCEL or TYPE_ERROR, since notifyGame ignores any other
	 * value. errorinfo is used only for TYPE_ERROR.
	 */
	public static void loginCallbackGame(Context context,int type,String errorinfo){
		Intent intent = new Intent();
		intent.setAction(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(GAME_LOGIN_CALLBACK, true);
		intent.putExtra(GAME_LOGIN_TYPE, type);
		intent.putExtra(GAME_LOGIN_ERROR_INFO, errorinfo);
		context.sendBroadcast(intent);
	}
	/**
	 * prize is JSON text whose type and num fields are read by sendGamePrize.
	 */
	public static void sendPrize(Context context,String prize){
		Intent intent = new Intent();
		intent.setAction(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(SEND_PRIZE_BOOLEAN, true);
		intent.putExtra(SEND_PRIZE_NUMBER, prize);
		context.sendBroadcast(intent);
	}
	public static void reportLoginBtnPV(Context context){
		Intent intent = new Intent();
		intent.setAction(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(REPORT_LOGIN_BTN_PV, true);
		context.sendBroadcast(intent);
	}
	public static void sendFeedbackJson(Context context){
		Intent intent = new Intent();
		intent.setAction(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(FEEDBACK_JSON_BOOLEAN, true);
		context.sendBroadcast(intent);
	}
	/**
	 * pid is the process to end. Passing -1 still releases WebIpcProvider but kills nothing.
	 */
	public static void sendKillWebProcess(Context context,int pid){
		Intent intent = new Intent();
		intent.setAction(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(KILL_PROCESS_BOOLEAN, true);
		intent.putExtra(KILL_PROCESS_ID, pid);
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// If there is no activity, or it is finishing, the intent is dropped without handling or
		// retry.
		Activity activity =  AppActivity.getActivityRef();
		if(activity!=null&&!activity.isFinishing()){
			if(intent.getBooleanExtra(GAME_LOGIN_CALLBACK, false)){
				notifyGame(intent);
			}else if(intent.getBooleanExtra(SEND_PRIZE_BOOLEAN, false)){
				sendGamePrize(intent);
			}else if(intent.getBooleanExtra(REPORT_LOGIN_BTN_PV, false)){
				NativeUtil.reportLoginBtnPV();
			}else if(intent.getBooleanExtra(FEEDBACK_JSON_BOOLEAN, false)){
				postFeedData();
			}else if(intent.getBooleanExtra(KILL_PROCESS_BOOLEAN, false)){
				// The IPC provider is released before the kill, and it is released whenever this
				// marker is set, even without a process id.
				WebIpcProvider.release();
				if(intent.getIntExtra(KILL_PROCESS_ID, -1)!=-1){
					android.os.Process.killProcess(intent.getIntExtra(KILL_PROCESS_ID, -1));
				}
			}else if(intent.getIntExtra(MUSIC_MID,0)!=0){// 判断是否要跳转歌曲页面
				int price = intent.getIntExtra(MUSIC_PRICE,-1);
				int mid = intent.getIntExtra(MUSIC_MID, 0);
				int payType = intent.getIntExtra(MUSIC_PAYTYPE, -1);
				if(mid > 0 && payType != -1 && price != -1) {//mid必须大于0,其余的不能为-1
					NativeUtil.pushUnlockMusicNotify(mid, price, payType, true);
				}
			}else if (!TextUtils.isEmpty(intent.getStringExtra(MUSIC_DATAS))){ //判断是否要解锁歌曲
				String datas = intent.getStringExtra(MUSIC_DATAS);
				NativeUtil.startUnLockSongs(datas);
			}else if (!TextUtils.isEmpty(intent.getStringExtra(MUSIC_IDS))){//判断是否要查询解锁状态
				String ids = intent.getStringExtra(MUSIC_IDS);
				NativeUtil.startGetUnLockState(ids);
			}else if(intent.getIntExtra(MUSIC_JUMP_MID,-1)!=-1){
				int mid = intent.getIntExtra(MUSIC_JUMP_MID,-1);
				NativeUtil.pushGotoBattleNotify(mid);
			}
		}
	}
	/**
	 * The stored feedback JSON is read on the receiving thread. The text is extended and posted
	 * inside a CNodeHandler task.
	 */
	private void postFeedData(){
        final String originData = WebConfigManager.getInstanse(GameApp.mContext)
                .getStringValue("feed_back_json","");
        CNodeHandler.addTask(new CNodeHandler.HandleTask() {
            @Override
            public void execute() {
                String result = "";
                try {
                    // Any failure here, such as unparsable stored text or a failed package lookup,
                    // leaves result empty, and the stored text is then posted unchanged.
                    JSONObject finalJson = new JSONObject(originData);
                    String feedback_msg = finalJson.optString("feedback_msg");
                    // The user's message is followed by a blank line, then by account, channel,
                    // package name and service id lines, each on its own line.
                    StringBuilder sb = new StringBuilder(feedback_msg);
                    sb.append("\n");
                    sb.append("\n");
                    sb.append("账户:" + NativeUtil.getFaceBookId());
                    sb.append("\n");
                    sb.append("渠道:" + Env.getChannelId(GameApp.mContext));
                    sb.append("\n");
                    sb.append("包名:" + GameApp.mContext.getPackageManager().getPackageInfo(GameApp.mContext.getPackageName(), 0).packageName);
                    sb.append("\n");
                    sb.append("ServiceId:" + NativeUtil.getNetUUid());

                    finalJson.put("feedback_msg",sb.toString());
                    result = finalJson.toString();
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(TextUtils.isEmpty(result)){
                    result = originData;
                }
                NativeUtil.postFeedbackInfo(result);
            }
        });
    }
	/**
	 * Maps the sender's type to the LoginMgr result passed to loginCallbackOnGLThread. A missing
	 * type reads as 0 and, like any value other than 1 to 3, makes no call.
	 */
	public void notifyGame(Intent intent){
		if(intent!=null){
			int type = intent.getIntExtra(GAME_LOGIN_TYPE, 0);
			String errorInfo = intent.getStringExtra(GAME_LOGIN_ERROR_INFO);
			switch (type) {
			case TYPE_SUCCESS://登录成功
				NativeUtil.loginCallbackOnGLThread(1,LoginMgr.LOGIN_SUCCESS, null);
				break;
			case TYPE_CANCEL://取消登录
				NativeUtil.loginCallbackOnGLThread(1,LoginMgr.LOGIN_CACEL, null);
				break;
			case TYPE_ERROR://登录遇到异常了
				NativeUtil.loginCallbackOnGLThread(1,LoginMgr.LOGIN_FAIL, errorInfo);
				break;
			}
		}
	}
	public void sendGamePrize(Intent intent){
		if(intent!=null){
			final String json = intent.getStringExtra(SEND_PRIZE_NUMBER);
			if(!TextUtils.isEmpty(json)){
				try {
					JSONObject jsonObject = new JSONObject(json);
					// optInt gives 0 for a missing or non-numeric field, so {"type":2} reports num
					// 0.
					final int type = jsonObject.optInt("type");
					final int num = jsonObject.optInt("num");
					// type and num are final copies, so the queued task can use them after this
					// method returns. Invalid JSON is printed and no task is queued.
					CNodeHandler.addTask(new CNodeHandler.HandleTask() {
						@Override
						public void execute() {
							NativeUtil.halloweenCallback(type,num);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 发送音游解锁歌曲跳转
	 * @param context
	 * @param mid  歌曲mid
	 * @param price 价格
	 * @param paytype 解锁歌曲支付的类型
	 */
	public static void sendJumpSongPage(Context context,int mid,int price,int paytype){
		// A mid of 0 sends nothing useful, because the receiver only enters the unlock branch for
		// a nonzero mid.
		Intent intent = new Intent();
		intent.setAction(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(MUSIC_MID, mid);// 歌曲mid
		intent.putExtra(MUSIC_PRICE, price);// 价格
		intent.putExtra(MUSIC_PAYTYPE, paytype);
		context.sendBroadcast(intent);
	}

	/**
	 * 发送解锁歌曲需要使用的数据
	 * @param context
	 * @param data 歌曲数据
	 */
	public static void sendUnLockSong(Context context,String data){
		Intent intent = new Intent();
		intent.setAction(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(MUSIC_DATAS, data);
		context.sendBroadcast(intent);
	}

	/**
	 * 通知游戏跳转到指定歌曲
	 * @param context
	 * @param mid  歌曲mid
	 */
	public static void sendJumpSongPage(Context context,int mid){
		// Shares its name with the four-argument sender but sets MUSIC_JUMP_MID, so the receiver
		// calls pushGotoBattleNotify instead of the unlock notice.
		Intent intent = new Intent();
		intent.setAction(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(MUSIC_JUMP_MID, mid);// 歌曲mid
		context.sendBroadcast(intent);
	}

	/**
	 *  查询解锁状态
	 * @param context
	 * @param songIds 歌曲id
	 */
	public static void sendIsSongUnlock(Context context,String songIds){
		// songIds is passed unchanged to startGetUnLockState. An empty or null value is ignored by
		// the receiver.
		Intent intent = new Intent();
		intent.setAction(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(MUSIC_IDS, songIds);
		context.sendBroadcast(intent);
	}
}
