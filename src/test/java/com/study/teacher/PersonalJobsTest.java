/*
 * Exercises the teacher's own page and the pages reached from it, the ranking and the home feed,
 * all against StandInServer. Tests log in a seeded account where a page needs one and drive the
 * screens through the Screens helpers. They wait on asynchronous replies with Replies.await, then
 * check both what the screen shows and what server(...) now returns.
 * PersonalMainFragment.needRefresh is static, so tearDown clears it to keep one test's value from
 * reaching the next.
 */
package com.study.teacher;

import static com.study.teacher.Screens.clickRow;
import static com.study.teacher.Screens.find;
import static com.study.teacher.Screens.keepEdit;
import static com.study.teacher.Screens.launch;
import static com.study.teacher.Screens.list;
import static com.study.teacher.Screens.next;
import static com.study.teacher.Screens.ownPage;
import static com.study.teacher.Screens.pickPhoto;
import static com.study.teacher.Screens.row;
import static com.study.teacher.Screens.server;
import static com.study.teacher.Screens.takePhoto;
import static com.study.teacher.Screens.text;
import static com.study.teacher.Screens.type;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.util.Constants;
import com.study.library.model.Grade;
import com.study.library.model.Teacher;
import com.study.testing.Accounts;
import com.study.testing.Device;
import com.study.testing.Replies;
import com.study.teacher.certificate.PersonalMainFragment;
import com.study.teacher.ui.QuestionDetailActivity;
import com.study.teacher.ui.RankActivity;
import com.study.teacher.ui.circle.StudentCircleOfOnePersonActivity;
import com.study.teacher.ui.personalcenter.CertificateUploadActivity;
import com.study.teacher.ui.personalcenter.OtherStudentMainActivity;
import com.study.teacher.ui.personalcenter.OtherTeacherMainActivity;
import com.study.teacher.ui.personalcenter.PersonalMainActivity;
import com.study.teacher.ui.personalcenter.SettingMinGoldActivity;
import com.study.teacher.ui.MainActivity;
import com.tomkey.commons.tools.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

import stub.server.StandInServer;

/** Issue 10, jobs 24-26 and 28-31: the own page, avatar, certification, name, minimum gold, other teachers' and students' pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalJobsTest {

    @Before
    public void setUp() {
        StandInServer.reset();
        Accounts.forget();
    }

    @After
    public void tearDown() {
        Accounts.forget();
        PersonalMainFragment.needRefresh = false;
    }

    @Test
    public void ownPageShowsTheTeacherAsTheServerHasIt() {
        Accounts.logIn("13800000000");
        // meanwhile the description is changed on another phone
        server("/teacher/update?teacherId=1&password=" + MD5.getMD5(Accounts.PASSWORD.getBytes()) + "&name="
                + URLEncoder.encode("王老师", UTF_8) + "&description=" + URLEncoder.encode("周末也答题", UTF_8));
        // The page opens only after the server change, so waiting for the new description shows
        // the page reads the teacher from the server rather than from the login.
        PersonalMainActivity page = ownPage().get();
        Replies.await(() -> "周末也答题".equals(text(page, R.id.user_describe)));
        assertEquals("王老师", text(page, R.id.user_name));
        assertEquals("执教于:第一中学", text(page, R.id.school));
        // The remaining values are the seed's teacher 1: a certified level-3 teacher at 40 on the
        // level bar, whose min_gold_tv still shows its prompt text.
        assertEquals("68.0元", text(page, R.id.money_tv));
        assertEquals("3", text(page, R.id.level_tv));
        assertEquals("中级老师", text(page, R.id.level_title));
        assertEquals(40, ((ProgressBar) page.findViewById(R.id.level_progressbar)).getProgress());
        assertEquals(View.VISIBLE, page.findViewById(R.id.certificate_tag_img).getVisibility());
        assertEquals("认证教师", text(page, R.id.certificate_tag_img));
        assertEquals(View.GONE, page.findViewById(R.id.certificate_btn).getVisibility());
        assertEquals("1500", text(page, R.id.gold_num_tv));
        assertEquals("这里设置答题所需学币", text(page, R.id.min_gold_tv));

        // The feedback button opens a dialog rather than a new screen.
        page.findViewById(R.id.comment_btn).performClick();
        assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void avatarFromCameraAndFromGalleryIsUploadedAndShown() {
        Device.mountStorage();
        Device.installMediaProvider();
        Accounts.logIn("13800000000");
        PersonalMainActivity page = ownPage().get();
        String avatar = server("/teacher/get?teacherId=1").getString("avatar");
        // Pass 0 picks the first dialog item and takes a 640 by 480 photo; pass 1 picks the second
        // and chooses one from the gallery.
        for (int source = 0; source < 2; source++) {
            // Toasts are reset each pass so the wait below cannot be met by the first pass's
            // success toast.
            ShadowToast.reset();
            page.findViewById(R.id.head_img).performClick();
            assertEquals("更新头像", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
            if (source == 0) takePhoto(page, 640, 480); else pickPhoto(page);
            keepEdit(page, true);
            Replies.await(() -> "头像更新成功！".equals(ShadowToast.getTextOfLatestToast()));
            String uploaded = server("/teacher/get?teacherId=1").getString("avatar");
            // Each upload must change the server's avatar URL, and the head image must then load
            // that URL with the !small suffix, which AQuery records under Constants.TAG_URL.
            assertNotEquals(avatar, uploaded);
            Replies.await(() -> (uploaded + "!small").equals(page.findViewById(R.id.head_img).getTag(Constants.TAG_URL)));
            // The next pass compares against this upload, so the gallery photo must also produce a
            // new URL.
            avatar = uploaded;
        }
    }

    @Test
    public void certificationAsksForEachFieldInTurnThenGoesIntoReview() {
        Device.mountStorage();
        Device.installMediaProvider();
        // The second seeded account is teacher 2 on the server, whose page offers the certificate
        // button.
        Accounts.logIn("13800000001");
        ActivityController<PersonalMainActivity> page = ownPage();
        page.get().findViewById(R.id.certificate_btn).performClick();
        Activity form = next(page.get(), CertificateUploadActivity.class).get();
        View commit = form.findViewById(R.id.commit_btn);

        // Each commit names only the first missing field, in the order name, school, ID photo,
        // work certificate, so the fields are filled one at a time.
        commit.performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.real_name_et, "李明");
        commit.performClick();
        assertEquals("所在学校名称(或者毕业院校)", ShadowToast.getTextOfLatestToast());
        ((RadioButton) form.findViewById(R.id.r1)).setChecked(true);
        // Choosing r1 switches the school hint to the university wording and, as the server check
        // shows, the identity to UNIVERSITY_STUDENT.
        assertEquals("请填写您就读/毕业大学", ((EditText) form.findViewById(R.id.school_et)).getHint().toString());
        type(form, R.id.school_et, "师范大学");
        commit.performClick();
        assertEquals("请上传手持身份证照", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.identity_card_img).performClick();
        // The ID photo comes from the camera (item 0) and the work certificate from the gallery
        // (item 1), so both sources are used.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        takePhoto(form, 640, 480);
        keepEdit(form, false);
        commit.performClick();
        assertEquals("请上传工作证件", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.qualification_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickPhoto(form);
        keepEdit(form, false);
        commit.performClick();
        Replies.await(() -> "提交认证审核成功！".equals(ShadowToast.getTextOfLatestToast()));

        // After submission the server holds the form's name, identity and school, with the
        // certificate IN_PROCESSING.
        JSONObject certificate = server("/teacher/get?teacherId=2").getJSONObject("tags").getJSONObject("certificate");
        assertEquals("IN_PROCESSING", certificate.getString("status"));
        assertEquals("李明", certificate.getString("name"));
        assertEquals("UNIVERSITY_STUDENT", certificate.getString("identity"));
        assertEquals("师范大学", certificate.getString("school"));
        // After a pause and resume, the button must show the in-review text.
        page.pause().resume();
        Replies.await(() -> "实名认证正在审核中...".equals(text(page.get(), R.id.certificate_btn)));
    }

    @Test
    public void nameAndDescriptionAreEditedButNotAnEmptyName() {
        Accounts.logIn("13800000000");
        PersonalMainActivity page = ownPage().get();
        page.findViewById(R.id.edit_user_info).performClick();
        assertEquals("王老师", text(page, R.id.edit_user_name));
        // A name of a single space counts as empty.
        type(page, R.id.edit_user_name, " ");
        page.findViewById(R.id.sure_edit_btn).performClick();
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());

        type(page, R.id.edit_user_name, "王芳");
        type(page, R.id.edit_user_describe, "初中数学，欢迎提问");
        page.findViewById(R.id.sure_edit_btn).performClick();
        Replies.await(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        // The page updates in place, and the server keeps both new values.
        assertEquals("王芳", text(page, R.id.user_name));
        assertEquals("初中数学，欢迎提问", text(page, R.id.user_describe));
        JSONObject teacher = server("/teacher/get?teacherId=1");
        assertEquals("王芳", teacher.getString("name"));
        assertEquals("初中数学，欢迎提问", teacher.getString("description"));
    }

    @Test
    public void minimumGoldIsCheckedSavedForSevenGradesAndShown() {
        Accounts.logIn("13800000000");
        ActivityController<PersonalMainActivity> page = ownPage();
        assertEquals("设置", text(page.get(), R.id.ask_teacher_btn));
        page.get().findViewById(R.id.ask_teacher_btn).performClick();
        Activity settings = next(page.get(), SettingMinGoldActivity.class).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a frame, which shows the action bar's menu
        // The save control is the action view of menu item sure_btn, found inside the action bar's
        // ActionMenuView rather than by id in the layout.
        View save = find(settings.getWindow().getDecorView(), ActionMenuView.class).getMenu().findItem(R.id.sure_btn).getActionView();
        type(settings, R.id.min_gold_et1, "5");
        type(settings, R.id.min_gold_et3, "20");
        // With the first and third fields valid, the middle one is tried empty and at 101; both
        // are refused with the 0 to 100 message, and 10 is then accepted.
        for (String wrong : new String[] {"", "101"}) {
            type(settings, R.id.min_gold_et2, wrong);
            save.performClick();
            assertEquals("请输入0~100之间的整数", ShadowToast.getTextOfLatestToast());
        }
        type(settings, R.id.min_gold_et2, "10");
        save.performClick();
        Replies.await(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(settings.isFinishing());
        // Three fields cover seven grades: the first sets primary school, the second the three
        // junior-high grades and the third the three senior-high ones, read back one by one from
        // the server.
        int[] expected = {5, 10, 10, 10, 20, 20, 20};
        Grade[] grades = {Grade.PRIMARY_SCHOOL, Grade.JUNIOR_HIGH_SCHOOL_1, Grade.JUNIOR_HIGH_SCHOOL_2, Grade.JUNIOR_HIGH_SCHOOL_3,
                Grade.SENIOR_MIDDLE_SCHOOL_1, Grade.SENIOR_MIDDLE_SCHOOL_2, Grade.SENIOR_MIDDLE_SCHOOL_3};
        for (int i = 0; i < grades.length; i++) {
            assertEquals(grades[i].name(), expected[i],
                    server("/teacher/question/me/min/gold/get?teacherId=1&grade=" + grades[i].name()).getIntValue("minGold"));
        }
        // After a pause and resume the own page sums the grades up as 5, 10 and 20 by stage.
        page.pause().resume();
        assertEquals("小:5|中:10|高:20", text(page.get(), R.id.min_gold_tv));
    }

    @Test
    public void topLevelShowsItsName() {
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.teacher_level_name);
        Teacher teacher = new Teacher();
        // The top level, equal to the number of names, must map to the last name and not run past
        // the array.
        teacher.setLevel(names.length);
        assertEquals(names[names.length - 1], teacher.getLevelName(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void rankingRowOpensTheTeachersPageWithPaidAnswers() {
        MainActivity main = launch().get();
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expandableListView);
        // The side menu is an ExpandableListView: group 0, child 4 is turned into a flat list
        // position for the click, and the looper is idled so the click's work runs.
        menu.performItemClick(menu, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 4)), 4);
        shadowOf(Looper.getMainLooper()).idle();
        Activity ranking = next(main, RankActivity.class).get();
        ListView ranks = list(ranking);
        // Header and footer rows count in getCount, so this wait and the ones below need at least
        // one real row.
        Replies.await(() -> ranks.getCount() > ranks.getHeaderViewsCount() + ranks.getFooterViewsCount());
        clickRow(ranks, row(ranks, R.id.name_tv, "张老师"));

        Activity teacher = next(ranking, OtherTeacherMainActivity.class).get();
        ListView answers = list(teacher);
        // The page is ready only when both the teacher's school and the answer list have arrived.
        Replies.await(() -> "执教于:实验中学".equals(text(teacher, R.id.school))
                && answers.getCount() > answers.getHeaderViewsCount() + answers.getFooterViewsCount());
        assertEquals("张老师", text(teacher, R.id.user_name));
        assertEquals("英语、语文都能答", text(teacher, R.id.user_describe));
        assertEquals("5", text(teacher, R.id.level_tv));
        assertEquals("骨干老师", text(teacher, R.id.level_title));
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.certificate_tag_img).getVisibility());
        assertEquals("认证教师", text(teacher, R.id.certificate_tag_img));
        assertEquals("老师的回答(共2条)", text(teacher, R.id.des_title_tv));
        // The two answers must be adjacent and in this order, and the first opens the detail of
        // question 45.
        int first = row(answers, R.id.desc_tv, "I am 和 I'm 一样吗？");
        assertEquals(first + 1, row(answers, R.id.desc_tv, "non-stop 是什么意思？"));
        clickRow(answers, first);
        Intent detail = shadowOf(teacher).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(45, JSON.parseObject(detail.getStringExtra("question")).getIntValue("id"));
    }

    @Test
    public void studentsAvatarOpensTheirPageWithCountsPostsAndPaidQuestions() {
        MainActivity main = launch().get();
        ListView feed = list(main);
        Replies.await(() -> feed.getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount());
        int row = row(feed, R.id.name_tv, "小明");
        // Clicking the avatar on a row view made by the adapter for that position must start the
        // student's page.
        feed.getAdapter().getView(row, null, feed).findViewById(R.id.avatar_iv).performClick();

        Activity student = next(main, OtherStudentMainActivity.class).get();
        ListView questions = list(student);
        Replies.await(() -> questions.getCount() > questions.getHeaderViewsCount() + questions.getFooterViewsCount());
        JSONObject server = server("/student/get?studentId=1");
        assertEquals("小明", text(student, R.id.user_name));
        assertEquals("数学不太好，多多指教", text(student, R.id.user_describe));
        // The counts are compared with the server's values rather than with fixed numbers.
        assertEquals(server.getString("questionCount"), text(student, R.id.question_num_tv));
        assertEquals(server.getString("postCount"), text(student, R.id.post_num_tv));
        int first = row(questions, R.id.desc_tv, "(a+b)² 怎么展开？");
        assertEquals(first + 1, row(questions, R.id.desc_tv, "I am 和 I'm 一样吗？"));
        // first + 2 equals the rows before the footer, so these two questions are the last rows of
        // the list.
        assertEquals(first + 2, questions.getCount() - questions.getFooterViewsCount());

        // The posts link passes the student as JSON, whose id must be 1.
        student.findViewById(R.id.goto_post_ll).performClick();
        Intent posts = shadowOf(student).getNextStartedActivity();
        assertEquals(StudentCircleOfOnePersonActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals(1, JSON.parseObject(posts.getStringExtra("intent_student")).getIntValue("id"));
    }
}
