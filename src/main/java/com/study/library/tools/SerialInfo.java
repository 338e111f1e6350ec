package com.study.library.tools;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device and version facts sent with every request. Every method returns a value and never throws:
 * each ResultCallback constructor calls them.
 */
public class SerialInfo {

    public static int getVersionCode(Context context) {
        return ToolUtil.getVerCode(context);
    }

    public static String getVersionName(Context context) {
        return ToolUtil.getVerName(context);
    }

    public static String getPid() {
        return Build.PRODUCT;
    }

    /**
     * The SDK level as a decimal string, e.g. level 28 gives "28".
     */
    public static String getSDkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * The phone's IMEI followed by the SIM serial; without the phone-state permission (API 29+
     * refuses it to apps) the Android id stands in.
     */
    public static String getDeviceId(Context context) {
        String imei = getDeviceIdIgnoreSim(context);
        String sim = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure, such as a missing permission, is swallowed and leaves sim null.
            sim = tm.getSimSerialNumber();
        } catch (Exception e) {
        }
        // A null or empty serial leaves the id unchanged, so the text "null" is never appended.
        return TextUtils.isEmpty(sim) ? imei : imei + sim;
    }

    /**
     * The phone's IMEI, or the Android id when it cannot be read.
     */
    public static String getDeviceIdIgnoreSim(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (Exception e) {
        }
        // Falls back when the IMEI came back null or empty, including when the call above threw.
        if (TextUtils.isEmpty(id)) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
            }
        }
        // Returns an empty string rather than null, so callers can concatenate the result
        // directly.
        return id == null ? "" : id;
    }
}
