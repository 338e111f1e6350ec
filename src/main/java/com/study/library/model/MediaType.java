package com.study.library.model;

/**
 * 第三方登录的媒体；客户端没有用到任何具体的媒体
 */
public enum MediaType {
}
