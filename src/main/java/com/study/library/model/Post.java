/*
 * Holds one student-circle post: its text, full and small picture addresses, creation time,
 * weight, the isStick and isZan flags, the totalZans and totalComments counts, and the author as a
 * Student or a Teacher. Comments on it are CircleComment objects that point back through postId.
 * Nothing here links them or keeps totalComments in step.
 */
package com.study.library.model;

/**
 * 学生圈的帖子
 */
public class Post {

    private int id;
    private String title;
    private String picUrl;
    private String smallPicUrl;
    private long createdTime;
    /**
     * A long kept apart from createdTime; nothing in this class sorts by either value.
     */
    private long weight;
    private boolean isStick;
    private boolean isZan;
    private int totalZans;
    /**
     * Counts are plain fields: setting isZan leaves totalZans unchanged, so the two must be
     * updated together.
     */
    private int totalComments;
    private Student student;
    private Teacher teacher;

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

    /**
     * The getters are named getIsStick and getIsZan, so bean introspection sees properties called
     * isStick and isZan.
     */
    public boolean getIsStick() {
        return isStick;
    }

    public void setIsStick(boolean isStick) {
        this.isStick = isStick;
    }

    public boolean getIsZan() {
        return isZan;
    }

    public void setIsZan(boolean isZan) {
        this.isZan = isZan;
    }

    public int getTotalZans() {
        return totalZans;
    }

    public void setTotalZans(int totalZans) {
        this.totalZans = totalZans;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }
}
