/*
 * Holds a student's score and written comment on an answer; Answer keeps one of these.
 */
package com.study.library.model;

/**
 * 学生对回答的评价
 */
public class Appraisal {

    /**
     * For example, a stored 35 reads as 3.5 out of 5.
     */
    private int score; // 服务器的评分，0-50，界面上除以10显示为5分制
    private String content;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
