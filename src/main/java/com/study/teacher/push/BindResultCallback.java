/*
 * Callback for the push user id update request; it keeps the receiver that created it and does
 * nothing when the request succeeds.
 */
package com.study.teacher.push;

import com.study.library.api.base.ResultCallback;

import org.json.JSONObject;

class BindResultCallback extends ResultCallback {
    BindResultCallback(PushMessageReceiver receiver) {
        this.receiver = receiver;
    }

    final PushMessageReceiver receiver;

    @Override
    protected void onResultSuccess(JSONObject jsonObject) {
    }
}
