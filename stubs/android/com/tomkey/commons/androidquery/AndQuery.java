// A small replacement for the com.tomkey.commons library, which cannot be had: the AQuery view and
// request helper with the members this app calls, written from its callers.
package com.tomkey.commons.androidquery;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.androidquery.AbstractAQuery;

import java.util.Map;

import org.json.JSONObject;

public class AndQuery extends AbstractAQuery<AndQuery> {

    public AndQuery(Activity activity) {
        super(activity);
    }

    /** Also used by AbstractAQuery.create(View) for queries on a child view. */
    public AndQuery(View root) {
        super(root);
    }

    public AndQuery(Context context) {
        super(context);
    }

    /** GET url; the reply is parsed as a JSON object. */
    public AndQuery ajaxJson(String url, HttpCallback<JSONObject> callback) {
        return ajax(url, JSONObject.class, callback);
    }

    /** POST the params to url (multipart when a value is a File); null values are left out. */
    public AndQuery ajaxJson(String url, Map<String, ?> params, HttpCallback<JSONObject> callback) {
        return ajax(url, params, JSONObject.class, callback);
    }

    public Resources getResources() {
        return getContext().getResources();
    }
}
