/*
 * Shows a short HTML message with an icon in a full-screen TYPE_TOAST window that is added
 * directly to the WindowManager obtained from GameApp's context. showMessageToast inflates the
 * layout, builds window parameters through getLayoutParams and adds the window. Two paths end the
 * message: a touch outside the tips box, and a runnable posted for showTime milliseconds later.
 * Both fade the box through setHideAnimation and remove the window when the fade finishes.
 */
package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.base.util.Commons;

@SuppressWarnings("deprecation")
public class TipsView {

    public final static int TIPS_LAYOUT_CENTER = 1;

    public final static int TIPS_LAYOUT_BOTTOM = 2;

    public interface OnAnimEnd {
        void onAnimEnd();
    }

    private static boolean isShown = false;

    @SuppressWarnings("unused")
    public static void showMessageToast(final CharSequence msg, final int showTime,
        int resId, final int layout_gravity) {
        // When there is no context or msg is empty, the method returns before anything is inflated
        // or added.
        final Context context = GameApp.mContext;
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            return;
        }
        boolean portrait = true;
        final LayoutInflater inflater = LayoutInflater.from(context);
        int windowHeight = Commons.getScreenHeight(context);
        Configuration cfg = context.getResources().getConfiguration();
        // The window is locked to the orientation currently in effect. A null configuration leaves
        // it as portrait.
        if (cfg != null && cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait = false;
        }
        final View layout = inflater.inflate(R.layout.message_tag_tips_show, null);
        final LinearLayout tipsLayout = layout.findViewById(R.id.lay_tips);
        final TextView toastText = tipsLayout.findViewById(R.id.msg_toast_text);
        final ImageView toastImage = tipsLayout.findViewById(R.id.msg_toast_image);
        toastImage.setImageResource(resId);
        // msg is parsed as HTML, so any markup in it is rendered rather than shown literally.
        toastText.setText(Html.fromHtml(msg.toString()));
        int yOffSet = windowHeight / 4;
        if (layout_gravity == TIPS_LAYOUT_CENTER) {
            yOffSet = 0;
        }
        WindowManager.LayoutParams params =
            getLayoutParams(context, portrait, yOffSet);
        // Add the tips view as a window on top of the screen
        final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        // The listener sits on the full-screen root view. It returns false, so it never consumes
        // the touch.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int)event.getX();
                int y = (int)event.getY();

                final Rect rect = new Rect();
                tipsLayout.getGlobalVisibleRect(rect);
                // Touching outside the tips fades it out and removes it
                if (!rect.contains(x, y)) {
                    TipsView.setHideAnimation(tipsLayout, 300, new OnAnimEnd() {

                        @Override
                        public void onAnimEnd() {

                            wm.removeView(layout);
                        }

                    });
                }
                return false;
            }
        });

        tipsLayout.setBackgroundResource(R.drawable.message_tag_tips_bg);
        // A failure to add the window is caught and ignored. The delayed hide below is still
        // posted.
        try {
            wm.addView(layout, params);
        }
        catch (Exception e) {

        }

        // Prompt automatically disappear
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After showTime milliseconds the box fades for 300 ms and the window is then
                // removed. Any exception on this path is caught and dropped.
                try {
                    TipsView.setHideAnimation(tipsLayout, 300, new OnAnimEnd() {

                        @Override
                        public void onAnimEnd() {

                            wm.removeView(layout);
                        }

                    });
                }
                catch (Exception e) {

                }
            }

        }, showTime);

    }

    /**
     * Builds full-screen, undimmed RGBA_8888 toast-type parameters, centered and tagged with this
     * app's package name. FLAG_NOT_FOCUSABLE keeps key focus with the window underneath.
     */
    public static WindowManager.LayoutParams getLayoutParams(Context context,
        boolean portrait, int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.RGBA_8888;
        params.dimAmount = 0.0f;
        if (portrait) { // portrait
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else { // landscape
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.packageName = context.getPackageName();
        params.gravity = Gravity.CENTER;

        return params;
    }

    /**
     * Fades the view from fully opaque to transparent over duration milliseconds, then calls
     * onAnimEnd from onAnimationEnd. A null view or a negative duration returns without animating,
     * so the callback never runs and nothing gets removed.
     */
    private static void setHideAnimation(final View view, int duration, final OnAnimEnd onAnimEnd) {
        if (null == view || duration < 0) {
            return;
        }
        AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(duration);
        // Fill-after keeps the box transparent once the fade ends, so it does not flash back
        // before removeView takes effect.
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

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
