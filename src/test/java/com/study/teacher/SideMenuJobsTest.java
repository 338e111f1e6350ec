/*
 * Drives each entry of MainActivity's side menu through Robolectric against StandInServer and
 * checks what the app shows or starts: the question feed with paging and its grade and subject
 * filter, the questions asked of the teacher, the answer tabs, messages, rankings, the settings
 * entries and a debuggable build's environment switch. Menu entries are chosen with
 * Screens.choose(group, child), and lists are read through the small helpers at the end. Server
 * replies arrive off the test thread, so results are waited for with Replies.await. tearDown
 * undoes the debug flag and server environment that one test changes.
 */
package com.study.teacher;

import static com.study.teacher.Screens.choose;
import static com.study.teacher.Screens.clickRow;
import static com.study.teacher.Screens.content;
import static com.study.teacher.Screens.footer;
import static com.study.teacher.Screens.launch;
import static com.study.teacher.Screens.menu;
import static com.study.teacher.Screens.next;
import static com.study.teacher.Screens.text;
import static com.study.teacher.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.util.AQUtility;
import com.study.library.api.TeacherApi;
import com.study.library.api.base.BaseApi;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.Teacher;
import com.study.library.view.RefreshLoadMoreListView;
import com.study.teacher.certificate.PersonalMainFragment;
import com.study.teacher.main.MainFragment;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.EnvHostChangeActivity;
import com.study.teacher.ui.LoginActivity;
import com.study.teacher.ui.MainActivity;
import com.study.teacher.ui.QuestionDetailOfMyActivity;
import com.study.teacher.ui.RankActivity;
import com.study.teacher.ui.ResponderActivity;
import com.study.teacher.ui.SettingPushActivity;
import com.study.teacher.ui.WebViewActivity;
import com.study.teacher.ui.message.MessageActivity;
import com.study.teacher.ui.personalcenter.OtherTeacherMainActivity;
import com.study.testing.Accounts;
import com.study.testing.Replies;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

import stub.server.StandInServer;

/** Issue 7: the side menu's jobs, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuJobsTest {
    /**
     * The account the logged-in tests sign in with; in the rankings test its teacher is the second
     * gold row, whose page opens as the own page.
     */
    static final String PHONE = "13800000000";

    @Before
    public void setUp() {
        // Server data goes back to its seed, so counts such as 15 rows or question id 11 hold
        // whatever test ran before.
        StandInServer.reset();
        // Forgetting before the test as well as after keeps a session or saved filter from an
        // earlier test class in this JVM out of this one.
        Accounts.forget();
    }

    @After
    public void tearDown() {
        Accounts.forget();
        // Clears the debuggable flag that debuggableBuildShowsEnvironmentSwitch sets on the shared
        // ApplicationInfo; without this, later tests would see a third menu group.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        AQUtility.setDebug(false);
        // Returns BaseApi to environment 0 even when the environment test fails after switching to
        // 1.
        BaseApi.switchEnv(0);
    }

    @Test
    public void grabFeedPagesFiltersAndOpensQuestion() {
        MainActivity main = launch().get();
        // The feed is tab 0 of the content fragment's pager: the first page holds 15 rows, and
        // tapping the load-more footer appends the next 15.
        Fragment feed = page(content(main), 0);
        ListView list = list(feed);
        Replies.await(() -> rowCount(list) == 15);
        footer(list).performClick();
        Replies.await(() -> rowCount(list) == 30);

        // The grade button opens a dialog with two lists; picking a grade in the first and a
        // subject in the second reloads the feed with both, closes the dialog and writes the
        // choices onto the two buttons.
        feed.getView().findViewById(R.id.grade_select).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick((ListView) dialog.findViewById(R.id.listView), "初二");
        pick((ListView) dialog.findViewById(R.id.listView2), "数学");
        Replies.await(() -> rowCount(list) == 1);
        assertFalse(dialog.isShowing());
        assertEquals(asList("等腰三角形一角40°，另两角？"), texts(list, R.id.desc_tv));
        assertEquals("初二", text(feed.getView(), R.id.grade_select));
        assertEquals("数学", text(feed.getView(), R.id.subject_select));

        // Row 0 is the one remaining question, and its id goes out in the "questionid" extra.
        tapRow(list, 0);
        Intent opened = next(main);
        assertEquals(ResponderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(11, opened.getIntExtra("questionid", 0)); // the seed's id of that question

        // forget also drops the preference singletons, so the filter the relaunched feed shows
        // must come from stored preferences, not from a cached instance.
        Accounts.forget(); // the filter is saved: a new start shows it
        Fragment again = page(content(launch().get()), 0);
        Replies.await(() -> rowCount(list(again)) == 1);
        assertEquals("初二", text(again.getView(), R.id.grade_select));
    }

    @Test
    public void questionsAskedOfMeNeedLoginThenListTheTeachers() {
        ActivityController<MainActivity> main = launch();
        // Tab 1 lists questions asked of this teacher; logged out, it loads nothing and its footer
        // shows the login prompt.
        ListView loggedOut = list(page(content(main.get()), 1));
        assertEquals("请先登录 :)", text(footer(loggedOut), R.id.ui_footer_loading_tv));

        // The session reaches the screen through pause, log in, resume; the tab is then looked up
        // in the pager again and waited for before use.
        main.pause();
        Accounts.logIn(PHONE);
        main.resume();
        Replies.await(() -> page(content(main.get()), 1) != null);
        ListView list = list(page(content(main.get()), 1));
        Replies.await(() -> rowCount(list) == 2);
        assertEquals(asList("王老师，浮力的大小和什么有关？", "王老师，函数的定义域怎么求？"), texts(list, R.id.desc_tv));
    }

    @Test
    public void myAnswersShowThreeTabsAndOpenByStatus() {
        Accounts.logIn(PHONE);
        Teacher me = SessionManager.getInstance().getTeacher();
        // Grabs question 5 through the Api before the screen starts, so it sits in the first tab
        // as a question being answered; waiting on grab.json makes sure the server has recorded
        // it.
        Reply grab = new Reply();
        TeacherApi.answering(TeacherApplication.getInstance().getAndQuery(), grab, me.getId(), me.getPassword(), 5);
        Replies.await(() -> grab.json != null);

        MainActivity main = launch().get();
        // Group 0, child 1 shows the teacher's answers as a pager of three tabs.
        choose(main, 0, 1);
        Fragment answers = content(main);
        assertEquals(asList("待评价", "申请仲裁", "已完成"), texts(answers.getView().findViewById(R.id.tabs)));
        ListView unpaid = list(page(answers, 0)), request = list(page(answers, 1)), paid = list(page(answers, 2));
        // All three tabs load separately, so the wait covers each; the finished tab is compared as
        // a set because its order is not fixed.
        Replies.await(() -> rowCount(unpaid) > 0 && rowCount(request) > 0 && rowCount(paid) > 0);
        assertEquals(asList("原电池的正负极怎么判断？"), texts(request, R.id.desc_tv));
        assertEquals(new HashSet<>(asList("(a+b)² 怎么展开？", "牛顿第二定律的公式是什么？")), new HashSet<>(texts(paid, R.id.desc_tv)));

        // Rows are found by title because the first tab's order is not asserted: question 5, still
        // being answered, opens ResponderActivity, while an answered one opens
        // QuestionDetailOfMyActivity with the whole question as JSON.
        List<String> titles = texts(unpaid, R.id.desc_tv);
        tapRow(unpaid, titles.indexOf("解方程 3x + 5 = 20"));
        Intent answering = next(main);
        assertEquals(ResponderActivity.class.getName(), answering.getComponent().getClassName());
        assertEquals(5, answering.getIntExtra("questionid", 0));
        tapRow(unpaid, titles.indexOf("一元二次方程 x² - 5x + 6 = 0 怎么解？"));
        Intent answered = next(main);
        assertEquals(QuestionDetailOfMyActivity.class.getName(), answered.getComponent().getClassName());
        assertEquals(42, JSON.parseObject(answered.getStringExtra("question")).getIntValue("id"));
    }

    @Test
    public void myMessagesLoadMoreAndOpenTheTappedOne() {
        Accounts.logIn(PHONE);
        MainActivity main = launch().get();
        // Group 0, child 3 is the message list, which pages like the feed: 15 rows, then 16 after
        // the footer is tapped.
        choose(main, 0, 3);
        ListView list = list(content(main));
        Replies.await(() -> rowCount(list) == 15);
        footer(list).performClick();
        Replies.await(() -> rowCount(list) == 16);
        assertEquals("实名认证未通过", texts(list, R.id.title_tv).get(15));

        // The last row, index 15, opens MessageActivity with the message passed as JSON in the
        // "message" extra.
        tapRow(list, 15);
        Intent opened = next(main);
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("CERTIFICATE_APPLY_FAILED", JSON.parseObject(opened.getStringExtra("message")).getString("type"));
    }

    @Test
    public void rankingsNumberTheRowsAndOpenTeacherPages() {
        Accounts.logIn(PHONE);
        MainActivity main = launch().get();
        // Group 0, child 4 starts RankActivity instead of swapping the content, so the test builds
        // that activity from the captured intent.
        choose(main, 0, 4);
        Intent ranking = next(main);
        assertEquals(RankActivity.class.getName(), ranking.getComponent().getClassName());
        RankActivity rank = Robolectric.buildActivity(RankActivity.class, ranking).setup().get();
        Fragment tabs = rank.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(asList("答对榜", "学币榜", "提现榜"), texts(tabs.getView().findViewById(R.id.tabs)));
        // Tab 1 is the gold ranking; its rank column numbers the rows from 1 in list order.
        ListView gold = list(page(tabs, 1));
        Replies.await(() -> rowCount(gold) == 4);
        assertEquals(asList("张老师", "王老师", "李同学", "陈同学"), texts(gold, R.id.name_tv));
        assertEquals(asList("1", "2", "3", "4"), texts(gold, R.id.rankNum_tv));

        tapRow(gold, 0);
        // Only created and started, not resumed, which is already enough for the name and school
        // fields to be filled.
        Activity other = Robolectric.buildActivity(OtherTeacherMainActivity.class, next(rank)).create().start().get();
        assertEquals("张老师", text(other.getWindow().getDecorView(), R.id.user_name));
        // the copied teacher keeps its raw school: one prefix on the page
        assertEquals("执教于:实验中学", text(other.getWindow().getDecorView(), R.id.school));
        // Row 1 is the logged-in teacher: it still starts OtherTeacherMainActivity, but that
        // activity then hosts PersonalMainFragment, the own page.
        tapRow(gold, 1);
        OtherTeacherMainActivity own = Robolectric.buildActivity(OtherTeacherMainActivity.class, next(rank)).setup().get();
        assertTrue(own.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PersonalMainFragment);
    }

    @Test
    public void settingsShareSetPushSendFeedbackAndShowAbout() {
        MainActivity main = launch().get();
        // Group 1 holds the settings; child 0 shares through a chooser wrapping an ACTION_SEND
        // whose text ends with the download address.
        choose(main, 1, 0);
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("下载地址http://prod-server.example/common/download/teacher"));

        choose(main, 1, 1);
        Intent pushIntent = next(main);
        SettingPushActivity push = Robolectric.buildActivity(SettingPushActivity.class, pushIntent).setup().get();
        CheckBox pushBox = (CheckBox) push.findViewById(R.id.push_cb), voiceBox = (CheckBox) push.findViewById(R.id.voice_cb);
        assertTrue(pushBox.isChecked() && voiceBox.isChecked());
        pushBox.performClick();
        // Each read passes a default of true, so only a value the click actually wrote as false
        // passes; a second instance from the same intent then shows both boxes unchecked.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertFalse(prefs.getBoolean("push", true));
        voiceBox.performClick();
        assertFalse(prefs.getBoolean("voice", true));
        SettingPushActivity again = Robolectric.buildActivity(SettingPushActivity.class, pushIntent).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.push_cb)).isChecked() || ((CheckBox) again.findViewById(R.id.voice_cb)).isChecked());

        choose(main, 1, 2);
        // Child 2 opens the feedback dialog; the thank-you toast is posted, so the main looper is
        // idled before it is read.
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("意见反馈", shadowOf(feedback).getTitle().toString());
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

        choose(main, 1, 3);
        // Child 3 opens WebViewActivity, whose WebView loads the about page of the current server.
        Intent about = next(main);
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, about).setup().get();
        assertEquals("http://prod-server.example/common/about/teacher",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void debuggableBuildShowsEnvironmentSwitch() {
        assertEquals(2, menu(launch().get()).getExpandableListAdapter().getGroupCount());

        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // The flag goes on the shared ApplicationInfo and the application's onCreate runs again; a
        // new MainActivity then has a third group whose child 0 starts EnvHostChangeActivity.
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        RuntimeEnvironment.getApplication().onCreate(); // the app starts again, now debuggable
        MainActivity main = launch().get();
        choose(main, 2, 0);
        EnvHostChangeActivity env = Robolectric.buildActivity(EnvHostChangeActivity.class, next(main)).setup().get();
        RadioGroup group = (RadioGroup) env.findViewById(R.id.radio_group);
        // Radio buttons are found by tag: "0" is checked at start, and each click switches
        // BaseApi's server URL at once, so clicking "0" again restores it.
        assertTrue(((RadioButton) group.findViewWithTag("0")).isChecked());
        group.findViewWithTag("1").performClick();
        assertEquals("http://dev-server.example", BaseApi.getServerUrl());
        group.findViewWithTag("0").performClick();
        assertEquals("http://prod-server.example", BaseApi.getServerUrl());
    }

    @Test
    public void loggedOutMessagesGoToLoginAndContentFallsBackToFeed() {
        Accounts.logIn(PHONE);
        ActivityController<MainActivity> main = launch();
        // Messages are opened while logged in, then the session ends between pause and resume; on
        // resume the content falls back to the feed.
        choose(main.get(), 0, 3);
        main.pause();
        TeacherApplication.getInstance().logout();
        main.resume();
        assertTrue(content(main.get()) instanceof MainFragment);

        // Choosing messages again while logged out starts LoginActivity and leaves the feed in
        // place.
        choose(main.get(), 0, 3);
        assertEquals(LoginActivity.class.getName(), next(main.get()).getComponent().getClassName());
        assertTrue(content(main.get()) instanceof MainFragment);
    }

    /** A tab of a pager screen (FragmentPagerAdapter's tag). */
    private static Fragment page(Fragment tabs, int position) {
        // The tag for position 1 is "android:switcher:" + pager id + ":1"; the result is null
        // while the pager has not yet created that tab.
        return tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static ListView list(Fragment fragment) {
        // Rows, header and footer all live in the inner ListView of the RefreshLoadMoreListView.
        return ((RefreshLoadMoreListView) fragment.getView().findViewById(R.id.rlm_lv)).getRefreshableView();
    }

    private static int rowCount(ListView list) {
        // Counts data rows only: for example, 17 entries with one header and one footer give 15.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void tapRow(ListView list, int row) {
        // Shifts by the header count so that row 0 is the first data row rather than the header.
        clickRow(list, list.getHeaderViewsCount() + row);
    }

    /** Taps the row of the picker list that shows the name. */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            // The adapter builds a fresh row view for each position, and that view must be a
            // TextView; the click runs the row's own listener, not the ListView's item listener.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Fails the test with the name when no row shows it.
        throw new AssertionError("no " + name);
    }

    /** Keeps the data of a successful reply to one of the app's Api calls. */
    static class Reply extends ResultCallback {
        /**
         * Null until a successful reply arrives, so tests poll it to know the call has finished.
         */
        JSONObject json;

        @Override
        protected void onResultSuccess(JSONObject json) {
            this.json = json;
        }
    }
}
