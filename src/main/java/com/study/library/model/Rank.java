/*
 * Plain holder of one teacher's ranking figures: gold and corrects as whole numbers and money as a
 * double. RankUser pairs it with the Teacher.
 */
package com.study.library.model;

/**
 * 排行数据
 */
public class Rank {

    private int gold;
    private int corrects;
    /**
     * A double, so sums can show binary rounding: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double money;

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getCorrects() {
        return corrects;
    }

    public void setCorrects(int corrects) {
        this.corrects = corrects;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
