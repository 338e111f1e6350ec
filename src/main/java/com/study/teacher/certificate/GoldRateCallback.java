/*
 * Fetches the coin-to-money rate for the withdrawal form: on success it swaps the fragment's
 * progress bar for the form and stores the rate that the amount watcher multiplies by.
 */
package com.study.teacher.certificate;

import android.view.View;

import com.study.library.api.base.ResultCallback;
import com.study.teacher.R;

import org.json.JSONException;
import org.json.JSONObject;

class GoldRateCallback extends ResultCallback {

    final WithdrawalFragment owner;

    GoldRateCallback(WithdrawalFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onComplete(String url, Object json) {
        // The untyped response is cast to JSONObject before the base class's completion handling.
        handleComplete(url, (JSONObject) json);
    }

    protected void handleComplete(String url, JSONObject json) {
        super.onComplete(url, json);
    }

    @Override
    protected void onResultSuccess(JSONObject json) {
        owner.aq.id(R.id.withdrawal_progressbar).visibility(View.GONE);
        owner.aq.id(R.id.withdrawal_fl).visibility(View.VISIBLE);
        try {
            owner.rate = (float) json.getDouble("data");
        } catch (JSONException e) {
            // If data is missing or not a number, 0.1 is used so the exchange label still shows a
            // value.
            owner.rate = 0.1f;
            e.printStackTrace();
        }
    }

}
