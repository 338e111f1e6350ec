/*
 * Shows an answer's picture enlarged in a new ScaleImageDialog when it is tapped.
 */
package com.study.teacher.answer;

import android.graphics.Bitmap;
import android.view.View;

import com.study.library.dialog.ScaleImageDialog;
import com.study.library.model.Answer;

class AnswerImageListener implements View.OnClickListener {
    
    final QuestionDetailFragment fragment;
    final Answer answer;

    AnswerImageListener(final QuestionDetailFragment fragment,
		    final Answer answer) {
        this.fragment = fragment;
        this.answer = answer;
    }
 
    @Override
    public void onClick(View v) {
	Bitmap bitmap = fragment.aq.getCachedImage(answer.getPicUrl());
	// Only an image already in the AQuery cache is shown, so a tap before the picture has loaded
	// does nothing.
	if (bitmap == null)
	    return;
	ScaleImageDialog dialog = new ScaleImageDialog(fragment.getActivity());
	dialog.show(bitmap);
    }
}
