/*
 * Runs login, registration, logout and session restore end to end through the real activities
 * against StandInServer. Accounts.forget clears the stored session before and after each test, and
 * StandInServer.reset gives fresh server data. The Screens helpers launch MainActivity, read its
 * drawer header and return the next started Intent. The tests then build that activity by hand,
 * since Robolectric only records startActivity. Pausing MainActivity around a child screen and
 * resuming it afterwards makes onResume compare the session change count and rebuild the content.
 */
package com.study.teacher;

import static com.study.teacher.Screens.choose;
import static com.study.teacher.Screens.content;
import static com.study.teacher.Screens.header;
import static com.study.teacher.Screens.launch;
import static com.study.teacher.Screens.next;
import static com.study.teacher.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.study.library.model.Identity;
import com.study.library.model.Teacher;
import com.study.teacher.main.MainFragment;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.LoginActivity;
import com.study.teacher.ui.MainActivity;
import com.study.teacher.ui.RegistActivity;
import com.study.teacher.ui.personalcenter.PersonalMainActivity;
import com.study.testing.Accounts;
import com.study.testing.Replies;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Issue 7: logging in, registering and logging out, and the stored session. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        StandInServer.reset();
        Accounts.forget();
    }

    @After
    public void tearDown() {
        Accounts.forget();
    }

    @Test
    public void logInWithPhoneOrEmailAndShowWhatIsWrong() {
        ActivityController<MainActivity> main = launch();
        // Tapping the user area of the header while logged out starts LoginActivity, whose Intent
        // is taken with next and built with setup.
        header(main.get()).findViewById(R.id.user_ll).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main.get())).setup().get();
        // Paused now so that the later resume runs onResume, which notices the session changed.
        main.pause();
        // Empty fields fail the local check in LoginRegisterButtonListener, so the toast is there
        // at once and no request is sent.
        submit(login, R.id.login_btn, "", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        // A wrong password needs the server's reply, so its toast is awaited, and the session must
        // stay logged out.
        submit(login, R.id.login_btn, "13800000000", "654321");
        Replies.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SessionManager.getInstance().isLoggedIn());
        submit(login, R.id.login_btn, "13800000000", Accounts.PASSWORD);
        // LoginActivity finishing marks the successful login.
        Replies.await(login::isFinishing);
        main.resume();
        assertEquals("王老师", text(header(main.get()), R.id.name_tv));

        // After logging out, the email account resolves to the same teacher, id 1, as the phone
        // number did.
        TeacherApplication.getInstance().logout();
        Accounts.logIn("teacher@example.com");
        assertEquals(1, SessionManager.getInstance().getTeacher().getId());
    }

    @Test
    public void registerThenCompleteTheProfileAndLogInAgain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.name_et)).setText("赵老师");
        // The account contains "@" and a name is filled in, the two conditions registration needs.
        submit(login, R.id.regist_btn, "zhao@example.com", Accounts.PASSWORD);
        Replies.await(login::isFinishing);
        // After registering, LoginActivity must start RegistActivity to complete the profile.
        Intent profile = next(login);
        assertEquals(RegistActivity.class.getName(), profile.getComponent().getClassName());

        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, profile).setup().get();
        // The name typed at registration comes back prefilled from the session's teacher.
        assertEquals("赵老师", text(regist.getWindow().getDecorView(), R.id.name_et));
        ((EditText) regist.findViewById(R.id.identity_desc_et)).setText("育才中学");
        regist.findViewById(R.id.school_teacher_rb).performClick();
        regist.findViewById(R.id.commit_btn).performClick();
        Replies.await(regist::isFinishing);
        assertEquals("资料已完善", ShadowToast.getTextOfLatestToast());

        // Logging out and in again reloads the teacher, so the asserts read what the profile
        // commit stored.
        TeacherApplication.getInstance().logout();
        Accounts.logIn("zhao@example.com");
        Teacher teacher = SessionManager.getInstance().getTeacher();
        assertEquals("赵老师", teacher.getName());
        assertEquals(Identity.SCHOOL_TEACHER, teacher.getIdentity());
        assertEquals("育才中学", teacher.getIdentityDesc());
        assertFalse(teacher.isFirstRegist());
    }

    @Test
    public void logOutFromThePersonalPage() {
        Accounts.logIn("13800000000");
        ActivityController<MainActivity> main = launch();
        // Shows child 1 of group 0, a screen that needs a login, so after logout onResume must
        // fall back to MainFragment.
        choose(main.get(), 0, 1);
        header(main.get()).findViewById(R.id.user_ll).performClick();
        Intent personal = next(main.get());
        assertEquals(PersonalMainActivity.class.getName(), personal.getComponent().getClassName());
        main.pause();
        PersonalMainActivity page = Robolectric.buildActivity(PersonalMainActivity.class, personal).setup().get();
        // onCreatePanelMenu is called by hand to fill a RoboMenu, since nothing builds the action
        // bar's menu in the test.
        RoboMenu menu = new RoboMenu(page); // the action bar's menu
        page.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals("退出登录", menu.getItem(0).getTitle().toString());
        ((RoboMenuItem) menu.getItem(0)).click();
        assertTrue(page.isFinishing());

        // Resuming after the logout triggers the session check in onResume. The header must show
        // the logged-out text and zero gold, and the content must be MainFragment.
        main.resume();
        View header = header(main.get());
        assertEquals(View.VISIBLE, header.findViewById(R.id.login_no).getVisibility());
        assertEquals("点击登录", text(header, R.id.login_no));
        assertEquals("0学币", text(header, R.id.gold_tv));
        assertTrue(content(main.get()) instanceof MainFragment);
    }

    @Test
    public void restoredSessionShowsOnePrefixAndRefreshKeepsThePassword() {
        Accounts.logIn("13800000000");
        // The password must be present before the restart, since the refresh below has to keep it.
        String password = SessionManager.getInstance().getTeacher().getPassword();
        assertNotNull(password);
        Accounts.forget(); // the app starts again: the session comes back from what it stored
        Teacher restored = SessionManager.getInstance().getTeacher();
        // refreshTeacher replaces the teacher object, so the wait compares by identity with the
        // restored one.
        SessionManager.getInstance().refreshTeacher(RuntimeEnvironment.getApplication());
        Replies.await(() -> SessionManager.getInstance().getTeacher() != restored);
        assertEquals(password, SessionManager.getInstance().getTeacher().getPassword());

        Accounts.forget(); // and again
        // Built with create and start only; the school line, read from the twice-restored session,
        // must carry its prefix exactly once.
        Activity page = Robolectric.buildActivity(PersonalMainActivity.class).create().start().get();
        assertEquals("执教于:第一中学", text(page.getWindow().getDecorView(), R.id.school));
    }

    /** Fills LoginActivity's account and password and taps the button. */
    private static void submit(LoginActivity login, int button, String account, String password) {
        ((EditText) login.findViewById(R.id.account_et)).setText(account);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(button).performClick();
    }
}
