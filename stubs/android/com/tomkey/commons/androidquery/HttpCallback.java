// A small replacement for the com.tomkey.commons library, which cannot be had: an AQuery callback
// that reports the end of every request and then routes it by HTTP status, written from its callers.
package com.tomkey.commons.androidquery;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public class HttpCallback<T> extends AjaxCallback<T> {

    /**
     * Runs onComplete first, whatever the outcome, then exactly one of on200Success,
     * onTransformError (200 without a parsed result), on404Error, on500Error or onNetError.
     */
    @Override
    public void callback(String url, T result, AjaxStatus status) {
        onComplete(url, (Object) result);
        int code = status.getCode();
        if (code == 200 && result != null) {
            on200Success(url, result);
        } else if (code == 200 || code == AjaxStatus.TRANSFORM_ERROR) {
            onTransformError(url, status);
        } else if (code == 404) {
            on404Error(url, status);
        } else if (code == 500) {
            on500Error(url, status);
        } else {
            onNetError(url, status);
        }
    }

    /** Called when a request has finished; result is null when nothing was parsed. */
    protected void onComplete(String url, Object result) {
        onComplete(url, result instanceof JSONObject ? (JSONObject) result : null);
    }

    protected void onComplete(String url, JSONObject result) {
    }

    protected void on200Success(String url, T result) {
    }

    protected void onTransformError(String url, AjaxStatus status) {
    }

    protected void onNetError(String url, AjaxStatus status) {
    }

    protected void on404Error(String url, AjaxStatus status) {
    }

    protected void on500Error(String url, AjaxStatus status) {
    }
}
