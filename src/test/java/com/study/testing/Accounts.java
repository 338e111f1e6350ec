package com.study.testing;

import android.widget.EditText;

import com.study.library.modelmanage.CommonModelManageLibrary;
import com.study.library.tools.EditImageUtil;
import com.study.library.tools.LocalMediaPlayer;
import com.study.library.tools.SharedPreferencesUserUtil;
import com.study.library.tools.SharedPreferencesUtil;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Test support: logs in the way a user does, through LoginActivity, and forgets the session afterwards. */
public final class Accounts {

    /**
     * The password of the test accounts; StartTest stores its MD5 as the session password.
     */
    public static final String PASSWORD = "123456";

    private Accounts() {
    }

    /** Fills LoginActivity's fields with the account and the seed password, clicks "登录" and waits for the session. */
    public static void logIn(String account) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.account_et)).setText(account);
        ((EditText) login.get().findViewById(R.id.password_et)).setText(PASSWORD);
        login.get().findViewById(R.id.login_btn).performClick();
        // The login reply arrives through the main looper, so the session is set only after it has
        // been idled.
        Replies.await(() -> SessionManager.getInstance().getTeacher() != null);
        // Destroying the login screen keeps it from outliving the call.
        login.pause().stop().destroy();
    }

    /**
     * Drops the app's singletons, which outlive a test's application in this JVM and would hold its session and
     * preferences: call it before and after each test that logs in or saves settings.
     */
    public static void forget() {
        clear(SessionManager.class, "instance");
        clear(SharedPreferencesUtil.class, "instance");
        clear(SharedPreferencesUserUtil.class, "instance");
        clear(CommonModelManageLibrary.class, "commonModelManage");
        clear(EditImageUtil.class, "instance");
        clear(LocalMediaPlayer.class, "mLocalMediaPlayer");
    }

    private static void clear(Class<?> type, String name) {
        try {
            // Only static fields can be cleared this way, because set gets a null receiver.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of silently leaving old state
            // behind.
            throw new AssertionError(e);
        }
    }
}
