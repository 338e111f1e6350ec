/*
 * Sets up a tab strip and ViewPager over answer lists, passes each list page its status as a
 * string argument, and titles the screen.
 */
package com.study.teacher.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.study.library.adapter.TabCommonAdapter;
import com.study.library.adapter.TabCommonAdapter.FragmentHolder;
import com.study.library.model.AnswerStatus;
import com.study.library.tools.ToolUtil;
import com.study.teacher.R;
import com.tomkey.commons.base.AndFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Three MyAnswerListFragment pages that differ only in the "answer_type" argument: UNPAID, REQUEST
 * and PAID, in the order of tabTitles.
 */
public class MyAnswerFragment extends AndFragment {
	private static final String[] tabTitles = { "待评价", "申请仲裁", "已完成" };

	private List<FragmentHolder> tabs;

	@Override
	public void onRefreshUI() {
	}

	private PagerSlidingTabStrip tabStrip;

	private ViewPager pager;

	private TabCommonAdapter tabAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int contentView() {
		return R.layout.fragment_my_answer_container;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Tab order must match tabTitles, which labels the pages by index.
		tabs = new ArrayList<FragmentHolder>();
		Bundle args1 = new Bundle();
		// The status goes in as its toString() text, so whatever reads "answer_type" must parse
		// that same form.
		args1.putString("answer_type", AnswerStatus.UNPAID.toString());
		tabs.add(new FragmentHolder(MyAnswerListFragment.class,
				tabTitles[0], args1));

		Bundle args2 = new Bundle();
		args2.putString("answer_type", AnswerStatus.REQUEST.toString());
		tabs.add(new FragmentHolder(MyAnswerListFragment.class,
				tabTitles[1], args2));

		Bundle args3 = new Bundle();
		args3.putString("answer_type", AnswerStatus.PAID.toString());

        tabs.add(new FragmentHolder(MyAnswerListFragment.class,
                tabTitles[2], args3));

		// Built on the child fragment manager, so the three list fragments are owned by this
		// fragment.
		tabAdapter = new TabCommonAdapter(getChildFragmentManager(),
				tabs);

		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		
		pager = (ViewPager) view.findViewById(R.id.pager);
		// With three pages, a limit of 2 keeps every page alive from any tab, so the lists are not
		// rebuilt when switching.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(tabAdapter);
		
		final int pageMargin = ToolUtil.dp2px(getActivity(), 8);
		pager.setPageMargin(pageMargin);
		// Bound after setAdapter, because the strip takes its titles and count from the pager's
		// adapter.
		tabStrip.setViewPager(pager);

		setTitle("我的回答");
	}
}
