/*
 * Bundles a verification code with a phone number, both set once by the constructor.
 */
package com.study.library.model;

/**
 * 用户的基本数据：短信验证码和手机号
 */
public class UserBase {

    private String smsCode;
    private String phoneNumber;

    public UserBase(String smsCode, String phoneNumber) {
        this.smsCode = smsCode;
        this.phoneNumber = phoneNumber;
    }
}
