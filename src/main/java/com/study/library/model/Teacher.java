/*
 * Holds one teacher's profile, account and progress data as a plain bean, with a few getters that
 * derive display values. The avatar falls back from the small image to the full one, certification
 * is read from the nested tags, and the stored identity string is matched to an Identity constant.
 * The level number picks a name from a string array resource. fastjson annotations keep the
 * prefixed identity description out of serialized output and write the raw value under its plain
 * name. Equality and hashing use only the id.
 */
package com.study.library.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.study.library.R;

/**
 * 教师
 */
public class Teacher {

    private int id;
    private String name;
    private String email;
    private String password;
    private String description;
    private String avatar;
    private String smallAvatar;
    private String identity;
    private String identityDesc;
    private String pushUserId; // 推送Id
    /**
     * These primitive fields have boxed getters and setters, so a getter never returns null.
     * Passing null to setPhoneNumber, setRegisterTime, setLoginTime or setGold throws
     * NullPointerException on unboxing.
     */
    private long phoneNumber;
    private long registerTime;
    private long loginTime;
    private int gold;
    /**
     * A new Teacher starts with status 1 rather than null.
     */
    private Integer status = 1;
    private int experience;
    private int questionCount;
    private int startExperience;
    private int nextExperience;
    private Long socialUId;
    private int level;  // 等级
    private int rank; // 排名
    private MediaType mediaType; // 媒体
    private String mediaUId; // 媒体唯一编号
    private int offerMoney;
    private Tag tags;

    public int getOfferMoney() {
        return offerMoney;
    }

    public void setOfferMoney(int offerMoney) {
        this.offerMoney = offerMoney;
    }

    /**
     * An empty or null small avatar falls back to the full avatar, which may itself be null.
     */
    public String getSmallAvatar() {
        return TextUtils.isEmpty(smallAvatar) ? avatar : smallAvatar;
    }

    public void setSmallAvatar(String smallAvatar) {
        this.smallAvatar = smallAvatar;
    }

    /**
     * True only when the tags, their certificate and a SUCCESS status are all present; any missing
     * link gives false rather than an exception.
     */
    public boolean isCertificate(){
        return tags != null && tags.getCertificate() != null && tags.getCertificate().getStatus() == CertificateStatus.SUCCESS;
    }

    public Tag getTags() {
        return tags;
    }

    public void setTags(Tag tags) {
        this.tags = tags;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaUId() {
        return mediaUId;
    }

    public void setMediaUId(String mediaUId) {
        this.mediaUId = mediaUId;
    }

    public Long getSocialUId() {
        return socialUId;
    }

    public void setSocialUId(Long socialUId) {
        this.socialUId = socialUId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getPushUserId() {
        return pushUserId;
    }

    public void setPushUserId(String pushUserId) {
        this.pushUserId = pushUserId;
    }

    public Teacher(){

    }

    /**
     * Unboxes the argument, so a null phone number throws NullPointerException.
     */
    public Teacher(Long phoneNumber){
        this.phoneNumber = phoneNumber;
    }

    public Teacher(String email){
        this.email = email;
    }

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(Long registerTime) {
        this.registerTime = registerTime;
    }

    public Long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Long loginTime) {
        this.loginTime = loginTime;
    }

    public Long getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(Long phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Integer getGold() {
        return gold;
    }

    public void setGold(Integer gold) {
        this.gold = gold;
    }

    /**
     * Matches the stored string against each constant's toString. Null or unmatched text returns
     * UNIVERSITY_STUDENT, so use isFirstRegist to tell an unset identity from a set one.
     */
    public Identity getIdentity() {
        for (Identity temp : Identity.values()) {
            if (temp.toString().equals(identity)) {
                return temp;
            }
        }
        return Identity.UNIVERSITY_STUDENT;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * True when the raw string matches neither SCHOOL_TEACHER nor UNIVERSITY_STUDENT, including
     * when it is null.
     */
    public boolean isFirstRegist(){
        return !Identity.SCHOOL_TEACHER.toString().equals(identity) && !Identity.UNIVERSITY_STUDENT.toString().equals(identity);
    }

    /**
     * Only a stored SCHOOL_TEACHER gets the first label; every other value, null included, gets
     * the second.
     */
    public String getIdentityString(){
        return Identity.SCHOOL_TEACHER.name().equals(identity) ? "认证教师" : "认证老师";
    }

    /**
     * Adds the "执教于:" prefix only for a certified school teacher. serialize = false keeps this
     * display form out of JSON output.
     */
    @JSONField(serialize = false)
    public String getIdentityDesc() {
        return Identity.SCHOOL_TEACHER.name().equals(identity) && isCertificate() ? "执教于:" + identityDesc : identityDesc;
    }

    /** The raw value, which JSON stores and copies, so a round trip adds no second prefix. */
    @JSONField(name = "identityDesc")
    public String getRawIdentityDesc() {
        return identityDesc;
    }

    public void setIdentityDesc(String identityDesc) {
        this.identityDesc = identityDesc;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Holds only the last result of getLevelName; each call overwrites it.
     */
    private String levelName;
    public String getLevelName(Context context) {
        // The array is indexed from zero while levels start at 1, so level 3 reads index 2. Level
        // 0 also reads index 0 and shares the first name with level 1.
        int levelTemp = level > 0 ? level - 1 : level;
        String[] levelNames = context.getResources().getStringArray(R.array.teacher_level_name);
        // A level past the last name shows no level. A negative level throws.
        levelName = levelTemp < levelNames.length ? levelNames[levelTemp] : "暂无等级";
        return levelName;
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only, so any two teachers still holding the default id 0 are equal, and no
        // other field affects equality.
        return o instanceof Teacher && ((Teacher)o).getId() == this.id;
    }

    @Override
    public int hashCode() {
        // Returns the id, matching equals, so teachers work as HashSet or HashMap keys.
        return id;
    }
}
