/*
 * Builds, but does not show, a dialog holding a rotating loading image; callers show and dismiss
 * it themselves.
 */
package com.ixvotec.tile2.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvotec.tiles2.R;

public class LoadingDialog {
    public static Dialog createLoadingDialog(Context context) {

        // 导入布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ImageView spaceshipImage = view.findViewById(R.id.img_loading);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
        // The animation starts before the dialog exists, so it is already running when the caller
        // shows the dialog. setCancelable(true) lets the back key close it.
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        Dialog loadingDialog = new Dialog(context, R.style.dialog);
        loadingDialog.setCancelable(true);// 设置控件是否可以被取消
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return loadingDialog;
    }
}
