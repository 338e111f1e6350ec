/*
 * Plain holder of a student-circle section's id and display name.
 */
package com.study.library.model;

/**
 * 学生圈的版块
 */
public class Circle {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
