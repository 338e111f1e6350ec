/*
 * Writes info-level log lines only when AQUtility reports debug mode, turning a null argument into
 * the text "null"; the one-argument form uses a fixed tag.
 */
package com.study.library.tools;

import android.util.Log;

import com.androidquery.util.AQUtility;

public class LogTool {
    public static void log(Object obj) {
        if (AQUtility.isDebug()) {
            if (null != obj) {
                Log.i("Xiaolaoshi", obj.toString());
            } else {
                Log.i("Xiaolaoshi", "null");
            }
        }
    }
    public static void log(String tag, Object obj) {
        if (AQUtility.isDebug()) {
            if (null != obj) {
                Log.i(tag, obj.toString());
            } else {
                Log.i(tag, "null");
            }
        }
    }
}
