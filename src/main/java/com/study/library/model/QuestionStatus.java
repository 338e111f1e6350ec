/*
 * Lists the states of a question a teacher takes, each tied to a string resource for its alert
 * text and looked up by declaration order.
 */
package com.study.library.model;

import com.study.library.R;

/**
 * 教师接题状态
 */
public enum QuestionStatus {
    READY(R.string.question_ready), REFUNDING(R.string.question_refunding),
    ANSWERING(R.string.question_answering), FINISHED(R.string.question_finished),
    ANSWERED_UNPAID(R.string.question_anstered_unpaid), ANSWERED_PAID(R.string.question_anstered_paid),
    OFF_SHELVES(R.string.question_off_shelves), ERROR(R.string.question_error);

    public static QuestionStatus get(int ordinal){
        return values()[ordinal];
    }

    private int alertRes;

    QuestionStatus(int alertRes){
        this.alertRes = alertRes;
    }

    public int getAlertRes() {
        return alertRes;
    }

    /**
     * Enum constants are single shared instances, so this changes the alert text for every use of
     * the constant in the process.
     */
    public void setAlertRes(int alertRes) {
        this.alertRes = alertRes;
    }
}
