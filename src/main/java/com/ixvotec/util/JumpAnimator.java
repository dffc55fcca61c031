/*
 * Changes a view's bottom margin on every animation frame so that it jumps and settles in a
 * repeating loop. The constructor stores the view and computes a start delay of position times
 * waveCharOffset, so views given increasing positions start one after another in a wave.
 * initIfNecessary builds and starts a ValueAnimator only once, with itself as the update listener.
 * Each frame, onAnimationUpdate adds the animated value to the bottom margin captured on the first
 * frame. teardown cancels the animator and removes its listeners.
 */
package com.ixvotec.util;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class JumpAnimator implements ValueAnimator.AnimatorUpdateListener {
    private View view;
    private ValueAnimator jumpAnimator;
    private int delay;
    private int loopDuration;
    
    private int originalMargin = -1;
    private float animatedRange;
    private int shift;

    public JumpAnimator(View view, int loopDuration, int position, int waveCharOffset,
            float animatedRange) {
        this.view = view;
        // Start delay in milliseconds grows linearly with position: for example, waveCharOffset 50
        // and position 3 give a delay of 150 ms.
        this.delay = waveCharOffset * position;
        this.loopDuration = loopDuration;
        this.animatedRange = animatedRange;
    }

    public void initIfNecessary() {
        if (jumpAnimator == null) {
            shift = 20;
            // Values run 0 → 20 → 0, so at the peak the bottom margin is 20 pixels above its base,
            // and it returns to the base at the end of each loop.
            jumpAnimator = ValueAnimator.ofInt(0, shift, 0);
            jumpAnimator.setDuration(loopDuration).setStartDelay(delay);
            jumpAnimator.setInterpolator(new JumpInterpolator(animatedRange));
            // A repeat count of -1 is ValueAnimator.INFINITE, so the loop runs until teardown
            // cancels it. RESTART begins each loop again from 0.
            jumpAnimator.setRepeatCount(-1);
            jumpAnimator.setRepeatMode(ValueAnimator.RESTART);
            jumpAnimator.addUpdateListener(this);
            jumpAnimator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatorValue = (Integer) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view
                .getLayoutParams();

        // -1 marks that no base has been recorded yet. The first frame stores the view's real
        // margin, and later frames add to that base instead of to the already shifted margin, so
        // the offsets never pile up.
        if (-1 == originalMargin) {
            originalMargin = marginLayoutParams.bottomMargin;
        }
        // Example: with a base margin of 10 and an animated value of 20, the bottom margin becomes
        // 30. setLayoutParams then triggers a new layout pass.
        marginLayoutParams.bottomMargin = originalMargin + animatorValue;
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * On KitKat and later this asks whether the view is attached to a window. On older versions it
     * only checks that the view has a parent.
     */
    private boolean isAttachedToHierarchy(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return v.isAttachedToWindow();
        } else {
            return v.getParent() != null;
        }
    }

    public void teardown() {
        if (jumpAnimator != null) {
            // Cancelling stops the frame updates, so the bottom margin keeps whatever value the
            // last frame set.
            jumpAnimator.cancel();
            jumpAnimator.removeAllListeners();
        }
    }

    /**
     * Squeezes the whole jump into the first animRange part of each loop and holds still for the
     * rest. For inputs from 0 to animRange, cos((1 + t/animRange)·π)/2 + 0.5 rises smoothly from 0
     * to 1; after that it stays at 1. With animRange 0.5 and input 0.25 the result is 0.5, which
     * makes the 0→20→0 animator sit at its peak of 20. From input 0.5 to 1 the fraction stays at
     * 1, so the value stays at 0.
     */
    private class JumpInterpolator implements TimeInterpolator {

        private float animRange;

        public JumpInterpolator(float animatedRange) {
            animRange = Math.abs(animatedRange);
        }

        @Override
        public float getInterpolation(float input) {
            if (input <= animRange) {
                return (float) (Math.cos((1 + input / animRange)
                        * Math.PI) / 2) + 0.5f;
            } else {
                return 1.0f;
            }
        }
    }
}
