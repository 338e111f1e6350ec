/*
 * Turns push service broadcasts into system notifications and registers the device's push user id
 * with the server. A message broadcast is parsed from JSON into a Message. The code then builds a
 * notification that opens MainActivity with the raw JSON attached, and picks its id and its sound,
 * vibration and light defaults by message type. The static notification ids last for the whole
 * process and are shared by every broadcast. Each new question therefore replaces the last
 * question notification, and each common or additional-comment message replaces the previous one
 * of either type. A successful bind broadcast yields a user id, which is sent with the logged-in
 * teacher's id and password.
 */
package com.study.teacher.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.study.library.api.base.BaseApi;
import com.study.library.model.Message;
import com.study.library.model.MessageType;
import com.study.library.tools.DispatchEventUtil;
import com.study.library.tools.LogTool;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.MainActivity;
import com.tomkey.commons.base.AndApplication;

import java.util.Random;

/**
 * 处理百度推送广播：透传消息、绑定结果和通知点击。
 */
public class PushMessageReceiver extends BroadcastReceiver {
	// 新题目通知始终使用这个固定ID，新通知替换旧通知
	public static int questionNotifyId = 1;
	// 上一条普通消息通知的ID，-1 表示还没有
	public static int commonNotifyId = -1;

	/**
	 * The NewApi lint suppression covers the Builder, priority and big-text calls, which only run
	 * behind the Jelly Bean version check below.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			// 获取消息内容
			if (intent.getExtras() != null) {
				// The raw JSON text is kept because it is both parsed here and passed unchanged to
				// the activity in the notification intent.
				String message = intent.getExtras().getString("message_string");
				// Any exception while parsing or building is caught below and only logged, so a
				// malformed payload produces no notification.
				try {
					Message pushMessage = JSON.parseObject(message, Message.class);
					if (pushMessage != null) {
						String navBarTitle;
						// Comments posted by students and untitled messages get the generic ticker
						// text; every other type uses its own title.
						if (pushMessage.getType() == MessageType.STUDENT_POST_COMMENT || pushMessage.getTitle() == null) {
							navBarTitle = "你有新消息啦~~";
						} else {
							navBarTitle = pushMessage.getTitle();
						}
						// Unlike the ticker, the body still shows a student comment's title,
						// rendered as HTML, and falls back to the generic text only when the title
						// is null.
						Spanned content = Html.fromHtml(pushMessage.getTitle() == null ? "你有新消息啦~~" : pushMessage.getTitle());
						NotificationManager nm = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification nf = null;
						// The first nextInt is the notification id, kept unless a branch below
						// replaces it. The second is the PendingIntent request code, so each
						// notification's intent stays distinct and FLAG_UPDATE_CURRENT does not
						// overwrite the extras of another pending notification.
						Random random = new Random(System.currentTimeMillis());
						int currentNotifyId = random.nextInt();
						Intent notificationIntent = new Intent();
						notificationIntent.setClass(context, MainActivity.class);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						notificationIntent.putExtra("notification", true);
						notificationIntent.putExtra("push_message", message);
						notificationIntent.putExtra("", true);

						PendingIntent contentIntent = PendingIntent.getActivity(context,
								random.nextInt(), notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						String appName = context.getResources().getString(R.string.app_name);
						// Below API 16 the legacy fields are set directly, with no ticker, large
						// icon, priority or expanded text.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							nf = new Notification();
							nf.icon = R.drawable.ic_launcher;
							nf.setLatestEventInfo(context, appName, content, contentIntent);
						} else {
							Notification.Builder builder = new Notification.Builder(context)
									.setWhen(System.currentTimeMillis())
									.setSmallIcon(R.drawable.ic_launcher_small)
									.setLargeIcon(
											BitmapFactory.decodeResource(context.getResources(),
													R.drawable.ic_launcher))
									.setTicker(navBarTitle).setContentTitle(appName)
									.setContentText(content).setContentIntent(contentIntent);
							builder.setPriority(Notification.PRIORITY_HIGH);
							builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);

							Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
							bigTextStyle.bigText(content);
							builder.setStyle(bigTextStyle);
							nf = builder.build();
						}
						// The timestamp is set here so both build paths get it.
						nf.when = System.currentTimeMillis();
						// A new question posts nothing when the push preference is off, and both
						// preferences default to on when unset.
						if (pushMessage.getType() == MessageType.NEW_QUESTION
								|| pushMessage.getType() == MessageType.NEW_QUESTION_FOR_TARGET_TEACHER) {
							SharedPreferences sharedPreferences = PreferenceManager
									.getDefaultSharedPreferences(context);
							if (!sharedPreferences.getBoolean("push", true)) {
								return;
							}
							nf.defaults = Notification.DEFAULT_ALL;
							if (!sharedPreferences.getBoolean("voice", true)) {
								// Turning off the voice preference clears only the sound bit, so
								// vibration and lights remain.
								nf.defaults &= ~Notification.DEFAULT_SOUND;
							}
							// The fixed id is cancelled and then reused, so only the newest
							// question notification is shown.
							nm.cancel(questionNotifyId);
							currentNotifyId = questionNotifyId;

						} else if (pushMessage.getType() == MessageType.COMMON_MESSAGE) {
							// The first common message since the process started alerts fully;
							// later ones only flash the lights.
							if (commonNotifyId == -1) {
								nf.defaults = Notification.DEFAULT_ALL;
							} else {
								nf.defaults = 0;
								nf.defaults |= Notification.DEFAULT_LIGHTS;
							}
							// The previous common notification is cancelled and the new random id
							// is remembered, so only the latest one stays in the tray.
							nm.cancel(commonNotifyId);
							commonNotifyId = currentNotifyId;
						} else if(pushMessage.getType() == MessageType.QUESTION_ADDITIONAL_COMMENT){
							DispatchEventUtil dispatchEventUtil = DispatchEventUtil.getInstance();
							// A false result from dispatchEvent gives a full alert; a true result
							// gives lights only. Either way, this shares commonNotifyId with
							// common messages, so the two types replace each other.
							if(!dispatchEventUtil.dispatchEvent(DispatchEventUtil.EventType.PUSH, message)){
								nf.defaults = Notification.DEFAULT_ALL;
							} else {
								nf.defaults = 0;
								nf.defaults |= Notification.DEFAULT_LIGHTS;
							}
							nm.cancel(commonNotifyId);
							commonNotifyId = currentNotifyId;
						} else {
							// Any other type keeps its random id, so these notifications stack.
							nf.defaults = Notification.DEFAULT_ALL;
						}
						// Auto-cancel is added here because the legacy path never calls
						// setAutoCancel.
						nf.flags |= Notification.FLAG_AUTO_CANCEL;
						nm.notify(currentNotifyId, nf);
					}
				} catch(Exception e){
					LogTool.log("推送解析异常" + e.getMessage());
				}
			}

		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			// 处理绑定
			String method = intent.getStringExtra("method");
			// A missing error extra reads as 0 and is treated as a successful bind.
			int errorCode = intent.getIntExtra("error_msg", 0);
			String content = "";
			if (intent.getByteArrayExtra("content") != null) {
				// The bytes are decoded with the platform default charset.
				content = new String(intent.getByteArrayExtra("content"));
			}
			if ("method_bind".equals(method)) {
				if (errorCode == 0) {
					String userId = "";
					try {
						// If this throws JSONException, userId stays empty and the update below
						// still runs with that empty id.
						JSONObject jsonContent = JSON.parseObject(content);
						JSONObject response = jsonContent.getJSONObject("response_params");
						response.getString("channel_id");
						userId = response.getString("user_id");
					} catch (JSONException e) {
						LogTool.log("Parse bind json infos error: " + e);
					}
					// The user id is sent only while a teacher is logged in, along with that
					// teacher's id and password.
					if (SessionManager.getInstance().getTeacher() != null) {
						BaseApi.updatePushUserId(((AndApplication)context.getApplicationContext()).getAndQuery(),
								new BindResultCallback(this), "YOUR_BAIDU_PUSH_API_KEY", userId, SessionManager.getInstance()
										.getTeacher().getId(), SessionManager.getInstance().getTeacher().getPassword());
					}
				} else if (errorCode == 30607) {
					// This code is only logged, and any other nonzero error code is ignored.
					LogTool.log("Bind Failupdate channel token-----!");
				}
			}
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
		}
	}

}
