package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.base.AIHandleBaseFragment;

/**
 * Shared callback that forwards each event to its target object; {@code type} selects the target where
 * one callback kind serves several targets.
 */
public final class MultiCallback implements HuaweiVideoEditor.SeekCallback {
    /**
     * Selects the forwarding target for callback kinds shared by several targets. Kinds with a
     * single target ignore it.
     */
    public final int type;
    public final Object target;

    /**
     * target must match the class that the invoked callback casts it to. A mismatch throws
     * ClassCastException when the event fires, not here.
     */
    public MultiCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Type 14 goes to MaterialEditFragment; any other type refreshes an AIHandleBaseFragment once its seek has
     * finished.
     */
    @Override // com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor.SeekCallback
    public final void onSeekFinished() {
        if (this.type == 14) {
            MaterialEditFragment.handleSeekFinished((MaterialEditFragment) this.target);
            return;
        }
        AIHandleBaseFragment.onMainUISeeked((AIHandleBaseFragment) this.target);
    }
}
