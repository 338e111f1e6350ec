// A plain stand-in for the Umeng feedback SDK, which cannot be had: the send button of the
// feedback dialog.
package com.umeng.fb;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

class FeedbackSendListener implements DialogInterface.OnClickListener {

    final Context context;

    FeedbackSendListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike Umeng, the text written is not sent anywhere.
        Toast.makeText(context, "感谢您的反馈", Toast.LENGTH_SHORT).show();
    }
}
