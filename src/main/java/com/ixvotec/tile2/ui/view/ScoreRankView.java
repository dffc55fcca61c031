/*
 * Custom view that draws one bitmap repeated in a horizontal row. setRankResource supplies the
 * bitmap and the copy count. onMeasure derives the size from that count and the fixed 40x50 dp
 * slot, and onDraw paints the copies left to right from the top edge.
 */
package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.ixvotec.util.CMLog;

public class ScoreRankView extends View {
	private static final int DEFAULT_ITEM_HEIGHT = 50;
	private static final int DEFAULT_ITEM_WIDTH = 40;
	private static final String TAG = "ScoreRankView";
	private int itemHeight;
	private int itemWidth;
	private int itemGap;

	public ScoreRankView(Context context) {
		super(context);
		 init();
	}

	public ScoreRankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 init();
	}

	public ScoreRankView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	private void init(){
		itemHeight = dp2px(DEFAULT_ITEM_HEIGHT);
		itemWidth = dp2px(DEFAULT_ITEM_WIDTH);
		itemGap = 0;
	}
	/**
	 * Rounds to the nearest pixel; at density 2.0, 40 dp gives 80 px and 50 dp gives 100 px.
	 */
	int dp2px(int value) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return (int) (dm.density * value + 0.5f);
	}
	private Bitmap mBitmap = null;
	private int mCount = 0;
	@Override
	protected void onDraw(Canvas canvas) {
		// With no bitmap or a zero count, only the base view drawing happens.
		if (mBitmap == null || mCount == 0) {
			super.onDraw(canvas);
			return;
		}
		for (int i = 0; i < mCount; ++i) {
			// Copy i starts after i slots and i+1 gaps; with itemGap 0 and 80 px slots, copy 2
			// starts at 160 px.
			int left = itemWidth * i + (i + 1) * itemGap;
			int top = 0;
			canvas.drawBitmap(mBitmap, left, top, null);
		}
	}

	/**
	 * Decodes and rescales the bitmap on every call. count sets how many copies are drawn, and the
	 * view is measured again for it.
	 */
	public void setRankResource(int drawableId, int count) {
		Bitmap bt = BitmapFactory.decodeResource(getResources(), drawableId);
		// Scaled to exactly one slot, so the copies line up edge to edge.
		mBitmap = Bitmap.createScaledBitmap(bt, itemWidth,
				itemHeight, true);
		mCount = count;
		CMLog.debug(TAG, "setRankResouce count =" + mCount);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int contentWidth = 0;
		if (mCount > 0) {
			// Example: three copies with 80 px slots and a gap of 0 give 240 px.
			contentWidth = mCount * (itemWidth + itemGap) + itemGap;
		}
		int width = measureDimension(contentWidth, widthMeasureSpec);
		int height = 0;
		// A zero width, as when count is 0 and the parent sets no exact width, also forces a zero
		// height.
		if (width > 0) {
			height = measureDimension(itemHeight, heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * EXACTLY keeps the parent's size, AT_MOST caps the content size at the parent's size, and
	 * UNSPECIFIED uses the content size.
	 */
	private int measureDimension(int defaultSize, int spec) {
		int mode = MeasureSpec.getMode(spec);
		int size = MeasureSpec.getSize(spec);

		if (mode == MeasureSpec.EXACTLY) {
			// We were told how big to be
		} else {
			if (mode == MeasureSpec.AT_MOST) {
				size = Math.min(defaultSize, size);
			} else {
				size = defaultSize; // UNSPECIFIED
			}

		}
		return size;
		
	}
}
