/*
 * Opens the sibling app through AppUpdateHelper when the banner image in GrabQuestionFragment's
 * list header is tapped.
 */
package com.study.teacher.main;

import android.view.View;

import com.study.teacher.tools.AppUpdateHelper;

class BannerClickListener implements View.OnClickListener {
    final GrabQuestionFragment fragment;

    BannerClickListener(GrabQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppUpdateHelper.launchSiblingApp(fragment.getActivity());

    }
}
