/*
 * Does all its work in onCreate and has no layout. It decodes the source, cuts a centred region,
 * scales that region to fit the limits, writes it as JPEG and then finishes with a result.
 */
package com.ixvotec.util.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: takes the centre of the source picture (a square when asked), scales it down to
 * the max size and writes it as JPEG to the output file Uri.
 */
public class CropImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		Uri output = it.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			Bitmap src;
			InputStream is = getContentResolver().openInputStream(it.getData());
			try {
				src = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
			int w = src.getWidth();
			int h = src.getHeight();
			// Any positive aspect_x means square, and the ratio values themselves are never used.
			// Example: a 4000x3000 picture becomes a 3000x3000 cut starting at x = 500, y = 0.
			if (it.getIntExtra(Crop.EXTRA_ASPECT_X, 0) > 0) {
				w = h = Math.min(w, h);
			}
			Bitmap dst = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
			// A missing limit defaults to the cut size, so no scaling happens. Example: a
			// 3000x3000 cut with max 500x400 gives a scale of 0.1333 and a 400x400 result.
			int maxX = it.getIntExtra(Crop.EXTRA_MAX_X, w);
			int maxY = it.getIntExtra(Crop.EXTRA_MAX_Y, h);
			if (w > maxX || h > maxY) {
				float scale = Math.min((float) maxX / w, (float) maxY / h);
				dst = Bitmap.createScaledBitmap(dst, Math.round(w * scale), Math.round(h * scale), true);
			}
			OutputStream os = new FileOutputStream(output.getPath());
			try {
				dst.compress(Bitmap.CompressFormat.JPEG, 90, os);
			} finally {
				os.close();
			}
			setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
