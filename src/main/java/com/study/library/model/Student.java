/*
 * Holds a student profile with experience figures and question and post counts. getLevelName maps
 * the level to a title from the teacher_level_name string array. equals and hashCode depend on id
 * alone, so separately parsed copies of one student compare equal and act as one key in sets and
 * maps.
 */
package com.study.library.model;

import android.content.Context;

import com.study.library.R;

/**
 * 学生
 */
public class Student {

    private int id;
    private String name;
    private String avatar;
    private String smallAvatar;
    private String description;
    private int level;
    private int experience;
    private int startExperience;
    private int nextExperience;
    private int questionCount;
    private int postCount;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSmallAvatar() {
        return smallAvatar;
    }

    public void setSmallAvatar(String smallAvatar) {
        this.smallAvatar = smallAvatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getStartExperience() {
        return startExperience;
    }

    public void setStartExperience(int startExperience) {
        this.startExperience = startExperience;
    }

    public int getNextExperience() {
        return nextExperience;
    }

    public void setNextExperience(int nextExperience) {
        this.nextExperience = nextExperience;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    /**
     * Levels start at 1 and read the same titles as a teacher's; level 0 reads the first title, a level
     * beyond the last title shows no level.
     */
    public String getLevelName(Context context) {
        // Level 3 maps to index 2, the third title. Level 0 stays at 0, so levels 0 and 1 read the
        // same title.
        int levelTemp = level > 0 ? level - 1 : level;
        String[] levelNames = context.getResources().getStringArray(R.array.teacher_level_name);
        // With 10 titles, level 10 reads index 9, while level 11 gives index 10, past the end, so
        // the fallback string is returned.
        return levelTemp < levelNames.length ? levelNames[levelTemp] : "暂无等级";
    }

    /**
     * Identity is the id alone, so the same student parsed twice is equal.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        return o instanceof Student && ((Student) o).getId() == this.id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals: students with the same id always
        // share a hash.
        return id;
    }
}
