/*
 * Shows a text-entry dialog whose text is passed to native game code on the Cocos2d-x GL thread
 * when OK is pressed. The static show builds the dialog and stores the title and input type. Both
 * setters may run before the views exist, in which case onCreate's initViews applies the stored
 * values. OK stays disabled and dimmed while the field is empty, input is capped at 20 characters,
 * and the close button dismisses without delivering anything.
 */
package com.ixvotec.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.TextKeyListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;

public class EditTextDialog extends Dialog {
	
	/**
	 * Integer codes 1 to 3 let callers choose a mode by number through valueOf(int).
	 */
	public static enum InputType {
		
		/** 0-9 和小数点 */
		NUMBER(1),
		/** A-Z a-z  0-9*/
		ALPHABET_NUMBER(2),
		/** 没有限制 */
		NO_LIMIT(3);
		
		private int value;
		
		InputType(int value) {
			this.value = value;
		}
		
		/**
		 * Overloads the enum's generated valueOf(String); any code other than 1, 2 or 3 throws
		 * IllegalArgumentException.
		 */
		public static InputType valueOf(int value) {
			
			InputType inputType;
			switch (value) {
			case 1:
				inputType = NUMBER;
				break;
			case 2:
				inputType = ALPHABET_NUMBER;
				break;
			case 3:
				inputType = NO_LIMIT;
				break;

			default:
				throw new IllegalArgumentException("");
			}
		
			return inputType;
		}
	}

	
	/**
	 * Kept so that a type set before onCreate can be applied once initViews has found the edit
	 * field.
	 */
	private InputType mInputType;
	private String mTitleText;
	
	private EditText mEditField;
	private TextView mTitleView;
	
	
	public EditTextDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_text);

		Window dialogWindow = getWindow();
		
		View layout = dialogWindow.getDecorView().getRootView();
		layout.setBackgroundResource(android.R.color.transparent);
		
		// 要设置Dialog的大小只能通过设置 LayoutParams 的方式来进行
		int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		
		// Width is 90% of the screen width in pixels, e.g. 972 on a 1080-pixel display; height
		// keeps the window's existing value.
		params.width = (int) (screenWidth * 0.9);
		
		dialogWindow.setAttributes(params);
		// Touches outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
		
		initViews();
	}
	
	
	private void initViews () {
		
		mTitleView = findViewById(R.id.title_textview);
		
		if (mTitleText != null) {
			mTitleView.setText(mTitleText);
		}
		
		ImageView btnClose = findViewById(R.id.close_button);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				dismiss();
			}
		});
		
		final Button btnOk = findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 在 GL 线程中回调输入结果
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						// Reads the field when the runnable executes on the GL thread, which is
						// after the dismiss call below.
						NativeUtil.onEditTextDone(mEditField.getText().toString());
					}
				});
				
				dismiss();
			}
		});
		
		// Starts disabled because the field starts empty; the watcher below switches it on and
		// off.
		btnOk.setEnabled(false);
		btnOk.setAlpha(0.5f);
		btnOk.setText(R.string.dialog_btn_ok);
		
		mEditField = findViewById(R.id.edt_convert_code);
		// Caps input at 20 characters; setFilters replaces any filters the layout set.
		mEditField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		
		// Applies a type stored by a setInputType call made before the views existed.
		if (mInputType != null) {
			setInputType(mInputType);
		}
		
		mEditField.setHintTextColor(0xff96b3c5);
		mEditField.setHint(NativeUtil.getLanguageTextByKey("favorites_diy_txt10"));

		mEditField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String codeStr = mEditField.getText().toString();
				if (!TextUtils.isEmpty(codeStr)) {
					btnOk.setEnabled(true);
					btnOk.setAlpha(1f);
				} else {
					btnOk.setEnabled(false);
					btnOk.setAlpha(0.5f);
				}
			}
		});
	}
	
	public void setTitleText (String titleText) {
		
		mTitleText = titleText;
		
		if (mTitleView != null) {
			mTitleView.setText(mTitleText);
		}
	}
	
	/**
	 * Before onCreate, only the field is stored; afterwards, the key listener switches at once.
	 * NUMBER accepts unsigned digits with a decimal point, and ALPHABET_NUMBER accepts only ASCII
	 * letters and digits.
	 */
	public void setInputType (InputType inputType) {
		
		mInputType = inputType;
		if (mEditField != null) {
			
			switch (mInputType) {
			case NUMBER:
				mEditField.setKeyListener(DigitsKeyListener.getInstance(false, true));
				break;
			case ALPHABET_NUMBER:
				mEditField.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
				break;
			case NO_LIMIT:
				mEditField.setKeyListener(TextKeyListener.getInstance());
				
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Does nothing for a null activity. Both setters run before dialog.show(), so their values are
	 * stored and then applied when the dialog creates its views.
	 */
	public static void show (Activity activity, String title, InputType type) {
		
		if (activity != null) {
			
			EditTextDialog dialog = new EditTextDialog(activity);
			dialog.setInputType(type);
			dialog.setTitleText(title);
			dialog.show();
		}
	}
}
