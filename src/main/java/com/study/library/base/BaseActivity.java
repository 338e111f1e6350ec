/*
 * Base activity that records itself and its Application on creation and marks itself as
 * AndApplication.topActivity only between onResume and onPause. It forces FLAG_ACTIVITY_CLEAR_TOP
 * on intents passed to startActivity and startActivityForResult, adds toast shortcuts, and can
 * wrap the window content in a SlideView before showing a fragment.
 */
package com.study.library.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.study.library.R;
import com.study.library.view.SlideView;
import com.tomkey.commons.base.AndActivity;
import com.tomkey.commons.base.AndApplication;

/**
 *  Activity 基类
 */
public class BaseActivity extends AndActivity {

    public Activity mActivity;

    public Application mAppContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mAppContext = getApplication();
    }

    /**
     * 将当前内容包进可滑动的 SlideView，并替换为指定 Fragment
     */
    public void replaceFragmentWithSile(Fragment f) {
        // The id lets the wrapper be found later; this must run after the content view exists,
        // because decor child 0 is moved into the SlideView.
        SlideView slideView = new SlideView(this);
        slideView.setId(R.id.root_view_slide);

        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();

        // The decor's first child is cast to ViewGroup and keeps its own layout params when it is
        // re-parented.
        ViewGroup orgContentView = (ViewGroup) rootView.getChildAt(0);
        rootView.removeAllViews();
        rootView.addView(slideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slideView.addView(orgContentView, orgContentView.getLayoutParams());
        // android.R.id.content now sits inside the SlideView, so the fragment slides with it.
        replaceFragment(android.R.id.content, f);
    }

    public void startActivityClass(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        // Calls super.startActivity directly, so the CLEAR_TOP override below is not applied here;
        // the extra carries the launcher's class name.
        intent.putExtra("from_activity", getComponentName().getClassName());
        super.startActivity(intent);
    }

    public void setTitle(String title) {
        // A null or empty title leaves the current action bar title unchanged.
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndApplication.topActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause, so topActivity is null whenever no instance of this class is resumed.
        AndApplication.topActivity = null;
    }

    @Override
    public void startActivity(Intent intent) {
        // setFlags replaces any flags already on the intent, leaving only CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.startActivityForResult(intent, requestCode);
    }

    /************************************************************************************
     *                                    Toast提示框
     ************************************************************************************/

    public void showToastShort(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The int overloads take a string resource id rather than a number to show.
     */
    public void showToastShort(int msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(int msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

}
