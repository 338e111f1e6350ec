/*
 * Screen for answering a grabbed question before its time runs out. onViewCreated reads the
 * question and the time left from the activity's intent, fills the header, and starts a one-second
 * countdown. Holding the record button records a voice clip, and take_photo goes through the
 * camera and ImageEditActivity to get a picture. Commit uploads any picture and clip that have no
 * URL yet and posts the answer through postReal once the uploads are done. The timer and recorder
 * are released in onDestroyView.
 */
package com.study.teacher.answer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.study.library.api.TeacherApi;
import com.study.library.dialog.DialogUtil;
import com.study.library.fragment.BaseUploadImageFragment;
import com.study.library.model.Question;
import com.study.library.model.Teacher;
import com.study.library.tools.AudioRecorder;
import com.study.library.tools.EditImageUtil;
import com.study.library.tools.TimeConversion;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.imagehandle.ImageEditActivity;
import com.tomkey.commons.tools.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

/**
 * Answers a grabbed question before its time runs out: text, a photo and a voice clip are
 * uploaded and committed together, or the question is given up.
 */
public class AnswerQuestionFragment extends BaseUploadImageFragment implements View.OnClickListener {

	/**
	 * Null when the intent extra is missing or does not parse; postReal reads its id.
	 */
	Question question;
	/** Milliseconds left to answer, from the "remainTime" extra (a String). */
	long leftTime;
	/**
	 * Created in onViewCreated and cancelled in onDestroyView, so it must not outlive the view.
	 */
	Timer timer;
	View rootView;
	/**
	 * Stays null until a recording is made; every use below checks it first.
	 */
	AudioRecorder audioRecorder;
	Handler handler = new DialogMessageHandler(this);
	private Button recordButton;

	@Override
	protected int contentView() {
		return R.layout.fragment_answer_question;
	}

	@Override
	public void onRefreshUI() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
		setTitle("回答问题");
		Intent intent = getActivity().getIntent();
		// Any parse failure is swallowed: question stays null and leftTime stays 0, so the clock
		// shows the zero time.
		try {
			question = JSON.parseObject(intent.getStringExtra("question"), Question.class);
			leftTime = Long.parseLong(intent.getStringExtra("remainTime"));
		} catch (Exception e) {
		}
		if (question != null) {
			aq.id(R.id.gold_tv).text("悬赏" + question.getGold() + "学币");
			aq.id(R.id.desc_tv).text(question.getTitle());
			if (TextUtils.isEmpty(question.getPicUrl())) {
				aq.id(R.id.photo_tv).gone();
			} else {
				aq.id(R.id.photo_tv).image(question.getPicUrl(), true, true);
			}
		}
		aq.id(R.id.left_time_tv).text("剩余时间:" + TimeConversion.TimeMinAndSec(leftTime));
		timer = new Timer();
		// First tick after one second, then every second, on the Timer's background thread.
		timer.schedule(new CountdownTask(this), 1000, 1000);

		recordButton = aq.id(R.id.record_voice).getButton();
		recordButton.setOnTouchListener(new VoiceRecordTouchListener(this));
		aq.id(R.id.play_voice_container).clicked(this);
		aq.id(R.id.take_photo).clicked(this);
		aq.id(R.id.title_et).clicked(this);
		aq.id(R.id.answer_commit_btn).clicked(this);
		aq.id(R.id.give_up_btn).clicked(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		timer.cancel();
		if (audioRecorder != null) {
			audioRecorder.release();
			audioRecorder = null;
		}
	}

	/** Stops recording; a clip shorter than AudioRecorder.MIN_TIME is dropped. */
	final void stopRecording() {
		try {
			// A failed stop is ignored; the length check below still decides whether the clip is
			// kept.
			audioRecorder.stop();
		} catch (IOException e) {
		}
		// A clip that is too short has its file deleted, so soundExist no longer reports it when
		// committing.
		if (audioRecorder.getRecordTime() < AudioRecorder.MIN_TIME) {
			audioRecorder.showWarnToast();
			audioRecorder.deleteOldFile();
			recordButton.setText("按住开始录音");
		} else {
			recordButton.setText("按住重新录音");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_photo:
			// An existing photo is edited again; otherwise the camera writes a new one.
			if (!TextUtils.isEmpty(EditImageUtil.getInstance().getFilePath())) {
				startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), EditImageUtil.PHOTOOK);
				break;
			}
			// An empty path means no file could be prepared, and the camera is not opened.
			String path = EditImageUtil.getInstance().createFilePath(getActivity(), true);
			if (TextUtils.isEmpty(path))
				return;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
			startActivityForResult(intent, EditImageUtil.PHOTOTAKE);
			break;
		case R.id.title_et:
			// The delay gives the soft keyboard time to appear before scrolling.
			aq.id(R.id.scrollview).getView().postDelayed(new ScrollToBottomRunnable(this), 300);
			break;
		case R.id.play_voice_container:
			if (audioRecorder != null) {
				audioRecorder.playRecord(aq.id(R.id.play_voice).getImageView());
			} else {
				showToastShort("请先录音！");
			}
			break;
		case R.id.give_up_btn:
			DialogUtil.showAlertDialog(getActivity(), "提示", "确定放弃回答本题？", "放弃",
					new GiveUpClickListener(this), "取消", new DismissDialogListener(this));
			break;
		case R.id.answer_commit_btn:
			boolean soundExist = audioRecorder != null && audioRecorder.soundExist();
			// At least one of text, photo or clip is needed; all three empty sends nothing.
			if (TextUtils.isEmpty(aq.id(R.id.title_et).getText()) && uploadBitmap == null && !soundExist) {
				showToastShort("请填写答案、拍照或者录音");
				return;
			}
			// The last upload to finish posts the answer; with none running it is posted here.
			shallCommit = true;
			// Only content that has no URL yet and is not already uploading is started again, so a
			// second tap does not upload twice.
			if (uploadBitmap != null && TextUtils.isEmpty(picUrl) && !isUploadImging) {
				uploadPic();
			}
			if (soundExist && TextUtils.isEmpty(soundUrl) && !isUploadSound) {
				uploadSound(audioRecorder.getRecordPath());
			}
			// postReal runs here only when neither upload flag is set after the starts above;
			// otherwise shallCommit stays true for the upload handlers.
			if (!isUploadImging && !isUploadSound) {
				shallCommit = false;
				postReal();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == EditImageUtil.PHOTOTAKE) {
			// A cancelled capture leaves a file with no photo in it, so it is removed.
			if (resultCode == Activity.RESULT_OK) {
				startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), EditImageUtil.PHOTOOK);
			} else {
				EditImageUtil.getInstance().removeImageFile();
			}
		} else if (requestCode == EditImageUtil.PHOTOOK && resultCode == Activity.RESULT_OK) {
			// An empty path means the photo was deleted in the editor.
			picUrl = null;
			if (TextUtils.isEmpty(EditImageUtil.getInstance().getFilePath())) {
				uploadBitmap = null;
				aq.id(R.id.take_photo).image(R.drawable.camera_gray);
			} else {
				// The edited file is decoded at the size given by EditImageUtil's bitmap
				// dimensions.
				uploadBitmap = BitmapUtil.getBitmap(EditImageUtil.bitmapWidth, EditImageUtil.bitmapHeight, EditImageUtil.getInstance().getFilePath());
				aq.id(R.id.take_photo).image(uploadBitmap);
			}
		}
	}

	@Override
	public void postReal() {
		// A picture without a URL at this point means its upload failed, so nothing is posted.
		if (uploadBitmap != null && TextUtils.isEmpty(picUrl)) {
			showToastShort("图片上传失败，请重新上传");
			return;
		}
		if (audioRecorder != null && audioRecorder.soundExist() && TextUtils.isEmpty(soundUrl)) {
			showToastShort("录音上传失败，请重新上传");
			return;
		}
		Teacher teacher = SessionManager.getInstance().getTeacher();
		// The recorder's time is truncated to whole units; 0 is sent when nothing was recorded.
		int soundTime = audioRecorder != null ? (int) audioRecorder.getRecordTime() : 0;
		getProgressDialog().show();
		TeacherApi.uploadAnswer(aq, new AnswerCommitCallback(this), question.getId(), teacher.getId(),
				teacher.getPassword(), aq.id(R.id.title_et).getText().toString(), picUrl, soundUrl, soundTime);
	}
}
