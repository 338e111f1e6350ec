/*
 * Shows a teacher the detail of a question they answered and lets them add follow-up answers with
 * text, a photo or a voice recording. The question arrives as JSON in the activity's intent and is
 * drawn at once. The server detail is then requested, and updateQuestion fills in the answer, its
 * follow-up list and the appraisal. The fields question, answer, teacher and student are shared by
 * every view method and click handler. The inherited upload state (uploadBitmap, picUrl, soundUrl,
 * isUploadImging, isUploadSound, shallCommit) decides when postReal may publish a follow-up.
 */
package com.study.teacher.answer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;
import com.study.library.api.StudentApi;
import com.study.library.api.TeacherApi_1_2;
import com.study.library.dialog.ScaleImageDialog;
import com.study.library.fragment.BaseUploadImageFragment;
import com.study.library.model.AdditionalComment;
import com.study.library.model.Answer;
import com.study.library.model.Question;
import com.study.library.model.QuestionStatus;
import com.study.library.model.Student;
import com.study.library.model.Teacher;
import com.study.library.model.UserType;
import com.study.library.tools.AudioRecorder;
import com.study.library.tools.DispatchEventUtil;
import com.study.library.tools.EditImageUtil;
import com.study.library.tools.LocalMediaPlayer;
import com.study.library.tools.TimeConversion;
import com.study.library.tools.ToolUtil;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.LoginActivity;
import com.study.teacher.ui.imagehandle.ImageEditActivity;
import com.study.teacher.ui.personalcenter.OtherStudentMainActivity;
import com.study.teacher.ui.personalcenter.OtherTeacherMainActivity;
import com.tomkey.commons.tools.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * Serves as the click listener for every control wired in initListeners and as a PUSH event
 * listener. It registers with DispatchEventUtil in initListeners and is removed again in
 * onDestroyView.
 */
public class QuestionDetailOfMyFragment extends BaseUploadImageFragment implements View.OnClickListener, DispatchEventUtil.OnEventListener {

	/**
	 * Starts as the intent's parsed question, or null if the extra is missing or unparseable;
	 * updateQuestion later replaces it with the server copy.
	 */
	private Question question;
	private Student student;// 提问的学生
	private Teacher teacher;// 教师
	/**
	 * Each use in this class checks for null first; onDestroyView releases it and sets it back to
	 * null.
	 */
	AudioRecorder audioRecorder;
	/** 当前answer */
	Answer answer;
	ProgressBar progressBar;
	private Button recordButton;
	/**
	 * Created lazily by getProgressDialog and then reused for both the arbitration request and
	 * publishing.
	 */
	private ProgressDialog progressDialog;

	/** 停止录音 */
	final void stopRecording() {
		// A failed stop is only logged, and the duration check below still runs on whatever
		// getRecordTime reports.
		try {
			audioRecorder.stop();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 比较录音时长
		if (audioRecorder.getRecordTime() < AudioRecorder.MIN_TIME) {
			// A recording shorter than AudioRecorder.MIN_TIME is not uploaded, and the button gets
			// back its initial label.
			audioRecorder.showWarnToast();
			recordButton.setText("按住开始录音");
		} else {
			// A long enough recording shows the delete icon and starts uploading right away, so
			// soundUrl may already be set when the teacher submits.
			recordButton.setText("按住重新录音");
			aq.id(R.id.del_addtion_sound_img).visible();
			// 上传录音
			uploadSound(audioRecorder.getRecordPath());
		}
	}

	@Override
	protected int contentView() {
		return R.layout.fragment_question_detail_of_my;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must be looked up before initListeners, which attaches the recording touch listener to
		// this button.
		recordButton = aq.id(R.id.record_voice).getButton();

		// 隐藏答案布局
		aq.id(R.id.answter_ll).visibility(View.GONE);
		aq.id(R.id.fav_btn).visibility(View.GONE);
		// Shown further down, but nothing in this class hides it again.
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		aq.id(R.id.addtion_question_title).text("追答：");
		aq.id(R.id.title_et).getEditText().setHint("请仔细描述你的答案");

		// Parse exceptions are swallowed, which leaves question null; showQuestion and the detail
		// request are then both skipped.
		Intent intent = getActivity().getIntent();
		if (intent.hasExtra("question")) {
			String questionStr = intent.getStringExtra("question");
			try {
				question = JSON.parseObject(questionStr, Question.class);
			} catch (Exception e) {
			}
		}

		if (question != null) {
			showQuestion(question);
		}

		progressBar.setVisibility(View.VISIBLE);
		// 获取问题的服务器详情
		if (question != null)
		{
			// The callback receives this fragment so it can act on the fetched detail.
			StudentApi.getQuestionDetail(aq, new QuestionDetailOfMyCallback(this), question.getId());
		}

		initListeners();
	}

	private void showQuestion(Question question) {
		if (question != null) {
			aq.id(R.id.question_gold_tv).text(question.getGold() + "学币");
			// Grade and subject are resolved through their name resources and joined by a space,
			// so both must be set on the question.
			aq.id(R.id.grade_subject_tv).text(
					aq.getResources().getText(question.getGrade().getNameRes()) + " " + aq.getResources().getText(question.getSubject().getNameRes()));
			aq.id(R.id.photo_tv).image(question.getPicUrl());
			if (!TextUtils.isEmpty(question.getTitle())) {
				aq.id(R.id.desc_tv).visibility(View.VISIBLE);
				aq.id(R.id.desc_tv).text(question.getTitle());
			} else {
				aq.id(R.id.desc_tv).visibility(View.GONE);
			}
			// The question's student becomes the shared student used for follow-up questions and
			// for the profile click.
			student = question.getStudent();
			if (student != null) {
				aq.id(R.id.avatar_iv).image(student.getSmallAvatar(), true, true);
				aq.id(R.id.name_tv).text(student.getName());

			}
			aq.id(R.id.gold_tv).text(question.getGold() + "学币");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the listener stops PUSH events from reaching a fragment whose view is gone;
		// onEvent also checks isAdded.
		unregisterEventListener();
		if (audioRecorder != null) {
			audioRecorder.release();
			audioRecorder = null;
		}
	}

	@Override
	public void onRefreshUI() {
	}

	private void unregisterEventListener() {
		DispatchEventUtil.getInstance().removeOnEventListener(this);
	}

	private void initListeners() {
		aq.id(R.id.del_addtion_sound_img).clicked(this);
		aq.id(R.id.play_addtion_voice_container).clicked(this);
		// 初始化“申请仲裁”按钮
		aq.id(R.id.request_btn).visibility(View.GONE);
		aq.id(R.id.request_btn).clicked(this);
		// 查看图片
		aq.id(R.id.photo_tv).clicked(this);
		aq.id(R.id.answer_photo_iv).clicked(this);
		// 头像
		aq.id(R.id.answer_user_ll).clicked(this);
		aq.id(R.id.addition_btn).clicked(this);
		aq.id(R.id.commit_addtion_question).clicked(this);
		aq.id(R.id.take_photo).clicked(this);
		aq.id(R.id.cancle_addtion_question).clicked(this);
		// PUSH events arrive in onEvent until unregisterEventListener runs.
		DispatchEventUtil.getInstance().addOnEventListener(this, DispatchEventUtil.EventType.PUSH);
		aq.id(R.id.question_user_ll).clicked(this);
		aq.id(R.id.title_et).clicked(this);
		aq.id(R.id.title_et).getEditText().setOnFocusChangeListener(new TitleFocusChangeListener(this));

		// Touches on the record button go to RecordTouchListener, which holds this fragment.
		recordButton.setOnTouchListener(new RecordTouchListener(this));
	}

	/** 显示追答 */
	private void showAnswer(Answer answer) {
		// Only the first follow-up gets the thick blue divider in addCommentView, so the flag is
		// cleared after the first item.
		boolean isFirstAdditionalComment = true;
		/* 追答列表item */
		for (AdditionalComment additionalComment : answer.getAdditionalComments()) {
			// No uploaded bitmap is passed here, so pictures come from each comment's URL.
			addCommentView(additionalComment, isFirstAdditionalComment, null);
			isFirstAdditionalComment = false;
		}

		// 状态为ANSWERING或READY时隐藏用时布局
		if (question != null && (question.getStatus().equals(QuestionStatus.ANSWERING) || question.getStatus().equals(QuestionStatus.READY))) {
			// Hides the elapsed-time label while the question is still ANSWERING or READY.
			aq.id(R.id.cost_time_tv).gone();
		}

		// 状态为ANSWERING或ANSWERED_UNPAID时滚动页面
		if (question != null && (question.getStatus().equals(QuestionStatus.ANSWERING) || question.getStatus().equals(QuestionStatus.ANSWERED_UNPAID))) {
			// The scroll is posted 100 ms later, after the views just added, instead of running at
			// once.
			aq.id(R.id.scrollview).getView().postDelayed(new DetailScrollToBottomRunnable(this), 100);
		}

		// 已评论，添加评价布局
		if (question != null && question.getStatus().equals(QuestionStatus.ANSWERED_PAID) && question.getAnswer().getAppraisal() != null) {
			// The appraisal block is added only for ANSWERED_PAID questions whose answer has an
			// appraisal.
			LinearLayout commentView = (LinearLayout) View.inflate(getActivity(), R.layout.question_comments, null);

			RatingBar scoreRatingBar = (RatingBar) commentView.findViewById(R.id.smallRatingbar);
			TextView comment_level_alert = (TextView) commentView.findViewById(R.id.ratingbar_tv);
			// The score is divided by 10 for the stars; for example 40 gives 4 stars and
			// comment_level4. A rating outside 1 to 5 leaves the label text unset.
			scoreRatingBar.setRating(question.getAnswer().getAppraisal().getScore() / 10);
			switch ((int) scoreRatingBar.getRating()) {
			case 1:
				comment_level_alert.setText(R.string.comment_level1);
				break;
			case 2:
				comment_level_alert.setText(R.string.comment_level2);
				break;
			case 3:
				comment_level_alert.setText(R.string.comment_level3);
				break;
			case 4:
				comment_level_alert.setText(R.string.comment_level4);
				break;
			case 5:
				comment_level_alert.setText(R.string.comment_level5);
				break;
			}

			TextView comments_tv = (TextView) commentView.findViewById(R.id.comments_tv);
			// The comment line is prefixed with the student's name, as in "name:content", and
			// stays in its layout state when the content is empty.
			if (!TextUtils.isEmpty(question.getAnswer().getAppraisal().getContent())) {
				comments_tv.setVisibility(View.VISIBLE);
				comments_tv.setText(question.getStudent().getName() + ":" + question.getAnswer().getAppraisal().getContent());
			}
			((LinearLayout) aq.id(R.id.answter_ll).getView()).addView(commentView);
		}

	}

	/**
	 * 添加追答view
	 * 
	 * @param additionalComment
	 *            添加的追答
	 * @param isFirstAdditionalComment
	 *            是否为第一条追答 - true是
	 */
	final void addCommentView(AdditionalComment additionalComment, boolean isFirstAdditionalComment, Bitmap uploadBitmap) {
		if (additionalComment != null) {
			final LinearLayout additionalQuestionLl = (LinearLayout) View.inflate(getActivity(), R.layout.item_question_again, null);
			additionalQuestionLl.setId(new Random(System.currentTimeMillis()).nextInt());

			// The first item's divider turns blue and 2 dp high to set the follow-up list apart
			// from the answer above it.
			if (isFirstAdditionalComment) {
				View additionDivider = additionalQuestionLl.findViewById(R.id.additional_first_divider);
				additionDivider.setBackgroundResource(R.color.divider_blue);
				ViewGroup.LayoutParams param = additionDivider.getLayoutParams();
				param.height = ToolUtil.dp2px(getActivity(), 2);
				additionDivider.setLayoutParams(param);
			}

			// 播放语音区域
			View playSoundContainer = additionalQuestionLl.findViewById(R.id.play_agian_voice_container);
			// The play area is shown only when the comment has a sound URL. The label is the sound
			// time followed by a double quote, so 12 shows 12".
			if (!TextUtils.isEmpty(additionalComment.getSoundUrl())) {
				playSoundContainer.setVisibility(View.VISIBLE);
				ImageView soundImageView = (ImageView) playSoundContainer.findViewById(R.id.play_again_voice);
				playSoundContainer.setOnClickListener(new PlaySoundClickListener(this, soundImageView, additionalComment, playSoundContainer));
				((TextView) playSoundContainer.findViewById(R.id.play_again_voice_tv)).setText(additionalComment.getSoundTime() + "\"");
				// Resets the speaker icon so a newly inflated item does not start in its playing
				// state.
				LocalMediaPlayer.stopAnimation(soundImageView);
			}else {
				playSoundContainer.setVisibility(View.GONE);
			}
			// Student comments are styled as follow-up questions with the student's avatar. Any
			// other user type is drawn as a teacher's follow-up answer using the teacher field
			// from updateQuestion. A null student or teacher leaves the avatar and name as the
			// layout has them.
			if (additionalComment.getUserType() == UserType.STUDENT) {
				// 追问
				((TextView) additionalQuestionLl.findViewById(R.id.additional_title_tv)).setText("追问：");
				additionalQuestionLl.setBackgroundResource(R.color.additional_question_bg);

				// 用户头像和姓名
				if (student != null) {
					if (student != null) {
						ImageView headImageView = (ImageView) additionalQuestionLl.findViewById(R.id.additional_avatar_iv);
						aq.id(headImageView).image(student.getSmallAvatar(), true, true);
						((TextView) additionalQuestionLl.findViewById(R.id.additional_user_name_tv)).setText(student.getName() + "");
					}
				}
			} else {
				// 追答
				((TextView) additionalQuestionLl.findViewById(R.id.additional_title_tv)).setText("追答：");

				// 老师头像和姓名
				if (teacher != null) {
					ImageView headImageView = (ImageView) additionalQuestionLl.findViewById(R.id.additional_avatar_iv);
					aq.id(headImageView).image(teacher.getSmallAvatar(), true, true);
					((TextView) additionalQuestionLl.findViewById(R.id.additional_user_name_tv)).setText(teacher.getName() + "");
				}

			}

			// 追问追答时间
			if (additionalComment.getCreatedTime() > 0) {
				((TextView) additionalQuestionLl.findViewById(R.id.add_time_tv)).setText(TimeConversion.TimeToAdditionalComment(additionalComment.getCreatedTime()));
			} else {
				((TextView) additionalQuestionLl.findViewById(R.id.add_time_tv)).setVisibility(View.GONE);
			}

			// 设置描述
			if (!TextUtils.isEmpty(additionalComment.getTitle())) {
				((TextView) additionalQuestionLl.findViewById(R.id.answer_desc_tv)).setText(additionalComment.getTitle());
			} else {
				((TextView) additionalQuestionLl.findViewById(R.id.answer_desc_tv)).setVisibility(View.GONE);
			}

			// 设置图片
			ImageView imageViewPic = (ImageView) additionalQuestionLl.findViewById(R.id.answer_photo_iv);
			// A bitmap passed by the caller is shown in place of loading the comment's picUrl.
			if (uploadBitmap != null) {

				aq.id(imageViewPic).image(uploadBitmap);
			} else {
				if (!TextUtils.isEmpty(additionalComment.getPicUrl())) {
					aq.id(imageViewPic).image(additionalComment.getPicUrl(), true, true);
				} else {
					aq.id(imageViewPic).gone();
				}
			}
			// The enlarge listener is set only when the picture stays visible, meaning there was a
			// bitmap or a URL to show.
			if (imageViewPic.getVisibility() == View.VISIBLE) {
				imageViewPic.setOnClickListener(new CommentBitmapClickListener(this, uploadBitmap, additionalComment));
			}

			((LinearLayout) aq.id(R.id.answter_ll).getView()).addView(additionalQuestionLl);
		}

	}

	/**
	 * 更新问题和答案信息
	 * 
	 * @param question
	 */
	final void updateQuestion(Question question) {
		if (question != null) {
			this.question = question;
			// answer is null while nobody has answered; the branches below then hide the answer
			// area and the arbitration button.
			answer = question.getAnswer();

			if (answer != null) {
				// 老师信息
				teacher = answer.getTeacher();

				// 显示申请仲裁按钮
				if (teacher != null && teacher.equals(SessionManager.getInstance().getTeacher()) && this.question.getStatus() == QuestionStatus.ANSWERED_UNPAID) {
					// Arbitration is offered only when the answering teacher equals the logged-in
					// teacher and the question is ANSWERED_UNPAID.
					aq.id(R.id.request_btn).visible();

					// 如果正在仲裁，则按钮不可被点击
					if (answer.getIsJudging()) {
						// While arbitration is in progress the button reads as pending and cannot
						// be pressed again.
						aq.id(R.id.request_btn).text("仲裁中...");
						aq.id(R.id.request_btn).enabled(false);
					} else {
						aq.id(R.id.request_btn).text("申请仲裁");
						aq.id(R.id.request_btn).enabled(true);
					}
				} else {
					aq.id(R.id.request_btn).gone();
				}
			} else {
				aq.id(R.id.request_btn).gone();
			}

			// Refreshes student before showQuestion and showAnswer so follow-up items use the
			// server's student.
			student = question.getStudent();
			showQuestion(question);

			if (answer != null) {
				// showAnswer adds views to answter_ll without removing those added before, so each
				// call appends the follow-up list again.
				showAnswer(answer);
				aq.id(R.id.answter_ll).visibility(View.VISIBLE);

				if (!TextUtils.isEmpty(answer.getSoundUrl())) {
					aq.id(R.id.play_answer_voice_container).visibility(View.VISIBLE);
					aq.id(R.id.play_answer_voice_container).clicked(this);
					aq.id(R.id.play_answer_voice_tv).text(answer.getSoundTime() + "\"");

					// AnswerVoiceResetRunnable runs 100 ms later, after the voice label has been
					// set.
					aq.id(R.id.play_answer_voice_tv).getView().postDelayed(new AnswerVoiceResetRunnable(this), 100);

				} else {
					aq.id(R.id.play_answer_voice_container).visibility(View.GONE);
				}
				if (!TextUtils.isEmpty(answer.getTitle())) {
					aq.id(R.id.answer_desc_tv).visibility(View.VISIBLE);
					aq.id(R.id.answer_desc_tv).text(answer.getTitle());
				} else {
					aq.id(R.id.answer_desc_tv).visibility(View.GONE);
				}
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

				if (teacher != null) {
					if (!TextUtils.isEmpty(teacher.getAvatar())) {
						aq.id(R.id.answer_avatar_iv).image(teacher.getSmallAvatar(), true, true);
					}
					if (!TextUtils.isEmpty(teacher.getName())) {
						aq.id(R.id.answer_name_tv).text(teacher.getName());
					}
					if (!TextUtils.isEmpty(teacher.getIdentityDesc())) {
						aq.id(R.id.answer_infor_tv).text(teacher.getIdentityDesc());
					}
				}

				if (!TextUtils.isEmpty(answer.getCreatedTime() + "")) {
					// The time spent is the answer's creation time minus the question's, formatted
					// by TimeToNow.
					aq.id(R.id.cost_time_tv).text("耗时" + TimeConversion.TimeToNow(answer.getCreatedTime() - question.getCreatedTime()));
				}
			} else {
				// With no answer, the answer area, the bottom action bar and the time label are
				// all hidden.
				aq.id(R.id.answter_ll).visibility(View.GONE);
				aq.id(R.id.ok_rl).visibility(View.GONE);
				aq.id(R.id.cost_time_tv).gone();
			}
			if (!TextUtils.isEmpty(question.getStatus().name())) {
				// 老师进入自己的页面
				if (teacher != null && teacher.equals(SessionManager.getInstance().getTeacher())) {
					// Only the teacher who gave the answer gets the ok_rl action bar.
					aq.id(R.id.ok_rl).visibility(View.VISIBLE);
				}

				if (!question.getStatus().equals(QuestionStatus.ANSWERING)) {
					// Every status except ANSWERING shows its alert text.
					aq.id(R.id.question_state_tv).text(question.getStatus().getAlertRes());
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// PHOTOTAKE is the camera result; on success the photo goes to the edit screen as
		// request PHOTOOK, otherwise the prepared image file is removed.
		case EditImageUtil.PHOTOTAKE:
			if (resultCode == Activity.RESULT_OK) {
				startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), EditImageUtil.PHOTOOK);
			} else {
				EditImageUtil.getInstance().removeImageFile();
			}
			break;
		case EditImageUtil.PHOTOOK:
			if (resultCode == Activity.RESULT_OK) {
				// An empty path after editing clears the chosen picture; otherwise the file is
				// loaded within the editor's bitmap size and uploaded at once.
				if (TextUtils.isEmpty(EditImageUtil.getInstance().getFilePath())) {
					aq.id(R.id.take_photo).image(R.drawable.camera_gray);
					// Clearing uploadBitmap means a later commit no longer waits for a picture
					// upload.
					uploadBitmap = null;
				} else {
					uploadBitmap = BitmapUtil.getBitmap(EditImageUtil.bitmapWidth, EditImageUtil.bitmapHeight, EditImageUtil.getInstance().getFilePath());
					aq.id(R.id.take_photo).image(uploadBitmap);
					// The edited picture is uploaded at once, so picUrl may be ready when the
					// follow-up is submitted.
					uploadPic();
				}
			}
			break;
		}
	}

	final void resetSound() {
		// Clearing soundUrl keeps postReal from publishing a recording that has been deleted.
		soundUrl = null;
		if (audioRecorder != null) {
			try {
				// Stop errors are ignored because the recorder may not be recording at this point.
				audioRecorder.stop();
			} catch (IOException e) {
			}
			audioRecorder.stopPlayRecord();
			audioRecorder.deleteOldFile();
			aq.id(R.id.del_addtion_sound_img).invisible();
			// The duration label goes back to 0", matching an empty recording.
			aq.id(R.id.play_addtion_voice_tv).text("0\"");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 相机
		case R.id.take_photo:
			// If an image file is already prepared, the photo button opens the editor on it
			// instead of the camera.
			if (!TextUtils.isEmpty(EditImageUtil.getInstance().getFilePath())) {
				startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), EditImageUtil.PHOTOOK);
				break;
			}
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes into this file; with no usable path the capture is not started.
			String path = EditImageUtil.getInstance().createFilePath(getActivity(), true);
			if (path == null || path.equals(""))
				return;
			Uri photoUri = Uri.fromFile(new File(path));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, EditImageUtil.PHOTOTAKE);
			break;
		case R.id.title_et:
			// The scroll to the bottom is posted 300 ms after the text field is tapped.
			aq.id(R.id.scrollview).getView().postDelayed(new DetailScrollToBottomRunnable(this), 300);
			break;

		case R.id.play_addtion_voice_container:
			// Plays the teacher's own pending recording; without a recorder a toast asks for a
			// recording first.
			if (audioRecorder != null) {
				audioRecorder.playRecord(aq.id(R.id.play_addtion_voice).getImageView());
			} else {
				showToastShort("请先录音！");
			}

			break;
		case R.id.del_addtion_sound_img:
			resetSound();
			break;

		// 取消追答
		case R.id.cancle_addtion_question:
			aq.id(R.id.addtion_question_ll).gone();
			aq.id(R.id.ok_rl).visible();
			break;

		// 提交追答
		case R.id.commit_addtion_question:
			// A follow-up needs at least one of text, picture or recording before anything is
			// uploaded.
			boolean soundExist = (audioRecorder != null && audioRecorder.soundExist());
			if (TextUtils.isEmpty(aq.id(R.id.title_et).getText()) && uploadBitmap == null && !soundExist) {
				showToastShort("请填写答案、拍照或者录音");
				return;
			}
			// 没有登陆 则直接跳到登陆页面
			if (!SessionManager.getInstance().isLoggedIn()) {
				// A logged-out user is sent to the login screen before any upload starts.
				Toast.makeText(getActivity(), "提问之前请先登录", Toast.LENGTH_SHORT).show();
				startActivityClass(LoginActivity.class);
				return;
			}

			// Each pending upload starts only if it has no URL yet and is not already running. For
			// example, a sound upload already in progress is not started twice.
			shallCommit = true;
			if (uploadBitmap != null && TextUtils.isEmpty(picUrl) && !isUploadImging) {
				uploadPic();
			}
			if (audioRecorder != null && audioRecorder.soundExist() && TextUtils.isEmpty(soundUrl) && !isUploadSound) {
				uploadSound(audioRecorder.getRecordPath());
			}
			// Posts now only if no upload is running. Otherwise shallCommit stays true for the
			// inherited upload flow, as when the picture is done but the sound is still uploading.
			if (!isUploadImging && !isUploadSound) {
				shallCommit = false;
				postReal();
			}

			break;

		// 进入老师的用户页面
		case R.id.answer_user_ll:// 老师的边框界面

			if (answer != null && answer.getTeacher() != null) {
				intent = new Intent(getActivity(), OtherTeacherMainActivity.class);
				intent.putExtra("intent_teacher", JSON.toJSONString(answer.getTeacher()));
				startActivity(intent);
			}

			break;

		case R.id.answer_photo_iv:
			if (answer != null) {
				// Only an image already in the cache is enlarged; a click before it loads does
				// nothing.
				Bitmap bitmap = aq.getCachedImage(answer.getPicUrl());
				if (bitmap != null) {
					new ScaleImageDialog(getActivity()).show(bitmap);
				}
			}
			break;

		case R.id.play_answer_voice_container:
			if (answer != null) {
				LocalMediaPlayer.getInstance().playSound(aq.id(R.id.play_answer_voice).getImageView(), answer.getSoundUrl(),
						aq.id(R.id.sound_progressbar).getProgressBar());
			}

			break;

		case R.id.addition_btn:
			// The input panel and the ok_rl bar are kept mutually exclusive; each press shows one
			// and hides the other.
			if (aq.id(R.id.addtion_question_ll).getView().getVisibility() == View.VISIBLE) {
				aq.id(R.id.addtion_question_ll).gone();
				aq.id(R.id.ok_rl).visible();
			} else {
				aq.id(R.id.addtion_question_ll).visible();
				aq.id(R.id.ok_rl).gone();
			}
			break;

		case R.id.question_user_ll:
			if (student != null) {
				intent = new Intent(getActivity(), OtherStudentMainActivity.class);
				intent.putExtra("intent_student", JSON.toJSONString(student));
				startActivity(intent);
			}
			break;

		// 显示问题图片
		case R.id.photo_tv:
			if (question != null) {
				Bitmap bitmap = aq.getCachedImage(question.getPicUrl());
				if (bitmap != null) {
					new ScaleImageDialog(getActivity()).show(bitmap);
				}
			}
			break;

		case R.id.request_btn:
			if (question != null) {
				// updateQuestion makes this button visible only when an answer exists and the
				// session teacher owns it, so both the teacher and question.getAnswer() are
				// expected to be set here.
				Teacher teacher = SessionManager.getInstance().getTeacher();
				// The dialog is shown before the arbitration request is sent; ApplyCallback gets
				// this fragment.
				getProgressDialog().show();
				TeacherApi_1_2.requestJudge(aq, new ApplyCallback(this), teacher.getId(), teacher.getPassword(), question.getId(), question.getAnswer()
						.getId());
			}
			break;
		}
	}

	public boolean addOffShelfMenuItem(Menu menu) {
		// Adds an always-shown off-shelf action whose click goes to MenuClickListener; returning
		// true reports the item as added.
		MenuItem item = menu.add("问题下架");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		item.setOnMenuItemClickListener(new MenuClickListener(this));
		return true;
	}

	@Override
	public void onEvent(final String eventData) {
		// Events are ignored once the fragment is detached or when their data is empty. The rest
		// is handed to the UI thread, since the code that handles it changes views.
		if (isAdded() && !TextUtils.isEmpty(eventData)) {
			getActivity().runOnUiThread(new AnswerCommentTask(this, eventData));
		}
	}

	/** 问题下架 */
	public void takeOffShelf() {
		// Without a session teacher this opens the login screen; otherwise it requests the
		// off-shelf call, which needs question to be set.
		Teacher teacher = SessionManager.getInstance().getTeacher();
		if (teacher == null) {
			startActivityClass(LoginActivity.class);
		} else {
			TeacherApi_1_2.questionShelves(aq, new OffShelfCallback(this), teacher.getId(), teacher.getPassword(), question.getId());
		}

	}

	/**
	 * Created along with the fragment and bound to it through AnswerPageHandler.
	 */
	Handler handler = new AnswerPageHandler(this);

	@Override
	public ProgressDialog getProgressDialog() {
		// Built on first use with a "submitting" title; later calls return the same dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle("正在提交...");
		}
		return progressDialog;
	}

	@Override
	public void postReal() {
		// A recording deleted while its upload ran is not published.
		if (audioRecorder == null || !audioRecorder.soundExist()) soundUrl = null;
		// 没有输入任何东西
		if (TextUtils.isEmpty(aq.id(R.id.title_et).getText()) && TextUtils.isEmpty(picUrl) && TextUtils.isEmpty(soundUrl)) {
			// Reached when the inputs uploaded to nothing: no text, no picture URL and no sound
			// URL.
			showToastShort("上传失败，请重新上传");
			return;
		}
		// 如果有图片要上传，未上传
		if (uploadBitmap != null && TextUtils.isEmpty(picUrl)) {
			// A chosen picture without a URL means its upload failed, so nothing is published.
			showToastShort("图片上传失败，请重新上传");
			return;
		}
		// 有录音，未上传录音
		if (audioRecorder != null && audioRecorder.soundExist() && TextUtils.isEmpty(soundUrl)) {
			showToastShort("录音上传失败，请重新上传");
			// Likewise for a recording that exists but has no uploaded URL.
			return;
		}

		// 检查输入，没问题则提交追答
		int time = audioRecorder != null ? (int) audioRecorder.getRecordTime() : 0;
		// A null text becomes an empty string, so the request always carries a content value.
		String content = aq.id(R.id.title_et).getText() == null ? "" : aq.id(R.id.title_et).getText().toString();
		// The publish call below uses the session teacher's credentials and answer.getId(), so the
		// user must be logged in and an answer must be loaded.
		getProgressDialog().show();
		// 老师回答追问
		TeacherApi_1_2.publishAdditionalComment(aq, new PublishCallback(this), SessionManager.getInstance().getTeacher().getId(), SessionManager.getInstance().getTeacher().getPassword(), answer.getId(),
				content, picUrl, soundUrl, time);
	}
}
