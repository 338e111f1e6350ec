/*
 * Shows one question so a teacher can grab it. onViewCreated requests the detail, and
 * QuestionDetailCallback fills question, otherAnswers and the views. The accept button sends a
 * grab handled by AnswerRequestCallback, which may store pendingQuestion for the give-up and
 * retake listeners. After a give-up, grabQuestion repeats the grab behind a progress dialog. The
 * helper classes in this package read and write these package-private fields directly.
 */
package com.study.teacher.answer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.study.library.api.TeacherApi;
import com.study.library.dialog.ScaleImageDialog;
import com.study.library.model.Answer;
import com.study.library.model.Question;
import com.study.library.model.Teacher;
import com.study.library.tools.TimeConversion;
import com.study.library.tools.ToolUtil;
import com.study.library.view.ProgressBarView;
import com.study.teacher.R;
import com.study.teacher.dialog.RejectAnswerDialog;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.LoginActivity;
import com.study.teacher.ui.personalcenter.OtherStudentMainActivity;
import com.tomkey.commons.base.AndFragment;
import com.tomkey.commons.tools.Util;

import java.util.List;

public class QuestionDetailFragment extends AndFragment implements
		View.OnClickListener {

	/**
	 * QuestionDetailCallback hides this when the detail request completes.
	 */
	ProgressBar loadingBar;
	Button acceptButton;
	private int questionId;

	/**
	 * Null until the detail reply arrives. The click handlers and the answer callbacks read it
	 * from here.
	 */
	Question question;
	List<Answer> otherAnswers;

	private RejectAnswerDialog rejectDialog;
	@Override
	protected int contentView() {
		return R.layout.fragment_responder;
	}

	@Override
	public void onRefreshUI() {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("问题详情");
		acceptButton = aq.id(R.id.accept_btn).getButton();
		acceptButton.setOnClickListener(this);
		// Stays unclickable until a question has loaded, so question is non-null in the accept_btn
		// branch of onClick.
		acceptButton.setClickable(false);
		// -1 is used when the intent carries no questionid.
		questionId = getActivity().getIntent().getIntExtra("questionid", -1);
		loadingBar = ProgressBarView.createProgressBar(getActivity(), null);
		loadingBar.setVisibility(View.VISIBLE);
		TeacherApi.getQuestionDetail(aq, new QuestionDetailCallback(this),
				questionId);
		
		bindClickListeners();
	}

	private ScaleImageDialog imageDialog;
	private void bindClickListeners() {
		aq.id(R.id.photo_tv).getView().setOnClickListener(this);
		aq.id(R.id.question_user_ll).getView().setOnClickListener(this);
		aq.id(R.id.reject_btn).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.question_user_ll:
				if (question != null && question.getStudent() != null) {
					Intent intent = new Intent(getActivity(),
							OtherStudentMainActivity.class);
					intent.putExtra("intent_student", JSON.toJSONString(question.getStudent()));
					startActivity(intent);
				}
				break;
			case R.id.photo_tv:
				if (question != null) {
					// Only an already cached picture is enlarged. One dialog is created lazily and
					// reused.
					Bitmap bitmap = aq.getCachedImage(question.getPicUrl());
					if (bitmap == null)
						return;
					if (imageDialog == null)
						imageDialog = new ScaleImageDialog(getActivity());
					imageDialog.show(bitmap);
				}
				break;
			case R.id.reject_btn:
				if (question != null && SessionManager.getInstance().isLoggedIn()) {
					// The dialog is built once, with the question loaded at that moment, and
					// reused for later taps.
					if (rejectDialog == null)
						rejectDialog = new RejectAnswerDialog(getActivity(), aq, question);
					rejectDialog.show();
				} else {
					// Reached when no one is logged in, and also when the question has not loaded
					// yet.
					startActivityClass(LoginActivity.class);
				}
				break;
			case R.id.accept_btn:
				if (SessionManager.getInstance().isLoggedIn()) {
					TeacherApi.answering(aq, new AnswerRequestCallback(this),
							SessionManager.getInstance().getTeacher().getId(),
							SessionManager.getInstance().getTeacher()
									.getPassword(), question.getId());
				} else {
					showToastShort("请先登录/注册后回答问题:)");
					startActivityClass(LoginActivity.class);
				}
				break;
		}
	}

	/**
	 * The question the teacher is still answering. AnswerRequestCallback sets it when a grab fails
	 * with CANNOT_ANSWER_ONE_MORE_QUESTION, and the give-up and retake listeners read it.
	 */
	Question pendingQuestion;

	ProgressDialog progressDialog;
	/**
	 * Grabs the question on screen after the earlier answer was given up; AnswerCallback dismisses
	 * the progress dialog set here.
	 */
	final void grabQuestion() {
		progressDialog = ProgressDialog.show(getActivity(), "提示", "正在抢答...");
		
		// The same request as the accept button, but AnswerCallback only shows a toast on failure,
		// so a repeat conflict does not reopen the give-up dialog.
		TeacherApi.answering(aq, new AnswerCallback(this), SessionManager.getInstance()
				.getTeacher().getId(), SessionManager.getInstance().getTeacher()
				.getPassword(), question.getId());
	}
	
	final void showOtherAnswers(final List<Answer> answers) {
		// A null list adds no button. An empty list still adds the button, which then expands
		// nothing.
		if (answers == null)
			return;
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// 10 dp margins on the left, top and right, and none at the bottom.
		lp.setMargins(Util.dip2px(getActivity(), 10), Util.dip2px(getActivity(), 10), Util.dip2px(getActivity(), 10), 0);
		LinearLayout view = (LinearLayout) View.inflate(getActivity(), R.layout.button_other_answter, null);
		view.setLayoutParams(lp);
		
		LinearLayout layout = (LinearLayout) aq.id(R.id.content).getView();
		// Each call appends one more button row to R.id.content.
		layout.addView(view);
		
		view.findViewById(R.id.other_answer_btn).setOnClickListener(new OtherAnswerListener(this, answers, view));
	}
	
	final void addOtherAnswerView(final boolean showDivider,
			final Answer answer,
			final LinearLayout layout) {
		final View view = View.inflate(getActivity(), R.layout.item_other_answter, null);
		
		// Only the first row's divider is made 2 dp tall and blue.
		if (showDivider) {
			View firstDivider = view.findViewById(R.id.additional_first_divider);
			firstDivider.setBackgroundResource(R.color.divider_blue);
			ViewGroup.LayoutParams lp = firstDivider.getLayoutParams();
			lp.height = ToolUtil.dp2px(getActivity(), 2);
			firstDivider.setLayoutParams(lp);
		} 
		
		Teacher teacherInfo = answer.getTeacher();
		// Answers without a teacher are never shown, because the row is only attached inside this
		// block.
		if (teacherInfo != null) {
			ImageView avatarIV = (ImageView) view.findViewById(R.id.other_answter_avatar_iv);
			aq.id(avatarIV).image(teacherInfo.getAvatar(), true, true);
			((TextView) view.findViewById(R.id.other_answter_user_name_tv)).setText(teacherInfo.getName()+"");
			// A zero or negative created time hides the time label instead of formatting it.
			if (answer.getCreatedTime() > 0) {
				((TextView) view.findViewById(R.id.add_time_tv)).setText(TimeConversion
						.TimeToAdditionalComment(answer.getCreatedTime()));
			} else {
				((TextView) view.findViewById(R.id.add_time_tv)).setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(answer.getTitle())) {
				((TextView) view.findViewById(R.id.answer_desc_tv)).setText(answer.getTitle());
			}
			ImageView answerPhotoIV = (ImageView) view.findViewById(R.id.answer_photo_iv);
			// With a picture URL, the photo loads and can be tapped to enlarge. Without one, the
			// image view is removed from the layout.
			if (!TextUtils.isEmpty(answer.getPicUrl())) {
				aq.id(answerPhotoIV).image(answer.getPicUrl(), true, true);
				answerPhotoIV.setOnClickListener(new AnswerImageListener(this, answer));
			} else {
				aq.id(answerPhotoIV).gone();
			}
			
			layout.addView(view);
			view.setOnClickListener(new AnswerClickListener(this, answer));
		}
	}
}
