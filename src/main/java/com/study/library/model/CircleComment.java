/*
 * Holds one comment under a Post, tied to it by postId, with its text, full and small picture
 * addresses, and its author. The author appears twice over: userId and userType identify the
 * writer, while the student and teacher fields carry profiles. The class sets none of these itself
 * and has no logic.
 */
package com.study.library.model;

/**
 * 帖子的评论
 */
public class CircleComment {

    private int id;
    private int postId;
    private int floor;
    private boolean isHost;
    private String name;
    private String title;
    private String picUrl;
    private String smallPicUrl;
    private long createdTime;
    /**
     * A long, while id and postId are int. Student.getId widens into it without a cast, but the
     * reverse needs one.
     */
    private long userId;
    private UserType userType;
    private Student student;
    private Teacher teacher;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    /**
     * The getter is named getIsHost, so bean introspection sees a property called isHost.
     */
    public boolean getIsHost() {
        return isHost;
    }

    public void setIsHost(boolean isHost) {
        this.isHost = isHost;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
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
