/*
 * Fills the question detail screen from the server reply. It hides the loading bar, stores the
 * question and its other answers on the fragment, and binds the student, reward, grade, subject,
 * photo and title views. It then decides whether the accept button can be used. If the logged-in
 * teacher is already answering this question, it jumps straight to the answering screen. If the
 * question was answered, or is being answered by someone else, it disables the button. The other
 * answers button is added last.
 */
package com.study.teacher.answer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.Answering;
import com.study.library.model.Question;
import com.study.library.model.Student;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.AnswerQuestionActivity;

import org.json.JSONObject;

class QuestionDetailCallback extends ResultCallback {

	final QuestionDetailFragment fragment;
	
	QuestionDetailCallback(final QuestionDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected void onComplete(String url, Object json) {
		completeLoading(url, (JSONObject) json);
	}

	/**
	 * Hides the loading bar before the base class processes the reply.
	 */
	protected void completeLoading(String url, JSONObject json) {
		fragment.loadingBar.setVisibility(View.GONE);

		super.onComplete(url, json);
	}

	@Override
	protected void onResultSuccess(JSONObject response) {
		// A null question leaves the screen unfilled and the accept button unclickable, as set in
		// onViewCreated.
		fragment.question = dataAsBean(response, Question.class);
		
		if (fragment.question != null) {
			// Only questions with a positive teacher id get the reject button.
			if (fragment.question.getTeacherId() > 0) {
				fragment.aq.id(R.id.reject_btn).visible();
			}
			fragment.otherAnswers = fragment.question.getOtherAnswers();
			// Enabled here, but may be disabled again below when the question is already taken.
			fragment.acceptButton.setClickable(true);

			Student student = fragment.question.getStudent();

			if (student != null) {
				fragment.aq.id(R.id.avatar_iv).image(student.getAvatar(), true,
						true);
				fragment.aq.id(R.id.name_tv).text(student.getName());
				fragment.aq.id(R.id.gold_tv).text(
						"悬赏" + fragment.question.getGold() + "学币");

				// Grade and subject names come from string resources and are joined by one space.
				fragment.aq.id(R.id.grade_subject_tv).text(
						fragment.aq.getResources().getText(
								fragment.question.getGrade().getNameRes())
								+ " "
								+ fragment.aq.getResources().getText(
										fragment.question.getSubject()
												.getNameRes()));
			}

			if (TextUtils.isEmpty(fragment.question.getPicUrl())) {
				fragment.aq.id(R.id.photo_tv).getView().setVisibility(View.GONE);
			} else {
				fragment.aq.id(R.id.photo_tv).getView().setVisibility(View.VISIBLE);
				// The cached background drawable serves as the placeholder. 300 is the target
				// width AQuery downsamples to, and load_image_fail is shown if loading fails.
				Bitmap preset = fragment.aq.getCachedImage(R.drawable.background);
				fragment.aq.id(R.id.photo_tv).image(fragment.question.getPicUrl(),
								  		  true,
								  		  true,
								  		  300,
								  		  R.drawable.load_image_fail,
								  		  preset,
								  		  0);
			}
			
			if (!TextUtils.isEmpty(fragment.question.getTitle())) {
				fragment.aq.id(R.id.desc_tv).visibility(View.VISIBLE);
				fragment.aq.id(R.id.desc_tv).text(fragment.question.getTitle());
			} else {
				fragment.aq.id(R.id.desc_tv).visibility(View.GONE);
			}
			
			if (fragment.question.getAnswer() != null) {
				fragment.acceptButton.setText("问题被别人抢答了，换道题目吧");
				fragment.acceptButton.setClickable(false);
			}

			if (fragment.question.getAnswering() != null) {
				// isLoggedIn is checked first, so getTeacher is called only for a logged-in
				// session. A matching teacher id means this teacher already holds the question and
				// resumes it.
				if (SessionManager.getInstance().isLoggedIn() && fragment.question.getAnswering().getTeacher().getId() == SessionManager
						.getInstance().getTeacher().getId()) {
					Intent intent = new Intent(fragment.getActivity(),
							AnswerQuestionActivity.class);
					intent.putExtra("question",
							JSON.toJSONString(fragment.question));
					String remainTime = "1799614"; // 默认的剩余回答时间
					try {
						Answering answering = fragment.question
								.getAnswering(); // 当前你正在回答的问题
						if (answering == null) {
							fragment.showToastShort("抢答失败");
							return;
						}
						remainTime = answering.getRemainTime() + "";
					} catch (Exception e) {
					}
					intent.putExtra("remainTime", remainTime);

					fragment.startActivity(intent);
					fragment.getActivity().finish();
				} else {
					fragment.acceptButton.setText("问题被别人抢答了，换道题目吧");
					fragment.acceptButton.setClickable(false);
				}
			}
			
			fragment.showOtherAnswers(fragment.otherAnswers);
		}

	}
}
