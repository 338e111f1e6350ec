/*
 * Lists one student's posts. The student is read from the hosting activity's "intent_student" JSON
 * extra, and the activity is closed when none arrives. Posts come 15 at a time from
 * StudentApi.getCirclePostsOfStudent, and StudentCirclePostsCallback writes them into the
 * package-visible adapter, listView and lastWeight fields, using lastWeight as the paging cursor.
 * Refresh resets the cursor to Long.MAX_VALUE and replaces the list, while load-more appends.
 * Opening a post records it as currentPost, so the like state returned by CircleDetailActivity can
 * be copied back into the shown row.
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
import com.study.library.model.Post;
import com.study.library.model.Student;
import com.study.library.view.RefreshLoadMoreListView;
import com.study.library.view.RefreshLoadMoreListView.RefreshLoadMoreListener;
import com.study.teacher.R;
import com.study.teacher.ui.circle.CircleDetailActivity;
import com.study.teacher.viewholder.PostViewHolder;
import com.tomkey.commons.adapter.ModelAdapter;

/**
 * 学生个人的帖子
 *
 */
public class StudentCircleOfOnePersonFragment extends BaseFragment implements OnClickListener,OnItemClickListener,RefreshLoadMoreListener{
	
	public static String studentIdKey = "student_id";
	/**
	 * Passed as loadType: the callback replaces items on 0 and appends on any other value.
	 */
	private final int refreshFlag = 0,loadMoreFlag = 1;
	
	private Student student;
	ModelAdapter<Post> adapter;
	RefreshLoadMoreListView listView;
	/**
	 * Paging cursor: Long.MAX_VALUE before the first page, then the weight of the last post
	 * received.
	 */
	Long lastWeight;
	/**
	 * Identifies the detail screen's result in onActivityResult.
	 */
	private int requestCode = 0;
	private Post currentPost;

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
		// Without this extra, student stays null and the activity is finished below, so none of
		// the list setup runs.
		if(intent.hasExtra("intent_student")){
			student = JSON.parseObject(intent.getStringExtra("intent_student"), Student.class);
			setTitle(student.getName()+"的帖子");
		}
		if(student==null){
			getActivity().finish();
			return;
		}
		 adapter = new ModelAdapter<Post>(getActivity(), R.layout.item_circle, PostViewHolder.class);
		 adapter.addClickListener(R.id.photo_iv);
		 adapter.addClickListener(R.id.avatar_iv);
		 listView = (RefreshLoadMoreListView) aq.id(R.id.rlm_lv).getView();
		 listView.setAdapter(adapter);
		 listView.setRefreshLoadMoreListener(this);
		 listView.setOnItemClickListener(this);
	     lastWeight = Long.MAX_VALUE;
		 // The first page is loaded through the refresh path, which also stamps the
		 // pull-to-refresh label.
		 onRefresh();
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	private void loadPosts(int loadType) {
		// Asks for 15 posts of this student after lastWeight, and the callback compares the reply
		// size with 15 to decide whether more exist.
		StudentApi.getCirclePostsOfStudent(aq, new StudentCirclePostsCallback(this, loadType), lastWeight, 15, student.getId());
	}

	@Override
	public void onRefresh() {
		// Current date and time in abbreviated form, shown by the pull-to-refresh header as the
		// last update time.
		String label = DateUtils
				.formatDateTime(getActivity()
						.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
		listView.getLoadingLayoutProxy()
				.setLastUpdatedLabel(label);
		// Restarts from the top cursor so that the reply replaces the list instead of continuing
		// after the last page.
		lastWeight = Long.MAX_VALUE;
		loadPosts(refreshFlag);
	}

	@Override
	public void onMore() {
		loadPosts(loadMoreFlag);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(adapter==null||adapter.getCount()<position){
			return;
		}
		final Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
		int realPosition = position - listView.getRefreshableView().getHeaderViewsCount();
		currentPost = adapter.getItem(realPosition);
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
		// Only RESULT_OK replies from the detail screen are handled. currentPost is the item taken
		// from the adapter when the post was opened, and notifying the adapter redraws the list
		// after it changes.
		if(requestCode==this.requestCode&&resultCode==Activity.RESULT_OK){
			if(currentPost==null){
				return;
			}
			// When the extra is missing, the current value is the default, so nothing changes.
			boolean isZan = data.getBooleanExtra("isPraise", currentPost.getIsZan());
			if(currentPost.getIsZan()!=isZan){
				// The count moves by one only when the state flips: 4 likes with isPraise true on
				// a post not yet liked gives 5, and unliking a liked post with 4 gives 3.
				int totalZans = currentPost.getTotalZans();
				if(isZan){
					currentPost.setTotalZans(++totalZans);
				} else{
					currentPost.setTotalZans(--totalZans);
				}
				currentPost.setIsZan(isZan);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
