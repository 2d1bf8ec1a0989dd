/*
 * Wraps one of many two-argument calls in a Runnable. The type chosen at construction selects
 * which static method run invokes, and arg1 and arg2 are cast to the classes that method takes.
 * The cases cover completing a TaskCompletionSource holder's owner with a result or an exception,
 * analytics logging, child-mode queries, editor asset updates, fragment callbacks and thumbnail
 * loading.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.huawei.hms.audioeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.audioeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.ml.mediacreative.utils.AccountChildModeManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.ui.menu.ai.AIHandleFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuFragment;
import com.huawei.hms.videoeditor.ui.moment.fragment.TemplateSelectionFragment;
import com.huawei.phoneservice.feedback.media.impl.ui.BaseActivity;
import com.huawei.videoeditor.cameraclippreview.minimovie.view.ClipsTimeAxis;

import java.util.ArrayList;

public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object arg1;

    public final Object arg2;

    /**
     * The constructor takes the two arguments first and the type last.
     */
    public TaskRunnable(Object obj, Object obj2, int i) {
        this.type = i;
        this.arg1 = obj;
        this.arg2 = obj2;
    }

    @Override
    public final void run() {
        // A mismatch between the type and the argument classes throws ClassCastException when run
        // executes, not at construction.
        switch (this.type) {
            case 0:
                CommonUtils.requireNull(this.arg1);
                throw null;
            case 1:
                // Acquires and releases the result's monitor before delivering it.
                synchronized (this.arg2) {}
                ((TaskCompletionSource.TaskHolder) this.arg1).owner.setResult((TaskResult) this.arg2);
                return;
            // Completes the same kind of holder with a failure, with arg1 as the TaskHolder and
            // arg2 as the Exception given to its owner.
            case 2:
                ((TaskCompletionSource.TaskHolder) this.arg1).owner.setException((Exception) this.arg2);
                return;
            case 3:
                com.huawei.hianalytics.b0.b((com.huawei.hianalytics.b0) this.arg1, (Bundle) this.arg2);
                return;
            case 4:
                HianalyticsLogProvider.a((HianalyticsLogProvider) this.arg1, (BaseInfoGatherEvent) this.arg2);
                return;
            case 5:
                // Here arg1 is the Context and arg2 the callback, in the order queryChildMode
                // takes them.
                AccountChildModeManager.queryChildMode((Context) this.arg1, (AccountChildModeManager.CheckChildCallBack) this.arg2);
                return;
            case 6:
                com.huawei.hms.videoeditor.sdk.p.c4.a((com.huawei.hms.videoeditor.sdk.p.c4) this.arg1, (HVEAsset) this.arg2);
                return;
            case 7:
                com.huawei.hms.videoeditor.sdk.p.p4.e((com.huawei.hms.videoeditor.sdk.p.p4) this.arg1,
                        (HuaweiVideoEditor) this.arg2);
                return;
            case 8:
                AIHandleFragment.showToastMessage((AIHandleFragment) this.arg1, (String) this.arg2);
                return;
            case 9:
                MenuFragment.onAssetChanged((MenuFragment) this.arg1, (HVEAsset) this.arg2);
                return;
            case 10:
                TemplateSelectionFragment.onTemplatePropertyReady((TemplateSelectionFragment) this.arg1, (HVEDataTemplateProperty) this.arg2);
                return;
            case 11:
                TemplateSelectionFragment.copyPassedElements((TemplateSelectionFragment) this.arg1, (ArrayList) this.arg2);
                return;
            case 12:
                BaseActivity.m((BaseActivity) this.arg1, (View) this.arg2);
                return;
            // Every type above 12 lands here, with arg1 as a String and arg2 as the View passed to
            // loadVideoFrameThumbnail.
            default:
                ClipsTimeAxis.loadVideoFrameThumbnail((String) this.arg1, (View) this.arg2);
                return;
        }
    }
}
