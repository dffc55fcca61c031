/*
 * Fluent builder around one Intent: of() stores the source as the intent data and the destination
 * under MediaStore.EXTRA_OUTPUT, the optional calls add integer extras, and getIntent() points the
 * intent at CropImageActivity.
 */
package com.ixvotec.util.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the intent for the crop screen: Crop.of(source, destination).asSquare().withMaxSize(w, h).
 * CropImageActivity writes the result as JPEG to the destination and answers RESULT_OK.
 */
public class Crop {
	/**
	 * Extra keys that CropImageActivity reads by these exact names; they are package-private so
	 * code outside this package cannot use them.
	 */
	static final String EXTRA_ASPECT_X = "aspect_x";
	static final String EXTRA_ASPECT_Y = "aspect_y";
	static final String EXTRA_MAX_X = "max_x";
	static final String EXTRA_MAX_Y = "max_y";

	private final Intent mCropIntent;

	private Crop(Uri source, Uri destination) {
		mCropIntent = new Intent();
		mCropIntent.setData(source);
		mCropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
	}

	public static Crop of(Uri source, Uri destination) {
		return new Crop(source, destination);
	}

	public Crop asSquare() {
		mCropIntent.putExtra(EXTRA_ASPECT_X, 1);
		mCropIntent.putExtra(EXTRA_ASPECT_Y, 1);
		return this;
	}

	public Crop withMaxSize(int width, int height) {
		mCropIntent.putExtra(EXTRA_MAX_X, width);
		mCropIntent.putExtra(EXTRA_MAX_Y, height);
		return this;
	}

	/**
	 * Returns the same Intent object on every call, so builder calls made afterwards still change
	 * an intent already handed out.
	 */
	public Intent getIntent(Activity activity) {
		mCropIntent.setClass(activity, CropImageActivity.class);
		return mCropIntent;
	}
}
