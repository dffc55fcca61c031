/*
 * Shows a bottom-anchored dialog of share icons and hides the two WeChat icons or the Sina icon
 * when ShareHelper reports that target as unsupported; the system-share icon is always shown. The
 * constructor inflates the layout and wires every icon to one internal listener, which dismisses
 * the dialog and then passes the tapped view to the caller's listener, so the caller tells targets
 * apart by view. show() collects the visible icons in display order and starts a staggered
 * JumpAnimator on each. dismiss() tears those animators down between the beforeDismiss and
 * onDismiss calls of an optional IDialogDismiss.
 */
package com.ixvotec.tile2.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.ixvotec.share.ShareHelper;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.JumpAnimator;

import java.util.ArrayList;
import java.util.List;

public class ShareFloatBottomDialog extends Dialog {
    private ImageView mImgShareWechat;
    private ImageView mImgShareWechatTimeline;
    private ImageView mImgShareSina;
    private ImageView mImgShareMore;

    private View.OnClickListener mClickListener = null;
    private IDialogDismiss mDialogDismiss;

    JumpAnimator[] mJumpAnimatorHelpers = null;

    /**
     * Field initializers run before the constructor body, so both support flags are set before
     * initViews reads them. They never change afterwards, which keeps the hidden icons and the
     * animated icons in agreement.
     */
    private boolean mIsSupportWeixin = ShareHelper.getInstance().isSupportWechat();
    private boolean mIsSupportSina = ShareHelper.getInstance().isSupportSina();

    /**
     * With a null caller listener, taps do nothing at all, because dismiss is called only inside
     * the null check.
     */
    private View.OnClickListener mImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                // Dismissing first means the animators are torn down and both dismiss callbacks
                // have fired before the caller's click handling runs.
                dismiss();
                mClickListener.onClick(v);
            }
        }
    };

    public ShareFloatBottomDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.style.MyDialogStyleBottom);

        // The content view must be set before initViews, because its findViewById lookups resolve
        // against this layout.
        setContentView(R.layout.share_bottom_button_dialog);

        mClickListener = onClickListener;
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        initViews();

        setCanceledOnTouchOutside(true);
    }

    /**
     * Hidden icons still receive the shared listener, but views set to GONE get no taps.
     */
    void initViews() {
        mImgShareWechat = findViewById(R.id.img_share_bottom_wechat);
        mImgShareWechatTimeline = findViewById(R.id.img_share_bottom_wechat_timeline);
        mImgShareSina = findViewById(R.id.img_share_bottom_sina);
        mImgShareMore = findViewById(R.id.img_share_bottom_system);

        if (!mIsSupportWeixin) {
            mImgShareWechat.setVisibility(View.GONE);
            mImgShareWechatTimeline.setVisibility(View.GONE);
        }

        if (!mIsSupportSina) {
            mImgShareSina.setVisibility(View.GONE);
        }

        mImgShareWechat.setOnClickListener(mImgClickListener);
        mImgShareWechatTimeline.setOnClickListener(mImgClickListener);
        mImgShareSina.setOnClickListener(mImgClickListener);
        mImgShareMore.setOnClickListener(mImgClickListener);
    }

    @Override
    public void show() {
        super.show();
        final ImageView[] imageViews = getImageViews();
        startJumpAnimation(imageViews);
    }

    /**
     * Orders the visible icons as WeChat, timeline, Sina, then system share. For example, with
     * WeChat unsupported and Sina supported the result is [sina, more], with length 2.
     */
    private ImageView[] getImageViews() {
        List<ImageView> imgs = new ArrayList<>();
        if (mIsSupportWeixin) {
            imgs.add(mImgShareWechat);
            imgs.add(mImgShareWechatTimeline);
        }

        if (mIsSupportSina) {
            imgs.add(mImgShareSina);
        }

        imgs.add(mImgShareMore);

        ImageView[] imageViews = new ImageView[imgs.size()];
        for (int i = 0; i < imgs.size(); ++i) {
            imageViews[i] = imgs.get(i);
        }
        return imageViews;
    }

    @Override
    public void dismiss() {
        // beforeDismiss runs while the dialog is still showing. onDismiss runs only after the
        // window is gone and every animator has been torn down.
        if (mDialogDismiss != null) {
            mDialogDismiss.beforeDismiss();
        }

        super.dismiss();
        if (mJumpAnimatorHelpers != null) {
            for (JumpAnimator animator : mJumpAnimatorHelpers) {
                animator.teardown();
            }
        }

        if (mDialogDismiss != null) {
            mDialogDismiss.onDismiss();
        }
    }

    public void setOnDialogDismissListener(IDialogDismiss iDialogDismiss) {
        mDialogDismiss = iDialogDismiss;
    }

    private void startJumpAnimation(ImageView[] images) {
        // Below Honeycomb no animation starts and mJumpAnimatorHelpers stays null, a case that
        // dismiss checks for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // count is the icon count minus one, at least 1: four icons give count 3 and
            // stepDelay 1500 / 9 = 166; one icon gives 1500 / 3 = 500.
            int count = images.length > 1 ? images.length - 1 : 1;
            final int stepDelay = 1500 / (count * 3);
            // The array is allocated on the first show only. Later shows reuse it and replace each
            // slot with a new JumpAnimator. The icon count cannot change because the support flags
            // are fixed.
            if (mJumpAnimatorHelpers == null) {
                mJumpAnimatorHelpers = new JumpAnimator[images.length];
            }

            int index = 0;
            for (final ImageView image : images) {
                mJumpAnimatorHelpers[index] = new JumpAnimator(image, 1500, index, stepDelay, 0.5f);
                ++index;
            }

            for (JumpAnimator helper : mJumpAnimatorHelpers) {
                helper.initIfNecessary();
            }
        }
    }

    /**
     * Optional hooks that bracket dismissal, registered through setOnDialogDismissListener.
     */
    public static interface IDialogDismiss {
        public void beforeDismiss();

        public void onDismiss();
    }
}
