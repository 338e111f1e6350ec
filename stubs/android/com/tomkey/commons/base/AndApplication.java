// A small replacement for the com.tomkey.commons library, which cannot be had: the base
// Application with the members this app calls, written from its callers.
package com.tomkey.commons.base;

import android.app.Activity;
import android.app.Application;

import com.androidquery.util.AQUtility;
import com.tomkey.commons.androidquery.AndQuery;

public class AndApplication extends Application {

    /** The resumed screen, kept by the app's activities; null while none is resumed. */
    public static Activity topActivity;

    private AndQuery andQuery;

    @Override
    public void onCreate() {
        super.onCreate();
        // Requests read their headers' context from AQUtility.
        AQUtility.setContext(this);
    }

    /** A query on the application context, for requests made outside a screen. */
    public AndQuery getAndQuery() {
        if (andQuery == null) {
            andQuery = new AndQuery(this);
        }
        return andQuery;
    }
}
