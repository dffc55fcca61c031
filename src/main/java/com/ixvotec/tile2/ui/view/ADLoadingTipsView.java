/*
 * Shows one tip at a time above the app: a spinner that turns into a message, kept in a static
 * field. showMessageToast builds the view, and the view's constructor starts the spinner; when the
 * spin ends, the spinner is swapped for the message. On devices that PhoneModelUtils flags, the
 * view is shown through a Toast. Everywhere else it is added as a toast-type window and a delayed
 * task removes it after showTime. The static mInfinite flag must be set before the view is built,
 * because the constructor reads it.
 */
package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.PhoneModelUtils;

public class ADLoadingTipsView extends LinearLayout {

    /**
     * The tip now on screen, or null. While it is set, showMessageToast builds nothing new; only
     * removeMessageToast, or the window path's delayed task, sets it back to null.
     */
    private static ADLoadingTipsView sLoadingView = null;
    /**
     * When true, the spinner never stops and the delayed task adds a failure toast. It is static,
     * so it is read before any instance exists.
     */
    private static boolean mInfinite = false;
    private Context mContext = null;
    private LinearLayout mLoadingLinearLayout;
    private ImageView mLoadingCircle;
    private TextView mLoadingTv;
    private LinearLayout mTipsLayout;
    private TextView mMsgTv;

    public ADLoadingTipsView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ADLoadingTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.message_tag_ad_loading_view, this);
        mLoadingLinearLayout = findViewById(R.id.loading_layout);

        mLoadingCircle = findViewById(R.id.loading_cicle);
        mLoadingTv = findViewById(R.id.loading_tv);

        mTipsLayout = findViewById(R.id.tips_layout);
        mMsgTv = findViewById(R.id.msg_toast_text);

        startAnim();
    }

    private void setMsgText(String msg) {
        mMsgTv.setText(msg);
    }

    /**
     * Turns counterclockwise (359 to 0 degrees) around the icon's centre at 500 ms a turn. A
     * repeat count of 1 plays it twice, so after 1000 ms the end callback hides the loading row
     * and shows the message row. In infinite mode the end never comes, and the spinner stays until
     * the tip is removed.
     */
    private void startAnim() {
        final RotateAnimation anim = new RotateAnimation(359f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        anim.setRepeatMode(Animation.RESTART);
        if (mInfinite) {
            anim.setRepeatCount(Animation.INFINITE);
        } else {
            anim.setRepeatCount(1);
        }

        anim.setInterpolator(new LinearInterpolator());
        mLoadingCircle.clearAnimation();
        mLoadingCircle.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLoadingLinearLayout.setVisibility(View.GONE);
                mTipsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    public static boolean hasLoadingTipsView() {
        return sLoadingView != null;
    }

    /**
     * Does nothing when GameApp.mContext is null. Any exception from removeView is ignored, and
     * the static state is reset either way.
     */
    public static void removeMessageToast() {
        final Context context = GameApp.mContext;
        if (null == context) {
            return;
        }
        if (null == sLoadingView) {
            return;
        }
        try {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(sLoadingView);
        } catch (Exception e) {

        }
        sLoadingView = null;
        mInfinite = false;
    }

    /**
     * Shows a tip whose spinner stops after two turns.
     */
    public static void showMessageToast(int showTime, boolean skip) {
        showMessageToast(showTime, skip, false);
    }

    /**
     * @param skip true 幸运回复跳过广告的提示，false广告加载的提示
     */
    public static void showMessageToast(int showTime, boolean skip, boolean isInfinite) {
        final Context context = GameApp.mContext;
        if (null == context) {
            return;
        }
        // This is assigned before the existing-tip check, so a call made while a tip is showing
        // still changes what that tip's pending timer does.
        mInfinite = isInfinite;
        final Configuration configuration = context.getResources().getConfiguration();
        boolean isVertical = true;
        if (null != configuration) {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isVertical = false;
            } else {
                isVertical = true;
            }
        }
        if (sLoadingView == null) {
            sLoadingView = new ADLoadingTipsView(context);
            // Without skip, the message is whatever text the inflated layout holds.
            if (skip) {
                sLoadingView.setMsgText(context.getResources().getText(R.string.message_tag_luck_skip_ad).toString());
            }
            // On flagged devices the tip goes through a Toast, whose duration is chosen from
            // showTime: 3000 picks the long duration, and 2000 or less picks the short one. No
            // timer is set on this path, so sLoadingView stays set until removeMessageToast runs.
            if (PhoneModelUtils.isWindowAlterCloseByMIUIV5(context)) {
                Toast toast = new Toast(context);
                // A toast shows either 2 s (short) or 3.5 s (long).
                toast.setDuration(showTime > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                if (isVertical) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                } else {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.setView(sLoadingView);
                toast.show();
            } else {
                sLoadingView.setBackgroundResource(R.drawable.message_tag_tips_bg);
                final WindowManager.LayoutParams lp = getLayoutParams(context);
                final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                try {
                    wm.addView(sLoadingView, lp);
                } catch (Exception e) {
                    // The window was refused: no tip shows, and the next call may try again.
                    sLoadingView = null;
                    return;
                }
                // Captured so that the delayed task can tell whether sLoadingView still holds this
                // tip.
                final ADLoadingTipsView tipsView = sLoadingView;
                sLoadingView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Only the tip this call showed: a newer one stays for its own time.
                            if (sLoadingView == tipsView) {
                                wm.removeView(sLoadingView);
                                // In infinite mode the spinner was still running when time ran
                                // out, so a failure toast follows the removal.
                                if (mInfinite) {
                                    Toast.makeText(context, R.string.message_tag_failed, Toast.LENGTH_LONG).show();
                                    mInfinite = false;
                                }
                                sLoadingView = null;
                            }

                        } catch (Exception e) {

                        }

                    }
                }, showTime);
            }

        }
    }

    /**
     * Centred, wrap-content, toast-type window. FLAG_NOT_FOCUSABLE keeps key input going to the
     * app, dimAmount 0 leaves the app undimmed, and RGBA_8888 gives the surface an alpha channel.
     */
    public static WindowManager.LayoutParams getLayoutParams(Context context) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.format = PixelFormat.RGBA_8888;
        lp.dimAmount = 0.0f;
        lp.type = WindowManager.LayoutParams.TYPE_TOAST;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.packageName = context.getPackageName();
        lp.gravity = Gravity.CENTER;
        return lp;
    }

}
