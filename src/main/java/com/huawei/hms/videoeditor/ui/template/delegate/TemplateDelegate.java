/*
 * Lets implementing items report an integer item type through getItemType.
 */
package com.huawei.hms.videoeditor.ui.template.delegate;

public interface TemplateDelegate {

    int getItemType();

}
