/*
 * Shows a full-screen promotion image and hands every user action to the InsertScreen singleton,
 * which decides what happens next. invokeActivity passes the promotion as a string extra. onCreate
 * parses it into mInfo, decodes the background bitmap from its file path and registers this
 * activity as InsertScreen's listener. Image taps, close taps and back presses each go to
 * InsertScreen with mInfo. The activity finishes itself only when InsertScreen calls onClose or
 * declines the back press, and onDestroy unregisters it.
 */
package com.ixvotec.internalpush.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixvotec.internalpush.IPromotionListener;
import com.ixvotec.internalpush.InsertScreen;
import com.ixvotec.internalpush.data.InfoForShowInsertScreen;
import com.ixvotec.tiles2.R;

/**
 * 插屏内推：整屏的背景图，点图打开条目，关闭按钮或返回键关掉
 */
public class InsertScreenActivity extends Activity implements View.OnClickListener, IPromotionListener {
    private static final String EXTRA_INFO_FOR_SHOW = "info_for_show";

    private InfoForShowInsertScreen mInfo;

    public static void invokeActivity(Context context, String infoForShow) {
        Intent intent = new Intent(context, InsertScreenActivity.class);
        intent.putExtra(EXTRA_INFO_FOR_SHOW, infoForShow);
        // A non-Activity context such as the application context has no task to start into, so
        // Android requires NEW_TASK here; from an Activity the screen joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internal_push_screen);
        mInfo = new InfoForShowInsertScreen(getIntent().getStringExtra(EXTRA_INFO_FOR_SHOW));
        ImageView image = findViewById(R.id.internal_push_image);
        image.setImageBitmap(BitmapFactory.decodeFile(mInfo.getBgImagePath()));
        image.setOnClickListener(this);
        findViewById(R.id.internal_push_close).setOnClickListener(this);
        InsertScreen.getInst().setListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view reaching this listener is the close button, the only other view onCreate
        // gives this listener.
        if (v.getId() == R.id.internal_push_image) {
            InsertScreen.getInst().onClickAd(this, mInfo);
        } else {
            InsertScreen.getInst().onClickClose(this, mInfo);
        }
    }

    @Override
    public void onBackPressed() {
        // InsertScreen returns true when it has handled back itself; only on false does the
        // default handling finish the activity.
        if (!InsertScreen.getInst().onBackPressed(this, mInfo)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // This pairs with setListener(this) in onCreate, so later onClose calls are not routed to
        // a destroyed activity.
        InsertScreen.getInst().setListener(null);
        super.onDestroy();
    }
}
