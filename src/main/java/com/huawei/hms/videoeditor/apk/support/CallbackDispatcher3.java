/*
 * Adapts four listener interfaces onto static handlers in other classes. Each callback passes the
 * stored target, cast to the type its handler expects, plus any callback arguments. Callers choose
 * which interface a given instance is handed to, and the cast in each callback throws
 * ClassCastException if the target is of another type.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;

import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.ml.mediacreative.model.message.adapter.MineNewsAdapter;
import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.common.view.recyclerview.HiRecyclerView;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.viewmodel.EditTemplateViewModel;

import java.util.List;

/**
 * One class serving several listener interfaces; each method goes to the target its callers build
 * it for: 8 load-more, 9 message selection, 10 hint cancel, 22 seek finished.
 */
public final class CallbackDispatcher3 implements HiRecyclerView.OnLoadMoreListener, MineNewsAdapter.OnItemClickListener, AIHintDialog.OnCancelClickListener, HuaweiVideoEditor.SeekCallback {
    public final int kind;
    /**
     * Shared by every callback and held as Object, so a single class can carry an Activity, a
     * fragment or a view model.
     */
    public final Object target;

    @Override
    public final void onCancelClick() {
        // Kind 10 accepts any Activity as target.
        JumpIntentUtil.closeOneCreateHint((Activity) this.target);
    }

    @Override
    public final void onLoadMore(boolean isClick) {
        SearchTutorialActivity.onLoadMore((SearchTutorialActivity) this.target, isClick);
    }

    @Override
    public final void onSeekFinished() {
        EditTemplateViewModel.refreshOnClear((EditTemplateViewModel) this.target);
    }

    @Override
    public final void onSelectClick(List list, int i) {
        // The selection list and index are forwarded unchanged.
        MessagesFragment.onSelectionChanged((MessagesFragment) this.target, list, i);
    }

    /**
     * Arguments come target first, then kind, which is the reverse of the field order.
     */
    public CallbackDispatcher3(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
