package com.huawei.hms.videoeditor.sdk.history;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.snapshot.HVESnapshot;

import java.lang.ref.WeakReference;

/**
 * An edit recorded as the project before and after it: made before the edit, executed after it. Undo and redo
 * restore the project from those snapshots. Later edits of the same id merge into one, keeping the first "before".
 */
public class SnapshotAction extends Action {
    private final HVESnapshot before;

    private HVESnapshot after;

    public SnapshotAction(int actionId, String actionName, HuaweiVideoEditor editor) {
        super(actionId, actionName, new WeakReference<>(editor));
        before = editor.createSnapshot(true);
    }

    @Override
    public boolean doExecute() {
        HuaweiVideoEditor editor = editorRef.get();
        if (editor == null) {
            return false;
        }
        after = editor.createSnapshot(true);
        return true;
    }

    @Override
    public boolean canUndo() {
        return restore(before);
    }

    @Override
    public boolean canRedo() {
        return restore(after);
    }

    @Override
    public boolean canMerge(Action another) {
        return another instanceof SnapshotAction && another.getActionId() == getActionId();
    }

    @Override
    public void mergeWith(Action another) {
        super.mergeWith(another);
        if (isMerged()) {
            after = ((SnapshotAction) another).after;
        }
    }

    private boolean restore(HVESnapshot snapshot) {
        HuaweiVideoEditor editor = editorRef.get();
        if (editor == null || snapshot == null) {
            return false;
        }
        editor.restoreBySnapshot(snapshot);
        return true;
    }
}
