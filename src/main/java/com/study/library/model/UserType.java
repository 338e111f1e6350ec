/*
 * Tells apart the two kinds of account: student and teacher.
 */
package com.study.library.model;

/**
 * 用户类型
 */
public enum UserType {
    STUDENT, TEACHER
}
