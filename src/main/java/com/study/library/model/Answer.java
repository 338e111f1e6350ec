/*
 * Holds one teacher's answer to a question: its text, optional picture and sound, the answering
 * Teacher, the AdditionalComment follow-ups and the student's Appraisal. It only stores values.
 * Question keeps one of these as answer and a list of them as otherAnswers.
 */
package com.study.library.model;

import java.util.List;

/**
 * 回答
 */
public class Answer {

    private int id;
    private String title;
    private String picUrl;
    private String soundUrl;
    private int soundTime;
    private long createdTime;
    private Teacher teacher;
    private boolean isJudging;
    /**
     * Null until set. The setter stores the caller's list itself, not a copy.
     */
    private List<AdditionalComment> additionalComments;
    private Appraisal appraisal;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public int getSoundTime() {
        return soundTime;
    }

    public void setSoundTime(int soundTime) {
        this.soundTime = soundTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    /**
     * The getter is named getIsJudging rather than isJudging, so bean introspection sees a
     * property called isJudging; renaming it changes that name.
     */
    public boolean getIsJudging() {
        return isJudging;
    }

    public void setIsJudging(boolean isJudging) {
        this.isJudging = isJudging;
    }

    public List<AdditionalComment> getAdditionalComments() {
        return additionalComments;
    }

    public void setAdditionalComments(List<AdditionalComment> additionalComments) {
        this.additionalComments = additionalComments;
    }

    public Appraisal getAppraisal() {
        return appraisal;
    }

    public void setAppraisal(Appraisal appraisal) {
        this.appraisal = appraisal;
    }
}
