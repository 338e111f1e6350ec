/*
 * Reduces the active network to three codes: none, mobile or Wi-Fi. isNetworkAvaliable returns
 * true unless getNetType returns the none code.
 */
package com.study.library.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 获取网络状态
 */
public final class NetworkUtils {

	/**
	 * 网络不可用
	 */
	public static final int NETWORK_TYPE_NONE = -1;

	/**
	 * 移动网络
	 */
	public static final int NETWORK_TYPE_MOBILE = 0;

	/**
	 * wifi网络
	 */
	public static final int NETWORK_TYPE_WIFI = 1;

	/**
	 * 获取网络类型
	 */
	public static int getNetType(Context context) {
		if (context == null) {
			return NETWORK_TYPE_NONE;
		}

		ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return NETWORK_TYPE_NONE;
		}

		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is present but reports itself unavailable counts as none.
		if (ni == null || !ni.isAvailable()) {
			return NETWORK_TYPE_NONE;
		}

		int netType = ni.getType();

		// Every type other than Wi-Fi, such as Ethernet or Bluetooth, is reported as mobile.
		if (netType == ConnectivityManager.TYPE_WIFI) {
			// WIFI
			netType = NETWORK_TYPE_WIFI;
		} else {
			// 默认都移动网络
			netType = NETWORK_TYPE_MOBILE;
		}

		return netType;
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvaliable(Context context) {
		return NETWORK_TYPE_NONE != getNetType(context);
	}
}
