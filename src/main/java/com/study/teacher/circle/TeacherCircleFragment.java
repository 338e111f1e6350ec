/*
 * Shows the fragment_circle_teacher layout, and its refresh, load-more and refresh-UI callbacks do
 * nothing.
 */
package com.study.teacher.circle;

import com.study.library.fragment.BaseFragment;
import com.study.library.view.RefreshLoadMoreListView.RefreshLoadMoreListener;
import com.study.teacher.R;

/**
 * 教师圈页面
 *
 */
public class TeacherCircleFragment extends BaseFragment
		implements RefreshLoadMoreListener {

	@Override
	protected int contentView() {
		return R.layout.fragment_circle_teacher;
	}
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onMore() {
		
	}

	@Override
	public void onRefreshUI() {
	}
}
