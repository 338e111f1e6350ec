/*
 * Plain holder of one message: its MessageType, title, description and creation time. It has no
 * behaviour.
 */
package com.study.library.model;

/**
 * 消息
 */
public class Message {

    private MessageType type;
    private String title;
    private String description;
    /**
     * Stored as a long, the same type as the other createdTime fields in this package.
     */
    private long createdTime;

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}
