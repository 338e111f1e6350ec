/*
 * Enumerates the processing states that a withdrawal request can be in.
 */
package com.study.library.model;

/**
 * 提现处理状态：待付款、暂停提现、付款成功
 */
public enum WithdrawalStatus {
    UNPAID, SUSPENDED, PAID
}
