/*
 * Review states of a verification. Certificate holds one, and it is null until set.
 */
package com.study.library.model;

/**
 * 实名认证状态
 */
public enum CertificateStatus {
    IN_PROCESSING, SUCCESS, FAILED
}
