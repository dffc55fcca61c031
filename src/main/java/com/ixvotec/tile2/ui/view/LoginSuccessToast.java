/*
 * Builds a custom toast that shows a login reward count, plus helpers for toast-type window
 * parameters and a fade-out animation with an end callback. It uses the application context held
 * in GameApp.mContext, so no activity is needed to show the toast.
 */
package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;

public class LoginSuccessToast {
    /**
     * Substitutes count into the login_first_reward_count format string, inflates it into the
     * custom layout, and shows it centered on screen for the long toast duration.
     */
    public static void showLoginReward(int count) {
        Context context = GameApp.mContext;

        Toast toast = new Toast(context);//获取Toast实例
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_login_success, null);

        TextView txtDiamond = layout.findViewById(R.id.txt_login_reward_count);
        txtDiamond.setText(String.format(context.getString(R.string.login_first_reward_count), count));

        toast.setView(layout);//设置布局

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);

        toast.show();
    }

    /**
     * Returns wrap-content parameters for a centered, non-focusable toast-type window with no
     * dimming, locked to portrait or landscape by isPortrait.
     */
    public static WindowManager.LayoutParams getLayoutParams(Context context, boolean isPortrait, int centerViewTopInScreen) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;
        params.dimAmount = 0.0f;
        if (isPortrait) {
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.packageName = context.getPackageName();
        params.gravity = Gravity.CENTER;
        return params;
    }


    public interface OnAnimEnd {
        void onAnimEnd();
    }

    /**
     * Fades the view from fully opaque to transparent over duration ms, and fillAfter keeps it
     * transparent afterwards. A null view or a negative duration returns before any animation
     * starts, so the callback is not called in those cases.
     */
    private static void setHideAnimation(View view, int duration, final OnAnimEnd onAnimEnd) {
        if (null == view || duration < 0) {
            return;
        }
        AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(duration);
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onAnimEnd may be null when the caller needs no follow-up after the fade.
                if (onAnimEnd != null) {
                    onAnimEnd.onAnimEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(hideAnimation);
    }
}
