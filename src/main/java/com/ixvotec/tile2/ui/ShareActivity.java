/*
 * Shows a post-game share screen with the song name, score, a star or crown rank, a rotating CD
 * image the player can replace from the gallery or camera, and share buttons. onCreate leaves at
 * once unless AppActivity holds a game activity reference. Otherwise it registers itself with the
 * ShareHelper singleton, initialises Cocos2dxHelper and starts record playback. Share taps are
 * debounced and passed to ShareHelper.socialShare, which calls back into onShare, and activity
 * results go to ShareHelper and, once created, PictureSelector. A main-thread Handler runs the
 * delayed UI steps (the loading toast followed by the float bottom dialog, and the first-share tip
 * popups with their splash animations), and onPause empties its queue. finish and the diamond
 * reward post their native calls onto the GL thread.
 */
package com.ixvotec.tile2.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.tile2.ui.view.CircularImageView;
import com.ixvotec.tile2.ui.view.ScoreRankView;
import com.ixvotec.tile2.ui.view.ShareFloatBottomDialog;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.CMLog;
import com.ixvotec.base.util.Commons;
import com.ixvotec.util.FileUtils;
import com.ixvotec.util.FlavorUtil;
import com.ixvotec.util.Helper;
import com.ixvotec.util.JumpAnimator;
import com.ixvotec.util.MemUtil;
import com.ixvotec.util.MusicTrackPlayMgr;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PictureSelector;
import com.ixvotec.util.SharePreferenceHelper;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Implements IShareListener so ShareHelper can hand content back through onShare, and
 * IPictureChanged so PictureSelector can report a picked or captured image through
 * onPictureChanged.
 */
public class ShareActivity extends Activity implements View.OnClickListener ,ShareHelper.IShareListener,PictureSelector.IPictureChanged{
	private final static String TAG = "ShareActivity";
	/**
	 * Message codes handled by mHandler; for MSG_CANCEL_LOADING_TOAST, msg.obj carries the Toast
	 * to cancel.
	 */
	private final static int MSG_SHOW_WINDOW_FOR_GALLERY = 1;
	private final static int MSG_SHOW_WINDOW_FROM_SHARE_BUTTON = 2;
	private final static int MSG_CANCEL_WINDOW_FOR_GALLERY = 3;
	private final static int MSG_CANCEL_WINDOW_FOR_SHARE_BUTTON = 4;
	private final static int MSG_CANCEL_LOADING_TOAST = 5;
	
	private Typeface mFace = null;
	/**
	 * True only on a first share: the stored preference still holds its default of true and
	 * ShareHelper reports a first-show tip.
	 */
	private boolean mIsFristShare = false;
	private TextView mTxtSongName;
	private CircularImageView mCircleImageView;
	private ScoreRankView mRankView;
	private ImageView mImgOpenGallery;
	private ImageView mImgOpenCamera;
	private TextView mTxtShare;
	private ImageView mImgClose;
	private TextView mTxtGameScore;
	
	private String mSongName;
	
	private PictureSelector mPictureSelector = null;
	private PopupWindow mPop = null;
	/**
	 * While true, each finished splash pulse on the gallery or camera icon starts one on the other
	 * icon.
	 */
	private boolean mSplashAnimationTag = false;
	/**
	 * Set once the gallery tip popup has been shown, so the tip sequence is not started again.
	 */
	private boolean mHasShowSplashAnimation = false;
	/**
	 * Kept so a later start or onDestroy can cancel the running CD rotation.
	 */
	private ObjectAnimator mRotateAnimator = null;
	/**
	 * When true, the gallery, camera, CD and close taps are ignored and onResume leads to the
	 * float bottom dialog; the dialog's dismiss listener sets it back to false.
	 */
	private boolean mIsShowFloatBottomDialog = false;
	private ShareFloatBottomDialog mFloatDialog = null;
	
	private boolean mIsSupportSina = ShareHelper.getInstance().isSupportSina();
	private boolean mIsSupportWechat = ShareHelper.getInstance().isSupportWechat();
	
	private boolean mIsShowChristmas = false;
	private boolean mIsTencentFlavor = false;

	/**
	 * Time of the last accepted share tap; starting at zero means the first tap always passes the
	 * 800 ms check.
	 */
	private long mLastClickShareBtnTime = 0l;
	private static int CLICK_SHARE_BTN_INTERVAL = 800;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the game activity this screen has nothing to attach to, so it finishes before
		// any view is inflated; the overridden finish still posts the close notice to native code.
		Activity activity = AppActivity.getActivityRef();
		if(activity == null) {
			finish();
			return;
		}

		View bgView = LayoutInflater.from(this).inflate(R.layout.activity_share, null);
		setContentView(bgView);
		
		// Always false here, so initViews and getBackgroundBt always take their non-holiday
		// branches.
		mIsShowChristmas  = false;
		mIsTencentFlavor = FlavorUtil.isTencentFlavor();
		
		mSongName = ShareCommons.sSongName;
		mIsFristShare =  SharePreferenceHelper.getBoolean("key_is_first_shared", true) && 
				ShareHelper.getInstance().isHaveTipFirstShow();
		
		mIsShowFloatBottomDialog = ismIsShowFloatBottomDialog();

		initViews();
		
		ShareHelper.getInstance().setOnShareListener(this);

		// Cocos2dxHelper is set up with the game activity, not this one, before record playback
		// starts.
		Cocos2dxHelper.init(activity);
		MusicTrackPlayMgr.getInstance().initTrack(ShareCommons.sTrackJson);
		MusicTrackPlayMgr.getInstance().playRecord();

		// The cropped background is applied last; getBackgroundBt returns null if the asset cannot
		// be opened.
		bgView.setBackgroundDrawable(new BitmapDrawable(getResources(), getBackgroundBt()));
	}

	private boolean ismIsShowFloatBottomDialog(){
		return ShareHelper.getInstance().ismIsShowFloatBottomDialog();
	}
	public static void invokeActivity(Context context){
		CMLog.debug(TAG, "invokeActivity");
		Intent intent = new Intent(context, ShareActivity.class);
		context.startActivity(intent);
	}
	
	private void initViews(){
		mTxtGameScore = findViewById(R.id.txt_game_score);

		mTxtSongName = findViewById(R.id.txt_song_name);
		mTxtSongName.setText(mSongName);
		setTextTypeFace(mTxtSongName);
		setTextTypeFace(mTxtGameScore);

		mTxtGameScore.setText(ShareCommons.sScore);

		mTxtShare = findViewById(R.id.btn_share);
		mTxtShare.setVisibility(View.VISIBLE);
		mTxtShare.setText(NativeUtil.getLanguageTextByKey("share_title"));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTxtShare.getLayoutParams();
		// Picks the share button's background, text colour and bottom margin: 50 dp in the normal
		// theme, 30 dp in the holiday theme.
		if (!mIsShowChristmas) {
			mTxtShare.setBackgroundResource(R.drawable.bnt_share_xmas_h5_normal);
			mTxtShare.setTextColor(getResources().getColor(R.color.share_btn_text_blue));
			layoutParams.bottomMargin = Commons.dp2px(50);
			mTxtShare.setLayoutParams(layoutParams);
		}else {
			mTxtShare.setBackgroundResource(R.drawable.bnt_share_xmas_h5);
			mTxtShare.setTextColor(getResources().getColor(R.color.share_btn_text_white));
			layoutParams.bottomMargin = Commons.dp2px(30);
			mTxtShare.setLayoutParams(layoutParams);
		}

		mImgOpenCamera = findViewById(R.id.img_open_camera);
		mImgOpenGallery = findViewById(R.id.img_open_gallery);
		mCircleImageView = findViewById(R.id.img_CD);
		mImgClose = findViewById(R.id.img_btn_close);

		Log.d("ShareDebug","sShareAddDiamond:" + ShareCommons.sShareAddDiamond);
		// The diamond-reward CD takes precedence over both themed defaults; loadCurrentCDBg in
		// onResume can still replace whichever is chosen.
		if(ShareCommons.sShareAddDiamond){
			mCircleImageView.setImageDrawable(getResources().getDrawable(R.drawable.cd_duanwu));
		}else if (!mIsShowChristmas){
			mCircleImageView.setImageDrawable(getResources().getDrawable(R.drawable.cd_default_bg));
		}else {
			mCircleImageView.setImageDrawable(getResources().getDrawable(R.drawable.xmas_cd));
		}
		
		mRankView = findViewById(R.id.score_rank_view);
		int scoreLevel = getScoreLevel();
		boolean isStar = scoreLevel < 4;
		// Levels below 4 show that many stars, and higher levels show level minus 3 crowns; for
		// example, level 2 gives 2 stars, level 4 gives 1 crown and level 6 gives 3 crowns.
		int rankShowNum = isStar ? scoreLevel % 4 : scoreLevel - 3;
		int rankResId = isStar ? R.drawable.icon_star : R.drawable.icon_crown;
		mRankView.setRankResource(rankResId, rankShowNum);

		mTxtShare.setOnClickListener(this);
		mCircleImageView.setOnClickListener(this);
		mImgOpenGallery.setOnClickListener(this);
		mImgOpenCamera.setOnClickListener(this);
		mImgClose.setOnClickListener(this);

		// In float-dialog mode the picture icons stay hidden until the dialog's dismiss listener
		// makes them visible again.
		if(mIsShowFloatBottomDialog){
			mImgOpenCamera.setVisibility(View.INVISIBLE);
			mImgOpenGallery.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setTextTypeFace(TextView txt){
		// The font is loaded once and cached in mFace; if loading fails, mFace stays null, the
		// text keeps its default typeface and the next call tries again.
		if(mFace == null) {
			try {
				mFace = Typeface.createFromAsset(getAssets(),"fonts/Futura condensed.ttf");
			} catch(RuntimeException ex) {
				CMLog.error(TAG, ex.getMessage());
				mFace = null;
			}
		}
		if(mFace != null) {
			txt.setTypeface(mFace);
		}
	}

	
	private boolean checkCameraPermission() {
        /*
         * 检测相机权限
         */
        int per = checkCallingPermission("android.permission.CAMERA");
        if(PackageManager.PERMISSION_GRANTED == per) {
            return true;
        } else {
            return false;
        }
    } 

	@Override
	protected void onResume() {
		super.onResume();
		hideSystemUI();
		checkShowFloat();
		loadCurrentCDBg();
		UMGameAgent.onResume(this);
		CMLog.debug(TAG, "onResume");
		MemUtil.log("ShareActivity onResume ", this);
		startRotateAnimation(mCircleImageView);
		if (mIsShowFloatBottomDialog){
			showLoadingToast();
		}
		MusicTrackPlayMgr.getInstance().onResume();
	}
	
	/**
	 * On a first share with no tip shown yet, this arms the splash chain and shows the gallery tip
	 * after 1.5 s; otherwise it restarts the rotation and, if no tip has been shown, runs the jump
	 * animation.
	 */
	private void startAnimationAction() {
		if (mIsFristShare && !mHasShowSplashAnimation) {
			mSplashAnimationTag = true;
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_WINDOW_FOR_GALLERY, 1500);
		} else {
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				startRotateAnimation(mCircleImageView);
				if (!mHasShowSplashAnimation) {
					ImageView [] imgs = getImageViews();
					startJumpAnimation(imgs);
				}
			}
		}
	}
	
	private ImageView [] getImageViews(){
		ShareHelper.getInstance().isSupportWechat();
		List<ImageView> imgs = new ArrayList<ImageView>();
		ImageView [] imageViews = new ImageView[imgs.size()];
		for (int i=0; i<imgs.size(); i++) {
			imageViews[i] = imgs.get(i);
		}
		return imageViews;
	}
	
	/**
	 * The loading toast is cancelled 2 s later by the handler, which then shows the float bottom
	 * dialog; if onPause clears the queue first, the next onResume posts the message again.
	 */
	private void showLoadingToast(){
		
		Toast toast = Toast.makeText(this, getString(R.string.loading), Toast.LENGTH_LONG);
		toast.show();
		android.os.Message msg = Message.obtain();
		msg.what = MSG_CANCEL_LOADING_TOAST;
		msg.obj = toast;
		mHandler.sendMessageDelayed(msg, 2000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideSystemUI();
		UMGameAgent.onPause(this);
		MemUtil.log("ShareActivity onPause", this);
		// Drops every pending toast, popup and dialog message, so nothing delayed fires while the
		// screen is paused; the popup is dismissed directly because its cancel message is gone.
		mHandler.removeCallbacksAndMessages(null);
		if(mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
		// Record playback stops here and resumes in onResume through MusicTrackPlayMgr.onResume.
		MusicTrackPlayMgr.getInstance().stopRecord();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		CMLog.debug(TAG, "onStop");
	}
	
	private void loadCurrentCDBg() {
		// Reads share_CD_bg.jpg from the app's private files directory; when it exists, it
		// overrides the default CD drawable on every resume.
		File file = getFileStreamPath("share_CD_bg.jpg");
		if (file.exists()) {
			Bitmap bt = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), bt);
			mCircleImageView.setImageDrawable(drawable);
		}
	}
	
	private void checkShowFloat() {
		mCircleImageView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		// Stays -1 for taps that do not share, so the share check below skips them.
		int shareType = -1;
		switch (v.getId()) {
		case R.id.img_CD :
			if(mIsShowFloatBottomDialog) {
				break;
			}
			checkPicSelectorInit();
			mPictureSelector.openGallery();
			mIsFristShare = false;
			break;
		case R.id.img_open_gallery :
			if(mIsShowFloatBottomDialog) {
				break;
			}
			mSplashAnimationTag = false;
			checkPicSelectorInit();
			mPictureSelector.openGallery();
			break;
		case R.id.img_open_camera :
			if(mIsShowFloatBottomDialog) {
				break;
			}
			mSplashAnimationTag = false;
			checkPicSelectorInit();
			mPictureSelector.openCamera();
			break;
		case R.id.btn_share:
			shareType = ShareCommons.TYPE_SYSTEM_SHARE;
			break;
		case R.id.img_btn_close:
			if(mIsShowFloatBottomDialog) {
				break;
			}
			// Reports an analytics event for the result-page scene through reportShareData, then
			// closes the screen.
			int tab = FBInfocClient.getTabByScene(ShareCommons.getSceneTypeOfResultPage());
			int functionId = FBInfocClient.getFunction1();
			ShareHelper.getInstance().reportShareData(tab, functionId, 6355, 2);
			
			finish();
			break;

		case R.id.img_share_bottom_wechat:
			shareType = ShareCommons.TYPE_WECHAT;
			break;
		case R.id.img_share_bottom_wechat_timeline:
			shareType = ShareCommons.TYPE_WECHAT_TIMELINE;
			break;
		case R.id.img_share_bottom_sina:
			shareType = ShareCommons.TYPE_SINA;
			break;
		case R.id.img_share_bottom_system:
			shareType = ShareCommons.TYPE_SYSTEM_SHARE;
			break;
		default:
			break;
		}

		long curTime =  System.currentTimeMillis();
		// Debounces share taps: with the last accepted tap at 10,000 ms, a tap at 10,500 ms is
		// ignored (500 < 800) and a tap at 10,900 ms is accepted. Only accepted taps move the
		// timestamp.
		if (shareType > 0 && (curTime - mLastClickShareBtnTime) > CLICK_SHARE_BTN_INTERVAL) {
			mLastClickShareBtnTime = curTime;
			// Registers this activity as the listener again right before sharing, so ShareHelper's
			// callback reaches this instance's onShare.
			ShareHelper.getInstance().setOnShareListener(this);
			String score = NativeUtil.getScore();
			ShareHelper.getInstance().socialShare(score, mSongName, null, shareType);
			Log.d("ShareDebug","socialShare:" + ShareCommons.sShareAddDiamond);
			// The reward call is posted on the GL thread as soon as socialShare has been called;
			// nothing here waits for the share's outcome.
			if(ShareCommons.sShareAddDiamond)
				Helper.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Log.d("ShareDebug","ShareSuccessAddDiamondByChallengeMusic");
						NativeUtil.ShareSuccessAddDiamondByChallengeMusic();
					}
				});
		}

	}
	
	@Override
	public void finish() {
		super.finish();
		// Every finish, including the close button and the early exit in onCreate, tells the
		// native side on the GL thread that the share view has closed.
		Helper.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				NativeUtil.onShareH5ViewClosed();
			}
		});
	}
	/**
	 * 检查图片选择器初始化情况
	 */
	private void checkPicSelectorInit() {
		// Creates the PictureSelector on the first gallery or camera tap and reuses it afterwards;
		// until then onActivityResult has no selector to forward to.
		if(mPictureSelector == null) {
			mPictureSelector = new PictureSelector(this);
			mPictureSelector.setOnPictureChangedListener(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onShare(ShareContent content) {
		// ShareHelper calls this back with the prepared content, and the platform share is started
		// with this activity as context.
		ShareHelper.getInstance().sharePlatform(this, content);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ShareHelper always sees the result first; PictureSelector gets it only if a picture tap
		// has created it.
		ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		if(mPictureSelector != null) {
			mPictureSelector.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CMLog.debug(TAG, "onDestroy");
		// Clears the listener so the ShareHelper singleton no longer calls into this destroyed
		// activity.
		ShareHelper.getInstance().setOnShareListener(null);
		ShareHelper.getInstance().destroy();
		// The preference is cleared only if the field is still true; tapping the CD sets the field
		// to false, and then this write is skipped.
		if (mIsFristShare) {
			SharePreferenceHelper.setBoolean("key_is_first_shared", false);
		}
		
		mIsShowFloatBottomDialog = false;
		mPictureSelector = null;
		// Ends the splash chain after its current pulse, and the CD's rotation.
		mSplashAnimationTag = false;
		if (mRotateAnimator != null) {
			mRotateAnimator.cancel();
		}
		// Resets the static flag so the next share screen starts without the diamond-reward CD or
		// reward call.
		ShareCommons.sShareAddDiamond = false;
		Log.d("ShareDebug","onDestroy sShareAddDiamond" + ShareCommons.sShareAddDiamond);
	}

	@Override
	public void onPictureChanged(boolean isSuccess, String filePath) {
		// The image is replaced only on success with a non-empty path; failures leave the current
		// CD drawable in place.
		if (isSuccess && !TextUtils.isEmpty(filePath)) {
			Bitmap bt = BitmapFactory.decodeFile(filePath, null);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), bt);
			mCircleImageView.setImageDrawable(drawable);
		}
		// On a first share after the gallery tip has been shown, the share-button tip appears 500
		// ms later and the rotation restarts on the new image.
		if (mIsFristShare && mHasShowSplashAnimation) {
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_WINDOW_FROM_SHARE_BUTTON, 500);
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				startRotateAnimation(mCircleImageView);
			}
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Handled before the version switch, so the float dialog is shown on any API level;
			// this code also reaches the switch's default case, which does nothing.
			if(msg.what == MSG_CANCEL_LOADING_TOAST){
				Toast toast = (Toast)msg.obj;
				toast.cancel();
				//show the float bottom Dialog
				if (mFloatDialog == null){
					mFloatDialog = new ShareFloatBottomDialog(ShareActivity.this, ShareActivity.this);
					mFloatDialog.setOnDialogDismissListener(new ShareFloatBottomDialog.IDialogDismiss() {
						
						@Override
						public void onDismiss() {
							CMLog.debug(TAG, "Float dialog dismiss");
							// Leaving float-dialog mode makes the gallery, camera, CD and close
							// taps work again and reveals the picture icons.
							mIsShowFloatBottomDialog = false;
							hideSystemUI();
							mImgOpenCamera.setVisibility(View.VISIBLE);
							mImgOpenGallery.setVisibility(View.VISIBLE);
						}

						@Override
						public void beforeDismiss() {
							
						}
					});
				}
				mFloatDialog.show();
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // Just for support Android 3.0 or above.
				switch (msg.what) {
				case MSG_SHOW_WINDOW_FOR_GALLERY:
				{
					View popView = LayoutInflater.from(ShareActivity.this).inflate(R.layout.pop_up_from_right, null);
					String txt = getString(R.string.tip_one);
					initPopWindow(popView, txt);
					startSplashAnimation(mImgOpenGallery);
					int locaXY [] = new int[2];
					mImgOpenCamera.getLocationOnScreen(locaXY);
					// Places the tip to the left of and above the camera icon; for example, with
					// the camera at (600, 1200), a gallery icon 100 px wide, a camera icon 90 px
					// tall and dp2px giving 45 and 30, x = 600 - 100 - 45 = 455 and y = 1200 - 30
					// - 90 = 1080.
					int xFromLeft = locaXY[0] - mImgOpenGallery.getWidth() - Commons.dp2px(15);
					int txtHeight = Commons.dp2px(10);
					int yFromTop = locaXY[1] - txtHeight - mImgOpenCamera.getHeight();
					mPop.showAtLocation(mImgOpenGallery, Gravity.LEFT | Gravity.TOP, xFromLeft, yFromTop);
					// Each tip popup is removed after 5 s, unless onPause removes the message and
					// dismisses the popup first.
					mHandler.sendEmptyMessageDelayed(MSG_CANCEL_WINDOW_FOR_GALLERY, 5000);
					mHasShowSplashAnimation = true;
				}
					break;
				case MSG_SHOW_WINDOW_FROM_SHARE_BUTTON:
				{
					View popView = LayoutInflater.from(ShareActivity.this).inflate(R.layout.pop_up_from_right, null);
					String txt = getString(R.string.tip_two);
					initPopWindow(popView, txt);
					mHandler.sendEmptyMessageDelayed(MSG_CANCEL_WINDOW_FOR_SHARE_BUTTON, 5000);
					ImageView [] imgs = getImageViews();
					startJumpAnimation(imgs);
				}
					break;
				case MSG_CANCEL_WINDOW_FOR_GALLERY:
					// Both cancel cases dismiss only a popup that is still showing, then drop the
					// reference so initPopWindow starts fresh.
					if(mPop != null && mPop.isShowing()) {
						mPop.dismiss();
						mPop = null;
					}
					break;
				case MSG_CANCEL_WINDOW_FOR_SHARE_BUTTON:
					if(mPop != null && mPop.isShowing()) {
						mPop.dismiss();
						mPop = null;
					}
					break;
				default:
					break;
				}
			}
		};
	};
	
	private int getScoreLevel() {
		return Helper.getScoreLevel();
	}
	/**
	 * Creates the tip popup window showing the given text.
	 */
	private void initPopWindow(View popView, String tip) {
		// Dismisses and drops any earlier popup first, so at most one tip is showing and mPop
		// always refers to it.
		if(mPop != null) {
			if(mPop.isShowing()) {
				mPop.dismiss();
			}
			mPop = null;
		}
		mPop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPop.setAnimationStyle(R.style.mypopwindow_anim_style);
		TextView txt = popView.findViewById(R.id.txt_popup_window_content);
		txt.setText(tip);
		setTextTypeFace(txt);
		
	}
	
	/**
	 * View scale animation.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	private void startSplashAnimation(View view) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { // Just for support Android 3.0 or above.
			return ;
		}
		// A pulse fades to 60% alpha and grows to 110% scale, then returns. With a repeat count of
		// 1, each property plays twice before the end listener fires.
		float animationAlpha [] = {1.0f, 0.6f, 1.0f};
		float animationScale [] = {1.0f, 1.1f, 1.0f};
		int repeatTime = 1;
		AnimatorSet animatorSet = new AnimatorSet();
		
		ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", animationAlpha);
		alphaAnimation.setRepeatCount(repeatTime);
		alphaAnimation.setRepeatMode(ObjectAnimator.REVERSE);
		ObjectAnimator scaleAniXAnimation = ObjectAnimator.ofFloat(view, "scaleX", animationScale);
		scaleAniXAnimation.setRepeatCount(repeatTime);
		scaleAniXAnimation.setRepeatMode(ObjectAnimator.RESTART);
		ObjectAnimator scaleAniYAnimation = ObjectAnimator.ofFloat(view, "scaleY", animationScale);
		scaleAniYAnimation.setRepeatCount(repeatTime);
		scaleAniYAnimation.setRepeatMode(ObjectAnimator.RESTART);
		
		// The set's duration applies to each child animator, so each pass takes 1.5 s and a full
		// pulse with its repeat takes about 3 s.
		animatorSet.setDuration(1500);
		animatorSet.playTogether(alphaAnimation, scaleAniXAnimation, scaleAniYAnimation);
		animatorSet.addListener(new CMAnimationListener(view));
		animatorSet.start();
	}
	/**
	 *  View rotation animation.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startRotateAnimation(View view) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return ;
		}
		// One full turn every 15 s, repeating until onDestroy. Each start (on every onResume)
		// cancels the animator the previous one started.
		float roataArray [] = {0, 360};
		int animDuration = 15000;
		if (mRotateAnimator != null) {
			mRotateAnimator.cancel();
		}
		ObjectAnimator rotaAnimation = ObjectAnimator.ofFloat(view, "rotation", roataArray);
		mRotateAnimator = rotaAnimation;
		rotaAnimation.setDuration(animDuration);
		rotaAnimation.setRepeatMode(ObjectAnimator.RESTART);
		rotaAnimation.setRepeatCount(ObjectAnimator.INFINITE);
		// A linear interpolator keeps the speed constant, so the jump from 360 back to 0 at each
		// restart does not show as a slowdown.
		rotaAnimation.setInterpolator(new LinearInterpolator());
		rotaAnimation.start();
	}
	
	private void startJumpAnimation(ImageView [] imgViewArray) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return ;
		}
		int cateNum = imgViewArray.length;
		cateNum = cateNum > 1 ? cateNum -1 : 1; // At least 1, so the delay below never divides by zero.
		int animDuration = 1500;
		// Integer division splits 1.5 s across the icons; for example, 4 icons give cateNum 3 and
		// 1500 / 9 = 166 ms, and an empty array gives 500 ms and creates no animators.
		int perAnimDuration =  animDuration /(cateNum * 3);
		float yOffsetPercentage = 0.5f;
		JumpAnimator [] jumpAnimators = new JumpAnimator[imgViewArray.length];
		for (int i=0; i<jumpAnimators.length; i++) {
			JumpAnimator jumpAnimator = new JumpAnimator(imgViewArray[i], animDuration, i, perAnimDuration, yOffsetPercentage);
			jumpAnimators[i] = jumpAnimator;
		}
		for (JumpAnimator jumpAnimator : jumpAnimators) {
			jumpAnimator.initIfNecessary();
		}
		
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	class CMAnimationListener implements Animator.AnimatorListener{
		private View view;
		public CMAnimationListener(View v) {
			view = v;
		}
		@Override
		public void onAnimationStart(Animator animation) {}

		@Override
		public void onAnimationEnd(Animator animation) {
			// Each icon's splash starts the other's when it ends, so the two alternate until a
			// gallery or camera tap, or onDestroy, clears mSplashAnimationTag.
			if(view != null) {
				switch (view.getId()) {
				case R.id.img_open_gallery :
					if(mSplashAnimationTag) {
						startSplashAnimation(mImgOpenCamera);
					}
					break;
				case R.id.img_open_camera:
					if(mSplashAnimationTag) {
						startSplashAnimation(mImgOpenGallery);
					}
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {}

		@Override
		public void onAnimationRepeat(Animator animation) {}
		
	}
	
	private Bitmap getBackgroundBt() {
		Bitmap dstBt = null;
		InputStream is = null;
		try {
			Rect rect = null;
			int dstWidth = 0;
			int dstHeight = 0;
			BitmapRegionDecoder decoder = null;
			String fileName = "res/UI/UIPlist/bg_share_star.png";
			// The holiday crop starts 50 px from the left and ends at 38/40 of the width and 32/40
			// of the height; for example, a 1000 x 2000 image gives Rect(50, 0, 950, 1600).
			if(mIsShowChristmas) {
				fileName = "res/UI/UIHoliday/bg_share_xmas.png";
				is = getAssets().open(fileName);
				decoder = BitmapRegionDecoder.newInstance(is, false);
				dstWidth = decoder.getWidth() * 38/40;
				dstHeight = decoder.getHeight() * 32/40;
				rect = new Rect(50, 0, dstWidth, dstHeight);
			} else {
				fileName = "res/UI/UIPlist/bg_share_star.png";
				is = getAssets().open(fileName);
				decoder = BitmapRegionDecoder.newInstance(is, false);
				// The default crop keeps the top-left four fifths; for example, a 1000 x 2000
				// image gives Rect(0, 0, 800, 1600). Multiplying before dividing keeps the integer
				// result exact for these sizes.
				dstWidth = decoder.getWidth() * 4/5;
				dstHeight = decoder.getHeight() * 4/5;
				rect = new Rect(0, 0, dstWidth, dstHeight);
			}
			dstBt = decoder.decodeRegion(rect, new BitmapFactory.Options());
			decoder.recycle();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The asset stream is closed whether decoding succeeded or threw, and on an
			// IOException the method returns null.
			FileUtils.close(is);
		}
		return dstBt;
	}

	/**
	 * Hides the status and navigation bars in immersive mode.
	 */
	private void hideSystemUI() {
		// Applied in both onResume and onPause, and again when the float dialog is dismissed, so
		// the bars are hidden again after the system shows them.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(8);
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}

	}
}
