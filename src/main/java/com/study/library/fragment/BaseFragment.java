/*
 * Gives the app's fragments shared helpers for the host activity's action bar, a slide view that
 * is looked up once, and a progress dialog built on first use. initSubjectSelectList turns the
 * action bar into a list-navigation spinner of the current grade's subjects. It preselects the
 * stored subject and returns it. resumeNavToStandard puts the bar back into standard mode. Most
 * helpers cast getActivity() to SherlockFragmentActivity, and all of them use the activity, so
 * they must run while the fragment is attached to that kind of activity.
 */
package com.study.library.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.study.library.R;
import com.study.library.model.Subject;
import com.study.library.modelmanage.CommonModelManageLibrary;
import com.study.library.view.SlideView;
import com.tomkey.commons.base.AndFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends AndFragment {
    /**
     * Built on the first getProgressDialog call and then reused, so the show and dismiss calls
     * from different uploads all act on this one dialog.
     */
    private ProgressDialog mProgressDialog;

    public Subject initSubjectSelectList(ActionBar.OnNavigationListener onNavigationListener) {
        return initSubjectSelectList(onNavigationListener, "小老师");
    }

    public Subject initSubjectSelectList(ActionBar.OnNavigationListener onNavigationListener, String title) {
        Subject curSubject = CommonModelManageLibrary.getInstance().getSubject(getActivity());

        // Stays 0 when no subject of the grade equals the stored one, so the first entry is
        // preselected. If several subjects match, the last matching index wins.
        int pos = 0;
        List<String> subjetNames = new ArrayList<String>();
        Subject[] subjects =
                CommonModelManageLibrary.getInstance().getGrade(getActivity()).getSubjects();
        for (int i = 0; i < subjects.length; i++) {
            // Names are added in the same order as the subjects array, so spinner position i
            // stands for subjects[i].
            subjetNames.add(getResources().getString(subjects[i].getNameRes()));
            if (subjects[i].equals(curSubject)) {
                pos = i;
            }
        }

        ActionBar actionBar = ((SherlockFragmentActivity) getActivity()).getSupportActionBar();
        // The themed context makes the dropdown rows match the action bar's theme rather than the
        // activity's.
        Context context = actionBar.getThemedContext();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.sherlock_spinner_dropdown_item, subjetNames);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(adapter, onNavigationListener);
        actionBar.setTitle(title);
        actionBar.setSelectedNavigationItem(pos);
        return curSubject;
    }

    public void resumeNavToStandard() {
        SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
        activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    };
    private SlideView mSlideView;

    public SlideView getSlideView() {
        // The view is cached once found. If the activity has no view with this id, the field stays
        // null and the lookup repeats on the next call.
        if (mSlideView == null)
            mSlideView = (SlideView) this.getActivity().findViewById(R.id.root_view_slide);
        return mSlideView;
    }

    public View getCustomView() {
        SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
        return activity.getSupportActionBar().getCustomView();
    }

    public ProgressDialog getProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("正在提交...");
        }
        return mProgressDialog;
    }
}
