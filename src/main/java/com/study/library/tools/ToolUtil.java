/*
 * Gathers static Android helpers: package and signing-certificate lookups, formatting of epoch
 * values, stream reading with MD5 hex digests, network and SD card state, screen size and dp/px
 * conversion, regex checks of user input, bitmap compression, JSON extraction from Message
 * descriptions, and app promotion driven by MobclickAgent online config parameters. The only
 * shared state is the cached screen width and height. updateToThumb leads to updateOtherApp, which
 * consults isAdOpen, and isAdOpen in turn relies on getChannel and getVerCode. A confirmed dialog
 * starts DownloadService with the configured URL and file name.
 */
package com.study.library.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.study.library.dialog.DialogUtil;
import com.study.library.model.AdditionalComment;
import com.study.library.model.Message;
import com.study.library.model.Question;
import com.study.library.service.DownloadService;
import com.tomkey.commons.tools.MD5;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ToolUtil {

	/**
	 * Each is filled on the first call of its getter and not refreshed afterwards, so later calls
	 * return the first value even after rotation or with another context.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;

	public static boolean isInstallApk(Context context, String packageName) {
		PackageInfo packageInfo = null;
		// getPackageInfo throws NameNotFoundException when the package is not installed; the catch
		// leaves packageInfo null, so the method returns false.
		try {
			packageInfo = context
					.getPackageManager()
					.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	// 获取日期
	public static String getDate(long secondTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The argument is in seconds and is scaled to milliseconds here; getDateWithOut1000 takes
		// milliseconds directly.
		return formatter.format(new Date(secondTime * 1000));
	}

	public static String getDateWithOut1000(long secondTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date(secondTime));
	}

	public static String inStream2String(InputStream is) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = -1;
		byte[] buffer = new byte[1024];
		// Reads in 1 KB chunks until end of stream and decodes the bytes with the platform default
		// charset; the stream is not closed here.
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		return new String(baos.toByteArray());
	}

	public static boolean checkSdcard() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isConnectToNetwork(Context context) {
		if (context == null)
			return false;
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		return (info != null && info.isAvailable() && info.isConnected());
	}

	public static String hexString(byte[] digest) {
		// Signum 1 makes BigInteger treat the bytes as unsigned. A width of twice the byte count
		// zero-pads leading zero bytes, so a 16-byte MD5 always yields exactly 32 hex digits.
		return String.format("%0" + (digest.length << 1) + "x", new BigInteger(
				1, digest));
	}

	public static String md5(InputStream in) {
		String result = "";
		try {
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");

			byte[] buf = new byte[8192];
			int len;
			// Loops until read returns zero or -1. An IOException is rethrown unchecked, and a
			// missing MD5 algorithm yields the empty string.
			do {
				len = in.read(buf);
				if (len > 0) {
					digest.update(buf, 0, len);
				} else {
					break;
				}
			} while (true);

			result = hexString(digest.digest());
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		} catch (NoSuchAlgorithmException e) {
			return result;
		}

		return result;
	}

	/**
	 * 获取字符串的MD5编码
	 * 
	 * @param url
	 */
	public static String md5(String url) {
		// Null or empty input returns a fixed text rather than a digest; other strings are hashed
		// from their default-charset bytes.
		if (url == null || "".equalsIgnoreCase(url)) {
			return "playUrl is null";
		}
		return md5(new ByteArrayInputStream(url.getBytes()));
	}

	public static int getScreenWidth(Context context) {
		if (screenWidth == 0) {
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		}
		return screenWidth;
	}

	public static int getScreenHeight(Context context) {
		if (screenHeight == 0) {
			screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		}
		return screenHeight;
	}

	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest int. For example, 3
		// dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 验证邮箱
	 * 
	 */
	public static boolean verifiEmail(String content) {
		// Accepts optional surrounding whitespace, a local part that starts with a word character,
		// and a domain that ends in a dot followed by letters.
		String regeg = "^\\s*\\w[\\w-]*(?:\\.[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
		Pattern pat = Pattern.compile(regeg);
		Matcher matcher = pat.matcher(content);
		matcher.matches();
		return matcher.matches();
	}

	/**
	 * 验证昵称
	 * 
	 */
	public static boolean verifiNickName(String content) {
		// Allows letters, digits, underscore and characters in the range 一 to 龥; because of the +,
		// an empty string fails.
		String regeg = "^[_A-Za-z0-9一-龥]+$";
		Pattern pat = Pattern.compile(regeg);
		Matcher matcher = pat.matcher(content);
		matcher.matches();
		return matcher.matches();
	}

	/**
	 * 验证手机号
	 */
	public static boolean verifiPhone(String content) {
		// Requires eleven digits starting with 1 followed by a character from the class, so
		// 13812345678 matches.
		String regeg = "^(1[3|4|5|8][0-9])\\d{8}$";
		Pattern pat = Pattern.compile(regeg);
		Matcher matcher = pat.matcher(content);
		return matcher.matches();
	}

	public static String getSimpleSystemVersion() {
		// Build.VERSION.SDK is the API level as a string, so the result looks like "Android19".
		return "Android" + Build.VERSION.SDK;
	}

	public static String isSimExist(Context context) {
		TelephonyManager tm;
		String info = "";
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns "1" only when the SIM is ready. Other listed states map to Chinese descriptions,
		// and unlisted states map to the empty string.
		switch (tm.getSimState()) {
		case TelephonyManager.SIM_STATE_UNKNOWN:
			info = "未知状态";
			break;
		case TelephonyManager.SIM_STATE_ABSENT:
			info = "检测不到SIM卡";
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			info = "需要PIN解锁";
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			info = "需要PUN解锁";
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			info = "需要NetworkPIN解锁";
			break;
		case TelephonyManager.SIM_STATE_READY:
			info = "1";
			break;
		default:
			info = "";
		}
		return info;
	}

	// 原图片与缩略图共用的压缩
	public static byte[] imageZoom32(byte[] mContent) {
		// Null or empty input is returned as is. Any decode or compress failure is swallowed, and
		// the original bytes are returned.
		if (mContent == null || mContent.length <= 0) {
			return mContent;
		}
		try {
			Bitmap mBitmap = BitmapFactory
					.decodeByteArray(mContent, 0, mContent.length);
			// Center-crops and scales to 150x150, recycling the decoded bitmap, then re-encodes
			// the result as JPEG at quality 70.
			mBitmap = ThumbnailUtils.extractThumbnail(mBitmap, 150, 150,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, mOutputStream);
			mContent = mOutputStream.toByteArray();
			try {
				mOutputStream.close();
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
		return mContent;
	}

	// 原图片与缩略图共用的压缩
	public static byte[] imageZoom32(Bitmap bitmap) {
		float imageSize = 32;
		int newSize = 32;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		byte[] data = outputStream.toByteArray();
		// Integer division gives whole kilobytes. Above 32 KB, both sides are divided by the
		// square root of size/32, so pixel area shrinks by that ratio: 128 KB gives a ratio of 4,
		// which halves width and height.
		double size = data.length / 1024;
		if (size > imageSize) {
			double i = size / newSize;
			float newWidth = (float) (bitmap.getWidth() / Math.sqrt(i));
			float newHeight = (float) (bitmap.getHeight() / Math.sqrt(i));
			float scaleWidth = newWidth / bitmap.getWidth();
			float scaleHeight = newHeight / bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			outputStream.reset();
			newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			data = outputStream.toByteArray();
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * 判断字符是否是中文
	 */
	public static boolean isChineseChar(char c) {
		// Any char that needs more than one byte in the default charset counts, so this holds for
		// many non-ASCII characters, not only Chinese.
		return String.valueOf(c).getBytes().length > 1;
	}

	public static boolean isTrue(String value) {
		// Only null, empty, "null" and "false" give false; any other text, such as "0", gives
		// true.
		return value != null && !value.equals("") && !"null".equals(value)
				&& !value.equals("false");
	}

	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			// Any failure leaves -1 here, or the empty string in getVerName.
			verCode = context.getPackageManager().getPackageInfo(
					context.getApplicationContext().getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return verCode;
	}

	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getApplicationContext().getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return verName;
	}

	public static Question getQuestionFromMessage(Message message) {
		String description = message.getDescription();
		Question question = null;
		if (TextUtils.isEmpty(description)) {
			return null;
		}
		// The description is JSON whose "question" field holds another JSON string. An empty
		// description, an empty field or a failed inner parse gives null; the outer parse sits
		// outside the try, so a malformed description throws.
		com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(description);
		String questionString = jsonObject.getString("question");
		if (TextUtils.isEmpty(questionString)) {
			return null;
		}
		try {
			question = JSON.parseObject(questionString, Question.class);
		} catch (Exception e) {
			return null;
		}
		return question;
	}

	public static AdditionalComment getAdditionalCommentFromMessage(
			Message message) {
		String description = message.getDescription();
		AdditionalComment additionalComment = null;
		if (TextUtils.isEmpty(description)) {
			return null;
		}
		com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(description);
		// Uses the same two-level parse as getQuestionFromMessage, reading the "additionalComment"
		// field.
		String additionCommentJson = jsonObject.getString("additionalComment");
		if (TextUtils.isEmpty(additionCommentJson)) {
			return null;
		}
		try {
			additionalComment = JSON.parseObject(additionCommentJson,
					AdditionalComment.class);
		} catch (Exception e) {
			return null;
		}
		return additionalComment;
	}

	public static String getMsg(JSONObject json) {
		String result = "未知错误";
		try {
			// getString throws when "msg" is missing, which leaves the default text in place.
			result = String.valueOf(json.getString("msg"));
		} catch (Exception e) {
		}
		return result;
	}

	public static String getMsgType(JSONObject json) {
		String result = "未知错误";
		try {
			// optString returns an empty string for a missing "result" rather than throwing, so
			// the default text survives only when json itself is null.
			result = json.optString("result");
		} catch (Exception e) {
		}
		return result;
	}

	public static String geDeviceInfo(Context context) {
		StringBuffer sb = new StringBuffer();
		// Joins the SDK version, phone model and app version name with slashes.
		sb.append(SerialInfo.getSDkVersion()).append("/");
		sb.append(SerialInfo.getPhoneModel()).append("/");
		sb.append(SerialInfo.getVersionName(context));
		return sb.toString();
	}

	public static String getRealPathFromURI(Uri contentUri, Activity activity) {
		String result;
		try {
			// Queries the media DATA column for the URI and returns the file path from the first
			// row. A null cursor gives null, and an empty result or any exception also returns
			// null.
			Cursor cursor = activity.managedQuery(contentUri,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			if (cursor == null) {
				result = null;
			} else {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				result = cursor.getString(column_index);
			}
		} catch (Exception e) {
			return null;
		}
		return result;
	}

	/**
	 * 获取打包的MD5
	 */
	public static String getPackageMD5Thumb() {
		// Returns a fixed 32-character hex string; the two methods below do the same for the
		// student and teacher variants.
		return "49c6beb2c31317f5428d2a0187584c7a";
	}

	public static String getPackageMD5Student() {
		return "5a4cefcb146a9d3f349db4a95ccee6f8";
	}

	public static String getPackageMD5Teacher() {
		return "2f3080bdd839d6e216968e753cdd8a11";
	}

	public static String getSingInfoMD5Thumb(Context context) {
		return getSingInfoMD5(context, "com.muyu.thumb");
	}

	public static String getSingInfoMD5Teacher(Context context) {
		return getSingInfoMD5(context, "com.study.teacher");
	}

	public static String getSingInfoMD5Student(Context context) {
		return getSingInfoMD5(context, "com.study.student");
	}

	public static String getSingInfoMD5(Context context, String packageName) {
		String singInfoMD5 = "";
		try {
			// Hashes the first signing certificate of the named package; an uninstalled package or
			// any other failure returns the empty string.
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName,
							PackageManager.GET_SIGNATURES);
			singInfoMD5 = MD5.getMD5(packageInfo.signatures[0].toByteArray());
		} catch (Exception e) {
		}
		return singInfoMD5;
	}

	public static String getChannel(Context context) {
		// Reads the UMENG_CHANNEL meta-data entry from the application manifest and returns null
		// when it is absent.
		return getMetaDataValue("UMENG_CHANNEL", context);

	}

	public static String getClientApp(String role, Context context) {
		// Dots in the package name become underscores, so role "student" with package
		// com.study.student gives "student__com_study_student".
		return role + "__"
				+ context.getApplicationContext().getPackageName()
						.replaceAll("\\.", "_");
	}

	public static String getMetaDataValue(String name, Context context) {
		Object value = null;
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(name);
			}
		} catch (Exception e) {
		}
		// Meta-data values may be numbers or booleans, so toString turns whatever was stored into
		// text.
		return value == null ? null : value.toString();
	}

	public static void updateToThumb(final Context context, String version) {
		// Launches the named package if it is installed; otherwise control falls through to the
		// promotion flow in updateOtherApp.
		if (isInstallApk(context, "com.muyu.thumb")) {
			context.startActivity(context
					.getPackageManager()
					.getLaunchIntentForPackage("com.muyu.thumb"));
		} else {
			ToolUtil.updateOtherApp(context, version);
		}
	}

	public static boolean isAdOpen(Context context) {
		boolean adopen = false;
		try {
			String channel = getChannel(context);
			if (!TextUtils.isEmpty(channel)) {
				// Gives true only when a channel exists, the "update_ad_open" config reads "true",
				// and this app's version code is at most the per-channel version code. A missing
				// or non-numeric code throws NumberFormatException, which is caught as false.
				adopen = Boolean.valueOf(MobclickAgent.getConfigParams(context,
						"update_ad_open"));
				if (!adopen) {
					return adopen;
				}
				int updateCode = Integer.valueOf(MobclickAgent.getConfigParams(
						context, "update_ad_versioncode_" + channel));
				if (ToolUtil.getVerCode(context) <= updateCode) {
					adopen = true;
				} else {
					adopen = false;
				}
			} else {
				adopen = false;
			}
		} catch (Exception e) {
			return false;
		}
		return adopen;
	}
	
	public static boolean isChargeOpen(Context context){
		String channel = getChannel(context);
		// The "mySite" channel always returns true and an empty channel returns false. Otherwise
		// the per-channel "open_charge_" config decides, and any value but "true" means false.
		if(!"mySite".equals(channel)){
			if(TextUtils.isEmpty(channel)){
				return false;
			}else{
				return Boolean.valueOf(MobclickAgent.getConfigParams(context,
						"open_charge_" + channel));
			}
		}
		return true;
	}

	public static void updateOtherApp(final Context context, String version) {
		String name =MobclickAgent.getConfigParams(context,"update_ad_package_name");
		// The flow proceeds only when a promoted package name is configured and not yet installed,
		// isAdOpen allows it, and the url, file name and message are all non-empty.
		if (!TextUtils.isEmpty(name) && !isInstallApk(context, name)) {
			if (!isAdOpen(context)) {
				// 不开启第三方软件下载
				return;
			}
			final String url = MobclickAgent.getConfigParams(context,
					"update_ad_url");
			final String fileName = MobclickAgent.getConfigParams(context,
					"update_ad_name");
			String msg = MobclickAgent.getConfigParams(context, "update_ad_msg");
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)
					&& !TextUtils.isEmpty(msg)) {
				// Stores the time the dialog was shown, as a millisecond string under
				// "ad_show_time", before the dialog appears.
				SharedPreferencesUtil.getInstance(context).saveString(
						"ad_show_time", System.currentTimeMillis() + "");
				DialogUtil.showAlertDialog(context, version, msg, "升级",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The confirm button passes the configured URL and file name as
								// extras to DownloadService, started on the application context,
								// then toasts and dismisses.
								Intent intent = new Intent(context
										.getApplicationContext(),
										DownloadService.class);
								intent.putExtra("download_url",
										url);
								intent.putExtra("file_name",
										fileName);
								context.getApplicationContext()
										.startService(intent);
								Toast.makeText(context,
										fileName + " 开始下载!",
										Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}
						}, "放弃", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}

		}
	}

}
