/*
 * Routes taps on the left menu's entries by group and child index. Those indices must stay in step
 * with the order that LeftMenuFragment.initMenuData builds. Most entries start an activity, while
 * plain selections in the first group are marked in the menu and passed on to the fragment's
 * listener.
 */
package com.study.teacher.main;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.study.library.api.base.BaseApi;
import com.study.library.fragment.WebViewFragment;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.EnvHostChangeActivity;
import com.study.teacher.ui.LoginActivity;
import com.study.teacher.ui.RankActivity;
import com.study.teacher.ui.SettingPushActivity;
import com.study.teacher.ui.WebViewActivity;
import com.umeng.fb.FeedbackAgent;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final LeftMenuFragment fragment;

    ChildClickListener(LeftMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Child 4 opens the ranking screen for everyone. Children 1 and 3 need a session, so a
        // guest is sent to login instead. Any other child is marked selected in the menu and
        // reported through the listener, if one is set.
        if (groupPosition == 0) {
            if (childPosition == 4) {
                fragment.startActivityClass(RankActivity.class);
            } else {
                if (!SessionManager.getInstance().isLoggedIn()
                        && (childPosition == 1 || childPosition == 3)) {
                    fragment.startActivityClass(LoginActivity.class);
                } else {
                    fragment.menuAdapter.setSelectedChild(fragment.childTitles.get(groupPosition).get(childPosition));
                    if (fragment.listener != null) {
                        fragment.listener.onChildSelected(groupPosition, childPosition);
                    }
                }
            }

        } else if (groupPosition == 1) {
            if (childPosition == 0) {
                Intent textIntent = new Intent();
                textIntent.setAction(Intent.ACTION_SEND);
                // The shared text ends with a download link built from BaseApi's server URL plus
                // the teacher download path.
                textIntent.putExtra(Intent.EXTRA_TEXT, "我正在使用小老师帮助别人解答问题赚钱！下载地址"
                        + BaseApi.getServerUrl() + "/common/download/teacher");
                textIntent.setType("text/plain");
                fragment.startActivity(Intent.createChooser(textIntent, "分享到:"));
            } else if (childPosition == 1) {
                fragment.startActivityClass(SettingPushActivity.class);
            } else if (childPosition == 2) {
                new FeedbackAgent(fragment.getActivity()).startFeedbackActivity();
            } else if (childPosition == 3) {
                // Called before TEACHER_URL is read for the intent below.
                WebViewFragment.refreshUrl();
                Intent intent = new Intent(fragment.getActivity(),
                        WebViewActivity.class);
                intent.putExtra(WebViewFragment.LOAD_URL,
                        WebViewFragment.TEACHER_URL);
                fragment.startActivity(intent);
            }
        } else if (groupPosition == 2) {
            // Group 2 is only built when AQUtility.isDebug() is true; its one child opens the host
            // switcher.
            if (childPosition == 0) {
                fragment.startActivityClass(EnvHostChangeActivity.class);
            }
        }
        // Returning false leaves the tap to ExpandableListView's default handling.
        return false;
    }
}
