/*
 * Holds one follow-up entry on an answer: text plus an optional picture and sound, with the
 * writer's kind given by userType. It is a plain bean with no logic.
 */
package com.study.library.model;

/**
 * 追问与追答
 */
public class AdditionalComment {

    /**
     * Refers back to an Answer through that answer's int id.
     */
    private int answerId;
    private long createdTime;
    private String title;
    private String picUrl;
    private String soundUrl;
    private int soundTime;
    private UserType userType;

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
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

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }
}
