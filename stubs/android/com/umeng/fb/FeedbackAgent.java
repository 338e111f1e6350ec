// A plain stand-in for the Umeng feedback SDK, which cannot be had: a dialog to write feedback in,
// which thanks the user on sending.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /**
     * Umeng opens its own feedback screen; this stub shows a dialog instead.
     */
    public void startFeedbackActivity() {
        EditText input = new EditText(context);
        input.setHint("请输入您的意见或建议");
        new AlertDialog.Builder(context)
                .setTitle("意见反馈")
                .setView(input)
                .setPositiveButton("发送", new FeedbackSendListener(context))
                .setNegativeButton("取消", null)
                .show();
    }
}
