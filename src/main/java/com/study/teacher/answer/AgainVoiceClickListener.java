/*
 * Click handler for a follow-up comment's voice row on the question detail screen: a tap plays the
 * comment's sound through the shared LocalMediaPlayer, animating the given icon and using the
 * progress bar found inside the row's container.
 */
package com.study.teacher.answer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.study.library.model.AdditionalComment;
import com.study.library.tools.LocalMediaPlayer;
import com.study.teacher.R;

class AgainVoiceClickListener implements View.OnClickListener {

    private final QuestionAnswerDetailFragment fragment;
    private final ImageView voiceView;
    private final AdditionalComment comment;
    private final View container;

    AgainVoiceClickListener(QuestionAnswerDetailFragment fragment, ImageView voiceView,
                            AdditionalComment comment, View container) {
        this.fragment = fragment;
        this.voiceView = voiceView;
        this.comment = comment;
        this.container = container;
    }

    @Override
    public void onClick(View v) {

        // The progress bar is looked up inside this row's own container, so each follow-up row
        // works with its own bar.
        LocalMediaPlayer.getInstance().playSound(voiceView, comment.getSoundUrl(),
                (ProgressBar) container.findViewById(R.id.sound_again_progressbar));
    }
}
