/*
 * Records a short mono AMR-NB voice clip from the microphone into one fixed file on external
 * storage and shows a full-screen dialog with the seconds left and a level image while recording.
 * It plays that clip back through LocalMediaPlayer. Callers go start, then stop, then finally
 * release. A background thread started by start polls every 200 ms and posts messages to the
 * Handler given to the constructor, sharing recordState, recordTime and voiceValue with the
 * calling thread. Each start deletes the previous clip, so only one clip file exists at a time.
 */
package com.study.library.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.study.library.R;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

	private String path;
	private MediaRecorder recorder;
	private static int SAMPLE_RATE_IN_HZ = 8000;
	private static int RECORD_NO = 0;
	static int RECORD_ING = 1;
	private static int RECORD_ED = 2;
	/**
	 * Static, so one value is shared by every instance; each constructor replaces it with the
	 * integer parsed from the record_max_time string resource, and it is compared in seconds
	 * against recordTime.
	 */
	public static int MAX_TIME = 5 * 10 * 6;
	public static int MIN_TIME = 1;
	double recordTime = 0.0; // 录音的时间
	double voiceValue = 0.0; // 麦克风获取的音量值
	/**
	 * Holds RECORD_NO, RECORD_ING or RECORD_ED; the timing thread keeps looping only while it
	 * equals RECORD_ING.
	 */
	int recordState = 0;
	private Context mContext;
	Handler mHandler;
	private Dialog dialog;
	private ImageView dialog_img;
	private TextView time_left_tv;

	/**
	 * initPath must set path before initRecorder passes it to setOutputFile; a record_max_time
	 * string that is not an integer makes parseInt throw NumberFormatException.
	 */
	public AudioRecorder(Handler handler, Activity context) {
		this.mHandler = handler;
		mContext = context;
		MAX_TIME = Integer.parseInt(context.getResources().getString(
				R.string.record_max_time));
		mediaPlayer = LocalMediaPlayer.getInstance();
		initPath();
		initRecorder();
	}

	/**
	 * A second call resets the existing MediaRecorder and configures it again from scratch, in the
	 * order MediaRecorder requires: source before format, format before encoder and output file.
	 */
	private void initRecorder() {
		if (recorder == null) {
			recorder = new MediaRecorder();
		} else {
			recorder.reset();
		}
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioChannels(1);
		recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
		// 设置文件路径
		recorder.setOutputFile(path);
	}

	public double getRecordTime() {
		return recordTime;
	}

	/**
	 * Without an SD card the path stays null and the empty string is returned, so there is no clip
	 * to delete and the recorder has no file to prepare.
	 */
	private String initPath() {
		if (!ToolUtil.checkSdcard()) {
			Toast.makeText(mContext, "无sd卡", Toast.LENGTH_LONG).show();
			return "";
		}
		if (mContext.getPackageName().contains("teacher")) {
			path = Environment.getExternalStorageDirectory()
					+ "/datiba/voice/voice.amr";
		} else {
			path = Environment.getExternalStorageDirectory()
					+ "/xiaolaoshi/voice/voice.amr";
		}
		File file = new File(path);
		if (!file.getParentFile().getParentFile().exists()) {
			file.getParentFile().getParentFile().mkdir();
		}
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdir();
		}

		return path;
	}

	public void deleteOldFile() {
		if (TextUtils.isEmpty(path))
			return;
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	public String getRecordPath() {
		return path;
	}

	public boolean soundExist() {
		if (!TextUtils.isEmpty(path) && new File(path).exists())
			return true;
		return false;
	}

	/**
	 * Ignored while already recording. Playback is stopped first because the clip it plays is
	 * deleted a few lines later. If prepare or start throws, recordState is unchanged and no
	 * timing thread runs.
	 */
	public void start() throws IOException {
		if (recordState != RECORD_ING) {
			stopPlayRecord();
			showVoiceDialog();
			// A start that fails leaves no time from an earlier clip behind.
			recordTime = 0.0;
			deleteOldFile();
			initRecorder();
			recorder.prepare();
			recorder.start();
			// Set only once the recorder runs, so a failed prepare lets the next start try again.
			recordState = RECORD_ING;
			startTimingThread();
		}
	}

	/**
	 * Needs a prior start, since dialog is created only in showVoiceDialog. Example with MIN_TIME
	 * 1: stopping after 0.6 s ends in RECORD_NO, after 3.2 s in RECORD_ED.
	 */
	public void stop() throws IOException {
		if (dialog.isShowing())
			dialog.dismiss();
		if (recordState == RECORD_ING) {
			// Changing the state before stopping the recorder ends the timing thread's loop at its
			// next check.
			recordState = RECORD_ED;
			voiceValue = 0.0;
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stopped before any audio came in: there is no clip
				recordTime = 0.0;
			}
			// A clip shorter than MIN_TIME seconds drops back to RECORD_NO, so callers can tell a
			// too-short clip from RECORD_ED.
			if (getRecordTime() < MIN_TIME) {
				recordState = RECORD_NO;
			}
		}

	}

	public void release() {
		// ends the polling thread of a recording still running
		recordState = RECORD_NO;
		mContext = null;
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}

		if (mediaPlayer != null) {
			mediaPlayer.stopPlaySound();
			mediaPlayer = null;
		}

	}

	/**
	 * Returns the peak level MediaRecorder saw since the previous call, or 0 once release has
	 * cleared the recorder.
	 */
	public double getAmplitude() {
		if (recorder != null)
			return (recorder.getMaxAmplitude());
		else
			return 0;

	}

	/**
	 * Polls every 200 ms while recording, adding 0.2 s to recordTime and sending what 1 with the
	 * latest amplitude; once MAX_TIME is reached it sends what 0 once and ends. A MAX_TIME of 0
	 * disables the limit.
	 */
	private void startTimingThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				recordTime = 0.0;
				while (recordState == RECORD_ING) {
					// With MAX_TIME 60, about 300 steps of 0.2 s pass before message 0 is sent.
					// recordState stays RECORD_ING, so start remains a no-op until stop is called.
					if (recordTime >= MAX_TIME && MAX_TIME != 0) {
						mHandler.sendEmptyMessage(0);
						break;
					} else {
						try {
							Thread.sleep(200);
							recordTime += 0.2;
							// Checked again after the sleep so no level message goes out once stop
							// or release changed the state during it.
							if (recordState == RECORD_ING) {
								voiceValue = getAmplitude();
								mHandler.sendEmptyMessage(1);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	// 更新剩余时间和音量图片
	public void setDialogImage() {
		// Truncates toward zero, e.g. MAX_TIME 60 and recordTime 12.4 show "47s".
		int leftTime = (int) (MAX_TIME - recordTime);
		// Changes the dialog's views, so it must run on the thread that created the dialog and
		// only after start has built it.
		time_left_tv.setText(leftTime + "s");
		// Scales the level linearly so 32768 maps to 14; e.g. voiceValue 16384 gives 14 * 16384 /
		// 32768 = 7, showing record_animate_07.
		switch ((int) (14 * voiceValue / 32768)) { // 根据麦克风音量值改对话框图片
		case 0:
		case 1:
			dialog_img.setImageResource(R.drawable.record_animate_01);
			break;

		case 2:
			dialog_img.setImageResource(R.drawable.record_animate_02);

			break;
		case 3:
			dialog_img.setImageResource(R.drawable.record_animate_03);

			break;
		case 4:
			dialog_img.setImageResource(R.drawable.record_animate_04);

			break;
		case 5:
			dialog_img.setImageResource(R.drawable.record_animate_05);

			break;
		case 6:
			dialog_img.setImageResource(R.drawable.record_animate_06);

			break;
		case 7:
			dialog_img.setImageResource(R.drawable.record_animate_07);

			break;
		case 8:
			dialog_img.setImageResource(R.drawable.record_animate_08);

			break;
		case 9:
			dialog_img.setImageResource(R.drawable.record_animate_09);

			break;
		case 10:
			dialog_img.setImageResource(R.drawable.record_animate_10);

			break;
		case 11:
			dialog_img.setImageResource(R.drawable.record_animate_11);

			break;
		case 12:
			dialog_img.setImageResource(R.drawable.record_animate_12);

			break;
		case 13:
			dialog_img.setImageResource(R.drawable.record_animate_13);

			break;
		case 14:
			dialog_img.setImageResource(R.drawable.record_animate_14);

			break;

		default:
			break;
		}
	}

	/**
	 * Builds a new Dialog on every start and rebinds dialog_img and time_left_tv to it; the
	 * countdown starts at the full MAX_TIME.
	 */
	private void showVoiceDialog() {
		dialog = new Dialog(mContext, R.style.MyDialog);// 创建自定义样式dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.my_dialog);
		dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
		time_left_tv = (TextView) dialog.findViewById(R.id.time_left_tv);
		time_left_tv.setText(MAX_TIME + "s");

		dialog.show();// 显示对话框
	}

	private LocalMediaPlayer mediaPlayer;

	public void playRecord(ImageView img) {
		if (!TextUtils.isEmpty(path) && new File(path).exists())
			mediaPlayer.playSound(img, getRecordPath());
	}

	public void stopPlayRecord() {
		if (mediaPlayer != null)
			mediaPlayer.stopPlaySound();
	}

	/**
	 * Builds the toast view in code, with an icon above white 14 sp text on record_bg, centred on
	 * screen; it uses mContext, so it must come before release.
	 */
	public void showWarnToast() {
		Toast toast = new Toast(mContext);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(R.drawable.voice_to_short);

		TextView textView = new TextView(mContext);
		textView.setText("时间太短   录音失败");
		textView.setTextSize(14);
		textView.setTextColor(Color.WHITE);

		layout.addView(imageView);
		layout.addView(textView);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundResource(R.drawable.record_bg);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
