/*
 * Carries a teacher's real-name verification: teacherId, name, identity, school and the review
 * status. The four-argument constructor fills everything but status, which stays null until set.
 */
package com.study.library.model;

/**
 * 实名认证
 */
public class Certificate {

    private int teacherId;
    private String name;
    private String identity;
    private String school;
    private CertificateStatus status;

    /**
     * Leaves teacherId at 0 and every other field null, to be filled through the setters.
     */
    public Certificate() {
    }

    public Certificate(int teacherId, String name, String identity, String school) {
        this.teacherId = teacherId;
        this.name = name;
        this.identity = identity;
        this.school = school;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public CertificateStatus getStatus() {
        return status;
    }

    public void setStatus(CertificateStatus status) {
        this.status = status;
    }
}
