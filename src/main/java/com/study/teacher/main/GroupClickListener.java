/*
 * Handles taps on the left menu's group headers by swallowing them; LeftMenuFragment expands every
 * group once, so taps never collapse them.
 */
package com.study.teacher.main;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final LeftMenuFragment fragment;

    GroupClickListener(LeftMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Consume the click so groups stay expanded
        return true;
    }
}
