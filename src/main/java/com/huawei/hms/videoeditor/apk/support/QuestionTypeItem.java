package com.huawei.hms.videoeditor.apk.support;

/**
 * One question type the feedback screen offers, by its shown name.
 */
public class QuestionTypeItem {
    public String name;
}
