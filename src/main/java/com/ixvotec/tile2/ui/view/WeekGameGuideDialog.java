/*
 * Shows the weekly game rules in a dialog that only its close icon can dismiss, since touches
 * outside are ignored. The rule text comes from the cloud config section "section_weekly_notice"
 * and is rendered as HTML. The constructor sets the layout, wires the views, and then widens the
 * window to 90% of the display width when an AppActivity reference is available.
 */
package com.ixvotec.tile2.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;

public class WeekGameGuideDialog extends Dialog {

    private Context mContext;

    public WeekGameGuideDialog(Activity context) {
        super(context, R.style.dialog);
        mContext = context;
        // The decor view is made transparent so that only the dialog layout's own background
        // shows.
        getWindow().getDecorView().getRootView().setBackgroundResource(android.R.color.transparent);
        setContentView(R.layout.dialog_week_guide);
        setCanceledOnTouchOutside(false);
        initViews();

        Window dialogWindow = getWindow();

        // The width comes from AppActivity's display, not from the constructor argument. If that
        // reference is null, the window keeps the width given by its style. A 1080 px wide display
        // gives 972 px.
        Activity activity = AppActivity.getActivityRef();
        if (activity != null) {
            android.view.WindowManager m = activity.getWindowManager();
            android.view.Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
            android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = (int)(d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
            dialogWindow.setAttributes(p);
        }
    }

    private void initViews() {
        TextView txtRules = findViewById(R.id.txt_rule_detail);
        String data =
            CloudConfigGetter.getInstance().getData(2,
                "section_weekly_notice");

        Log.d("WeekGameGuide", "data:" + data);
        // A null or empty config value leaves the text the layout already defines.
        if (!TextUtils.isEmpty(data)) {
            txtRules.setText(Html.fromHtml(data));
        }

        ImageView imgClose = findViewById(R.id.img_rule_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
