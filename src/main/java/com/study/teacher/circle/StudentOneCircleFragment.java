/*
 * Shows the posts of one circle, which arrives as JSON under "circle_type_key" from
 * CircleTypeListFragment; without it the activity is finished. On start it requests the circle's
 * pinned posts, which PostStickCallback adds as list headers, and the first page of posts with the
 * NEW_PUBLISH sort type, which CircleFeedCallback handles. Both callbacks and
 * PostStickClickListener work on the package-visible listView, postAdapter, lastWeight,
 * requestCode and currentPost fields. Whichever post is opened, pinned or listed, becomes
 * currentPost, and the like state returned by CircleDetailActivity is copied back into it.
 */
package com.study.teacher.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.alibaba.fastjson.JSON;
import com.study.library.api.StudentApi;
import com.study.library.fragment.BaseFragment;
import com.study.library.model.Circle;
import com.study.library.model.CircleSortType;
import com.study.library.model.Post;
import com.study.library.model.UserType;
import com.study.library.view.RefreshLoadMoreListView;
import com.study.library.view.RefreshLoadMoreListView.RefreshLoadMoreListener;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.circle.CircleDetailActivity;
import com.study.teacher.viewholder.PostViewHolder;
import com.tomkey.commons.adapter.ModelAdapter;

/**
 * 家长圈板块
 *
 */
public class StudentOneCircleFragment extends BaseFragment implements OnClickListener,OnItemClickListener,RefreshLoadMoreListener{
	
	/**
	 * Passed as loadType: CircleFeedCallback replaces items on 0 and appends on any other value.
	 */
	private final int refreshFlag = 0,loadMoreFlag = 1;
	
	private Circle circleType;
	ModelAdapter<Post> postAdapter;
	RefreshLoadMoreListView listView;
	/**
	 * Paging cursor: 0 for the first page, then the weight of the last post received.
	 */
	long lastWeight;
	/**
	 * Shared with PostStickClickListener so both launch paths end in the same onActivityResult
	 * branch.
	 */
	int requestCode = 0;
	Post currentPost;

	@Override
	protected int contentView() {
		return R.layout.fragment_circle;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		Intent intent = getActivity().getIntent();
		if(intent.hasExtra("circle_type_key")){
			circleType = JSON.parseObject(intent.getStringExtra("circle_type_key"), Circle.class);
		}
		if(circleType==null){
			getActivity().finish();
			return;
		}
		 postAdapter = new ModelAdapter<Post>(getActivity(), R.layout.item_circle, PostViewHolder.class);
		 postAdapter.addClickListener(R.id.photo_iv);
		 postAdapter.addClickListener(R.id.avatar_iv);
		 listView = (RefreshLoadMoreListView) aq.id(R.id.rlm_lv).getView();
		 listView.setAdapter(postAdapter);
		 listView.setRefreshLoadMoreListener(this);
		 listView.setOnItemClickListener(this);
	     lastWeight = 0;
		 // Pinned posts come from their own request. circleType is non-null here, and
		 // loadStickPosts reads it without a check.
		 loadStickPosts();
		 onRefresh();
    }

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void loadPosts(int loadType) {
		// -1 is sent when no teacher is logged in; otherwise the session teacher's id is sent.
		long teacherId = -1;
		if(SessionManager.getInstance().isLoggedIn()){
			teacherId = SessionManager.getInstance().getTeacher().getId();
		}
		int circleId = -1;
		if(circleType!=null){
			circleId = circleType.getId();
		}
		// Asks for 15 posts after lastWeight, and CircleFeedCallback treats exactly 15 as a sign
		// that more remain.
		StudentApi.getCirclePosts(aq, new CircleFeedCallback(this, loadType), lastWeight, 15, CircleSortType.NEW_PUBLISH, teacherId, UserType.TEACHER, circleId);
	}

	@Override
	public void onRefresh() {
		String label = DateUtils
				.formatDateTime(getActivity()
						.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
		listView.getLoadingLayoutProxy()
				.setLastUpdatedLabel(label);
		// Resets the cursor so that the reply replaces the list starting from the first page.
		lastWeight = 0;
		loadPosts(refreshFlag);
	}
	
	private void loadStickPosts(){
		long teacherId = -1;
		if(SessionManager.getInstance().isLoggedIn()){
			teacherId = SessionManager.getInstance().getTeacher().getId();
		}
		// The same teacher fallback of -1 applies here as in loadPosts.
		StudentApi.getPostStickList(aq, new PostStickCallback(this), teacherId, UserType.TEACHER, circleType.getId());
	}

	@Override
	public void onMore() {
		loadPosts(loadMoreFlag);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows, including the pinned posts, come before adapter rows: with three headers,
		// position 3 is adapter index 0. Anything outside 0..count-1, such as a tap on a pinned
		// header, is left to that header's own click listener.
		int realPosition = position - listView.getRefreshableView()
				.getHeaderViewsCount();
		if(postAdapter==null||realPosition<0||postAdapter.getCount()<=realPosition){
			return;
		}
		final Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
			currentPost = postAdapter.getItem(realPosition);
			intent.putExtra("postKey", JSON.toJSONString(currentPost));
			startActivityForResult(intent, requestCode);
		
	}

	@Override
	public void onRefreshUI() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies from the detail screen are handled. currentPost may be a pinned
		// post set by PostStickClickListener or a row taken from postAdapter.
		if(requestCode==this.requestCode&&resultCode==Activity.RESULT_OK){
			if(currentPost==null){
				return;
			}
			// When the extra is missing, the current value is the default, so nothing changes.
			boolean isZan = data.getBooleanExtra("isPraise", currentPost.getIsZan());
			if(currentPost.getIsZan()!=isZan){
				// The count moves by one only when the state flips: 10 likes becomes 11 on a new
				// like and 9 when a like is removed.
				int totalZans = currentPost.getTotalZans();
				if(isZan){
					currentPost.setTotalZans(++totalZans);
				} else{
					currentPost.setTotalZans(--totalZans);
				}
				currentPost.setIsZan(isZan);
				postAdapter.notifyDataSetChanged();
			}
		}
	}
}
