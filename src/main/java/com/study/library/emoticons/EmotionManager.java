/*
 * Singleton that decodes 104 emoticon bitmaps from assets/emoticons on the first getInstance call
 * and keeps them in a public array. Loading happens in the constructor, so that first call decodes
 * every file on the calling thread. It holds the application context rather than the caller's.
 */
package com.study.library.emoticons;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.androidquery.util.AQUtility;

import java.io.InputStream;

/**
 * 表情工具类
 */
public class EmotionManager {
	private Context mContext;
	public static final int NO_OF_EMOTICONS = 104;
	public Bitmap[] emoticons;
	private static EmotionManager mEmotionManager;

	private EmotionManager(Context context) {
		this.mContext = context.getApplicationContext();
		readEmoticons();
	}

	public static synchronized EmotionManager getInstance(Context context) {
		if (mEmotionManager == null) {
			mEmotionManager = new EmotionManager(context);
		}

		return mEmotionManager;
	}

	/**
	 * 获取表情图片
	 */
	private void readEmoticons() {
		emoticons = new Bitmap[NO_OF_EMOTICONS];
		for (short i = 0; i < NO_OF_EMOTICONS; i++) {
			// Slot i holds file i+1, e.g. emoticons[0] is 1.png.
			emoticons[i] = getImage((i + 1) + ".png");
		}
	}

	/**
	 * 解析表情图片资源
	 */
	private Bitmap getImage(String filePath) {
		AssetManager assetManager = mContext.getAssets();
		InputStream inputStream = null;
		try {
			// If opening fails, the stream stays null, BitmapFactory.decodeStream returns null,
			// and that slot is left null.
			inputStream = assetManager.open("emoticons/" + filePath);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
		AQUtility.close(inputStream);
		return bitmap;
	}
}
