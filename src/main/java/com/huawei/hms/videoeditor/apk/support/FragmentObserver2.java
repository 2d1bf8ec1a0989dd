/*
 * LiveData observer that routes a changed Boolean value to a static handler on the object it was
 * built with, chosen by kind.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.moment.activity.MomentActivity;
import com.huawei.hms.videoeditor.ui.moment.fragment.MomentResumeFragment;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionResp;
import com.huawei.videoeditor.generate.studycenter.fragment.FavoriteFragment;

import java.util.List;
import java.util.Map;

/**
 * Fragment Observer
 */
public final class FragmentObserver2 implements Observer {
    /**
     * Only 10 (exporting state on MomentActivity) and 12 (synthesis end on MomentResumeFragment)
     * are handled; for any other kind, onChanged does nothing.
     */
    public final int kind;
    public final Object target;

    /**
     * Fragment Observer
     * @param target Fragment
     * @param kind target type
     */
    public FragmentObserver2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        // There is no default branch, so changes for unmatched kinds are dropped without notice.
        // In the matched branches, a non-null value that is not a Boolean throws
        // ClassCastException.
        switch (this.kind) {
            case 10:
                MomentActivity.onExportingChanged((MomentActivity)this.target, (Boolean)value);
                return;
            case 12:
                MomentResumeFragment.onResumingSynthesisEnd((MomentResumeFragment)this.target, (Boolean)value);
                return;
        }
    }
}
