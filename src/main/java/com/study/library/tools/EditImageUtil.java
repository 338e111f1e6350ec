/*
 * Manages one pending image path for a shared instance. createFilePath builds a timestamped file
 * name under DCIM, saveBitmap writes a bitmap to the stored path, and clearImageCache deletes that
 * DCIM folder. The rotate methods turn a bitmap a quarter turn and fall back to the input when
 * that fails.
 */
package com.study.library.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditImageUtil {

	public static final int PHOTOTAKE = 1000;
	public static final int PHOTOOK = 1001;
	public static final int PHOTOCHOOSE = 1002;
	public static final int PHOTORESOULT = 1003;
	public static final int bitmapWidth = 800;
	public static final int bitmapHeight = 800;
	public static final int headBitmapWidth = 300;
	public static final int headBitmapHeight = 300;

	/**
	 * Set by createFilePath when asked, by setSaveFilePath, and cleared by removeImageFile;
	 * saveBitmap writes only to this path.
	 */
	private String saveFilePath;
	private String dirName = "xiaolaoshi";

	private static EditImageUtil instance;

	public static EditImageUtil getInstance() {
		if (instance == null) {
			instance = new EditImageUtil();
		}
		return instance;
	}

	public String getFilePath() {
		return saveFilePath;
	}

	public void removeImageFile() {
		saveFilePath = null;
	}

	/**
	 * Returns null and shows a toast when external storage is not mounted. Names look like
	 * DCIM/xiaolaoshi/question_commit_<millis>.jpg under the storage root, and mkdir creates only
	 * that last folder. With isSaveSaveFilePath false the name is returned but saveFilePath stays
	 * as it was.
	 */
	public String createFilePath(Context context, boolean isSaveSaveFilePath) {
		String fileName = null;
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			String tempFilePath = Environment.getExternalStorageDirectory()
					+ File.separator + "DCIM" + File.separator + dirName;
			File file = new File(tempFilePath);
			if (!file.exists()) {
				if (file.mkdir()) {
					LogTool.log("创建文件夹成功！");
				} else {
					LogTool.log("创建文件夹失败！");
				}
			}
			tempFilePath = tempFilePath + File.separator
					+ "question_commit_" + System.currentTimeMillis()
					+ ".jpg";
			fileName = tempFilePath;
			if (isSaveSaveFilePath) {
				saveFilePath = fileName;
			}
		} else {
			Toast.makeText(context, "请插入sd卡", Toast.LENGTH_SHORT).show();
		}
		return fileName;
	}

	public void setSaveFilePath(String filePath) {
		saveFilePath = filePath;
	}

	public void clearImageCache() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			String tempFilePath = Environment.getExternalStorageDirectory()
					+ File.separator + "DCIM" + File.separator + dirName;
			deleteFile(new File(tempFilePath));
		}
	}

	/**
	 * Deletes children depth first, since a directory must be empty before its own delete
	 * succeeds.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * Returns false when no path is stored, when compress reports failure, or when any exception
	 * is thrown; the stream is closed in finally whenever it was opened.
	 */
	public boolean saveBitmap(Bitmap bitmap) {

		boolean retValue = false;
		if (TextUtils.isEmpty(saveFilePath)) {
			return retValue;
		}
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(saveFilePath),
					4 * 1024);
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
				bos.flush();
				bos.close();
				// true only when the whole bitmap was written
				retValue = true;
			}

		} catch (Exception e) {
			Log.w("AskWithCameraActivity", "IOException");
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return retValue;
	}

	/**
	 * 将图片向左旋转90度，失败时返回原图
	 */
	public Bitmap rotateLeft(Bitmap bitmap) {
		Bitmap returnBm = bitmap;
		if (bitmap == null) {
			return null;
		}
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		// A negative angle turns counterclockwise; the filter flag passed to createBitmap smooths
		// the resampled pixels.
		matrix.postRotate(-90);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (IllegalArgumentException ex) {
			Log.w("AskWithCameraActivity", "");
		} catch (OutOfMemoryError e) {
			Log.w("AskWithCameraActivity", "");
		}
		return returnBm;
	}

	/**
	 * 将图片向右旋转90度，失败时返回原图
	 */
	public Bitmap rotateRight(Bitmap bitmap) {
		Bitmap returnBm = bitmap;
		if (bitmap == null) {
			return null;
		}
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		// Same as rotateLeft with the opposite angle, except that failures are swallowed without
		// logging.
		matrix.postRotate(90);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (IllegalArgumentException ex) {
		} catch (OutOfMemoryError e) {
		}

		return returnBm;
	}
}
