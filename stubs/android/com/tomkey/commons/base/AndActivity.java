// A small replacement for the com.tomkey.commons library, which cannot be had: the base Activity
// with the members this app calls, written from its callers.
package com.tomkey.commons.base;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class AndActivity extends SherlockFragmentActivity {

    public void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    /** Shows the fragment as the whole content of the screen. */
    public void replaceFragment(Fragment fragment) {
        replaceFragment(android.R.id.content, fragment);
    }
}
