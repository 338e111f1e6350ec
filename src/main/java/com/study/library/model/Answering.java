/*
 * Pairs the Teacher currently working on a question with the time left. Question keeps it in its
 * answering field.
 */
package com.study.library.model;

/**
 * 正在回答
 */
public class Answering {

    private long remainTime;
    private Teacher teacher;

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }
}
