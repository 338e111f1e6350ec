/*
 * Checks that the launcher intent resolves to MainActivity, that the activity shows the side menu
 * beside the question feed, that menu entries swap the content fragment or send a logged-out user
 * to LoginActivity, and that the menu header follows the session. Sessions come either from
 * LoginActivity through Accounts.logIn or from a Teacher saved straight into SessionManager.
 * Accounts.forget around each test keeps them from leaking between tests.
 */
package com.study.teacher;

import static com.study.teacher.Screens.choose;
import static com.study.teacher.Screens.content;
import static com.study.teacher.Screens.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.study.library.model.Teacher;
import com.study.testing.Accounts;
import com.study.testing.Replies;
import com.study.teacher.circle.CircleMainFragment;
import com.study.teacher.main.LeftMenuFragment;
import com.study.teacher.main.MainFragment;
import com.study.teacher.main.MessageFragment;
import com.study.teacher.main.MyAnswerFragment;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.LoginActivity;
import com.study.teacher.ui.MainActivity;
import com.study.teacher.ui.personalcenter.PersonalMainActivity;
import com.study.teacher.ui.personalcenter.WithdrawalActivity;
import com.tomkey.commons.tools.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.StandInServer;

/** Issue 4: the program starts on MainActivity with the side menu and the question feed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
    public void launcherShowsMenuAndFeedAndMenuSwitchesContent() {
        // Starts the server explicitly and clears any teacher left in the session, so the first
        // menu choice below is made logged out.
        StandInServer.ensureStarted();
        SessionManager.getInstance().clearTeacher();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launcher intent through the package manager checks the manifest, not only
        // that MainActivity can be built.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.left_menu_frame) instanceof LeftMenuFragment);
        assertTrue(content(activity) instanceof MainFragment);
        ListView feed = list(activity);
        // The feed has loaded once any row besides the header and footer is present.
        Replies.await(() -> feed.getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount());

        // Child 1 needs a session, so while logged out it starts LoginActivity and the content
        // stays the feed.
        choose(activity, 0, 1);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(content(activity) instanceof MainFragment);

        // A Teacher with id 1 and an MD5 of the password, saved straight into SessionManager, is
        // enough for the menu to treat the user as logged in; no server login takes place.
        Teacher teacher = new Teacher();
        teacher.setId(1);
        teacher.setPassword(MD5.getMD5("123456".getBytes()));
        SessionManager.getInstance().saveTeacher(teacher);
        Class<?>[] shown = {MainFragment.class, MyAnswerFragment.class, CircleMainFragment.class, MessageFragment.class};
        // shown is indexed by child number, so it must follow the menu's order; visiting 0 last
        // leaves the feed showing again.
        for (int child : new int[] {1, 2, 3, 0}) {
            choose(activity, 0, child);
            assertEquals(shown[child], content(activity).getClass());
        }
        // Clears the hand-made session so it does not outlive the test.
        SessionManager.getInstance().clearTeacher();
    }

    /** Issue 7, job 1: the side menu's header follows the session; its user row and "提现" lead on. */
    @Test
    public void menuHeaderShowsTheSessionAndLeadsOn() {
        ActivityController<MainActivity> main = Screens.launch();
        // The header is fetched once and asserted again after resume, so the same views must be
        // refreshed in place.
        View header = Screens.header(main.get());
        assertEquals("点击登录", Screens.text(header, R.id.login_no));
        assertEquals("0学币", Screens.text(header, R.id.gold_tv));
        for (int button : new int[] {R.id.user_ll, R.id.withdrawal_btn}) {
            header.findViewById(button).performClick();
            assertEquals(LoginActivity.class.getName(), Screens.next(main.get()).getComponent().getClassName());
        }

        // The session arrives while the activity is paused, and resume is where the header picks
        // it up.
        main.pause();
        Accounts.logIn("13800000000");
        main.resume();
        assertEquals(View.GONE, header.findViewById(R.id.login_no).getVisibility());
        assertEquals("王老师", Screens.text(header, R.id.name_tv));
        assertEquals("1500", Screens.text(header, R.id.gold_tv));
        assertEquals("十年初高中数学教学经验", Screens.text(header, R.id.describe_tv));
        header.findViewById(R.id.user_ll).performClick();
        assertEquals(PersonalMainActivity.class.getName(), Screens.next(main.get()).getComponent().getClassName());
        header.findViewById(R.id.withdrawal_btn).performClick();
        assertEquals(WithdrawalActivity.class.getName(), Screens.next(main.get()).getComponent().getClassName());
    }
}
