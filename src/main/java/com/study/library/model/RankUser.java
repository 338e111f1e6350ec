/*
 * One leaderboard row: the Teacher and that teacher's Rank, both null until set.
 */
package com.study.library.model;

/**
 * 排行榜中的一项
 */
public class RankUser {

    private Teacher teacher;
    private Rank rank;

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public Rank getRank() {
        return rank;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }
}
