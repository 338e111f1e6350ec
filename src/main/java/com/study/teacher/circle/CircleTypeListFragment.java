/*
 * Shows the circles a teacher can open, loading them once the activity exists and again on each
 * pull-to-refresh. CircleTypeListCallback receives the reply and writes into the package-visible
 * circleAdapter and listView fields, so both must be set before loadCircles runs. Tapping a row
 * serialises that Circle to JSON and opens StudentOneCircleActivity with it under
 * "circle_type_key", the extra that StudentOneCircleFragment reads back.
 */
package com.study.teacher.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.alibaba.fastjson.JSON;
import com.study.library.api.StudentApi;
import com.study.library.fragment.BaseFragment;
import com.study.library.model.Circle;
import com.study.library.view.RefreshLoadMoreListView;
import com.study.library.view.RefreshLoadMoreListView.RefreshLoadMoreListener;
import com.study.library.viewholder.CircleTypeHolder;
import com.study.teacher.R;
import com.study.teacher.ui.circle.StudentOneCircleActivity;
import com.tomkey.commons.adapter.ModelAdapter;

/**
 * 教师家长圈板块列表
 *
 */
public class CircleTypeListFragment extends BaseFragment
		implements OnItemClickListener,RefreshLoadMoreListener {

	/**
	 * Package-visible so CircleTypeListCallback can replace its items.
	 */
	ModelAdapter<Circle> circleAdapter;
	RefreshLoadMoreListView listView;
	
	@Override
	protected int contentView() {
		return R.layout.fragment_list_common;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		circleAdapter = new ModelAdapter<Circle>(
				getActivity(), R.layout.item_circle_type, CircleTypeHolder.class);
		listView = (RefreshLoadMoreListView) aq.id(R.id.rlm_lv).getView();
		listView.setAdapter(circleAdapter);
		listView.setRefreshLoadMoreListener(this);
		listView.setOnItemClickListener(this);
		// The adapter and list view are set up just above, and the callback writes into both of
		// them.
		loadCircles();
    }

	private void loadCircles() {
		StudentApi.getStudentCircleList(aq,
				new CircleTypeListCallback(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count header rows, so with one header a tap at position 1 maps to
		// adapter index 0. Taps on headers or the footer give an index outside 0..count-1 and are
		// ignored.
		int realPosition = position - listView.getRefreshableView()
				.getHeaderViewsCount();
		if(circleAdapter==null||realPosition<0||circleAdapter.getCount()<=realPosition){
			return;
		}
		Intent intent = new Intent(getActivity(), StudentOneCircleActivity.class);
		Circle item = circleAdapter.getItem(realPosition);
		// The whole Circle travels as a JSON string, so the next screen needs no extra request to
		// know which circle it shows.
		intent.putExtra("circle_type_key", JSON.toJSONString(item));
		startActivity(intent);
	}
	
	@Override
	public void onRefresh() {
		loadCircles();
	}

	@Override
	public void onMore() {
		
	}

	@Override
	public void onRefreshUI() {
	}
}
