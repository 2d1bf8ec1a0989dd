/*
 * Named content element whose implementations take part in collecting content from two lists.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

public interface Content {
    void collectContents(List<Content> list, List<Content> list2);

    String getName();
}
