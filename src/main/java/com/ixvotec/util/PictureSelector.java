/*
 * Picks a picture from the camera or gallery, crops it square and stores it. openCamera and
 * openGallery start the picker and record the source in mPictureSelType. The owning Activity must
 * forward its results to onActivityResult, which sends the picked image to the library crop. After
 * the crop it rescales the file to 400×400, copies it to app-private storage, starts the upload
 * and notifies the listener. Camera output and crop output share one file on external storage, so
 * each step overwrites it. notifySelectImageResult reports each outcome per source through
 * ShareHelper.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixvotec.base.util.Commons;
import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.IActivityResult;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.util.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureSelector implements IActivityResult {
	
	private Activity mActivity;
	public static final String SHARE_CD_BG_NAME = "share_CD_bg.jpg";
	public static final int REQUEST_SELECT_IMAGE = 1002;
	/**
	 * Both crop request codes take the same branch in onActivityResult.
	 */
	public static final int REQUEST_CROP_IMAGE = 1003;
	public static final int REQUEST_OPEN_CAMERA = 1004;

	public static final int REQUEST_CROP_PICTURE_CUSTOM = 1005;
	/**
	 * Side length in pixels of the square result, used by both crop intents and by the rescale
	 * check.
	 */
	public static final int CROP_PHOTO_WIDTH = 400;

	/**
	 * Stays -1 until a picker is opened; at -1, notifySelectImageResult reports nothing to
	 * ShareHelper.
	 */
	private int mPictureSelType = -1;

	public PictureSelector(Activity activity) {
		this.mActivity = activity;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SELECT_IMAGE:
			// The gallery returns a content URI, which is cropped into the shared temp file.
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri uri = data.getData();
				startPhotoZoomCustom(uri);
			} else {
				notifySelectImageResult(false, null);
			}
			break;
		case REQUEST_OPEN_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				// The camera was told to write here through EXTRA_OUTPUT. tempCameraFile creates
				// the file when it is missing, so this check fails only when that creation failed.
				File tempFile = tempCameraFile();
				if (tempFile.exists()) {
					Uri uri = Uri.fromFile(tempFile);
					startPhotoZoomCustom(uri);
				} else {
					notifySelectImageResult(false, null);
				}
			} else {
				notifySelectImageResult(false, null);
			}
			break;
		case REQUEST_CROP_PICTURE_CUSTOM://库里的
		case REQUEST_CROP_IMAGE://系统的(截图之后)
			if (resultCode == Activity.RESULT_OK && data != null) {
				File file = tempCameraFile();
				
				if (file.exists()) {
					// App-private copy in the files directory under SHARE_CD_BG_NAME.
					File bkFile = getSaveFile();
					try {
						// Rescale first so the stored copy and the upload both get the 400×400
						// image. A file that does not decode is a failed pick.
						if (!confirmPhotoWH(file.getAbsolutePath())) {
							notifySelectImageResult(false, null);
							break;
						}
						FileUtils.copyFile(file, bkFile);
						notifySelectImageResult(true, file.getAbsolutePath());
						//上传图像
						HttpUtil.startUploadImage();
						if(mIPictureChanged != null){
							mIPictureChanged.onPictureChanged(true, file.getAbsolutePath());
						}
					} catch (IOException e) {
						e.printStackTrace();
						notifySelectImageResult(true, file.getAbsolutePath());
						if(mIPictureChanged != null){
							mIPictureChanged.onPictureChanged(true, file.getAbsolutePath());
						}
					}
				} else {
					notifySelectImageResult(false, null);
				}
			} else {
				notifySelectImageResult(false, null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps scene 1 to 2, scene 2 to 5 and any other scene to 2 before FBInfocClient converts it.
	 */
	private int getTab() {
		int tab = 2;
		switch (ShareCommons.sResultShareScene) {
			case 1:
				tab = 2;
				break;
			case 2:
				tab = 5;
				break;
			default:
				break;
		}
		return FBInfocClient.getTabByScene(tab);
	}

	/**
	 * Reports use 3001 for camera events and 3002 for gallery events. Stage 2 is sent only after
	 * the activity launches, stage 3 on success and stage 4 on failure.
	 */
	public void openCamera() {
		try {
			File tempFile = tempCameraFile();
			int tab = getTab();
			int function1 = FBInfocClient.getFunction1();
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			mPictureSelType = REQUEST_OPEN_CAMERA;
			// A camera that does not start is a failed pick, as a throw is.
			if (!Commons.startActivityForResult(mActivity, it, REQUEST_OPEN_CAMERA)) {
				notifySelectImageResult(false, null);
				return;
			}
			ShareHelper.getInstance().reportShareData(tab, function1, 3001, 2);
		}catch (Exception e){
			CMLog.debug("Camera", "exception " + e.getMessage());
			mPictureSelType = REQUEST_OPEN_CAMERA;
			notifySelectImageResult(false, null);
		}
	}

	public void openGallery() {
		// Called only to create the shared file and its folder ahead of the crop; the returned
		// File is not kept.
		tempCameraFile();
		int tab = getTab();
		int function1 = FBInfocClient.getFunction1();
		Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mPictureSelType = REQUEST_SELECT_IMAGE;
		// A gallery that does not start is a failed pick, reported and told to the caller.
		if (!Commons.startActivityForResult(mActivity, it, REQUEST_SELECT_IMAGE)) {
			notifySelectImageResult(false, null);
			return;
		}
		ShareHelper.getInstance().reportShareData(tab, function1, 3002, 2);
	}

	private File getSaveFile() {
		return mActivity.getFileStreamPath(SHARE_CD_BG_NAME);
	}

	/**
	 * Fixed path under the external storage root in piano2. The folder and an empty file are
	 * created if missing, and creation errors are only printed, so the returned File may not
	 * exist.
	 */
	private File tempCameraFile() {
		String picPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "piano2"
				+ File.separator + SHARE_CD_BG_NAME;

		File file = new File(picPath);
		File parentFile = file.getParentFile();
		if (parentFile != null && !parentFile.exists()) {
			parentFile.mkdirs();
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return file;
	}

	/**
	 * Only the width is checked. Any width other than 400 leads to decoding, scaling to 400×400
	 * without keeping aspect, and a quality-100 JPEG written over src. For example, 800×600
	 * becomes 400×400. Returns false when src does not decode, for example an empty file.
	 */
	private boolean confirmPhotoWH(String src) {
		// The first pass reads only the bounds. A file that does not decode leaves outWidth at -1,
		// which differs from 400 and leads to the full decode returning null.
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		//return null
		BitmapFactory.decodeFile(src, op);
		if (op.outWidth != CROP_PHOTO_WIDTH) {

			Bitmap dstBt = null;
			op.inJustDecodeBounds = false;
			//得到裁剪后的原图
			Bitmap bt = BitmapFactory.decodeFile(src, op);
			if (bt == null) {
				return false;
			}
			dstBt = Bitmap.createScaledBitmap(bt, CROP_PHOTO_WIDTH, CROP_PHOTO_WIDTH, true);

			FileOutputStream os = null;
			try {
				// Overwrites the source in place. A failure to open it is only printed, and the
				// method still returns true.
				os = new FileOutputStream(src);
				dstBt.compress(Bitmap.CompressFormat.JPEG, 100, os);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return true;
	}

	/**
	 * Crops through the system crop action into a 400×400 square JPEG in saveFile. The result
	 * arrives as REQUEST_CROP_IMAGE.
	 */
	public void startPhotoZoom(Uri uri, File saveFile) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);// 裁剪框比例
		intent.putExtra("outputX", CROP_PHOTO_WIDTH);
		intent.putExtra("outputY", CROP_PHOTO_WIDTH);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);// 黑边
		intent.putExtra("return-data", false);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
		// 图片的输出格式 PNG/JPG
		// noFaceDetection为true不识别人脸，默认为false
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		Commons.startActivityForResult(mActivity, intent, REQUEST_CROP_IMAGE);
	}

	/**
	 * For a camera pick the source and destination are the same file, so the crop reads and
	 * overwrites one file. A crop that fails to launch is not reported here.
	 */
	public void startPhotoZoomCustom(Uri uri) {
		Uri destinUri = Uri.fromFile(tempCameraFile());
		Crop crop = Crop.of(uri, destinUri).asSquare()
				.withMaxSize(CROP_PHOTO_WIDTH, CROP_PHOTO_WIDTH);
		Intent it = crop.getIntent(mActivity);
		Commons.startActivityForResult(mActivity, it, REQUEST_CROP_PICTURE_CUSTOM);
	}

	/**
	 * Always first calls the listener with false and null, on success too; the success path in
	 * onActivityResult then makes a second call with true and the path. The ShareHelper stage
	 * follows mPictureSelType.
	 */
	public void notifySelectImageResult(boolean result, String uri) {
		if(mIPictureChanged != null){
			mIPictureChanged.onPictureChanged(false, null);
		}

		int tab = getTab();
		int function1 = FBInfocClient.getFunction1();

		if(result){
			switch (mPictureSelType){
				case REQUEST_SELECT_IMAGE:
					ShareHelper.getInstance().reportShareData(tab, function1, 3002, 3);
					break;
				case REQUEST_OPEN_CAMERA:
					ShareHelper.getInstance().reportShareData(tab, function1, 3001, 3);
					break;
			}
		}else{
			switch (mPictureSelType){
				case REQUEST_SELECT_IMAGE:
					ShareHelper.getInstance().reportShareData(tab, function1, 3002, 4);
					break;
				case REQUEST_OPEN_CAMERA:
					ShareHelper.getInstance().reportShareData(tab, function1, 3001, 4);
					break;
			}
		}
	}

	/**
	 * Optional; every call site checks for null.
	 */
	private IPictureChanged mIPictureChanged = null;
	public interface IPictureChanged {
		void onPictureChanged(boolean isChanged, String absolutePath);
	}
	public void setOnPictureChangedListener(IPictureChanged l) {
		mIPictureChanged = l;
	}
}
