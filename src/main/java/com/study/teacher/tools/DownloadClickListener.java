/*
 * Positive-button listener for the update prompt. On click it starts DownloadService with the URL
 * and file name under the extras download_url and file_name, shows a short toast naming the file,
 * then dismisses the dialog.
 */
package com.study.teacher.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.study.library.service.DownloadService;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    /**
     * The context is held only to reach the application context and to show the toast.
     */
    final Context context;
    final String downloadUrl;
    final String fileName;

    DownloadClickListener(Context context, String downloadUrl, String fileName) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        intent.putExtra("download_url", downloadUrl);
        intent.putExtra("file_name", fileName);
        context.getApplicationContext().startService(intent);
        Toast.makeText(context, fileName + " 开始下载!", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
