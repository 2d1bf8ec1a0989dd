/*
 * LiveData observer bound to one TemplateDetailActivity that forwards each change to one of four
 * static handlers, chosen by kind.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.template.bean.SignData;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionEvent;
import com.huawei.hms.videoeditor.ui.template.module.activity.TemplateDetailActivity;

import java.util.List;

public final class TemplateDetailObserver implements Observer {
    public final int kind;
    public final TemplateDetailActivity activity;

    public TemplateDetailObserver(TemplateDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        // Kind 0 expects a List, 1 a SignData, 2 an ActionEvent and any other kind a String. A
        // value of another type throws ClassCastException, while null passes every cast and
        // reaches the handler.
        switch (this.kind) {
            case 0:
                TemplateDetailActivity.onListChanged(this.activity, (List) object);
                break;
            case 1:
                TemplateDetailActivity.onSignDataChanged(this.activity, (SignData) object);
                break;
            case 2:
                TemplateDetailActivity.onActionEvent(this.activity, (ActionEvent) object);
                break;
            default:
                TemplateDetailActivity.onMessageChanged(this.activity, (String) object);
                break;
        }
    }
}
