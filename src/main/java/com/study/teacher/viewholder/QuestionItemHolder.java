/*
 * Binds a Question to a list row and handles taps on it. update casts the item and fills the time,
 * description, reward, grade and subject, and thumbnail views. onClick routes a photo tap to a
 * zoomable image dialog and an avatar tap to the student's page, passing the student as JSON.
 */
package com.study.teacher.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.study.library.dialog.ScaleImageDialog;
import com.study.library.model.Question;
import com.study.library.tools.TimeConversion;
import com.study.teacher.R;
import com.study.teacher.ui.personalcenter.OtherStudentMainActivity;
import com.tomkey.commons.androidquery.AndQuery;
import com.tomkey.commons.base.AndAdapter;

public class QuestionItemHolder extends AndAdapter.ViewHolder {
	@Override
	public void onClick(int viewId, Activity activity, Object itemData, AndQuery aq) {
		handleClick(viewId, activity, (Question)itemData, aq);
	}

	@Override
	public void update(Object itemData, AndQuery aq) {
		bindQuestion((Question)itemData, aq);
	}

	public void bindQuestion(Question question, AndQuery aq) {
		// Concatenation turns the value into non-empty text, so the time is set every time the row
		// is bound.
		if (!TextUtils.isEmpty("" + question.getCreatedTime())) {
			aq.id(R.id.question_time_tv).text(TimeConversion.TimeToNowListShow(question.getCreatedTime()));
		}
		// Visibility is set in both branches, so a reused view never shows an earlier description.
		if (!TextUtils.isEmpty(question.getTitle())) {
			aq.id(R.id.desc_tv).visibility(View.VISIBLE);
			aq.id(R.id.desc_tv).text(question.getTitle());
		} else {
			aq.id(R.id.desc_tv).visibility(View.GONE);
		}
		if (!TextUtils.isEmpty("" + question.getGold())) {
			// A reward of 20 shows as "悬赏20学币".
			aq.id(R.id.question_gold_tv).text("悬赏" + question.getGold() + "学币");
		}
		// Both grade and subject must be present; otherwise the text view keeps whatever it held
		// before.
		if (question.getGrade() != null && question.getSubject() != null) {
			aq.id(R.id.grade_subject_tv).text(
					aq.getResources().getText(question.getGrade().getNameRes()) + " "
							+ aq.getResources().getText(question.getSubject().getNameRes()));
		}
		// The full picture URL decides whether the thumbnail shows, but the small URL is what
		// loads, with a fallback drawable on failure.
		if (!TextUtils.isEmpty(question.getPicUrl())) {
			aq.id(R.id.photo_tv).visibility(View.VISIBLE);
			aq.id(R.id.photo_tv).image(question.getSmallPicUrl(), true, true, 0, R.drawable.load_image_fail);
		} else {
			aq.id(R.id.photo_tv).visibility(View.GONE);
		}
	}

	public void handleClick(int viewId, Activity activity, Question question, AndQuery aq) {
		switch (viewId) {
		case R.id.photo_tv:
			if (question != null) {
				ScaleImageDialog dialog = new ScaleImageDialog(activity);
				// The dialog gets both URLs, the small one first.
				dialog.show(question.getSmallPicUrl(), question.getPicUrl(), aq);
			}
			break;
		case R.id.avatar_iv:
			Intent studentIntent = new Intent(activity, OtherStudentMainActivity.class);
			// The student goes to the next activity as JSON under the "intent_student" key.
			studentIntent.putExtra("intent_student", JSON.toJSONString(question.getStudent()));
			activity.startActivity(studentIntent);
			break;
		default:
			break;
		}
	}
}
