/*
 * Opens the detail screen for one other teacher's answer when its row is tapped, sending the
 * answer id and the fragment's question as JSON.
 */
package com.study.teacher.answer;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.study.library.model.Answer;
import com.study.teacher.ui.QuestionDetailActivity;

class AnswerClickListener implements View.OnClickListener {
    
    final QuestionDetailFragment fragment;
    final Answer answer;

    AnswerClickListener(final QuestionDetailFragment fragment,
		    final Answer answer) {
        this.fragment = fragment;
        this.answer = answer;
    }
 
    @Override
    public void onClick(View v) {
	final Intent intent = new Intent(fragment.getActivity(), QuestionDetailActivity.class);
	intent.putExtra("answerId", answer.getId());
	// fragment.question is read at click time, not when the listener was built.
	intent.putExtra("question", JSON.toJSONString(fragment.question));
	fragment.startActivity(intent);
    }
}
