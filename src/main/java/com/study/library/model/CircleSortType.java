/*
 * Only NEW_PUBLISH exists, so a switch over this type has no other case.
 */
package com.study.library.model;

/**
 * 学生圈帖子的排序方式
 */
public enum CircleSortType {
    NEW_PUBLISH
}
