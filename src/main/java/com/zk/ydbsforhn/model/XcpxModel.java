/*
 * Serializable bean of nine string fields, with all setters grouped before all getters and no
 * logic between them. No serialVersionUID is declared, so the serialization runtime derives one
 * from the class structure, and adding or renaming members changes it.
 */
package com.zk.ydbsforhn.model;

import java.io.Serializable;

/**
 * 宣传培训信息
 */
public class XcpxModel implements Serializable {

    /**
     * Every field is null until set, and setters store values unchanged.
     */
    private String courseId;//培训课程ID
    private String courseName;//培训名称
    private String groupName;//类型名称
    /**
     * Course and sign-up times are text, so ordering checks such as start before end are left to
     * callers.
     */
    private String courseStartTime;//课程开始时间
    private String courseEndTime;//课程结束时间
    private String signUpStartTime;//报名开始时间
    private String signUpEndTime;//报名结束时间
    /**
     * maxNumber and nowNumber are text too. Nothing here compares them or stops nowNumber from
     * exceeding maxNumber.
     */
    private String maxNumber;//人数上限
    private String nowNumber;//已经注册人数

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setCourseStartTime(String courseStartTime) {
        this.courseStartTime = courseStartTime;
    }

    public void setCourseEndTime(String courseEndTime) {
        this.courseEndTime = courseEndTime;
    }

    public void setSignUpStartTime(String signUpStartTime) {
        this.signUpStartTime = signUpStartTime;
    }

    public void setSignUpEndTime(String signUpEndTime) {
        this.signUpEndTime = signUpEndTime;
    }

    public void setMaxNumber(String maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setNowNumber(String nowNumber) {
        this.nowNumber = nowNumber;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getCourseStartTime() {
        return courseStartTime;
    }

    public String getCourseEndTime() {
        return courseEndTime;
    }

    public String getSignUpStartTime() {
        return signUpStartTime;
    }

    public String getSignUpEndTime() {
        return signUpEndTime;
    }

    public String getMaxNumber() {
        return maxNumber;
    }

    public String getNowNumber() {
        return nowNumber;
    }
}
