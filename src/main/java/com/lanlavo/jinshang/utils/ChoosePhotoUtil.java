/*
 * Drives the avatar picker. showDialog starts either the gallery, with request code 0, or the
 * camera, with request code 1. The calling activity tells the results apart by these codes and
 * passes the chosen image's Uri on to startPhotoZoom, which starts a square crop with request code
 * 2. getAbsoluteImagePath turns a gallery Uri into a file path.
 */
package com.lanlavo.jinshang.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

/**
 * 选择头像：相册(请求码0)、拍照(请求码1)、裁剪(请求码2)
 */
public class ChoosePhotoUtil {
	public static final String IMAGE_FILE_NAME = "faceImage";
	public static final String IMAGE_FILE_NAME_UNIT = ".jpg";

	public static void showDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("设置头像")
				.setItems(new String[] { "从相册选择", "拍照" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType("image/*");
							activity.startActivityForResult(intent, 0);
						} else if (SdcardUtil.hasSdcard()) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
									Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME + IMAGE_FILE_NAME_UNIT)));
							activity.startActivityForResult(intent, 1);
						} else {
							Toast.makeText(activity, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
						}
					}
				}).show();
	}

	// 由相册返回的Uri得到图片的绝对路径
	public static String getAbsoluteImagePath(Uri uri, Activity activity) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
		// A null cursor and an empty result both fall back to the Uri's own path. Once the cursor
		// is opened, it is closed on every path.
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(proj[0])) : uri.getPath();
		} finally {
			cursor.close();
		}
	}

	// 裁剪图片，返回的Bitmap在extra "data"中
	public static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect with an output of 150 gives a 150 × 150 pixel square.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 2);
	}
}
