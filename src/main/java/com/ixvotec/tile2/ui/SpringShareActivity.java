/*
 * Runs a share screen in which the user can swap the spinning CD picture for a gallery or camera
 * photo, add a name, and send a greeting about the current song through WeChat or the system share
 * sheet. The share button asks ShareHelper for a share; when ShareHelper calls back onShare, the
 * activity writes the description and hands the content back through sharePlatform. onShare stamps
 * mSendTime, and the next onResume uses that stamp to tell native code on the GL thread whether
 * the red-packet share counts. On a first share, a delayed handler message shows a hint popup and
 * starts pulses that alternate between the gallery and camera buttons; otherwise the CD rotates.
 */
package com.ixvotec.tile2.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvotec.share.EPlatform;
import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.tile2.ui.view.CircularImageView;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.CMLog;
import com.ixvotec.base.util.Commons;
import com.ixvotec.util.Helper;
import com.ixvotec.util.MemUtil;
import com.ixvotec.util.MusicTrackPlayMgr;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PackageUtil;
import com.ixvotec.util.PictureSelector;
import com.ixvotec.util.SharePreferenceHelper;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxHelper;

public class SpringShareActivity extends Activity implements
		View.OnClickListener, ShareHelper.IShareListener, PictureSelector.IPictureChanged {

	/**
	 * Handles two messages. MSG_SHOW_WINDOW_FOR_GALLERY shows the hint popup and starts the splash
	 * chain. MSG_CANCEL_WINDOW_FOR_GALLERY dismisses the popup.
	 */
	private Handler mHandler;
	private static final int MSG_SHOW_WINDOW_FOR_GALLERY = 1;
	private static final int MSG_CANCEL_WINDOW_FOR_GALLERY = 3;
	private CircularImageView mCircleImageView;
	private ImageView mImgOpenGallery, mImgOpenCamera;
	private PopupWindow mPop;
	private static final String TAG = "SpringShareActivity";

	private TextView mTxtSendBless;
	private EditText mEdtSendBless;
	private TextView mTxtBlessSentences;

	private PictureSelector mPictureSelector = null;
	private boolean mSplashAnimationTag = false;
	private ObjectAnimator mRotateAnimator = null;
	/**
	 * True only while the stored key_is_first_shared flag is still true and ShareHelper reports a
	 * first-show tip. A tap on the CD clears it.
	 */
	private boolean mIsFristShare;
	private boolean mHasShowSplashAnimation;
	/**
	 * Stays at -1 until onShare stamps it. onResume reads it once and then resets it to -1.
	 */
	private long mSendTime = -1;
	private ImageView mImgClose;

	/**
	 * Set from the "from" extra; only the values 1 and 2 get their own tab and scene. The value -1
	 * stays when the extra is absent, and reportShareData then sends nothing.
	 */
	private int mFrom = -1; // 来源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mPop = null;
		mPictureSelector = null;
		mSplashAnimationTag = false;
		mIsFristShare = false;
		mHasShowSplashAnimation = false;
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The popup and the splash pulses rely on property animators, so both messages are
				// ignored below Honeycomb.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
					return;
				}
				if (msg.what == MSG_SHOW_WINDOW_FOR_GALLERY) {
					View contentView = LayoutInflater.from(
							SpringShareActivity.this).inflate(
							R.layout.pop_up_from_right, null);
					String txt = getString(R.string.tip_one);
					initPopWindow(contentView, txt);
					startSplashAnimation(mImgOpenGallery);
					int offsetX;
					int offsetY;

					// Places the popup by the camera button's screen position, so the button must
					// already be laid out; this is why the show message is delayed. For example,
					// with the camera at (600, 1200), a 120 px gallery width and height, and
					// dp2px(15)=45 and dp2px(10)=30, the popup lands at (435, 1050).
					int[] location = new int[2];
					mImgOpenCamera.getLocationOnScreen(location);
					offsetX = location[0] - mImgOpenGallery.getWidth()
							- Commons.dp2px(15);
					offsetY = location[1] - Commons.dp2px(10)
							- mImgOpenCamera.getHeight();
					mPop.showAtLocation(mImgOpenGallery, Gravity.TOP
							| Gravity.LEFT, offsetX, offsetY);

					// The hint closes on its own 5 s after it appears, unless onPause first
					// removes the pending message.
					mHandler.sendEmptyMessageDelayed(
							MSG_CANCEL_WINDOW_FOR_GALLERY, 5 * 1000);
					// Once this is set, later resumes take the rotation branch of
					// startAnimationAction, and onPictureChanged is allowed to start the rotation.
					mHasShowSplashAnimation = true;

				} else if (msg.what == MSG_CANCEL_WINDOW_FOR_GALLERY) {
					if (null != mPop && mPop.isShowing()) {
						mPop.dismiss();
						mPop = null;
					}

				}
			}
		};

		super.onCreate(savedInstanceState);
		Activity activity = AppActivity.getActivityRef();
		// Without the main game activity there is no GL context to report to, so the screen closes
		// before any layout is set.
		if (activity == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_spring_share);

		// init must run first so that mFrom is read before any report is sent.
		init();
		initViews();
	}

	private void init() {
		Intent it = getIntent();
		if (it != null && it.hasExtra("from")) {
			mFrom = it.getIntExtra("from", -1);
		}

		ShareHelper.getInstance().setOnShareListener(this);
		Activity activity = AppActivity.getActivityRef();
		if (null != activity) {
			// 初始化 Cocos2dxHelper
			Cocos2dxHelper.init(activity);

			MusicTrackPlayMgr.getInstance().initTrack(
					ShareCommons.sTrackJson);
			MusicTrackPlayMgr.getInstance().playRecord();

			// 是否是第一次分享
			mIsFristShare = SharePreferenceHelper.getBoolean(
					"key_is_first_shared", true)
					&& ShareHelper.getInstance().isHaveTipFirstShow();
			// 默认打开界面
			reportShareData(0, 0, 1);

		} else {
			finish();
		}
	}

	/**
	 * Sends nothing unless a positive "from" value arrived, so screens opened without the extra
	 * are never reported.
	 */
	void reportShareData(int function, int area1, int action) {
		if (mFrom > 0) {
			ShareHelper.getInstance().reportShareData(getTab(), function,
					area1, action);

		}

	}

	/**
	 * Maps the source to a report tab: 1 gives 901, 2 gives 902, and any other value gives 0.
	 */
	int getTab(){
		int tab = 0;
		if (mFrom == 1) {
			tab = 901;
		} else if (mFrom == 2) {
			tab = 902;
		}
		return tab;
	}

	private void initViews() {
		mImgOpenCamera = findViewById(R.id.img_open_camera);
		mImgOpenGallery = findViewById(R.id.img_open_gallery);
		mCircleImageView = findViewById(R.id.img_CD);
		mImgClose = findViewById(R.id.img_btn_close);

		mTxtSendBless = findViewById(R.id.btn_share);
		mEdtSendBless = findViewById(R.id.edt_send_bless_to);
		mTxtBlessSentences = findViewById(R.id.txt_bless_sentences);

		// 随机显示祝福语
		String[] arr = getResources().getStringArray(
				R.array.bless_sentences_array);
		Random random = new Random();
		// An empty sentence array would make nextInt throw. The chosen index is stored in
		// ShareCommons so other share code can read which sentence was shown.
		int index = random.nextInt(arr.length);
		ShareCommons.BLESS_SENTENCES_INDEX = index;
		String bless = arr[index];
		mTxtBlessSentences.setText(bless);

		// This is the default CD image; loadCurrentCDBg in onResume replaces it when a saved
		// picture file exists.
		mCircleImageView.setImageDrawable(this.getResources().getDrawable(
				R.drawable.xmas_cd));
		mTxtSendBless.setOnClickListener(this);
		mCircleImageView.setOnClickListener(this);
		mImgOpenGallery.setOnClickListener(this);
		mImgOpenCamera.setOnClickListener(this);
		mImgClose.setOnClickListener(this);
	}

	public static void invokeActivity(Context context, int from) {
		CMLog.debug(TAG, "invokeActivity");
		Intent it = new Intent(context, SpringShareActivity.class);
		it.putExtra("from", from);
		context.startActivity(it);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// mSendTime is positive only when onShare ran before this resume, meaning the user is
		// coming back from a share.
		if (mSendTime > 0) {

			if (mFrom == 1) {
				// Counts the red-packet share as sent only when the user was away more than 2 s.
				// For example, leaving at t and returning at t+2500 ms reports true, while t+1500
				// ms reports false.
				if (System.currentTimeMillis() - mSendTime > 2000) {
					CMLog.debug(TAG, "NativeUtil.notifySendRedPacketSuccess() success");
					Helper.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							NativeUtil.notifySendRedPacketSuccess(true);
						}
					});
				} else {
					Helper.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							NativeUtil.notifySendRedPacketSuccess(false);
						}
					});
					CMLog.debug(TAG, "NativeUtil.notifySendRedPacketSuccess() fail");
				}
			}

			// Clears the flag that onShare set for source 1, for every source, and then tells
			// ShareHelper the share returned with request code 1001 and RESULT_OK.
			SharePreferenceHelper.setBoolean("key_should_get_spring_red_packet", false);
			mSendTime = -1;
			ShareHelper.getInstance().onActivityResult(1001, Activity.RESULT_OK, null);
		}

		// Immersive mode is set again on every resume, because the system bars can come back while
		// the activity is away.
		hideSystemUI();
		loadCurrentCDBg();
		UMGameAgent.onResume(this);
		startAnimationAction();
		CMLog.debug(TAG, "onResume");
		MemUtil.log("SpringShareActivity onResume ", this);
		MusicTrackPlayMgr.getInstance().onResume();

	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		hideSystemUI();

		UMGameAgent.onPause(this);
		MemUtil.log("ShareActivity onPause", this);
		CMLog.debug(TAG, "onPause");

		// Removing pending messages keeps a delayed hint from showing while the activity is
		// paused. If the show message had not yet fired, mHasShowSplashAnimation is still false,
		// so the next resume posts it again.
		mHandler.removeCallbacksAndMessages(null);

		if (null != mPop && mPop.isShowing()) {
			mPop.dismiss();

		}
		MusicTrackPlayMgr.getInstance().stopRecord();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CMLog.debug(TAG, "onActivityResult request code is " + requestCode);

		// The selector exists only after a picture button was tapped; until then, results are not
		// forwarded.
		if (mPictureSelector != null) {
			mPictureSelector.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CMLog.debug(TAG, "onDestroy");
		// Ends the splash chain after its current pulse, and the CD's rotation.
		mSplashAnimationTag = false;
		if (mRotateAnimator != null) {
			mRotateAnimator.cancel();
		}
		// The listener is cleared before destroy so that no callback reaches this finished
		// activity.
		ShareHelper.getInstance().setOnShareListener(null);
		ShareHelper.getInstance().destroy();
		// The stored flag is written only while mIsFristShare is still true. If the user tapped
		// the CD, the stored value is left as it was.
		if (mIsFristShare) {
			SharePreferenceHelper.setBoolean(
					"key_is_first_shared", false);
		}
		mPictureSelector = null;
	}

	@Override
	public void onPictureChanged(boolean isSuccess, String filePath) {
		// A failed pick or an empty path leaves the current CD image as it is.
		if (isSuccess && !TextUtils.isEmpty(filePath)) {
			Bitmap bt = BitmapFactory.decodeFile(filePath, null);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), bt);
			mCircleImageView.setImageDrawable(drawable);
		}
		// During a first share, the rotation starts only after a picture arrives and the splash
		// hint has already been shown. The version check matches the Honeycomb requirement of
		// startRotateAnimation.
		if (mIsFristShare && mHasShowSplashAnimation
				&& Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			startRotateAnimation(mCircleImageView);
		}
	}

	@Override
	public void onShare(ShareContent content) {

		mSendTime = System.currentTimeMillis();

		String nickName = mEdtSendBless.getText().toString();
		int sceneType = 0;
		if (mFrom == 1) {
			sceneType = ShareCommons.SCENE_SPRING_RED_PACKET;
		} else if (mFrom == 2) {
			sceneType = ShareCommons.SCENE_SPRING_RIGHT_CLICK;
		}

		// Keeps the share type and sets the scene from the source: 1 is the red packet, 2 is the
		// right-click entry, and any other value is 0.
		content.setShareTypeAndScene(content.getShareType(), sceneType);

		// A non-empty name gets a trailing space so it reads as a prefix in the formatted text,
		// and it triggers a 9001 report. An empty name is formatted as nothing.
		if (!TextUtils.isEmpty(nickName)) {
			nickName += " ";
			int area1 = FBInfocClient.getArea1BySceneAndType(sceneType,
					content.getShareType());
			reportShareData(9001, area1, 2);

		} else {
			nickName = "";
		}

		if (mFrom == 1) {
			// Marks a pending red packet for the source-1 screen; onResume clears the mark after
			// the user returns.
			SharePreferenceHelper.setBoolean("key_should_get_spring_red_packet", true);
		}

		String songName = NativeUtil.getSongName();
		String msg = String.format(getString(R.string.share_des), nickName,
				songName);

		content.setDesc(msg);

		if (content.getShareType() == ShareCommons.TYPE_WECHAT) {
			content.setBtIcon(BitmapFactory.decodeResource(getResources(),R.drawable.spring_wechat_share));
		}
		ShareHelper.getInstance().sharePlatform(this, content);
	}


	@Override
	public void finish(){

		// Every close tells native code on the GL thread that this view was closed, including the
		// early finish in onCreate.
		Helper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.onShareH5ViewClosed();
			}
		});
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the CD ends first-share mode but does not clear mSplashAnimationTag, so a
		// running splash chain keeps going.
		case R.id.img_CD:
			checkPicSelectorInit();
			mPictureSelector.openGallery();
			mIsFristShare = false;
			break;
		case R.id.img_open_gallery:
			mSplashAnimationTag = false;
			checkPicSelectorInit();
			mPictureSelector.openGallery();
			break;
		case R.id.img_open_camera:
			mSplashAnimationTag = false;
			checkPicSelectorInit();
			mPictureSelector.openCamera();
			break;
		case R.id.btn_share:
			// Uses the WeChat share only when the SDK is supported and the WeChat package is
			// installed; otherwise it uses the system share sheet.
			int shareType = ShareCommons.TYPE_SYSTEM_SHARE;
			boolean isInstallWechat = PackageUtil.isHasPackage(this, EPlatform.WeChat.getPkgName());
			boolean isSupportWechatSDK = ShareHelper.getInstance().isSupportWechat();

			if (isSupportWechatSDK && isInstallWechat){
				shareType = ShareCommons.TYPE_WECHAT;
			}

			// The listener is registered again before each share so that the onShare callback
			// reaches this activity.
			ShareHelper.getInstance().setOnShareListener(this);
			String score = NativeUtil.getScore();
			String songName = NativeUtil.getSongName();
			ShareHelper.getInstance().socialShare(score, songName, null,
					shareType);

			break;
		case R.id.img_btn_close:
			// The close tap is reported with area 6355 and action 2 before the screen finishes.
			int function = FBInfocClient.getFunction1();
			reportShareData(function, 6355, 2);
			finish();
			break;

		default:
			break;
		}
	}

	private void startAnimationAction() {
		// The hint is scheduled 1.5 s after a resume; the tag is set first so the splash chain
		// that the message starts keeps going.
		if (mIsFristShare && !mHasShowSplashAnimation) {
			mSplashAnimationTag = true;
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_WINDOW_FOR_GALLERY, 1500);
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			startRotateAnimation(mCircleImageView);
		}

	}

	private void checkPicSelectorInit() {
		// The selector is created on the first tap only, and it reports back to onPictureChanged.
		if (mPictureSelector == null) {
			mPictureSelector = new PictureSelector(SpringShareActivity.this);
			mPictureSelector.setOnPictureChangedListener(this);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startRotateAnimation(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Only the latest rotation runs: a new one cancels the one before.
			if (mRotateAnimator != null) {
				mRotateAnimator.cancel();
			}
			ObjectAnimator rot = ObjectAnimator.ofFloat(view, "rotation", 0f,
					360f);
			mRotateAnimator = rot;
			// One full turn every 15 s at constant speed, looping until onDestroy.
			rot.setDuration(15000);
			rot.setRepeatMode(ObjectAnimator.RESTART);
			rot.setRepeatCount(ObjectAnimator.INFINITE);
			rot.setInterpolator(new LinearInterpolator());
			rot.start();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	class CMAnimationListener implements android.animation.Animator.AnimatorListener {

		/**
		 * This is the button that just pulsed; its id decides which button pulses next.
		 */
		private View view;
		public CMAnimationListener(View view){
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animator animation) {

		}

		/**
		 * Bounces the splash between the gallery and camera buttons for as long as
		 * mSplashAnimationTag stays true. Tapping either button, or onDestroy, clears the tag, which
		 * stops the chain after the current pulse.
		 */
		@Override
		public void onAnimationEnd(Animator animation) {

			if (view == null) {
				return;
			}
			switch (view.getId()) {
			case R.id.img_open_gallery:
				if (mSplashAnimationTag) {
					startSplashAnimation(mImgOpenCamera);
				}
				break;
			case R.id.img_open_camera:
				if (mSplashAnimationTag) {
					startSplashAnimation(mImgOpenGallery);
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startSplashAnimation(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The set's 1500 ms duration applies to each child animator, and each child repeats
			// once. As a result, one pulse dims and grows the button twice over about 3 s before
			// the listener hands over.
			AnimatorSet set = new AnimatorSet();

			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f,
					0.6f, 1f);
			alphaAnimator.setRepeatCount(1);// 反复执行1次

			alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);

			ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f,
					1.1f, 1f);
			scaleXAnimator.setRepeatCount(1);// 反复执行1次

			scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);

			ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f,
					1.1f, 1f);
			scaleYAnimator.setRepeatCount(1);// 反复执行1次

			scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);

			set.setDuration(1500);
			set.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
			set.addListener(new CMAnimationListener(view));
			set.start();
		}
	}

	private void loadCurrentCDBg() {
		// Reads share_CD_bg.jpg from the app's private files, if it exists, so the last CD picture
		// is restored on each resume.
		File file = this.getFileStreamPath("share_CD_bg.jpg");
		if (file.exists()) {
			Bitmap bt = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), bt);
			mCircleImageView.setImageDrawable(drawable);
		}
	}

	@SuppressLint("NewApi")
	private void hideSystemUI() {
		// The immersive flags are applied only on API levels above Jelly Bean MR2, where the
		// sticky immersive mode is available.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(8);
			// Set the IMMERSIVE flag. Set the content to appear under the
			// system bars so that the content
			// doesn't resize when the system bars hide and show.
			decorView
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}

	/**
	 * Replaces any earlier popup, dismissing it if it is showing, with a new wrap-content window
	 * that holds the given text. The caller is responsible for showing it.
	 */
	private void initPopWindow(View contentView, String text) {
		if (mPop != null) {
			if (mPop.isShowing()) {
				mPop.dismiss();
			}
			mPop = null;
		}
		mPop = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		mPop.setAnimationStyle(R.style.mypopwindow_anim_style);
		TextView txt = (TextView) contentView
				.findViewById(R.id.txt_popup_window_content);
		txt.setText(text);

	}

}
