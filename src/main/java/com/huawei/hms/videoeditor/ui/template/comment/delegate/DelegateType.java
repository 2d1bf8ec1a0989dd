package com.huawei.hms.videoeditor.ui.template.comment.delegate;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * 评论 item 类型
 */
@KeepOriginal
public interface DelegateType {
    /**
     * item类型
     */
    int getItemType();
}
