/*
 * TextView that renders its text in a font loaded from the app's assets, cuts overflow with a
 * trailing ellipsis, and parses strings passed to setText(String) as HTML.
 */
package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvotec.tile2.GameApp;

public class MsgTextView extends TextView {
    private String mAssetFontPath = "fonts/Futura condensed.ttf";
    private Typeface mTypeface;

    public MsgTextView(Context context) {
        super(context);
        init();
    }

    public MsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MsgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(getTypeface());
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * In this String overload, markup such as <b> is rendered as styling, and a literal < or & in
     * the text is read as markup.
     */
    public void setText(String text) {
        super.setText(Html.fromHtml(text));
    }

    /**
     * Creates the asset font on first call and caches it, so later calls return the same instance.
     * Typeface.DEFAULT is used when the path is empty.
     */
    @Override
    public Typeface getTypeface() {
        if (mTypeface == null) {
            if (!TextUtils.isEmpty(mAssetFontPath)) {
                AssetManager am = GameApp.mContext.getAssets();
                mTypeface = Typeface.createFromAsset(am, mAssetFontPath);
            }
            if (mTypeface == null) {
                mTypeface = Typeface.DEFAULT;
            }
        }
        return mTypeface;
    }
}
