/*
 * Pairs a Subject with whether it is currently selected, both fixed by the constructor.
 */
package com.study.library.model;

/**
 * 科目选择列表中的一项
 */
public class SubjectItem {

    private Subject subject;
    private boolean selected;

    public SubjectItem(Subject subject, boolean selected) {
        this.subject = subject;
        this.selected = selected;
    }
}
