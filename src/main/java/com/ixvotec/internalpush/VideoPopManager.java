/*
 * Singleton that places one looping promotion video, with a styled button at its bottom, in an
 * activity's content view. show and hide post their work to the UI thread. show first removes any
 * earlier popup, found by tag, then builds and adds the new one. The hide flag stops a video that
 * finishes preparing after setHide(true) from starting.
 */
package com.ixvotec.internalpush;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ixvotec.internalpush.data.InfoForShow;

/**
 * 小视频弹窗：在界面上指定位置循环播放内推视频，下方一个按钮(条目的 button_txt)。一个界面同时只有一个
 */
public class VideoPopManager {
    /**
     * The tag used to find and remove the popup, which keeps at most one popup per content view.
     */
    private static final String TAG_POP = "internal_push_video_pop";
    private static final VideoPopManager sInstance = new VideoPopManager();

    /**
     * Defaults used until setAttributes is called: 14 sp text, white text and stroke, orange fill.
     */
    private float mBtnTextSize = 14;
    private String mTextColor = "#FFFFFF";
    private String mSolidColor = "#FF8800";
    private String mStrokeColor = "#FFFFFF";
    /**
     * Read when the video finishes preparing. show clears it and setHide sets it.
     */
    private boolean mHide;

    public static VideoPopManager getInstance() {
        return sInstance;
    }

    /**
     * 按钮的字号(sp)和颜色(#RRGGBB)
     */
    public void setAttributes(float btnTextSize, String textColor, String solidColor, String strokeColor) {
        mBtnTextSize = btnTextSize;
        mTextColor = textColor;
        mSolidColor = solidColor;
        mStrokeColor = strokeColor;
    }

    /**
     * 隐藏后，还在准备中的视频准备好了也不再播放
     */
    public void setHide(boolean hide) {
        mHide = hide;
    }

    /**
     * 离左边 leftMargin、底边 bottomMargin 处放 width x height 的视频；点按钮交给 onClick
     */
    public void show(final Activity act, final int leftMargin, final int bottomMargin, final int width, final int height,
                     final InfoForShow info, final View.OnClickListener onClick) {
        // Cleared before the task is posted, so a show after setHide(true) plays again.
        mHide = false;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing the old popup and adding the new one happen in the same UI-thread task,
                // so two popups never coexist.
                removePop(act);
                FrameLayout pop = new FrameLayout(act);
                pop.setTag(TAG_POP);
                final VideoView video = new VideoView(act);
                video.setVideoPath(info.getVideoPath());
                video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Looping is set on the player once it is prepared. If the popup was
                        // hidden in the meantime, start is skipped and the video stays prepared
                        // but does not play.
                        mp.setLooping(true);
                        if (!mHide) {
                            video.start();
                        }
                    }
                });
                // The video is added first so the button, added after it, draws on top.
                pop.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                Button button = new Button(act);
                button.setText(info.getButtonTxt());
                button.setTextSize(mBtnTextSize);
                // Color.parseColor throws IllegalArgumentException on a malformed string, so the
                // colors given to setAttributes must be in a form it accepts.
                button.setTextColor(Color.parseColor(mTextColor));
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(Color.parseColor(mSolidColor));
                // The stroke width of 2 is in pixels, not dp.
                bg.setStroke(2, Color.parseColor(mStrokeColor));
                button.setBackground(bg);
                button.setOnClickListener(onClick);
                pop.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

                // Bottom-left gravity makes the margins count from the content's left and bottom
                // edges. For example, leftMargin 20 and bottomMargin 100 place the popup's
                // lower-left corner 20 px in and 100 px up.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM | Gravity.LEFT);
                lp.leftMargin = leftMargin;
                lp.bottomMargin = bottomMargin;
                ((ViewGroup) act.findViewById(android.R.id.content)).addView(pop, lp);
            }
        });
    }

    /**
     * A null activity is ignored. hide leaves mHide unchanged.
     */
    public void hide(final Activity act) {
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removePop(act);
                }
            });
        }
    }

    /**
     * Must run on the UI thread. If no popup is present, nothing happens.
     */
    private void removePop(Activity act) {
        ViewGroup content = act.findViewById(android.R.id.content);
        View pop = content.findViewWithTag(TAG_POP);
        if (pop != null) {
            content.removeView(pop);
        }
    }
}
