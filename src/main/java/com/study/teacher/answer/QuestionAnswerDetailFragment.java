/*
 * Shows one question together with its answer, the follow-up comments, the student's rating, voice
 * playback and zoomable pictures. onViewCreated parses a question from the launching Intent, binds
 * it at once and asks the server for full detail, either by answer id or by question id. The
 * matching callback stores the result in detail and calls bindAnswer, which fills answer, student
 * and teacher, rebinds the question and appends the answer section. bindAnswer and
 * bindAnswerComments read detail directly, so it must be set before they run. Taps on the
 * registered views arrive at onClick and are dispatched by view id.
 */
package com.study.teacher.answer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.study.library.api.StudentApi;
import com.study.library.dialog.ScaleImageDialog;
import com.study.library.fragment.BaseUploadImageFragment;
import com.study.library.model.AdditionalComment;
import com.study.library.model.Answer;
import com.study.library.model.Question;
import com.study.library.model.QuestionStatus;
import com.study.library.model.Student;
import com.study.library.model.Teacher;
import com.study.library.model.UserType;
import com.study.library.tools.LocalMediaPlayer;
import com.study.library.tools.TimeConversion;
import com.study.library.tools.ToolUtil;
import com.study.teacher.R;
import com.study.teacher.ui.personalcenter.OtherStudentMainActivity;
import com.study.teacher.ui.personalcenter.OtherTeacherMainActivity;

import java.util.Random;

/**
 * 提问/解答   详情
 */
public class QuestionAnswerDetailFragment extends BaseUploadImageFragment
        implements View.OnClickListener {

    /**
     * Made visible when the detail request starts; both result callbacks hide it on completion,
     * which is why it is package-private.
     */
    ProgressBar progressBar;
    /**
     * The server's copy of the question, written by the result callbacks. It stays null until a
     * reply arrives, and the onClick branches check for that.
     */
    Question detail;
    /**
     * 问题。
     */
    private Question question;
    /**
     * 答案。
     */
    private Answer answer;
    /**
     * Taken from the loaded question in bindAnswer; addCommentView uses it to label follow-ups
     * written by the student.
     */
    private Student student;
    /**
     * Null when there is no answer or the answer has no teacher; addCommentView then leaves
     * teacher follow-ups without an avatar or name.
     */
    private Teacher teacher;

    @Override
    protected int contentView() {
        return R.layout.fragment_question_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The answer section stays hidden until bindAnswer has an answer to show.
        aq.id(R.id.answter_ll).visibility(View.GONE);
        aq.id(R.id.fav_btn).invisible();

        Intent data = getActivity().getIntent();
        // If the extra is missing or the JSON fails to parse, question stays null; nothing is
        // bound or requested, and only the click listeners get attached.
        if (data.hasExtra("question")) {
            String jsonQuestion = data.getStringExtra("question");
            try {
                question = JSON.parseObject(jsonQuestion, Question.class);
            } catch (Exception e) {
            }
        }
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        if (question != null) {
            bindQuestion(question);
            progressBar.setVisibility(View.VISIBLE);
            // -1 marks a missing answerId extra, which selects the lookup by question id.
            int answerId = data.getIntExtra("answerId", -1);
            if (-1 != answerId) {
                StudentApi.getQuestionDetailByAnswerId(aq, new QuestionByAnswerCallback(this), question.getId(), answerId);
            } else {
                StudentApi.getQuestionDetail(aq, new QuestionByIdCallback(this), question.getId());

            }
        }
        // Listeners are attached even without a question, because each onClick branch checks its
        // own data first.
        bindClickListeners();
    }

    /**
     * Routes four views to onClick. The voice container is registered later, in bindAnswer, and
     * only when the answer has a sound.
     */
    private void bindClickListeners() {
        aq.id(R.id.photo_tv).getView().setOnClickListener(this);
        aq.id(R.id.answer_photo_iv).getView().setOnClickListener(this);
        aq.id(R.id.question_user_ll).getView().setOnClickListener(this);
        aq.id(R.id.answer_user_ll).getView().setOnClickListener(this);

    }

    /**
     * 绑定到界面上。
     */
    private void bindQuestion(Question question) {
        if (question != null) {
            student = question.getStudent();
            if (null != student) {
                aq.id(R.id.avatar_iv).image(student.getSmallAvatar(), true, true);
                aq.id(R.id.name_tv).text(student.getName());
                // Grade and subject are string resources joined by a single space.
                aq.id(R.id.grade_subject_tv).text(aq.getResources().getText(question.getGrade().getNameRes())
                        + " " + aq.getResources().getText(question.getSubject().getNameRes()));
            }
            aq.id(R.id.photo_tv).image(question.getPicUrl());
            if (!TextUtils.isEmpty(question.getTitle())) {
                aq.id(R.id.desc_tv).visibility(View.VISIBLE);
                aq.id(R.id.desc_tv).text(question.getTitle());
            } else {
                aq.id(R.id.desc_tv).visibility(View.GONE);
            }
            aq.id(R.id.gold_tv).text(question.getGold() + "学币");
            // Every status except ANSWERING gets its alert text; for ANSWERING the view keeps
            // whatever text it already has.
            if (!question.getStatus().equals(QuestionStatus.ANSWERING)) {
                aq.id(R.id.question_state_tv).text(question.getStatus().getAlertRes());
            }
        }
    }

    /**
     * Called by both result callbacks with detail. The fields are assigned before bindQuestion and
     * bindAnswerComments run, because the comment rows read student and teacher.
     */
    final void bindAnswer(Question question) {

        answer = question.getAnswer();
        teacher = answer != null ? answer.getTeacher() : null;
        student = question.getStudent();
        // Rebinding with the server's question replaces the values shown from the Intent copy.
        bindQuestion(question);
        if (answer != null) {
            aq.id(R.id.answter_ll).visibility(View.VISIBLE);
            if (!TextUtils.isEmpty(answer.getSoundUrl())) {
                aq.id(R.id.play_answer_voice_container).visibility(View.VISIBLE);
                aq.id(R.id.play_answer_voice_container).clicked(this);
                // The duration gets a trailing double quote as a seconds mark, so a sound time of
                // 12 shows as 12".
                aq.id(R.id.play_answer_voice_tv).text(answer.getSoundTime() + "\"");
                // The delayed reset leaves the voice icon on its idle frame instead of a running
                // animation.
                aq.id(R.id.play_answer_voice_tv).getView().postDelayed(new PlayAnswerVoiceResetRunnable(this), 100);
            } else {
                aq.id(R.id.play_answer_voice_container).visibility(View.GONE);
            }
            // Follow-ups and the rating block are added as new children of answter_ll, after the
            // views the layout already holds.
            bindAnswerComments(answer);

            aq.id(R.id.answter_ll).visibility(View.VISIBLE);
            if (!TextUtils.isEmpty(answer.getTitle())) {
                aq.id(R.id.answer_desc_tv).visibility(View.VISIBLE);
                aq.id(R.id.answer_desc_tv).text(answer.getTitle());
            } else {
                aq.id(R.id.answer_desc_tv).visibility(View.GONE);
            }

            // A creation time of zero or less hides the time label instead of formatting it.
            if (answer.getCreatedTime() > 0) {
                aq.id(R.id.add_time_tv).text(TimeConversion.TimeToAdditionalComment(answer.getCreatedTime()));
            } else {
                aq.id(R.id.add_time_tv).visibility(View.GONE);
            }

            if (!TextUtils.isEmpty(answer.getPicUrl())) {
                aq.id(R.id.answer_photo_iv).visibility(View.VISIBLE);
                aq.id(R.id.answer_photo_iv).image(answer.getPicUrl(), true, true);
            } else {
                aq.id(R.id.answer_photo_iv).visibility(View.GONE);
            }

            if (null != teacher) {
                // The check is made on getAvatar while the image is loaded from getSmallAvatar;
                // with no avatar, the cached head_bg drawable is shown.
                if (!TextUtils.isEmpty(teacher.getAvatar())) {
                    aq.id(R.id.answer_avatar_iv).image(teacher.getSmallAvatar(), true, true);
                } else {
                    aq.id(R.id.answer_avatar_iv).image(aq.getCachedImage(R.drawable.head_bg));
                }

                if (!TextUtils.isEmpty(teacher.getName())) {
                    aq.id(R.id.answer_name_tv).text(teacher.getName());
                }

                // The identity description is set only when the teacher's name is non-empty.
                if (!TextUtils.isEmpty(teacher.getName())) {
                    aq.id(R.id.answer_infor_tv).text(teacher.getIdentityDesc());
                }
                // Certified teachers get the tag with their identity string; otherwise the tag is
                // removed from the layout.
                if (teacher.isCertificate()) {
                    aq.id(R.id.certificate_tag_img).visible();
                    aq.id(R.id.certificate_tag_img).text(teacher.getIdentityString());
                } else {
                    aq.id(R.id.certificate_tag_img).gone();
                }
            }

            // A number joined with "" is never an empty string, so the cost time is always set
            // here. It is formatted from detail's answer time minus detail's question time, e.g.
            // 5000 and 2000 give TimeToNow(3000).
            if (!TextUtils.isEmpty(detail.getAnswer().getCreatedTime() + "")) {
                aq.id(R.id.cost_time_tv).text("耗时" + TimeConversion.TimeToNow(
                        detail.getAnswer().getCreatedTime() - detail.getCreatedTime()));
            }
        }
    }

    /**
     * 绑定答案中的评论信息。
     */
    private void bindAnswerComments(Answer answer) {
        // Only the first follow-up gets the special divider, so the flag is cleared after the
        // first row.
        boolean isFirst = true;
        for (AdditionalComment comment : answer.getAdditionalComments()) {
            addCommentView(comment, isFirst);
            isFirst = false;
        }
        // The rating block is built only when the answer has an appraisal and is appended after
        // all follow-ups.
        if (detail.getAnswer().getAppraisal() != null) {
            LinearLayout linearLayout = (LinearLayout) View.inflate(getActivity(), R.layout.question_comments, null);
            RatingBar ratingBar = (RatingBar) linearLayout.findViewById(R.id.smallRatingbar);
            TextView textView = (TextView) linearLayout.findViewById(R.id.ratingbar_tv);
            ratingBar.setRating(detail.getAnswer().getAppraisal().getScore() / 10);  //  transfer(服务期的评分    -》   5分制)
            // The rating is cast to int, so 4.5 picks level 4. Values that fall outside 1 to 5
            // after the cast match no case and keep the layout's text.
            switch ((int) ratingBar.getRating()) {
                case 1:
                    textView.setText(R.string.comment_level1);
                    break;
                case 2:
                    textView.setText(R.string.comment_level2);
                    break;
                case 3:
                    textView.setText(R.string.comment_level3);
                    break;
                case 4:
                    textView.setText(R.string.comment_level4);
                    break;
                case 5:
                    textView.setText(R.string.comment_level5);
                    break;
            }
            TextView commentsTv = (TextView) linearLayout.findViewById(R.id.comments_tv);
            // The appraisal text is prefixed with the student's name and a colon; when it is
            // empty, the view keeps its layout visibility.
            if (!TextUtils.isEmpty(detail.getAnswer().getAppraisal().getContent())) {
                commentsTv.setVisibility(View.VISIBLE);
                commentsTv.setText(detail.getStudent().getName() + ":" + detail.getAnswer().getAppraisal().getContent());
            }
            ((LinearLayout) aq.id(R.id.answter_ll).getView()).addView(linearLayout);
        }
    }

    /**
     * @param isFirst 是否是第一条追问。
     */
    private void addCommentView(AdditionalComment comment, boolean isFirst) {
        // A null entry in the list adds no row.
        if (null != comment) {
            LinearLayout linearLayout = (LinearLayout) View.inflate(getActivity(), R.layout.item_question_again, null);
            // The row id is the first value of a Random seeded with the current milliseconds, so
            // two rows created in the same millisecond get equal ids.
            linearLayout.setId(new Random(System.currentTimeMillis()).nextInt());
            // The first follow-up's divider becomes a blue 2 dp bar; later rows keep the layout's
            // divider.
            if (isFirst) {
                View additionalFirstDivider = linearLayout.findViewById(R.id.additional_first_divider);
                additionalFirstDivider.setBackgroundResource(R.color.divider_blue);
                ViewGroup.LayoutParams lp = additionalFirstDivider.getLayoutParams();
                // dp2px converts the 2 dp height to pixels for the device's density.
                lp.height = ToolUtil.dp2px(getActivity(), 2);
                additionalFirstDivider.setLayoutParams(lp);
            }

            View playAgianVoiceContaienr = linearLayout.findViewById(R.id.play_agian_voice_container);
            if (!TextUtils.isEmpty(comment.getSoundUrl())) {
                playAgianVoiceContaienr.setVisibility(View.VISIBLE);
                ImageView playAgainImage = (ImageView) playAgianVoiceContaienr.findViewById(R.id.play_again_voice);
                // The listener gets the row container so it can find that row's own progress bar.
                playAgianVoiceContaienr.setOnClickListener(new AgainVoiceClickListener(this, playAgainImage, comment, playAgianVoiceContaienr));
                ((TextView) playAgianVoiceContaienr.findViewById(R.id.play_again_voice_tv)).setText(comment.getSoundTime() + "\"");
                // Starts the row's voice icon in its stopped state.
                LocalMediaPlayer.stopAnimation(playAgainImage);
            } else {
                playAgianVoiceContaienr.setVisibility(View.GONE);
            }

            // Student follow-ups are titled as further questions and get a tinted background;
            // every other user type is treated as the teacher's further answer and keeps the
            // default background.
            if (comment.getUserType() == UserType.STUDENT) { //学生
                ((TextView) linearLayout.findViewById(R.id.additional_title_tv)).setText("追问：");
                linearLayout.setBackgroundResource(R.color.additional_question_bg);

                if (null != student) {
                    ImageView avatarIV = (ImageView) linearLayout.findViewById(R.id.additional_avatar_iv);
                    // String concatenation turns a null name into the text "null" instead of
                    // throwing.
                    aq.id(avatarIV).image(student.getSmallAvatar(), true, true);
                    ((TextView) linearLayout.findViewById(R.id.additional_user_name_tv)).setText(student.getName() + "");
                }
            } else {

                ((TextView) linearLayout.findViewById(R.id.additional_title_tv)).setText("追答：");

                if (null != teacher) {
                    ImageView avatarIV = (ImageView) linearLayout.findViewById(R.id.additional_avatar_iv);
                    aq.id(avatarIV).image(teacher.getSmallAvatar(), true, true);
                    ((TextView) linearLayout.findViewById(R.id.additional_user_name_tv)).setText(teacher.getName() + "");
                }
            }
            // A creation time of zero or less hides the row's time label.
            if (comment.getCreatedTime() > 0) {
                ((TextView) linearLayout.findViewById(R.id.add_time_tv)).setText(TimeConversion.TimeToAdditionalComment(comment.getCreatedTime()));
            } else {
                ((TextView) linearLayout.findViewById(R.id.add_time_tv)).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(comment.getTitle())) {
                ((TextView) linearLayout.findViewById(R.id.answer_desc_tv)).setText(comment.getTitle());
            } else {
                ((TextView) linearLayout.findViewById(R.id.answer_desc_tv)).setVisibility(View.GONE);
            }

            // A row picture opens the zoom dialog from the cache when tapped; rows without a
            // picture hide the image view.
            ImageView image = ((ImageView) linearLayout.findViewById(R.id.answer_photo_iv));
            if (!TextUtils.isEmpty(comment.getPicUrl())) {
                aq.id(image).image(comment.getPicUrl(), true, true);
                image.setOnClickListener(new CommentImageClickListener(this, comment));
            } else {
                aq.id(image).gone();
            }
            ((LinearLayout) aq.id(R.id.answter_ll).getView()).addView(linearLayout);
        }
    }

    /**
     * Each branch checks its own data first, so taps that arrive before the detail reply do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.answer_user_ll:
                // The teacher is passed to the profile screen as a JSON string in the
                // intent_teacher extra.
                if (null != detail && null != detail.getAnswer() && null != detail.getAnswer().getTeacher()) {
                    Intent intent = new Intent(getActivity(), OtherTeacherMainActivity.class);
                    intent.putExtra("intent_teacher", JSON.toJSONString(detail.getAnswer().getTeacher()));
                    startActivity(intent);
                }
                break;
            case R.id.answer_photo_iv:
                // The zoom dialog opens only if the answer picture is already in the image cache.
                if (null != detail && null != detail.getAnswer()) {
                    Bitmap bitmap = aq.getCachedImage(detail.getAnswer().getPicUrl());
                    if (bitmap != null) {
                        new ScaleImageDialog(getActivity()).show(bitmap);
                    }
                }
                break;
            // answer is set only in bindAnswer, and this container becomes clickable only there,
            // when the answer has a sound.
            case R.id.play_answer_voice_container:
                if (null != answer) {
                    LocalMediaPlayer.getInstance().playSound(aq.id(R.id.play_answer_voice).getImageView(),
                            answer.getSoundUrl(), aq.id(R.id.sound_progressbar).getProgressBar());
                }
                break;
            // The student is passed to the profile screen as a JSON string in the intent_student
            // extra.
            case R.id.question_user_ll:
                if (null != detail && null != detail.getStudent()) {
                    Intent intent = new Intent(getActivity(), OtherStudentMainActivity.class);
                    intent.putExtra("intent_student", JSON.toJSONString(detail.getStudent()));
                    startActivity(intent);
                }
                break;
            // This branch uses the question parsed from the Intent, not detail, to find the cached
            // picture.
            case R.id.photo_tv:
                //展开问题的图片。
                if (null != question) {
                    Bitmap bitmap = aq.getCachedImage(question.getPicUrl());
                    if (bitmap != null) {
                        new ScaleImageDialog(getActivity()).show(bitmap);
                    }
                }
                break;
        }
    }

    /**
     * Required by BaseUploadImageFragment; this screen does nothing here.
     */
    @Override
    public void onRefreshUI() {

    }

    /**
     * An empty override, like onRefreshUI above.
     */
    @Override
    public void postReal() {

    }
}
