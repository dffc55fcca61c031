/*
 * Downloads the images that cloud-configured game messages point to and caches them as PNG files
 * in app-internal storage, but only when a cloud flag turns this on. loadMsgImage walks each
 * message's JSON for image URLs and passes each one to loadImage. loadImage skips a URL whose file
 * already exists; otherwise it requests the bitmap and writes it through saveCardImage. Every path
 * comes from getIconPath, which sets the shared ROOT_PATH on first use.
 */
package com.ixvotec.messagebox;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgBoxImageUtils {

	/**
	 * Cache directory shared by every call; set once by getIconPath and then kept for the process
	 * lifetime.
	 */
	private static String ROOT_PATH = "";

	public static void loadMsgImage() {
		Log.d("cheng", "loadMsgImage");
		boolean loadPic = CloudConfigGetter.getInstance().getBooleanValue(2,
				"section_probability", "cloud_key_load_msg_image_background", false);
		if (loadPic) {
			List<String> jsonList = CloudConfigGetter.getInstance().getDatas(2,
					"game_messages");
			if (jsonList != null && jsonList.size() != 0) {
				Log.d("cheng", "loadMsgImage != null");
				// Empty entries are removed in place, so the list returned by getDatas must
				// support Iterator.remove.
				for (Iterator<String> it = jsonList.iterator(); it.hasNext();) {
					String json = it.next();
					if (TextUtils.isEmpty(json)) {
						it.remove();
					}
				}

				for (String jsonString : jsonList){
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(jsonString);
						JSONArray messageArray = jsonObject.getJSONArray("data");
						if (messageArray != null) {
							int count = messageArray.length();
							for (int i = 0; i < count; i++) {
								JSONObject msgObject = messageArray.getJSONObject(i);
								int msgId = msgObject.optInt("msg_id", -1);
								// A message without msg_id ends the whole method, not just this
								// message, so later messages and later JSON strings are never
								// loaded.
								if (msgId == -1){
									return;
								}

								// The id is turned into a string because it becomes both a path
								// segment and a file-name prefix.
								final String id = msgId + "";
								final String bgUrl = msgObject.optString("bg_url");
								if (!TextUtils.isEmpty(bgUrl)) {
									loadImage(id, bgUrl);
								}
								final String popUrl = msgObject.optString("popup_bg_url");
								if (!TextUtils.isEmpty(popUrl)) {
									loadImage(id, popUrl);
								}

								String messageExtend = msgObject.optString("message_extend");
								if (!TextUtils.isEmpty(messageExtend)) {
									// message_extend is itself a JSON string, so it is parsed
									// again here; a parse failure jumps to the catch and drops the
									// rest of this JSON string.
									JSONObject object = new JSONObject(messageExtend);
									String msgIconUrl = object.optString("message_icon_url");
									if (!TextUtils.isEmpty(msgIconUrl)) {
										loadImage(id, msgIconUrl);
									}
								}

								String attachments = msgObject.optString("attachments");
								if (!TextUtils.isEmpty(attachments)) {
									JSONArray array = new JSONArray(attachments);
									int length = array.length();
									for (int j = 0; j < length; j++) {
										JSONObject attachment = array.optJSONObject(j);
										String iconUrl = attachment.optString("iconUrl");
										if (!TextUtils.isEmpty(iconUrl)) {
											loadImage(id, iconUrl);
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private static void loadImage(final String msgid, final String url) {
		// Existence of the file is the only cache check, so a URL is never downloaded again once
		// its PNG is saved.
		if (isCacheIcon(msgid, url)) {
			Log.d("cheng", "isCacheIcon.." + url);
		} else {
			MessageBoxImageLoader.getInstance().requestImage(url, new MessageBoxImageLoader.ICallback() {
				@Override
				public void onImageResponse(Bitmap bitmap) {
					// A null bitmap (a failed request) saves nothing, so the next loadMsgImage
					// call tries that URL again.
					if (bitmap != null) {
						saveCardImage(bitmap, msgid, url);
					}
				}
			});
		}
	}

	private static boolean saveCardImage(Bitmap bm, String msgId, String iconUrl) {
		if (bm.isRecycled()) {
			return false;
		}
		boolean res = false;
		if (TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(msgId)) {
			return false;
		}

		BufferedOutputStream bos = null;
		File file = null;
		try {
			String filePath = getIconPath(msgId, iconUrl);
			Log.d("cheng", "saveCardImage..." + filePath);
			if (TextUtils.isEmpty(filePath)) {
				return res;
			}
			file = new File(filePath);
			bos = new BufferedOutputStream(new FileOutputStream(file));
			// PNG is lossless; the quality argument of 100 does not change the output.
			boolean written = bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
			res = written;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// A file that was not fully written would count as cached; it goes, so the next load tries again.
		if (!res && file != null) {
			file.delete();
		}
		return res;
	}

	private static boolean isCacheIcon(String msgId, String iconUrl) {
		boolean isExist = false;
		String path = getIconPath(msgId, iconUrl);
		if (TextUtils.isEmpty(path)) {
			Log.d("cheng", "isCacheIcon ..." + path);
		} else {
			File file = new File(path);
			if (file.exists()) {
				isExist = true;
			}
		}
		return isExist;
	}

	/**
	 * 初始化加载跟路径
	 */
	private static String getIconPath(String msgId, String iconUrl) {
		String iconPath = null;
		// ROOT_PATH is built from the first msgId seen. For example, if the first call has id 7,
		// the root is files/message_box_java/7/, and the images for id 9 are also stored there as
		// "9<name>.png". The id prefix on each file name keeps different messages apart.
		if (TextUtils.isEmpty(ROOT_PATH)) {
			ROOT_PATH = openFileDir("/message_box_java/", msgId);
		}
		if (!TextUtils.isEmpty(ROOT_PATH)) {
			String picName = msgId + NativeUtil.getMsgPicNameByUrl(iconUrl) + ".png";
			iconPath = ROOT_PATH + picName;
		}
		return iconPath;
	}

	private static String openFileDir(String pathname, String msgId) {

		// mkdir creates one level only, so the base folder is made before the per-message folder
		// inside it.
		String path = GameApp.mContext.getFilesDir().toString() + pathname;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		path += msgId + File.separator;
		File toFile = new File(path);
		if (!toFile.exists()) {
			toFile.mkdir();
		}
		// The path is returned with a trailing separator even if mkdir failed; a failed write then
		// shows up in saveCardImage.
		return path;
	}
}
