/*
 * Keeps one process-wide holder for the student's chosen grade and subject. It persists each as
 * its enum name under the student_grade and student_subject preference keys and reads them back
 * lazily on the first get. getSubject checks the remembered subject against the current grade
 * before returning it.
 */
package com.study.library.modelmanage;

import android.content.Context;
import android.text.TextUtils;

import com.study.library.model.Grade;
import com.study.library.model.Subject;
import com.study.library.tools.SharedPreferencesUtil;

/**
 * 公共模块的管理
 */

public class CommonModelManageLibrary {

    /**
     * volatile lets other threads see the instance only once it is fully built, which the
     * double-checked getInstance relies on.
     */
    private static volatile CommonModelManageLibrary commonModelManage;
    private static Object lockKey = new Object();
    private CommonModelManageLibrary(){}

    /**
     * The null check is repeated under the lock, so two threads cannot each build an instance.
     */
    public static CommonModelManageLibrary getInstance() {
        if(commonModelManage == null){
            synchronized (lockKey){
                if (commonModelManage == null) commonModelManage = new CommonModelManageLibrary();
            }
        }
        return commonModelManage;
    }

    private Subject mSubject;
    private Grade mGrade;

    public void saveGrade(Grade grade, Context context) {
        if (grade == null) return;
        SharedPreferencesUtil.getInstance(context).saveString("student_grade", grade.toString());
        mGrade = grade;
    }

    public Grade getGrade(Context context) {
        if (mGrade == null) {
            String gradeString = SharedPreferencesUtil.getInstance(context).getString("student_grade");
            // With nothing stored, ALL is returned but not cached, so the next call reads
            // preferences again and hasGrade stays false.
            if (TextUtils.isEmpty(gradeString)) {
                return Grade.ALL;
            }
            // A stored name that matches no constant makes valueOf throw IllegalArgumentException.
            mGrade = Grade.valueOf(gradeString);
        }
        return mGrade;
    }

    public boolean hasGrade(Context context) {
        getGrade(context);
        return mGrade != null;
    }

    public void saveSubject(Subject subject, Context context) {
        if (subject == null) return;
        SharedPreferencesUtil.getInstance(context).saveString("student_subject",subject.toString());
        mSubject = subject;
    }

    public Subject getSubject(Context context) {
        if (mSubject == null){
            String subjectString = SharedPreferencesUtil.getInstance(context).getString("student_subject");
            if(TextUtils.isEmpty(subjectString)){
                return Subject.ALL;
            }
            mSubject = Subject.valueOf(subjectString);
        }
        // the stored subject only counts if the current grade offers it
        if (hasGrade(context)){
            Subject[] subjects = mGrade.getSubjects();
            for (Subject subject: subjects){
                if (subject.equals(mSubject)){
                    return mSubject;
                }
            }
            // Example: with PRIMARY_SCHOOL and PHYSICAL cached, this returns ALL. mSubject stays
            // PHYSICAL, so switching to a grade that offers it brings it back.
            return Subject.ALL;
        }
        // Without a stored grade, any remembered subject is reported as ALL.
        return Subject.ALL;
    }

}
