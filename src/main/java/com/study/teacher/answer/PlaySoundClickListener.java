/*
 * Plays an additional comment's voice clip through the shared LocalMediaPlayer when tapped. It
 * passes the row's sound icon and the sound_again_progressbar from that row's view.
 */
package com.study.teacher.answer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.study.library.model.AdditionalComment;
import com.study.library.tools.LocalMediaPlayer;
import com.study.teacher.R;

class PlaySoundClickListener implements View.OnClickListener {

	final QuestionDetailOfMyFragment owner;
	final ImageView soundIcon;
	final AdditionalComment comment;
	final View itemView;

	PlaySoundClickListener(final QuestionDetailOfMyFragment owner,
				final ImageView soundIcon,
				final AdditionalComment comment,
				final View itemView) {
		this.owner = owner;
		this.soundIcon = soundIcon;
		this.comment = comment;
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		// The progress bar is looked up inside itemView at click time, so each row's listener
		// targets its own bar.
		LocalMediaPlayer.getInstance().playSound(soundIcon,
				comment.getSoundUrl(),
				(ProgressBar) itemView.findViewById(R.id.sound_again_progressbar));
	}
}
