/*
 * Passes a task failure, together with a view model and a string, to
 * TemplateUploadViewModel.reportGenerateFailure.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.videoeditor.generate.viewmodel.TemplateUploadViewModel;

/**
 * Task listener whose type says which caller built it (10: the template upload's failure).
 */
public final class CallbackBinding implements ResultListener {
    public final int type;
    public final Object argument;
    public final Object target;

    public CallbackBinding(Object argument, Object target, int type) {
        this.type = type;
        this.argument = argument;
        this.target = target;
    }

    @Override
    public void onFailure(Exception e) {
        // argument must be a TemplateUploadViewModel and target a String, or these casts throw
        // ClassCastException.
        TemplateUploadViewModel.reportGenerateFailure((TemplateUploadViewModel) argument,
                (String) target, e);
    }
}
