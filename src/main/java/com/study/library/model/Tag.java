/*
 * Attaches one Certificate to a teacher tag, read and replaced through plain accessors.
 */
package com.study.library.model;

/**
 * 教师的标签
 */
public class Tag {

    private Certificate certificate;

    public Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(Certificate certificate) {
        this.certificate = certificate;
    }
}
