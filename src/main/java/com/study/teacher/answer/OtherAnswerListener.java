/*
 * Expands the other teachers' answers when its button is tapped. It adds one row per answer into
 * the other_answer_content area of the given layout.
 */
package com.study.teacher.answer;

import android.view.View;
import android.widget.LinearLayout;

import com.study.library.model.Answer;
import com.study.teacher.R;

import java.util.List;

class OtherAnswerListener implements View.OnClickListener {
    
    final QuestionDetailFragment fragment;
    final List<Answer> answers;
    final LinearLayout layout;

    OtherAnswerListener(final QuestionDetailFragment fragment,
		    final List<Answer> answers,
		    final LinearLayout layout) {
        this.fragment = fragment;
        this.answers = answers;
        this.layout = layout;
    }
 
    @Override
    public void onClick(View v) {
	boolean showDivider = true;
	// Only the first row gets the highlighted divider: with three answers, showDivider runs true,
	// false, false.
	for (Answer answer : answers) {
	    fragment.addOtherAnswerView(showDivider, answer, (LinearLayout) layout.findViewById(R.id.other_answer_content));
	    showDivider = false;
	}
	// Disabling the button stops a second tap from adding the same rows again.
	v.setClickable(false);
    }
}
