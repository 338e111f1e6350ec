/*
 * Checks two paths into the message detail screen: a row of the message list in the main screen,
 * and a notification posted by the push receiver. Both reach MessageActivity, which either starts
 * the screen the message points to and finishes, or shows the message text itself. Pushes are sent
 * as broadcasts, and the main looper is idled so the receiver has run before the shadow
 * NotificationManager is read. The receiver's notification ids are static fields that each test
 * resets before and after.
 */
package com.study.teacher;

import static com.study.teacher.Screens.choose;
import static com.study.teacher.Screens.click;
import static com.study.teacher.Screens.list;
import static com.study.teacher.Screens.reply;
import static com.study.teacher.Screens.row;
import static com.study.teacher.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.study.testing.Accounts;
import com.study.testing.Replies;
import com.study.teacher.push.PushMessageReceiver;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.MainActivity;
import com.study.teacher.ui.QuestionDetailOfMyActivity;
import com.study.teacher.ui.ResponderActivity;
import com.study.teacher.ui.SettingPushActivity;
import com.study.teacher.ui.circle.CircleDetailActivity;
import com.study.teacher.ui.message.MessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.TimeZone;

import stub.server.StandInServer;

/** Issue 9, jobs 21-22: a message's detail from "我的消息", and push messages, their notifications and the bind. */
@RunWith(RobolectricTestRunner.class)
public class MessageAndPushJobsTest {

    /**
     * The description is itself a JSON string, escaped inside the outer JSON, naming question 1.
     */
    private static final String NEW_QUESTION = "{\"type\":\"NEW_QUESTION\",\"title\":\"有新的问题啦\","
            + "\"description\":\"{\\\"question\\\":{\\\"id\\\":1}}\"}";

    @Before
    public void setUp() {
        StandInServer.reset();
        Accounts.forget();
        // Question notifications are read at id 1, and common ones at whatever commonNotifyId
        // holds after a push.
        PushMessageReceiver.questionNotifyId = 1;
        PushMessageReceiver.commonNotifyId = -1;
    }

    @After
    public void tearDown() {
        Accounts.forget();
        PushMessageReceiver.questionNotifyId = 1;
        PushMessageReceiver.commonNotifyId = -1;
    }

    @Test
    public void messageDetailRoutesEachTypeOrShowsItsText() {
        Accounts.logIn("13800000000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        choose(main, 0, 3);
        ListView list = list(main);
        // Fifteen rows make one full page, the same pageSize the follow-up query below asks for.
        Replies.await(() -> texts(list, R.id.title_tv).size() == 15);

        // Rows route by the seed's message types: row 0 goes to ResponderActivity for question 1,
        // and rows 3 and 4 go to circle posts 3 and 1. Row 5 goes to QuestionDetailOfMyActivity
        // for question 42, while rows 2 and 6 show their text in place.
        assertEquals(1, opens(open(main, list, 0), ResponderActivity.class).getIntExtra("questionid", 0));
        assertEquals(3, JSON.parseObject(opens(open(main, list, 3), CircleDetailActivity.class).getStringExtra("postKey"))
                .getIntValue("id"));
        assertEquals(1, JSON.parseObject(opens(open(main, list, 4), CircleDetailActivity.class).getStringExtra("postKey"))
                .getIntValue("id"));
        assertEquals(42, JSON.parseObject(opens(open(main, list, 5), QuestionDetailOfMyActivity.class)
                .getStringExtra("question")).getIntValue("id"));
        assertEquals("欢迎使用答题老师端，认真答题可以获得更多学币哦！", text(open(main, list, 2)));
        assertEquals("学生对你的答案不满意\n\n理由：步骤不完整", text(open(main, list, 6)));

        SessionManager.getInstance().getTeacher().setGold(0); // a stale copy: the withdrawal message refreshes it
        // the seed's withdrawal was 9000 minutes ago: a zone where that was about 15:00 tells a 24-hour clock from a 12-hour one
        TimeZone zone = TimeZone.getDefault();
        // Seconds now, less 9000 minutes (540000 seconds), divided into hours and taken mod 24,
        // give the withdrawal's hour in UTC.
        int utcHour = (int) ((System.currentTimeMillis() / 1000 - 9000 * 60) / 3600 % 24);
        // The offset floorMod(15 - utcHour + 12, 24) - 12 lies in -12..+11 and moves that hour to
        // 15; for utcHour 20 it is floorMod(7, 24) - 12 = -5, and 20 - 5 = 15.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(15 - utcHour + 12, 24) - 12)));
        try {
            Activity withdrawal = open(main, list, 12);
            long at = JSON.parseObject(JSON.parseObject(withdrawal.getIntent().getStringExtra("message"))
                    .getString("description")).getJSONObject("withdrawal").getLongValue("createdTime");
            String shown = text(withdrawal);
            // createdTime is in seconds, hence the factor of 1000, and the expected text is
            // formatted in the zone just set.
            assertTrue(shown, shown.startsWith("您在" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at * 1000))
                    + "提现100.0元成功"));
            // At 15:00 a 24-hour format shows 15, above 12, while a 12-hour one would show 03.
            assertTrue(shown, new SimpleDateFormat("HH").format(new Date(at * 1000)).compareTo("12") > 0);
        } finally {
            // The default zone is restored even when a check fails, so later tests see the real
            // one.
            TimeZone.setDefault(zone);
        }
        Replies.await(() -> SessionManager.getInstance().getTeacher().getGold() == 1500);
    }

    @Test
    public void pushesPostNotificationsATapOpensTheMessageAndABindSendsThePushUserId() {
        Accounts.logIn("13800000000");
        ShadowNotificationManager notifications = notifications();
        push(NEW_QUESTION);
        Notification question = notifications.getNotification(1);
        assertEquals("有新的问题啦", shadowOf(question).getContentText().toString());
        // A new question uses all defaults, sound, vibration and lights; a common message further
        // down uses only the lights.
        assertEquals(Notification.DEFAULT_ALL, question.defaults);
        push(common("系统通知一"));
        push(common("系统通知二"));
        // Three pushes make only two notifications: the second common message takes the first's
        // id, and the notification shows the later text.
        assertEquals(2, notifications.size());
        Notification common = notifications.getNotification(PushMessageReceiver.commonNotifyId);
        assertEquals("系统通知二", shadowOf(common).getContentText().toString());
        assertEquals(Notification.DEFAULT_LIGHTS, common.defaults);

        // a tapped notification goes through MainActivity to the message, here to the question
        MessageActivity message = tap(question);
        assertEquals(1, opens(message, ResponderActivity.class).getIntExtra("questionid", 0));

        // a follow-up goes to the open question's screen and only lights up
        JSONObject followUp = reply("/teacher/message/list?pageSize=15&teacherId=1&createdTime=" + System.currentTimeMillis())
                .getJSONArray("data").getJSONObject(5); // the seed's follow-up on question 42
        // The follow-up is taken from StandInServer's own message list, and a student's
        // additionalComment is added to its description. The same message can then be tapped once
        // and pushed again as a new comment.
        followUp.put("description", JSON.parseObject(followUp.getString("description")).fluentPut("additionalComment",
                new JSONObject().fluentPut("id", 9).fluentPut("answerId", 3).fluentPut("userType", "STUDENT")
                        .fluentPut("title", "那 x² - 7x + 12 = 0 呢？")).toJSONString());
        // Tapping the pushed follow-up leads through MessageActivity to the question's own screen,
        // which is built and left open for the second push.
        Activity open = Robolectric.buildActivity(QuestionDetailOfMyActivity.class,
                opens(tap(pushed(followUp.toJSONString())), QuestionDetailOfMyActivity.class)).setup().get();
        Replies.await(() -> texts(open.getWindow().getDecorView()).contains("因式分解：(x-2)(x-3)=0，所以 x=2 或 x=3。"));
        push(followUp.toJSONString());
        // The new comment appears in the already open screen without rebuilding it.
        assertTrue(texts(open.getWindow().getDecorView()).contains("那 x² - 7x + 12 = 0 呢？"));
        assertEquals(Notification.DEFAULT_LIGHTS, notifications.getNotification(PushMessageReceiver.commonNotifyId).defaults);

        // A bind result carries the push user_id as JSON bytes in content; the wait passes once
        // StandInServer holds that id for teacher 1.
        Intent bind = new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", "method_bind")
                .putExtra("error_msg", 0)
                .putExtra("content", "{\"response_params\":{\"channel_id\":\"c1\",\"user_id\":\"u-1001\"}}".getBytes());
        RuntimeEnvironment.getApplication().sendBroadcast(bind);
        Replies.await(() -> "u-1001".equals(StandInServer.pushUserId(1)));
    }

    @Test
    public void withPushesOffANewQuestionPostsNoNotification() {
        // Pushes are switched off before anything is pushed: question notifications stop, while
        // common messages still post.
        setSwitch(R.id.push_cb);
        push(NEW_QUESTION);
        assertNull(notifications().getNotification(1));
        push(common("系统通知"));
        assertEquals(1, notifications().size());
    }

    @Test
    public void withSoundOffANewQuestionStillVibratesButMakesNoSound() {
        setSwitch(R.id.voice_cb);
        push(NEW_QUESTION);
        Notification question = notifications().getNotification(1);
        // With sound off, DEFAULT_SOUND is cleared and no custom sound is set, yet vibration
        // stays.
        assertEquals(0, question.defaults & Notification.DEFAULT_SOUND);
        assertEquals(Notification.DEFAULT_VIBRATE, question.defaults & Notification.DEFAULT_VIBRATE);
        assertNull(question.sound);
    }

    @Test
    public void anUnparsableMessagePostsNothing() {
        // Neither truncated JSON nor plain text may post a notification.
        push("{\"type\":\"NO_SUCH_TYPE\",\"title\":");
        push("有新的问题啦");
        assertEquals(0, notifications().size());
    }

    // ---- helpers

    /** Taps message row i of "我的消息" and opens the detail screen the app starts. */
    private static Activity open(MainActivity main, ListView list, int i) {
        click(list, row(list, i));
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // and none is read twice.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
    }

    private static Intent opens(Activity detail, Class<?> screen) {
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // A routing detail screen must close itself after starting the target.
        assertTrue(detail.isFinishing());
        return next;
    }

    private static String text(Activity detail) {
        return ((TextView) detail.findViewById(R.id.message_detail)).getText().toString();
    }

    /** Unticks a switch in the side menu's "推送提醒" settings, as the user does. */
    private static void setSwitch(int id) {
        // choose(main, 1, 1) must lead to SettingPushActivity; the checkbox is then toggled with
        // performClick, as a tap does.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        choose(main, 1, 1);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingPushActivity.class.getName(), settings.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SettingPushActivity.class, settings).setup().get();
        ((CheckBox) screen.findViewById(id)).performClick();
    }

    private static String common(String title) {
        // The title goes into the JSON unescaped, so it must hold no quote or backslash; it also
        // serves as the description.
        return "{\"type\":\"COMMON_MESSAGE\",\"title\":\"" + title + "\",\"description\":\"" + title + "\"}";
    }

    static void push(String message) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", message));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // caller checks notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pushes a message and returns its notification. */
    private static Notification pushed(String message) {
        push(message);
        // Only messages that post under commonNotifyId can be fetched this way.
        return notifications().getNotification(PushMessageReceiver.commonNotifyId);
    }

    private static MessageActivity tap(Notification notification) {
        // The notification's PendingIntent holds the intent it launches; starting MainActivity
        // with it must forward to MessageActivity.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        Intent message = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
        return Robolectric.buildActivity(MessageActivity.class, message).setup().get();
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
