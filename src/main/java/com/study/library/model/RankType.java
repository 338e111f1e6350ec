/*
 * Lists the ranking categories, each with a numeric id and a display name resource resolved
 * through Resources.
 */
package com.study.library.model;

import android.content.res.Resources;

import com.study.library.R;

/**
 * 排行类型
 */
public enum RankType {
    CORRECT(0,R.string.rank_correct),GOLD(1,R.string.rank_gold),WITHDRAWAL(2,R.string.rank_withdrawal),EXPERIENCE(3,R.string.rank_experience),
    INVITATION(4,R.string.rank_invitation);

    public static String RANKTYPE = "rank_type";

    /**
     * Each constant's id equals its ordinal, so an id from 0 to 4 also finds its constant here;
     * other values throw.
     */
    public static RankType getRankType(int ordinal){
        return values()[ordinal];
    }

    private int id;
    private int nameRes;

    RankType(int id, int nameRes){
        this.id = id;
        this.nameRes = nameRes;
    }

    public int getId() {
        return id;
    }

    public int getNameRes() {
        return nameRes;
    }

    public String getName(Resources resources) {
        return resources.getString(nameRes);
    }
}
