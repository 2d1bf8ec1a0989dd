/*
 * Lets an item report an integer view type through getItemType.
 */
package com.huawei.hms.videoeditor.ui.template.bean;

/**
 * RecyclerView 代理
 *
 */
public interface TutorialsDelegate {
    int getItemType();
}
