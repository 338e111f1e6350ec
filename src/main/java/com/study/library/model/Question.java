/*
 * Holds one question with its text and pictures, the gold offered, its Grade, Subject and
 * QuestionStatus, and the people and answers tied to it. The asker is a Student. A teacher appears
 * as teacherId, inside answering while an answer is in progress, and inside each Answer. answer
 * and otherAnswers are separate fields, so the main answer is in the list only if the data puts it
 * there. The class has no logic of its own.
 */
package com.study.library.model;

import java.util.List;

/**
 * 问题
 */
public class Question {

    private int id;
    private String title;
    private String picUrl;
    private String smallPicUrl;
    private int gold;
    private Grade grade;
    private Subject subject;
    private QuestionStatus status;
    private long createdTime;
    private long weight;
    /**
     * A plain int id, unlike answer and answering, which hold full Teacher objects.
     */
    private int teacherId;
    private Student student;
    private Answer answer;
    private Answering answering;
    /**
     * Null until set. The setter keeps the caller's list rather than a copy.
     */
    private List<Answer> otherAnswers;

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

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public Grade getGrade() {
        return grade;
    }

    public void setGrade(Grade grade) {
        this.grade = grade;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public QuestionStatus getStatus() {
        return status;
    }

    public void setStatus(QuestionStatus status) {
        this.status = status;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getWeight() {
        return weight;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public Answering getAnswering() {
        return answering;
    }

    public void setAnswering(Answering answering) {
        this.answering = answering;
    }

    public List<Answer> getOtherAnswers() {
        return otherAnswers;
    }

    public void setOtherAnswers(List<Answer> otherAnswers) {
        this.otherAnswers = otherAnswers;
    }
}
