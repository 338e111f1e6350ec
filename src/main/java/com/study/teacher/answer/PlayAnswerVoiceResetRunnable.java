/*
 * Puts QuestionAnswerDetailFragment's answer-voice icon into its idle frame by stopping its frame
 * animation; bindAnswer posts it 100 ms after showing the voice row, and the drawable must be an
 * AnimationDrawable.
 */
package com.study.teacher.answer;

import android.graphics.drawable.AnimationDrawable;

import com.study.teacher.R;

class PlayAnswerVoiceResetRunnable implements Runnable {

    private final QuestionAnswerDetailFragment fragment;

    PlayAnswerVoiceResetRunnable(QuestionAnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AnimationDrawable anim = (AnimationDrawable) fragment.aq.id(R.id.play_answer_voice).getImageView().getDrawable();
        anim.setOneShot(true);//设置动画只播放一次
        anim.selectDrawable(2);//显示播放动画的第三张图片
        anim.stop();//停止播放动画
    }
}
