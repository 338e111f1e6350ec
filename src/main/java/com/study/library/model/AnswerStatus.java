/*
 * The declared order fixes each constant's ordinal, so inserting a constant shifts the ordinals of
 * those after it.
 */
package com.study.library.model;

/**
 * 教师回答的状态：未付款、申请仲裁、已付款
 */
public enum AnswerStatus {
    UNPAID, REQUEST, PAID
}
