/*
 * Lists the selectable grades, each pairing a display string resource with the subjects it offers.
 * Every grade but PRIMARY_SCHOOL offers all Subject values, and PRIMARY_SCHOOL offers the shorter
 * Subject.PRIMARY_SCHOOL list. Helpers turn a grade's subjects into display names or selection
 * items, and two variants drop the leading ALL entry.
 */
package com.study.library.model;

import android.content.Context;

import com.study.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级
 */
public enum Grade {
    ALL(R.string.all, Subject.values()),SENIOR_MIDDLE_SCHOOL_3(R.string.senior_middle_school_3, Subject.values()),
    SENIOR_MIDDLE_SCHOOL_2(R.string.senior_middle_school_2, Subject.values()),SENIOR_MIDDLE_SCHOOL_1(R.string.senior_middle_school_1, Subject.values()),
    JUNIOR_HIGH_SCHOOL_3(R.string.junior_high_school_3, Subject.values()),JUNIOR_HIGH_SCHOOL_2(R.string.junior_high_school_2, Subject.values()),
    JUNIOR_HIGH_SCHOOL_1(R.string.junior_high_school_1, Subject.values()),PRIMARY_SCHOOL(R.string.primary_school, Subject.PRIMARY_SCHOOL);

    private int nameRes;
    private Subject[] subjects;

    Grade(int nameRes, Subject[] subjects){
        this.nameRes = nameRes;
        this.subjects = subjects;
    }

    /**
     * Looks up by declaration order, so 0 is ALL and 7 is PRIMARY_SCHOOL; any other ordinal throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Grade get(int ordinal){
        return values()[ordinal];
    }

    public int getNameRes() {
        return nameRes;
    }

    public Subject[] getSubjects() {
        return subjects;
    }

    /**
     * Copies every subject except the first, which is ALL for each grade. For PRIMARY_SCHOOL the
     * four entries give CHINESE, MATHEMATICS and ENGLISH.
     */
    public Subject[] getAllSubjects(){
        Subject[] allSubjects = new Subject[subjects.length - 1];
        for (int i=0;i<(subjects.length - 1);i++){
            allSubjects[i] = subjects[i+1];
        }
        return allSubjects;
    }

    public List<String> getSubjectNames(Context context){
        List<String> subjectNames = new ArrayList<>();
        for(Subject subject : subjects){
            subjectNames.add(context.getString(subject.getNameRes()));
        }
        return subjectNames;
    }

    /**
     * Marks as selected only the item whose subject is curSubject; a null or unoffered curSubject
     * leaves every item unselected.
     */
    public List<SubjectItem> getSubjectItems(Subject curSubject){
        List<SubjectItem> subjectItems = new ArrayList<>();
        for(Subject subject : getSubjects()){
            subjectItems.add(new SubjectItem(subject, subject == curSubject));
        }
        return subjectItems;
    }

    /**
     * Skips index 0, ALL, so the 8 constants yield 7 grades.
     */
    public static Grade[] getAllGrades(){
        Grade[] allGrades = new Grade[values().length - 1];
        for (int i=0;i<allGrades.length;i++){
            allGrades[i] = values()[i+1];
        }
        return allGrades;
    }
}
