package com.huawei.hms.videoeditor.apk.support;

import com.huawei.videoeditor.generate.viewmodel.TemplateUploadViewModel;
import com.huawei.videoeditor.member.HuaweiAccountManager;

/**
 * Task listener whose type says which caller built it: 9 the template upload's success, 10 the
 * account token's failure.
 */
public final class DispatchingCallback implements GenericListener, ResultListener {

    public final int type;

    public final Object target;

    public final Object argument;

    /**
     * target and argument are cast differently by each callback method, so an instance must be
     * built with the types its method expects, or the callback fails with ClassCastException when
     * it fires.
     */
    public DispatchingCallback(Object target, Object argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onFailure(Exception exception) {
        HuaweiAccountManager.onGetATFromAppIdFailure((TaskResultSetter) this.target, (HuaweiAccountManager.ATFromAppIdListener) this.argument, exception);
    }

    /**
     * The result must be a String.
     */
    @Override
    public final void onSuccess(Object result) {
        TemplateUploadViewModel.reportGenerateSuccess((TemplateUploadViewModel) this.target, (String) this.argument, (String) result);
    }
}
