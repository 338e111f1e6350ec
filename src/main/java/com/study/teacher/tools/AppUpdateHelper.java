/*
 * Either launches an installed companion app or offers a download prompt, using remote config
 * values read through MobclickAgent. launchSiblingApp tries two package names in order and falls
 * back to showUpdateDialog. showUpdateDialog reads the promoted package, download URL, file name
 * and message, then shows a two-button dialog whose positive button hands the download to
 * DownloadClickListener. The static dialogShown flag is shared by every call.
 */
package com.study.teacher.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.study.library.dialog.DialogUtil;
import com.study.library.tools.ToolUtil;
import com.umeng.analytics.MobclickAgent;

public class AppUpdateHelper extends ToolUtil {

    /**
     * Process-wide guard set just before the dialog is shown; while it is true, showUpdateDialog
     * returns without showing another.
     */
    public static boolean dialogShown = false;

    public static void launchSiblingApp(Context context) {
        // The first package found installed wins; the second is checked only when the first is
        // absent.
        if (ToolUtil.isInstallApk(context, "com.muyu.thumb")) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.muyu.thumb");
            context.startActivity(intent);
        } else if (ToolUtil.isInstallApk(context, "com.study.student")) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.study.student");
            context.startActivity(intent);
        } else {
            showUpdateDialog(context, "赚钱直通车");
        }
    }

    public static void showUpdateDialog(Context context, String title) {
        String packageName = MobclickAgent.getConfigParams(context, "update_ad_package_name");
        // An empty or missing config value turns the prompt off entirely.
        if (TextUtils.isEmpty(packageName))
            return;
        if (!ToolUtil.isInstallApk(context, packageName)
                && isAdOpen(context)) {
            String downloadUrl = MobclickAgent.getConfigParams(context, "update_ad_url");
            String fileName = MobclickAgent.getConfigParams(context, "update_ad_name");
            String alertMsg = MobclickAgent.getConfigParams(context, "update_ad_msg");

            if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(alertMsg)) {
                if (!dialogShown) {
                    dialogShown = true;

                    DialogInterface.OnClickListener approachListener = new DownloadClickListener(context, downloadUrl, fileName);
                    DialogInterface.OnClickListener abandonListener = new DismissClickListener();
                    DialogUtil.showAlertDialog(context, title, alertMsg, "升级", approachListener, "放弃", abandonListener);
                }
            }
        }
    }
}
