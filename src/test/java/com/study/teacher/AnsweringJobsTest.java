/*
 * Runs the grab-and-answer flow end to end. A question is opened in ResponderActivity, accepted,
 * and then answered or given up in AnswerQuestionActivity; after each step the server's state is
 * read back through question(id). Every activity the tests open goes through start, which records
 * its controller in the static started list so tearDown can pause, stop and destroy it. Setup
 * mounts external storage and installs a media provider so photos and voice clips can be written.
 * The static, non-private helpers under "the app's own steps" wrap the user's actions.
 */
package com.study.teacher;

import static com.study.teacher.Screens.find;
import static com.study.teacher.Screens.get;
import static com.study.teacher.Screens.list;
import static com.study.teacher.Screens.server;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.study.teacher.ui.AnswerQuestionActivity;
import com.study.teacher.ui.LoginActivity;
import com.study.teacher.ui.MainActivity;
import com.study.teacher.ui.ResponderActivity;
import com.study.teacher.ui.imagehandle.ImageEditActivity;
import com.study.testing.Accounts;
import com.study.testing.Device;
import com.study.testing.Replies;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.server.StandInServer;

/** Issue 8, jobs 11 and 12: grab a question from the feed and answer it with text, a photo and a voice clip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnsweringJobsTest {

    /**
     * Used as the password parameter when a request is built by hand, as in the test where teacher
     * 3 takes question 2.
     */
    static final String PASSWORD_MD5 = "e14fcd72fc01736928c70c08a0328de5";
    /**
     * Static so the static helpers can register controllers; emptied by closeAll.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.reset();
        Accounts.forget();
        Device.mountStorage();
        Device.installMediaProvider();
    }

    @After
    public void tearDown() {
        closeAll();
        Accounts.forget();
    }

    static void closeAll() {
        // Every controller is taken through pause, stop and destroy, so no activity of one test,
        // the counting answer screen included, stays alive into the next.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        started.clear();
    }

    @Test
    public void aFeedRowIsGrabbedAndTheAnswerScreenCountsDown() throws Exception {
        Accounts.logIn("13800000000");
        MainActivity main = (MainActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ListView feed = list(main);
        // getCount includes header and footer views, so the wait ends only once at least one real
        // row has loaded.
        Replies.await(() -> feed.getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount());
        // Position getHeaderViewsCount is the first data row, past any headers.
        feed.performItemClick(null, feed.getHeaderViewsCount(), 0);
        Intent responder = shadowOf(main).getNextStartedActivity();
        assertEquals(ResponderActivity.class.getName(), responder.getComponent().getClassName());
        int id = responder.getIntExtra("questionid", -1);

        // Opens the responder, accepts, and then opens the answer screen from the Intent that
        // accept returns.
        Activity screen = start(accept(start(responder)));
        assertEquals("ANSWERING", question(id).getString("status"));
        // The answering teacher must be id 1, the one logged in with this phone number.
        assertEquals(1, question(id).getJSONObject("answering").getJSONObject("teacher").getIntValue("id"));
        TextView left = screen.findViewById(R.id.left_time_tv);
        String first = left.getText().toString();
        assertTrue(first, first.startsWith("剩余时间:"));
        // The countdown must change the text by itself within the wait.
        Replies.await(() -> !left.getText().toString().equals(first));
    }

    @Test
    public void aQuestionAskedOfMeIsRejectedOnlyWithAReason() throws Exception {
        Accounts.logIn("13800000000");
        // Question 47 is assigned to teacher 1, which the assert further down confirms, so its
        // reject button shows once the question loads.
        Activity detail = responder(47);
        View reject = detail.findViewById(R.id.reject_btn);
        Replies.await(() -> reject.getVisibility() == View.VISIBLE);

        reject.performClick();
        AlertDialog dialog = alert();
        // Confirming with the reason field empty is refused with a toast and leaves the question
        // assigned to teacher 1.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Replies.await(() -> "请填写拒绝回答的理由".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, question(47).getIntValue("teacherId"));

        reject.performClick();
        // find locates the reason field inside the dialog's own view tree.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("这道题不是我教的科目");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Replies.await(detail::isFinishing);
        assertEquals("已拒绝回答该问题", ShadowToast.getTextOfLatestToast());
        // A rejection with a reason clears the assignment to 0 and puts the question back to
        // READY.
        assertEquals(0, question(47).getIntValue("teacherId"));
        assertEquals("READY", question(47).getString("status"));
    }

    @Test
    public void aQuestionSomeoneElseIsAnsweringCannotBeGrabbed() throws Exception {
        get("/teacher/question/answering?teacherId=3&password=" + PASSWORD_MD5 + "&questionId=2");

        // Teacher 3 took question 2 through the hand-built request above, so its button shows the
        // taken message and is not clickable, even without a login.
        Button accept = loaded(responder(2));
        assertEquals("问题被别人抢答了，换道题目吧", accept.getText().toString());
        assertFalse(accept.isClickable());

        // Question 3 is free, but accepting it while logged out opens LoginActivity instead.
        Activity free = responder(3);
        Replies.await(loaded(free)::isClickable);
        free.findViewById(R.id.accept_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());

        // Logging in does not make question 2 grabbable again.
        Accounts.logIn("13800000000");
        accept = loaded(responder(2));
        assertEquals("问题被别人抢答了，换道题目吧", accept.getText().toString());
        assertFalse(accept.isClickable());
    }

    @Test
    public void stillHoldingAnotherQuestionTheDialogKeepsOneOfThem() throws Exception {
        Accounts.logIn("13800000000");
        // Teacher 1 now holds question 1 without having answered it.
        accept(responder(1));

        Activity second = responder(3);
        Replies.await(loaded(second)::isClickable);
        second.findViewById(R.id.accept_btn).performClick();
        // Confirming gives up question 1, which goes back to READY, and takes question 3.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 确定
        Replies.await(second::isFinishing);
        Intent answer = shadowOf(second).getNextStartedActivity();
        assertEquals(3, JSON.parseObject(answer.getStringExtra("question")).getIntValue("id"));
        assertEquals("READY", question(1).getString("status"));
        assertEquals("ANSWERING", question(3).getString("status"));

        Activity third = responder(4);
        Replies.await(loaded(third)::isClickable);
        third.findViewById(R.id.accept_btn).performClick();
        // The negative button keeps question 3 and leaves question 4 READY. Either choice opens
        // the answer screen for question 3.
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 继续回答上一题
        Replies.await(third::isFinishing);
        answer = shadowOf(third).getNextStartedActivity();
        assertEquals(3, JSON.parseObject(answer.getStringExtra("question")).getIntValue("id"));
        assertEquals("ANSWERING", question(3).getString("status"));
        assertEquals("READY", question(4).getString("status"));
    }

    @Test
    public void anAnswerWithTextPhotoAndVoiceIsCommitted() throws Exception {
        Accounts.logIn("13800000000");
        Activity screen = start(accept(responder(5)));
        ((EditText) screen.findViewById(R.id.title_et)).setText("移项得 3x = 15，所以 x = 5。");
        takePhoto(screen, R.id.take_photo);
        record(screen, R.id.record_voice);
        // A hold of about 1.3 s is shown as one whole second.
        assertEquals("1\"", ((TextView) screen.findViewById(R.id.play_voice_tv)).getText().toString());

        screen.findViewById(R.id.answer_commit_btn).performClick();
        Replies.await(screen::isFinishing);
        assertEquals("答案提交成功！", ShadowToast.getTextOfLatestToast());
        JSONObject answer = question(5).getJSONObject("answer");
        assertEquals("移项得 3x = 15，所以 x = 5。", answer.getString("title"));
        assertEquals(1, answer.getIntValue("soundTime"));
        // The stored picture and sound URLs must both serve non-empty files.
        assertTrue(get(answer.getString("picUrl")).length > 0);
        assertTrue(get(answer.getString("soundUrl")).length > 0);
        assertEquals("ANSWERED_UNPAID", question(5).getString("status"));
    }

    @Test
    public void anEmptyAnswerIsRefusedAndGivingUpReleasesTheQuestion() throws Exception {
        Accounts.logIn("13800000000");
        Activity screen = start(accept(responder(5)));
        screen.findViewById(R.id.answer_commit_btn).performClick();
        // With no text, photo or voice, the commit is refused on the device and the toast is there
        // at once.
        assertEquals("请填写答案、拍照或者录音", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.give_up_btn).performClick();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 放弃
        Replies.await(screen::isFinishing);
        Replies.await(() -> "READY".equals(question(5).getString("status")));
        // Giving up clears the answering record as well as resetting the status.
        assertNull(question(5).getJSONObject("answering"));
    }

    @Test
    public void aRefusedSignatureLeavesTheNextCommitWorking() throws Exception {
        Accounts.logIn("13800000000");
        Activity screen = start(accept(responder(5)));
        ((EditText) screen.findViewById(R.id.title_et)).setText("x = 5");
        record(screen, R.id.record_voice);

        // fillStorage(true) makes StandInServer refuse the upload. The commit must show the
        // storage-full toast, close its progress dialog and keep the screen open.
        StandInServer.fillStorage(true);
        screen.findViewById(R.id.answer_commit_btn).performClick();
        Replies.await(() -> "存储空间已满，暂时不能上传".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());

        // With storage freed, the same screen must commit, so the earlier failure may not leave it
        // stuck.
        StandInServer.fillStorage(false);
        screen.findViewById(R.id.answer_commit_btn).performClick();
        Replies.await(screen::isFinishing);
        assertEquals("答案提交成功！", ShadowToast.getTextOfLatestToast());
        assertNotNull(question(5).getJSONObject("answer").getString("soundUrl"));
    }

    @Test
    public void withoutAnSdCardTheRecordButtonRecordsNothing() throws Exception {
        Accounts.logIn("13800000000");
        Activity screen = start(accept(responder(5)));
        // Unmounted after the screen opened, so the storage check has to happen when the button is
        // touched.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED); // the card was taken out
        View record = screen.findViewById(R.id.record_voice);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("无sd卡", ShadowToast.getTextOfLatestToast());
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // No clip was recorded, so the empty-answer refusal still applies.
        screen.findViewById(R.id.answer_commit_btn).performClick();
        assertEquals("请填写答案、拍照或者录音", ShadowToast.getTextOfLatestToast());
    }

    // the app's own steps

    /** The alert the screen shows now (not a progress dialog). */
    static AlertDialog alert() {
        // ProgressDialog is a subclass of AlertDialog and is excluded, otherwise a spinner shown
        // during a request could be returned.
        Replies.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static Activity responder(int questionId) throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), ResponderActivity.class).putExtra("questionid", questionId));
    }

    /** The accept button once the question has loaded. */
    private static Button loaded(Activity responder) {
        // A non-empty name marks that the question detail has loaded.
        Replies.await(() -> ((TextView) responder.findViewById(R.id.name_tv)).length() > 0);
        return responder.findViewById(R.id.accept_btn);
    }

    /** Taps "抢答" and gives back the Intent of the answer screen it opens. */
    static Intent accept(Activity responder) {
        // Waits until the button is clickable; the tests show it never becomes clickable for a
        // question that someone else is answering.
        Replies.await(loaded(responder)::isClickable);
        responder.findViewById(R.id.accept_btn).performClick();
        // The responder finishes as it opens the answer screen, and the Intent it started must be
        // for AnswerQuestionActivity.
        Replies.await(responder::isFinishing);
        Intent answer = shadowOf(responder).getNextStartedActivity();
        assertEquals(AnswerQuestionActivity.class.getName(), answer.getComponent().getClassName());
        return answer;
    }

    /** Takes a photo and saves the editor it opens unchanged. */
    static void takePhoto(Activity activity, int button) throws Exception {
        Intent edit = camera(activity, button, 400, 300);
        save(activity, edit, Robolectric.buildActivity(ImageEditActivity.class, edit).setup());
    }

    /** Taps the camera button, answers the camera with a photo at its EXTRA_OUTPUT and gives back the editor's Intent. */
    static Intent camera(Activity activity, int button, int width, int height) throws Exception {
        activity.findViewById(button).performClick();
        // Screens.takePhoto answers the camera request with a 400 by 300 photo written where the
        // activity's EXTRA_OUTPUT points.
        Screens.takePhoto(activity, width, height);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        return edit;
    }

    /** Leaves the editor with the back key (its "save") and hands its result to the caller. */
    static void save(Activity caller, Intent edit, ActivityController<ImageEditActivity> editor) {
        editor.get().onBackPressed();
        Replies.await(editor.get()::isFinishing);
        // Robolectric does not pass results between activities, so RESULT_OK is handed to the
        // caller by hand, with the editor's own Intent as the data.
        shadowOf(caller).receiveResult(edit, Activity.RESULT_OK, edit);
        editor.pause().stop().destroy();
    }

    /** Holds the record button for a little over a second; the microphone's file is put where the recorder writes. */
    static void record(Activity activity, int button) throws Exception {
        View record = activity.findViewById(button);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The path the recorder writes to on external storage; the clip put there holds an AMR
        // header, so the uploaded file is not empty.
        File clip = new File(Environment.getExternalStorageDirectory(), "datiba/voice/voice.amr");
        Files.write(clip.toPath(), "#!AMR\n".getBytes(UTF_8));
        // 1300 ms keeps the hold over one second, which the answer screen shows as 1".
        long until = System.currentTimeMillis() + 1300;
        Replies.await(() -> System.currentTimeMillis() > until);
        // ACTION_UP ends the hold, so the screen stops recording and shows the clip's length.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    // the server's state

    static JSONObject question(int id) {
        // Reads the question as the server holds it now, for asserts on its status, answer and
        // assignment.
        return server("/teacher/question/detail?questionId=" + id);
    }

    // plumbing

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        // The class is loaded from the Intent's component name, so any activity Intent works.
        // setup runs the activity through to resumed, and the controller is kept for tearDown.
        ActivityController<Activity> c = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        started.add(c);
        return c.get();
    }
}
