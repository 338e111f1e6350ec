/*
 * Describes one withdrawal as a creation timestamp and an amount of money, each held in a plain
 * field with a getter and setter.
 */
package com.study.library.model;

/**
 * 提现记录
 */
public class Withdrawal {

    private long createdTime;
    private double money;

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
