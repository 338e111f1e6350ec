package com.study.teacher.answer;

import com.study.library.api.base.ResultCallback;

import org.json.JSONObject;

class GiveUpCallback2 extends ResultCallback {

    private final GiveUpClickListener listener;

    GiveUpCallback2(GiveUpClickListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing to do on success; the activity already finished when the request was sent.
     */
    @Override
    protected void onResultSuccess(JSONObject json) {
    }
}
