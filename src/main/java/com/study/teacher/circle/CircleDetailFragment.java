/*
 * Shows one circle post with its comments and lets the signed-in teacher reply. The post arrives
 * as JSON in the launching intent, is drawn into a list header, and is then refreshed from the
 * server by PostDetailCallback. Comments are paged in by CommentListCallback, which uses
 * lastCreatedTime as the cursor. Posting goes through onPostClick, which builds pendingComment and
 * may start an image upload, and then postReal, whose CommentPostCallback resets the shared
 * compose state. Header clicks on the photo, author and praise label, and touches on the list, are
 * handed to small listener classes that read this fragment's package-private fields.
 */
package com.study.teacher.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.study.library.api.StudentApi;
import com.study.library.emoticons.EmoticonsBaseFragment;
import com.study.library.model.CircleComment;
import com.study.library.model.Post;
import com.study.library.model.UserType;
import com.study.library.tools.EditImageUtil;
import com.study.library.tools.TimeConversion;
import com.study.library.view.RefreshLoadMoreListView;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.LoginActivity;
import com.study.teacher.ui.imagehandle.ImageEditActivity;
import com.study.teacher.viewholder.CircleCommentHolder;
import com.tomkey.commons.adapter.ModelAdapter;

public class CircleDetailFragment extends EmoticonsBaseFragment implements
		AdapterView.OnItemClickListener, RefreshLoadMoreListView.RefreshLoadMoreListener {
	/**
	 * Passed to CommentListCallback, which treats 0 as replacing the list and any other value as
	 * appending to it.
	 */
	final private int refreshMode = 0, loadMoreMode = 1;
	/**
	 * Paging cursor: 0 asks for the first page, otherwise it holds the creation time of the last
	 * loaded comment, which CommentListCallback stores after each page.
	 */
	long lastCreatedTime = 0;
	Post post;
	RefreshLoadMoreListView listView;
	ModelAdapter<CircleComment> adapter;
	/**
	 * replyTarget is the comment being answered, or null for a comment on the post itself;
	 * pendingComment holds what onPostClick built until postReal sends it.
	 */
	CircleComment replyTarget, pendingComment;
	private View headerView;

	@Override
	protected int contentView() {
		return R.layout.fragment_circle_detail;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ViewGroup rootView = (ViewGroup) aq.id(R.id.container_rl).getView();
		ViewGroup footerForEmoticons = (ViewGroup) aq.id(R.id.footer_for_emoticons)
				.getView();
		initCommonEmoticons(rootView, (ViewGroup) aq.id(R.id.comment_footer_container)
				.getView(), footerForEmoticons);
		// post must be parsed before onRefresh, because loading both the comments and the post
		// detail reads post.getId().
		post = JSON.parseObject(getActivity().getIntent().getStringExtra(
				"postKey"), Post.class);
		listView = (RefreshLoadMoreListView) aq.id(R.id.rlm_lv).getView();
		listView.setFooterViewColor(getResources().getColor(
				R.color.additional_question_bg));
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.circle_detail_head, null);
		headerView.findViewById(R.id.container_ll).setBackgroundColor(
				getResources().getColor(R.color.white));
		// The header is added before setAdapter, because older ListView versions reject
		// addHeaderView once an adapter is set.
		listView.getRefreshableView().addHeaderView(headerView);

		adapter = new ModelAdapter<CircleComment>(getActivity(),
				R.layout.item_circle_comment, CircleCommentHolder.class);
		adapter.addClickListener(R.id.avatar_iv);
		adapter.addClickListener(R.id.comment_tv);
		adapter.addClickListener(R.id.photo_iv);
		listView.setAdapter(adapter);
		listView.setRefreshLoadMoreListener(this);
		listView.setOnItemClickListener(this);
		// The first refresh requests the comments and fresh post detail; showPost draws the
		// intent's copy until PostDetailCallback redraws it with the server's.
		onRefresh();
		showPost(post);
		bindListeners();
	}

	private void bindListeners() {
		listView.getRefreshableView().setOnTouchListener(new TouchHideKeyboardListener(this));
		aq.id(headerView).id(R.id.photo_iv).clicked(new PhotoClickListener(this));
		aq.id(headerView).id(R.id.user_rl).clicked(new AuthorClickListener(this));
		aq.id(headerView).id(R.id.praise_tv).clicked(new PraiseClickListener(this));
	}

	@Override
	public void onRefreshUI() {

	}

	/**
	 * Author fields are filled only when a student is attached. The title and photo are hidden
	 * when empty, and the photo shows the small URL while PhotoClickListener opens the full one.
	 */
	void showPost(Post post) {
		if (post.getStudent() != null) {
			aq.id(R.id.user_name_tv).text(post.getStudent().getName());
			aq.id(R.id.avatar_iv).image(
					post.getStudent().getSmallAvatar(), true, true);
			aq.id(R.id.level_tv).text(post.getStudent().getLevelName(aq
					.getContext()) + " Lv" + post.getStudent().getLevel());

		}
		if (TextUtils.isEmpty(post.getTitle())) {
			aq.id(R.id.title).gone();
		} else {
			aq.id(R.id.title).text(post.getTitle());
		}
		if (!TextUtils.isEmpty(post.getPicUrl())) {
			aq.id(R.id.photo_iv).image(post.getSmallPicUrl(), true, true);
		} else {
			aq.id(R.id.photo_iv).gone();
		}
		aq.id(R.id.time_tv).text(TimeConversion.TimeToNowListShow(post
				.getCreatedTime()));
		// PraiseCallback parses this label back into an int to adjust it, so it has to stay a bare
		// number.
		aq.id(R.id.praise_tv).text("" + post.getTotalZans());
		aq.id(R.id.comments_tv).text("" + post.getTotalComments());
		
		// The icon mirrors isZan; PraiseClickListener switches it before its request and
		// PraiseCallback restores it on failure.
		if(post.getIsZan()){
			aq.id(R.id.praise_tv).getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_pressed, 0, 0, 0);
		}else{
			aq.id(R.id.praise_tv).getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise, 0, 0, 0);
		}
		
	}

	/**
	 * Asks for 15 comments starting from lastCreatedTime; CommentListCallback compares the page
	 * size with the same 15 to decide whether more remain.
	 */
	private void loadComments(int mode) {
		StudentApi.getCircleComments(aq, new CommentListCallback(this, mode),
				lastCreatedTime, post.getId(), 15);
	}

	@Override
	public void onRefresh() {
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Resetting the cursor makes the refresh fetch the first page again.
		lastCreatedTime = 0;
		loadComments(refreshMode);
		loadPostDetail();
	}

	private void loadPostDetail() {
		// -1 is sent as the user id when nobody is signed in.
		long userId = -1;
		if (SessionManager.getInstance().isLoggedIn()) {
			userId = SessionManager.getInstance().getTeacher().getId();
		}
		StudentApi.getPostDetail(aq, new PostDetailCallback(this), post.getId(),
				userId, UserType.TEACHER);
	}

	@Override
	public void onMore() {
		loadComments(loadMoreMode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position counts header rows as well. With two headers, position 2 maps to comment 0, and
		// positions 0 and 1 are ignored, as are positions past the adapter's end.
		if (adapter != null && adapter.getCount() > position - listView.getRefreshableView().getHeaderViewsCount()
				&& position >= listView.getRefreshableView().getHeaderViewsCount()) {
			replyToItem(position - listView.getRefreshableView().getHeaderViewsCount());
		}
	}

	public void replyToItem(int position) {
		replyTarget = adapter.getItem(position);
		// The hint is HTML whose link href is the comment id, followed by the floor and the author
		// name; for example, comment id 42 on floor 3 gives href 42 and shows 3 before the name.
		showKeyboard("回复"
				+ "<a href='"
				+ replyTarget.getId()
				+ "' "
				+ "mce_href='"
				+ replyTarget.getId()
				+ "'><font color='#0d9bd8'>"
				+ replyTarget.getFloor()
				+ "楼"
				+ replyTarget.getName()
				+ "</font></a>" + ":");
		// The header count is added back to turn the adapter index into a list position, which
		// scrolls the replied-to comment into view.
		listView.getRefreshableView().setSelection(listView
				.getRefreshableView().getHeaderViewsCount()
				+ position);

	}

	@Override
	public void onPostClick(String text) {
		if (!SessionManager.getInstance().isLoggedIn()) {
			startActivityClass(LoginActivity.class);
		} else {
			CircleComment circleComment = new CircleComment();
			// The local id and floor are taken from the first adapter item plus one, so a first
			// item on floor 7 gives floor 8; with no comments both start at 1.
			if (adapter.getCount() > 0) {
				circleComment.setId(adapter.getItem(0).getId() + 1);
				circleComment.setFloor(adapter.getItem(0).getFloor() + 1);
			} else {
				circleComment.setId(1);
				circleComment.setFloor(1);
			}
			circleComment.setCreatedTime(System.currentTimeMillis());
			circleComment.setTeacher(SessionManager.getInstance()
					.getTeacher());
			// The editor's paragraph wrapper is stripped so that only the inner HTML becomes the
			// title.
			circleComment.setTitle(text.trim()
					.replace("<p dir=\"ltr\">", "").replace("</p>", ""));
			circleComment.setPostId(post.getId());
			if (post.getTeacher() != null
					&& post.getTeacher().equals(
							SessionManager.getInstance().getTeacher())) {
				circleComment.setIsHost(true);
			} else {
				circleComment.setIsHost(false);
			}
			// A title without the entity-encoded prefix checked here is treated as not being a
			// reply, so any earlier replyTarget is dropped and the comment goes to the post
			// itself.
			if (!circleComment.getTitle().startsWith("&#22238;&#22797;")) {
				replyTarget = null;
			}
			pendingComment = circleComment;
			shallCommit = true;
			// A picked image that has not been uploaded yet starts an upload first; while
			// isUploadImging is set, postReal is not called from here.
			if (uploadBitmap != null && TextUtils.isEmpty(picUrl)
					&& !isUploadImging) {
				uploadPic();
			}
			if (!isUploadImging) {
				postReal();
			}
		}
	}

	@Override
	public void postReal() {
		// Sends only for a signed-in user on a post with a student attached; in every other case
		// the login screen is opened.
		if (SessionManager.getInstance().isLoggedIn()&&post.getStudent() != null) {
			// At least some text or an uploaded picture URL is required.
			if ((pendingComment==null||TextUtils.isEmpty(pendingComment.getTitle())) && TextUtils.isEmpty(picUrl)) {
				Toast.makeText(getActivity(), "请用文字或者照片描述你的评论", Toast.LENGTH_SHORT).show();
			} else {
				// Without a reply target, a null type and an id of -1 are sent.
				UserType userType = null;
				long userId = -1;
				if (replyTarget != null) {
					userType = replyTarget.getUserType();
					userId = replyTarget.getUserId();
				}
				String title = null;
				if (pendingComment != null) {
					title = pendingComment.getTitle();
				}
				// The dialog is dismissed in CommentPostCallback.handleComplete.
				getProgressDialog().show();
				StudentApi.postCommentTeacher(aq,
						new CommentPostCallback(this),
						SessionManager.getInstance()
								.getTeacher().getId(), SessionManager
								.getInstance().getTeacher()
								.getPassword(), post.getId(), title, userType,
						userId, picUrl);
			}
		} else {
			startActivityClass(LoginActivity.class);
		}

	}

	@Override
	public void startImageEditActivity() {
		// Request code PHOTOOK marks the image editor's result.
		startActivityForResult(
				new Intent(getActivity(), ImageEditActivity.class),
				EditImageUtil.PHOTOOK);
	}
}
