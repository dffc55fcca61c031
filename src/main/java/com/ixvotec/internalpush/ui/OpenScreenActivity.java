/*
 * Shows the full-screen launch promotion and keeps a static weak reference to the instance on
 * screen, so other code can find and close it. onCreate records this instance, parses the string
 * extra into an InfoForShow, shows its background image and relabels the shared close button as
 * skip. A tap on the image reports the click to OpenScreen before closing; a tap on skip only
 * closes. onDestroy clears the static reference only if it still points at this instance.
 */
package com.ixvotec.internalpush.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixvotec.internalpush.OpenScreen;
import com.ixvotec.internalpush.data.InfoForShow;
import com.ixvotec.tiles2.R;

import java.lang.ref.WeakReference;

/**
 * 开屏内推：整屏的背景图，点图打开条目；跳过按钮或游戏(closeOpenScreen)关掉
 */
public class OpenScreenActivity extends Activity implements View.OnClickListener {
    private static final String EXTRA_INFO_FOR_SHOW = "info_for_show";

    /**
     * Weak so a finished activity can still be garbage-collected; it starts empty, so
     * getActivityRef returns null before any launch screen is created.
     */
    private static WeakReference<Activity> sActivityRef = new WeakReference<Activity>(null);

    private InfoForShow mInfo;

    public static void invokeActivity(Context context, String infoForShow) {
        Intent intent = new Intent(context, OpenScreenActivity.class);
        intent.putExtra(EXTRA_INFO_FOR_SHOW, infoForShow);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 正在显示的开屏，没有时为 null
     */
    public static Activity getActivityRef() {
        return sActivityRef.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any UI work so getActivityRef sees this screen while it is being created; a
        // newer instance replaces an older one here.
        sActivityRef = new WeakReference<Activity>(this);
        setContentView(R.layout.internal_push_screen);
        mInfo = new InfoForShow();
        mInfo.fromJson(getIntent().getStringExtra(EXTRA_INFO_FOR_SHOW));
        ImageView image = findViewById(R.id.internal_push_image);
        image.setImageBitmap(BitmapFactory.decodeFile(mInfo.getBgImagePath()));
        image.setOnClickListener(this);
        Button skip = findViewById(R.id.internal_push_close);
        skip.setText(R.string.internal_push_skip);
        skip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.internal_push_image) {
            OpenScreen.getInst().onClickAd(this, mInfo);
        }
        // Runs after the image branch too, so a tap on the ad both opens it and dismisses the
        // launch screen.
        closeOpenScreen();
    }

    public void closeOpenScreen() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The check keeps an older instance that is destroyed late from clearing the reference to
        // a newer one that replaced it in onCreate.
        if (sActivityRef.get() == this) {
            sActivityRef.clear();
        }
        super.onDestroy();
    }
}
