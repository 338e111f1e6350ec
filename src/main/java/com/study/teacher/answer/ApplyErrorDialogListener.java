/*
 * Confirm-button listener for ApplyCallback's error dialog; its body is empty, so pressing the
 * button only triggers the dialog's standard dismissal.
 */
package com.study.teacher.answer;

import android.content.DialogInterface;

class ApplyErrorDialogListener implements DialogInterface.OnClickListener {

    private final ApplyCallback callback;

    ApplyErrorDialogListener(ApplyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
