/*
 * Builds a user by passing an SMS code and phone number to UserBase.
 */
package com.study.library.model;

/**
 * 用户数据
 */
public class User extends UserBase {
    public User(String smsCode, String phoneNumber){
        super(smsCode, phoneNumber);
    }
}
