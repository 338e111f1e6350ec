/*
 * Dialog button listener whose only action is to dismiss the dialog it was clicked in.
 */
package com.study.teacher.tools;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
