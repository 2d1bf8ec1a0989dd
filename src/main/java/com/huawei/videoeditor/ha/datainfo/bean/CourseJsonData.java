/*
 * Carries a course's column, ID and name as strings, which the inherited json2String serializes to
 * JSON; each field stays null until its setter runs.
 */
package com.huawei.videoeditor.ha.datainfo.bean;

/**
 * 课程相关信息的实体
 *
 *
 */
public class CourseJsonData extends BaseJsonData {
    /**
     * 课程栏目
     */
    private String courseColumn;

    /**
     * 课程ID
     */
    private String courseID;

    /**
     * 课程名称
     */
    private String courseName;

    public String getCourseColumn() {
        return courseColumn;
    }

    public String getCourseID() {
        return courseID;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseColumn(String courseColumn) {
        this.courseColumn = courseColumn;
    }

    /**
     * Nothing is checked, so a null or empty ID is stored unchanged.
     */
    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
