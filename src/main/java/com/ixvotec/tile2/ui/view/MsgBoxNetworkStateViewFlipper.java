package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixvotec.tiles2.R;

/**
 * Covers a page while it loads (first child, with a loading text) or after a network error
 * (second child, with a retry button that goes back to loading and asks the IRequestLoad to load).
 */
public class MsgBoxNetworkStateViewFlipper extends ViewFlipper {
    private static final int CHILD_LOADING = 0;
    private static final int CHILD_NO_NET = 1;

    private IRequestLoad mRequestLoadCB;

    public MsgBoxNetworkStateViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.msgbox_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDisplayedChild(CHILD_LOADING);
                if (mRequestLoadCB != null) {
                    mRequestLoadCB.load();
                }
            }
        });
    }

    public void setLoadingText(String text) {
        ((TextView) findViewById(R.id.msgbox_loading_text)).setText(text);
    }

    public void setRequestLoadCB(IRequestLoad requestLoad) {
        mRequestLoadCB = requestLoad;
    }

    public void toNoNetMode() {
        setDisplayedChild(CHILD_NO_NET);
    }
}
