/*
 * Checks the grade and subject filter saved by CommonModelManageLibrary. It covers the defaults
 * when nothing is stored, a save that outlives a fresh singleton, and a saved subject that is
 * reported only when the saved grade offers it. CommonModelManageLibrary and SharedPreferencesUtil
 * are both singletons, so their static fields are cleared by reflection before and after each
 * test. Clearing only the manager in mid-test acts as a restart that must reload from the
 * preferences.
 */
package com.study.library.modelmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.study.library.model.Grade;
import com.study.library.model.Subject;
import com.study.library.tools.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The saved grade/subject filter that the grade/subject picker and the question feeds share.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonModelManageLibraryTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Runs the same clearing as the @After method, so a singleton left over from another test
        // class is dropped too.
        clearSingletons();
    }

    // both singletons cache state (the preferences of an earlier test's application included)
    @After
    public void clearSingletons() throws Exception {
        clearStatic(SharedPreferencesUtil.class, "instance");
        clearStatic(CommonModelManageLibrary.class, "commonModelManage");
    }

    /**
     * Reflection is needed to reach these static fields; setting them to null lets the next
     * getInstance call build a new object.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static CommonModelManageLibrary manager() {
        return CommonModelManageLibrary.getInstance();
    }

    @Test
    public void nothingSavedMeansAllAndNoGrade() {
        assertEquals(Grade.ALL, manager().getGrade(context));
        assertEquals(Subject.ALL, manager().getSubject(context));
        assertFalse(manager().hasGrade(context));
        // Null saves are accepted and still leave hasGrade false.
        manager().saveGrade(null, context);
        manager().saveSubject(null, context);
        assertFalse(manager().hasGrade(context));
    }

    @Test
    public void savedChoiceSurvivesARestart() throws Exception {
        manager().saveGrade(Grade.JUNIOR_HIGH_SCHOOL_2, context);
        manager().saveSubject(Subject.PHYSICAL, context);
        assertEquals(Subject.PHYSICAL, manager().getSubject(context));

        // Only the manager is dropped, not SharedPreferencesUtil, so the values that come back
        // must be read from what was stored.
        clearStatic(CommonModelManageLibrary.class, "commonModelManage");
        // the subject is asked for first, before anything has loaded the grade
        assertEquals(Subject.PHYSICAL, manager().getSubject(context));
        assertEquals(Grade.JUNIOR_HIGH_SCHOOL_2, manager().getGrade(context));
        assertTrue(manager().hasGrade(context));

        // a later save replaces the earlier one, a null save keeps it
        manager().saveGrade(Grade.SENIOR_MIDDLE_SCHOOL_1, context);
        manager().saveGrade(null, context);
        clearStatic(CommonModelManageLibrary.class, "commonModelManage");
        assertEquals(Grade.SENIOR_MIDDLE_SCHOOL_1, manager().getGrade(context));
    }

    @Test
    public void subjectCountsOnlyWhereTheGradeOffersIt() {
        manager().saveSubject(Subject.PHYSICAL, context);
        manager().saveGrade(Grade.PRIMARY_SCHOOL, context);
        // PHYSICAL is saved, but PRIMARY_SCHOOL does not offer it, so getSubject answers ALL.
        // ENGLISH, which that grade offers, then comes back as saved.
        assertEquals(Subject.ALL, manager().getSubject(context));

        manager().saveSubject(Subject.ENGLISH, context);
        assertEquals(Subject.ENGLISH, manager().getSubject(context));

        // With the grade set to ALL, any subject counts as saved.
        manager().saveGrade(Grade.ALL, context);
        manager().saveSubject(Subject.BIOLOGICAL, context);
        assertEquals(Subject.BIOLOGICAL, manager().getSubject(context));
    }
}
