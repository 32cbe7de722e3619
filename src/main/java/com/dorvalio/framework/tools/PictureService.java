/*
 * Starts the camera or the gallery picker with a caller-chosen request code and, once the result
 * Intent comes back, turns it into a file path. The context passed in must be an Activity, because
 * both launch methods cast it to start an activity for result. dealPhotoData tells the two sources
 * apart by whether the result carries a URI.
 */
package com.dorvalio.framework.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

public class PictureService {
	public static int IMAGE_FROM_GALLERY = 0;
	public static int IMAGE_FROM_CAMERA = 1;
	/** IMAGE TYPE */
	private static final String IMAGE_UNSPECIFIED = "image*";

	/**
	 * 打开相机拍照
	 * @param context
	 * @param camareRequestCode
	 */
	public static void photoFromCamera(Context context, int camareRequestCode) {
		Intent imgByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		((Activity) context).startActivityForResult(imgByCamera, camareRequestCode);
	}

	/**
	 * 根据本地图片功能打开相册
	 * @param context
	 * @param imgRequestCode
	 */
	public static void choosePictureOne(Context context, int imgRequestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((Activity) context).startActivityForResult(intent, imgRequestCode);
	}

	/**
	 * 处理相机或相册界面返回的图片数据
	 * 如果图片数据来源为相机，则保存到相册数据集中，返回路径为图片的绝对路径
	 * 如果图片数据来源于相册，得到数据URI，根据URI查询出来图片的绝对路径。
	 * @param context
	 * @param data
	 * @return 图片路径
	 */
	public static String dealPhotoData(Context context, Intent data) {
		String path = null;
		Uri uriData = data.getData();
		if (uriData == null) {
			// No URI means a camera result: the thumbnail Bitmap comes in the "data" extra and is
			// saved under /dcim on external storage, and path stays null when storage isn't
			// writable.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			if (Utils.isSdcardWritable()) {
				String photoRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dcim";
				path = Utils.saveBitmap(photoRoot, bitmap);
			}
		} else {
			// A gallery URI is resolved by reading the MediaStore DATA column of the first row
			// returned for it.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uriData, null, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			path = cursor.getString(columnIndex);
			cursor.close();
		}
		return path;
	}

	
}
