/*
 * Plain enum with two constants and no fields or methods.
 */
package com.study.library.model;

/**
 * 教师身份
 */
public enum Identity {
    SCHOOL_TEACHER, UNIVERSITY_STUDENT
}
