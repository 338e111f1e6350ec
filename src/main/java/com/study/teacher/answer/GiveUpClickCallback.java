/*
 * Result callback for the give-up request sent by GiveUpClickListener; its success handler is
 * empty, so no screen change follows a successful reply.
 */
package com.study.teacher.answer;

import com.study.library.api.base.ResultCallback;

import org.json.JSONObject;

class GiveUpClickCallback extends ResultCallback {

    private final GiveUpClickListener listener;

    GiveUpClickCallback(GiveUpClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onResultSuccess(JSONObject json) {
    }
}
