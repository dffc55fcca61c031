/*
 * Login dialog where the user enters a phone number, requests an SMS code and submits a four-digit
 * code. Both requests are passed to NativeUtil on the GL thread, and closing the dialog also
 * notifies native code. A per-day send counter, stored in shared preferences as "day#count", caps
 * code requests at five per local day. While a 60-tick countdown runs, the request button stays
 * disabled; a daemon Timer drives the countdown and posts each tick back to the UI thread. The
 * loading dialog shown on submit is kept in a field so closeLoading can dismiss it later.
 */
package com.ixvotec.tile2.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.Helper;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class LoginDialog extends Dialog {
	/**
	 * Sends allowed per local day; once the stored count reaches this value, the request button
	 * stays disabled.
	 */
	private static final int MAX_DAY_MESSAGE_COUNT = 5;
	private final Activity mContext;
	Button mVerifyBtn;
	/**
	 * Remaining countdown value shown on the button; set by startVerifyTime and decremented only
	 * on the UI thread by CountdownTask.
	 */
	private int mLimitTime;

	/**
	 * Daemon timer created once in initViews, then cancelled and cleared in onStop.
	 */
	private Timer mGetVerifyCodeTimer;

	public LoginDialog(Activity context) {
		super(context, R.style.dialog);
		mContext = context;
		// Makes the window's root background transparent, so only the layout's own drawing shows
		// around the dialog content.
		getWindow().getDecorView().getRootView()
				.setBackgroundResource(android.R.color.transparent);

		this.setContentView(R.layout.lay_login_dialog);

		this.setCanceledOnTouchOutside(false);

		// Must follow setContentView, because initViews looks up views by id.
		initViews();

		/** 设置 Dialog 的宽度 */

		Window dialogWindow = getWindow();

		// The width is only overridden when AppActivity has an activity reference; otherwise the
		// dialog keeps the size from its style and layout. For example, a 1080 px wide display
		// gives 972 px.
		Activity activity = AppActivity.getActivityRef();
		if (activity != null) {
			WindowManager m = activity.getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams p = dialogWindow.getAttributes();
			p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
			dialogWindow.setAttributes(p);

		}

	}

	private Dialog mLoadingDialog;

	private void initViews() {
		final EditText phoneEdit = findViewById(R.id.edt_phone_num);
		final EditText verifyCodeEdit = findViewById(R.id.edt_verify_code);
		mGetVerifyCodeTimer = new Timer(true);
		mVerifyBtn = findViewById(R.id.btn_get_verifycode);

		// Checked at creation, so a dialog opened after the fifth send of the day starts with the
		// button disabled.
		if (isDaySMSOutCount()) {
			mVerifyBtn.setEnabled(false);
		}
		mVerifyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String phoneNum = phoneEdit.getText().toString();
				if (TextUtils.isEmpty(phoneNum)) {
					Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT)
							.show();
				} else if (!checkPhoneFormat(phoneNum)) {
					Toast.makeText(mContext, "您输入的手机号格式有误",
							Toast.LENGTH_SHORT).show();
				} else {
					// The count is incremented before the native request is queued, so it counts
					// attempts rather than confirmed sends.
					modifySMSCount();
					startVerifyTime();
					Helper.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							NativeUtil.getPhoneCode(phoneNum);
						}
					});
					// Re-checked after incrementing: the send that takes the stored count to 5
					// disables the button at once and shows the limit message.
					if (isDaySMSOutCount()) {
						mVerifyBtn.setEnabled(false);
						Toast.makeText(mContext, "今日验证已达上限",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		final Button sumbitBtn = findViewById(R.id.btn_ok);
		sumbitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String verifyCode = verifyCodeEdit.getText().toString();
				final String phoneNum = phoneEdit.getText().toString();
				// Checks run in order: empty code, code not exactly four characters, empty phone,
				// then badly formed phone. Only the first failure is reported.
				if (TextUtils.isEmpty(verifyCode)) {
					Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT)
							.show();
				} else if (verifyCode.length() != 4) {
					Toast.makeText(mContext, "请输入四位验证码", Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtils.isEmpty(phoneNum)) {
					Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT)
							.show();
				} else if (!checkPhoneFormat(phoneNum)) {
					Toast.makeText(mContext, "您输入的手机号格式有误",
							Toast.LENGTH_SHORT).show();
				} else {
					// 点击执行登录

					mLoadingDialog = createLoadingDialog(mContext);
					// Each valid submit creates a new loading dialog and replaces the field;
					// closeLoading dismisses whichever one was stored last.
					mLoadingDialog.show();
					Helper.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							NativeUtil.mobileLogin(phoneNum, verifyCode);
						}
					});
				}
			}
		});

		findViewById(R.id.close_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		verifyCodeEdit.addTextChangedListener(new EdtTextWatcher(verifyCodeEdit));
		phoneEdit.addTextChangedListener(new EdtTextWatcher(phoneEdit));
	}

	@Override
	public void dismiss() {
		// Native code is told about the close after the dialog is dismissed, whether by the close
		// button or by any other dismiss() call.
		super.dismiss();
		Helper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.mobileLoginDialogClose();
			}
		});
	}

	/**
	 * Returns true only when the stored value has exactly two '#'-separated parts, the first
	 * equals today's day number, and the second parses to at least five. A missing, malformed or
	 * earlier-day value counts as under the limit.
	 */
	private boolean isDaySMSOutCount() {
		String value = SharePreferenceHelper.getString(
				"key_day_phone_message_count", null);
		if (!TextUtils.isEmpty(value)) {
			// Local day number: milliseconds since the epoch, shifted by the zone's raw offset
			// (which leaves out daylight saving), then divided by the milliseconds in a day.
			long day = (System.currentTimeMillis() + TimeZone.getDefault()
					.getRawOffset()) / (24 * 60 * 60 * 1000);
			if (value.contains("#")) {
				String[] array = value.split("#");
				if (array.length == 2) {
					if (array[0].equals(String.valueOf(day))) {

						try {
							int count = Integer.parseInt(array[1]);
							if (count >= MAX_DAY_MESSAGE_COUNT) {
								return true;
							}
						} catch (NumberFormatException e) {
							Log.d("LoginDialog", "error int data");
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Stores today's count plus one when the value already belongs to today, e.g. "N#4" becomes
	 * "N#5". Otherwise, including an earlier day or an unparsable count, it falls through and
	 * restarts at "N#1".
	 */
	private void modifySMSCount() {
		String value = SharePreferenceHelper.getString(
				"key_day_phone_message_count", null);

		long day = (System.currentTimeMillis() + TimeZone.getDefault()
				.getRawOffset()) / (24 * 60 * 60 * 1000);
		if (!TextUtils.isEmpty(value)) {
			if (value.contains("#")) {
				String[] array = value.split("#");
				if (array.length == 2) {
					if (array[0].equals(String.valueOf(day))) {
						try {
							int count = Integer.parseInt(array[1]);
							++count;
							SharePreferenceHelper
									.setString("key_day_phone_message_count",
											String.valueOf(day) + "#"
													+ String.valueOf(count));
							return;
						} catch (NumberFormatException e) {
							Log.d("LoginDialog", "error int data");
						}
					}
				}
			}
		}
		SharePreferenceHelper.setString("key_day_phone_message_count",
				String.valueOf(day) + "#1");
	}

	private boolean checkPhoneFormat(String phoneNo) {
		// Accepts exactly eleven digits with a leading 1; spaces, a plus sign or a country prefix
		// fail the match.
		return phoneNo.matches("^1\\d{10}$");
	}

	/**
	 * Switches an edit field's text size between 14 sp when empty and 18 sp once it has any text.
	 */
	class EdtTextWatcher implements TextWatcher {
		private EditText mEdt;

		EdtTextWatcher(EditText text) {
			mEdt = text;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int len = s.length();
			if (len == 0) {
				mEdt.setTextSize(14);
			} else {
				mEdt.setTextSize(18);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	private void startVerifyTime() {
		mLimitTime = 60; // 60s
		// Each call schedules a new CountdownTask on the shared timer, running immediately and
		// then once a second.
		mGetVerifyCodeTimer.schedule(new CountdownTask(), 0, 1000);
	}

	private void setVerifyStatus(boolean isEnable) {
		if (isEnable) {
			mVerifyBtn.setEnabled(true);
		} else {
			mVerifyBtn.setEnabled(false);
		}
	}

	class CountdownTask extends TimerTask {

		@Override
		public void run() {
			// TimerTask runs on the timer's thread, so button updates are posted to the activity's
			// UI thread.
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Ticks that find a value above 1 decrement it before display, so the button
					// shows 59 down to 1. The tick that finds 1 restores the label, re-enables the
					// button unless the daily limit is reached, and cancels this task.
					if (mLimitTime > 1) {
						setVerifyStatus(false);
						mVerifyBtn.setText("再次获取(" + --mLimitTime + ")");
					} else {
						setVerifyStatus(isDaySMSOutCount() ? false : true);
						mVerifyBtn.setText("获取验证码");
						CountdownTask.this.cancel();
					}
				}
			});

		}

	}

	/**
	 * Does nothing before the first valid submit, when no loading dialog has been created.
	 */
	public void closeLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling the timer stops any running countdown, and purge drops cancelled tasks from
		// its queue.
		if (mGetVerifyCodeTimer != null) {
			mGetVerifyCodeTimer.cancel();
			mGetVerifyCodeTimer.purge();
			mGetVerifyCodeTimer = null;
		}
	}

	/**
	 * The image starts loading_anim before the dialog is shown. setCancelable(false) stops the
	 * back key from closing it, so it stays until it is dismissed in code, e.g. by closeLoading.
	 */
	public Dialog createLoadingDialog(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.login_dialog_loading, null);// 得到加载view
		ImageView spaceshipImage = v.findViewById(R.id.img_loading);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_anim);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		Dialog loadingDialog = new Dialog(context, R.style.dialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return loadingDialog;

	}
}
