package com.study.teacher;

import static com.study.teacher.Screens.get;
import static com.study.teacher.Screens.list;
import static com.study.teacher.Screens.server;
import static com.study.teacher.AnsweringJobsTest.camera;
import static com.study.teacher.AnsweringJobsTest.question;
import static com.study.teacher.AnsweringJobsTest.responder;
import static com.study.teacher.AnsweringJobsTest.save;
import static com.study.teacher.AnsweringJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.study.teacher.push.PushMessageReceiver;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.LoginActivity;
import com.study.teacher.ui.MainActivity;
import com.study.teacher.ui.QuestionDetailActivity;
import com.study.teacher.ui.QuestionDetailOfMyActivity;
import com.study.teacher.ui.RechargeToStudentActivity;
import com.study.teacher.ui.imagehandle.ImageEditActivity;
import com.study.teacher.ui.personalcenter.OtherStudentMainActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Issue 8, jobs 14, 15 and 16: my question's detail, the read-only detail and the gold transfer from a student's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionDetailJobsTest {

    /**
     * Read from the static counter when JUnit builds the test instance, which happens before
     * setUp, so it holds the value from before this test's pushes and tearDown can put it back.
     */
    private final int commonNotifyId = PushMessageReceiver.commonNotifyId;

    /**
     * The server reset comes before the login, so the session is opened on fresh data; tests that
     * need no session clear it themselves.
     */
    @Before
    public void setUp() {
        StandInServer.reset();
        Accounts.forget();
        Device.mountStorage();
        Device.installMediaProvider();
        Accounts.logIn("13800000000");
    }

    /**
     * Static state such as the session and the notify counter outlives a test, so it is restored
     * here for the next one.
     */
    @After
    public void tearDown() {
        PushMessageReceiver.commonNotifyId = commonNotifyId; // the pushed follow-ups moved it
        AnsweringJobsTest.closeAll();
        Accounts.forget();
    }

    @Test
    public void myQuestionTakesAFollowUpAJudgementAPushAndGoesOffTheShelf() throws Exception {
        MainActivity main = (MainActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expandableListView);
        // The child's index 1 is passed as the item id; the flat position turns group 0, child 1
        // into the row the expandable list actually shows.
        menu.performItemClick(menu, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 1); // 我的回答
        shadowOf(Looper.getMainLooper()).idle();
        ListView unpaid = list(main);
        // The list counts its header and footer rows, so it has loaded only when the count exceeds
        // both; the click then uses the first data row, at getHeaderViewsCount().
        Replies.await(() -> unpaid.getCount() > unpaid.getHeaderViewsCount() + unpaid.getFooterViewsCount());
        unpaid.performItemClick(null, unpaid.getHeaderViewsCount(), 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionDetailOfMyActivity.class.getName(), intent.getComponent().getClassName());
        Activity mine = start(intent);
        TextView judge = (TextView) mine.findViewById(R.id.request_btn);
        Replies.await(() -> judge.getVisibility() == View.VISIBLE && "申请仲裁".contentEquals(judge.getText())); // the layout gives the text, the reply shows it
        ViewGroup rows = (ViewGroup) mine.findViewById(R.id.answter_ll);
        // Baseline of the shown answer rows, so later checks count only the rows that the
        // follow-up and the pushes add.
        int shown = rows.getChildCount();

        // A follow-up with text and a 300 by 200 photo, saved through the image editor before it
        // is committed.
        mine.findViewById(R.id.addition_btn).performClick();
        ((EditText) mine.findViewById(R.id.title_et)).setText("判别式 25 - 24 = 1 > 0，所以有两个根。");
        Intent edit = camera(mine, R.id.take_photo, 300, 200);
        save(mine, edit, Robolectric.buildActivity(ImageEditActivity.class, edit).setup());
        mine.findViewById(R.id.commit_addtion_question).performClick();
        Replies.await(() -> "追答成功".equals(ShadowToast.getTextOfLatestToast()));
        // The committed follow-up is added on screen as one row and on the server as the last
        // entry of additionalComments.
        assertEquals(shown + 1, rows.getChildCount());
        JSONArray comments = question(42).getJSONObject("answer").getJSONArray("additionalComments");
        JSONObject added = comments.getJSONObject(comments.size() - 1);
        assertEquals("判别式 25 - 24 = 1 > 0，所以有两个根。", added.getString("title"));
        // A non-empty body at picUrl shows that the photo was uploaded, not just named.
        assertTrue(get(added.getString("picUrl")).length > 0);

        // The arbitration button was already awaited as visible, so the tap sends the request and
        // the server flags the answer as judging.
        judge.performClick();
        Replies.await(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(question(42).getJSONObject("answer").getBooleanValue("isJudging"));

        // A follow-up for answer 3 adds a row, giving shown + 2; one for answer 99 leaves the
        // count unchanged, so only follow-ups of the shown answer are appended.
        push(3, "还是不太明白");
        assertEquals(shown + 2, rows.getChildCount());
        push(99, "别的答案的追问");
        assertEquals(shown + 2, rows.getChildCount());

        // The options menu is built by hand on a RoboMenu through onCreatePanelMenu, so its first
        // item can be checked and clicked.
        RoboMenu options = new RoboMenu(mine);
        mine.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, options);
        assertEquals("问题下架", options.getItem(0).getTitle().toString());
        ((RoboMenuItem) options.getItem(0)).click();
        // Taking the question off the shelf finishes the screen, and only then are the toast and
        // the server's OFF_SHELVES status checked.
        Replies.await(mine::isFinishing);
        assertEquals("下架成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("OFF_SHELVES", question(42).getString("status"));
    }

    @Test
    public void myQuestionOpensWithoutItsQuestionAndWithoutASession() throws Exception {
        // Started with no question extra, the screen still opens and leaves the description empty.
        Activity empty = start(new Intent(RuntimeEnvironment.getApplication(), QuestionDetailOfMyActivity.class));
        assertEquals(0, ((TextView) empty.findViewById(R.id.desc_tv)).length());

        SessionManager.getInstance().clearTeacher(); // logged out on another screen
        // Without a session the answer is still loaded and shown, but the arbitration button stays
        // GONE.
        Activity mine = start(new Intent(RuntimeEnvironment.getApplication(), QuestionDetailOfMyActivity.class)
                .putExtra("question", question(42).toJSONString()));
        TextView answer = (TextView) mine.findViewById(R.id.answer_desc_tv);
        Replies.await(() -> "因式分解：(x-2)(x-3)=0，所以 x=2 或 x=3。".contentEquals(answer.getText()));
        assertEquals(View.GONE, mine.findViewById(R.id.request_btn).getVisibility());
    }

    @Test
    public void theReadOnlyDetailShowsTheChosenAnswerOrTheCurrentOne() throws Exception {
        Activity detail = responder(46);
        // The other-answers button is looked up only after the reply has built it, so the test
        // waits for it before tapping.
        Replies.await(() -> detail.findViewById(R.id.other_answer_btn) != null);
        detail.findViewById(R.id.other_answer_btn).performClick();
        ((ViewGroup) detail.findViewById(R.id.other_answer_content)).getChildAt(0).performClick();
        Intent chosen = shadowOf(detail).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), chosen.getComponent().getClassName());
        // Picking an answer from the other-answers list opens the read-only detail with that
        // answer's id, 7, and it shows that answer's text.
        assertEquals(7, chosen.getIntExtra("answerId", -1));
        Activity read = start(chosen);
        Replies.await(() -> "等于3。".contentEquals(((TextView) read.findViewById(R.id.answer_desc_tv)).getText()));
        assertEquals("36 ÷ 4 × 3 等于多少？", ((TextView) read.findViewById(R.id.desc_tv)).getText().toString());

        // Opened from a student's paid list, the detail gets no answerId, and it then shows that
        // question's current answer.
        Activity student = studentPage(detail);
        ListView paid = list(student);
        Replies.await(() -> paid.getCount() > paid.getHeaderViewsCount() + paid.getFooterViewsCount());
        paid.performItemClick(null, paid.getHeaderViewsCount(), 0);
        Intent current = shadowOf(student).getNextStartedActivity();
        assertFalse(current.hasExtra("answerId"));
        Activity read2 = start(current);
        Replies.await(() -> "函数在某点的导数就是曲线在该点切线的斜率。".contentEquals(((TextView) read2.findViewById(R.id.answer_desc_tv)).getText()));
        assertEquals("导数的几何意义是什么？", ((TextView) read2.findViewById(R.id.desc_tv)).getText().toString());
    }

    @Test
    public void goldIsTransferredFromTheStudentsPage() throws Exception {
        SessionManager.getInstance().clearTeacher(); // logged out, on the page that the feed's avatar opens
        Activity visitor = start(new Intent(RuntimeEnvironment.getApplication(), OtherStudentMainActivity.class)
                .putExtra("intent_student", server("/student/get?studentId=1").toJSONString()));
        visitor.findViewById(R.id.recharge_tv).performClick();
        // The transfer button needs a session, so with none it opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());
        // Logs back in so that the second visit to the student's page can reach the transfer
        // screen.
        Accounts.logIn("13800000000");

        Activity student = studentPage(responder(1));
        student.findViewById(R.id.recharge_tv).performClick();
        Intent intent = shadowOf(student).getNextStartedActivity();
        assertEquals(RechargeToStudentActivity.class.getName(), intent.getComponent().getClassName());
        Activity transfer = start(intent);
        EditText gold = (EditText) transfer.findViewById(R.id.gold_et);
        assertEquals("1500", gold.getText().toString());
        assertEquals("1", ((EditText) transfer.findViewById(R.id.student_id_et)).getText().toString());

        gold.setText("100");
        transfer.findViewById(R.id.confirm_btn).performClick();
        Replies.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提取成功", ShadowToast.getTextOfLatestToast());
        // Transferring 100 moves the teacher from 1500 to 1400 and the student from 200 to 300.
        assertEquals(1400, server("/teacher/get?teacherId=1").getIntValue("gold"));
        assertEquals(300, server("/student/get?studentId=1").getIntValue("gold"));
    }

    @Test
    public void aTransferThatIsNoNumberOrTooMuchIsRefused() throws Exception {
        // Started directly with studentId 1, without going through the student's page.
        Activity transfer = start(new Intent(RuntimeEnvironment.getApplication(), RechargeToStudentActivity.class).putExtra("studentId", 1));
        EditText gold = (EditText) transfer.findViewById(R.id.gold_et);
        gold.setText("");
        transfer.findViewById(R.id.confirm_btn).performClick();
        // An empty amount is refused at once, with no await before the check, so it is caught
        // before any request is sent.
        assertEquals("输入不合法，请输入整数学币或学生ID", ShadowToast.getTextOfLatestToast());

        // 1501 is one more than the teacher's 1500; the server refuses it and both balances stay
        // as they were.
        gold.setText("1501");
        transfer.findViewById(R.id.confirm_btn).performClick();
        Replies.await(() -> "学币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1500, server("/teacher/get?teacherId=1").getIntValue("gold"));
        assertEquals(200, server("/student/get?studentId=1").getIntValue("gold"));
    }

    /** The asking student's page, from the student row of a question's detail. */
    private static Activity studentPage(Activity detail) throws Exception {
        // The student row is filled from the reply, so the test waits for the name before tapping
        // it.
        Replies.await(() -> ((TextView) detail.findViewById(R.id.name_tv)).length() > 0);
        detail.findViewById(R.id.question_user_ll).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(OtherStudentMainActivity.class.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    /** A student's follow-up as the push service delivers it to PushMessageReceiver. */
    private static void push(int answerId, String title) {
        // The comment id is 500 plus the answer id, so the two pushes get different ids, 503 and
        // 599.
        JSONObject comment = new JSONObject().fluentPut("id", 500 + answerId).fluentPut("answerId", answerId)
                .fluentPut("userType", "STUDENT").fluentPut("title", title).fluentPut("createdTime", System.currentTimeMillis());
        // The description field carries the comment as a JSON string inside the message's own
        // JSON, so it is encoded twice.
        JSONObject message = new JSONObject().fluentPut("type", "QUESTION_ADDITIONAL_COMMENT").fluentPut("title", "学生追问了你的答案")
                .fluentPut("description", new JSONObject().fluentPut("additionalComment", comment).toJSONString());
        // Hands the message to MessageAndPushJobsTest.push, which moves
        // PushMessageReceiver.commonNotifyId; tearDown restores it.
        MessageAndPushJobsTest.push(message.toJSONString());
    }
}
