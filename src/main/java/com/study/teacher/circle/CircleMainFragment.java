/*
 * Hosts the circle screen as two swipeable tabs, the student circle list and the teacher circle,
 * built from FragmentHolder entries in tab order. The holders feed a TabCommonAdapter backed by
 * the child fragment manager, so the pages live nested inside this fragment.
 */
package com.study.teacher.circle;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.study.library.adapter.TabCommonAdapter;
import com.study.library.tools.ToolUtil;
import com.study.teacher.R;
import com.tomkey.commons.base.AndFragment;

import java.util.ArrayList;
import java.util.List;

public class CircleMainFragment extends AndFragment {
    private final static String[] tabTitles = {"学生圈", "老师圈"};
    private List<TabCommonAdapter.FragmentHolder> fragmentHolders;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    @Override
    protected int contentView() {
        return R.layout.fragment_main;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentHolders = new ArrayList<>();
        fragmentHolders.add(new TabCommonAdapter.FragmentHolder(CircleTypeListFragment.class, tabTitles[0]));
        fragmentHolders.add(new TabCommonAdapter.FragmentHolder(TeacherCircleFragment.class, tabTitles[1]));
        TabCommonAdapter adapter = new TabCommonAdapter(getChildFragmentManager(), fragmentHolders);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // A limit of 2 keeps both tab pages alive while switching between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(ToolUtil.dp2px(getActivity(), 8));
        // The strip reads its tabs from the pager's adapter, so setAdapter must come first, since
        // PagerSlidingTabStrip rejects a pager that has none.
        tabStrip.setViewPager(viewPager);
        setTitle("圈子");
    }

    @Override
    public void onRefreshUI() {

    }

}
