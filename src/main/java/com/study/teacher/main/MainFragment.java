/*
 * Hosts GrabQuestionFragment and QuestionFragment as two tabs in a ViewPager, with a
 * PagerSlidingTabStrip above them.
 */
package com.study.teacher.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.study.library.adapter.TabCommonAdapter;
import com.study.library.adapter.TabCommonAdapter.FragmentHolder;
import com.study.library.tools.ToolUtil;
import com.study.teacher.R;
import com.tomkey.commons.base.AndFragment;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends AndFragment {
	private static final String[] tabTitles = { "抢答问题", "向我问的问题" };

	private List<FragmentHolder> tabs;

	@Override
	public void onRefreshUI() {
	}

	private PagerSlidingTabStrip tabStrip;

	private ViewPager pager;

	@Override
	protected int contentView() {
		return R.layout.fragment_main;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		tabs = new ArrayList<FragmentHolder>();

		tabs.add(new FragmentHolder(GrabQuestionFragment.class, tabTitles[0]));
		tabs.add(new FragmentHolder(QuestionFragment.class, tabTitles[1]));

		// Uses the child fragment manager, so the tab fragments belong to this fragment rather
		// than to the activity.
		TabCommonAdapter tabAdapter = new TabCommonAdapter(
				getChildFragmentManager(), tabs);

		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

		pager = (ViewPager) view.findViewById(R.id.pager);
		// A limit of 2 is more than the one neighbour that either of the two tabs has, so both
		// pages stay alive when switching.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(tabAdapter);

		final int pageMargin = ToolUtil.dp2px(getActivity(), 8);
		pager.setPageMargin(pageMargin);
		// The strip is bound only after the pager has its adapter, because it reads the tab titles
		// from that adapter.
		tabStrip.setViewPager(pager);

		setTitle("我要答题");
	}
}
