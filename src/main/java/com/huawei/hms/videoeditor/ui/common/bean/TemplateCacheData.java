/*
 * Holds a process-wide template tab index, which is -1 until set.
 */
package com.huawei.hms.videoeditor.ui.common.bean;

public class TemplateCacheData {
    public static int sTemplateTabIndex = -1;
}
