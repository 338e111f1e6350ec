/*
 * Pairs a Grade with a minimum amount of gold. The two-argument constructor fills both values,
 * while the empty one leaves grade null and minGold at 0.
 */
package com.study.library.model;

/**
 * 某一年级的最低学币
 */
public class Limit {

    private Grade grade;
    private int minGold;

    public Limit() {
    }

    public Limit(Grade grade, int minGold) {
        this.grade = grade;
        this.minGold = minGold;
    }

    public Grade getGrade() {
        return grade;
    }

    public void setGrade(Grade grade) {
        this.grade = grade;
    }

    public int getMinGold() {
        return minGold;
    }

    public void setMinGold(int minGold) {
        this.minGold = minGold;
    }
}
