/*
 * Lists the subjects, with ids equal to their ordinals and display name resources, plus the
 * shorter subset offered to primary school.
 */
package com.study.library.model;

import com.study.library.R;

/**
 * 科目
 */
public enum Subject {
    ALL(0, R.string.all),CHINESE(1, R.string.chinese), MATHEMATICS(2, R.string.mathematics),
    ENGLISH(3, R.string.english), PHYSICAL(4, R.string.physical),CHEMISTRY(5, R.string.chemistry),BIOLOGICAL(6, R.string.biological);

    /**
     * ALL must stay first, since Grade.getAllSubjects drops index 0 to remove it.
     */
    public static final Subject[] PRIMARY_SCHOOL = {ALL,CHINESE, MATHEMATICS,
            ENGLISH};

    private int id;
    private int nameRes;

    Subject(int id, int nameRes){
        this.id = id;
        this.nameRes = nameRes;
    }

    public int getId() {
        return id;
    }

    public int getNameRes() {
        return nameRes;
    }

    public static Subject get(int ordinal){
        return values()[ordinal];
    }
}
