/*
 * Keeps the undo and redo stacks of one editor's actions. add pushes each new action onto undo and
 * empties redo. undo and redo move the top action between the stacks, then seek the timeline to
 * its current time. Between enterCacheMode and combineCacheAll, adds go into cacheList instead;
 * combineCacheAll folds them by id onto undo, and discardCacheAll drops them. While discard mode
 * is on, add ignores actions. Both stacks are trimmed to MAX_HISTORY_SIZE, and the listener hears
 * the new sizes after most changes.
 */
package com.huawei.hms.videoeditor.sdk.history;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

@KeepOriginal
public class HistoryManager {

    public static final int MAX_HISTORY_SIZE = 30;

    public static final String TAG = "HistoryManager";

    public final Stack<Action> undoList = new Stack<>();

    public final Stack<Action> redoList = new Stack<>();

    public final List<Action> cacheList = new ArrayList<>();

    public volatile boolean cacheMode = false;

    public volatile boolean discardMode = false;

    public OnHistoryManagerListener listener;

    public WeakReference<HuaweiVideoEditor> weakEditor;

    public HistoryManager(HuaweiVideoEditor editor) {
        weakEditor = new WeakReference<>(editor);
    }

    private void callListener() {
        if (listener != null) {
            listener.onHistoryStackChange(undoList.size(), redoList.size());
        }
    }

    private void removeByMaxHistorySize(Stack<Action> list) {
        while (list.size() > MAX_HISTORY_SIZE) {
            // Index 0 is the bottom of the Stack, so the oldest actions go first; a stack of 32
            // entries loses its first two.
            list.remove(0);
        }

        SmartLog.d(TAG, "size = " + list.size());
    }

    private void saveProject() {
        if (weakEditor == null) {
            return;
        }
        HuaweiVideoEditor editor = weakEditor.get();
        if (editor == null) {
            return;
        }
        if(editor.getAutoSaveProjectFlag()) {
            SmartLog.d(TAG, "save history");
            editor.saveProject();
        }
    }

    public void add(Action action) {
        if (discardMode) {
            return;
        }
        // A new action invalidates the redo history, even in cache mode.
        while (!this.redoList.isEmpty()) {
            redoList.pop();
        }
        if (cacheMode) {
            cacheList.add(action);
        } else {
            // The project is saved before the push, and only when the editor's auto-save flag is
            // set. Cached adds skip saving until combineCacheAll.
            saveProject();
            undoList.push(action);
        }
        removeByMaxHistorySize(undoList);
        callListener();
    }

    public void clearHistory() {
        this.redoList.clear();
        this.undoList.clear();
        callListener();
    }

    @KeepOriginal
    public void clearTop() {
        if (this.undoList.isEmpty()) {
            return;
        }
        undoList.pop();
        callListener();
    }

    public void combineAction() {
        if (undoList.isEmpty()) {
            return;
        }

        if (undoList.size() == 1) {
            undoList.get(0).setMerged(true);
            return;
        }
        // Example: undo holds [X, A1, A2, A3], where the A actions share one id and are unmerged.
        // A3 is popped and count becomes 2. Popping leaves A1 as baseAction and drops A2.
        // A1.mergeWith(A3) sets A1's merged flag from canMerge, and A1 is pushed back, giving [X,
        // A1].
        Action action = undoList.pop();

        Action baseAction = null;

        int count = 0;

        for (int i = undoList.size() - 1; i >= 0; i--) {
            Action oldAction = undoList.get(i);
            // The run stops at the first action with another id or one already merged.
            if (oldAction.getActionId() == action.getActionId() && !oldAction.isMerged()) {
                count++;
            } else {
                break;
            }
        }

        for (int i = 0; i < count; i++) {
            baseAction = undoList.pop();
        }

        if (baseAction == null) {
            // With no earlier match, the top action goes back marked merged, so a later call stops
            // its run at this action.
            action.setMerged(true);
            undoList.push(action);
        } else {
            baseAction.mergeWith(action);
            undoList.push(baseAction);
            removeByMaxHistorySize(undoList);
            callListener();
        }
    }

    public void combineCacheAll() {
        LinkedHashMap<Integer, Action> oldMap = new LinkedHashMap<>();

        Iterator<Action> iter = cacheList.iterator();
        while (iter.hasNext()) {
            Action action = iter.next();
            // The first action of each id keeps its place in insertion order. Later actions with
            // the same id are passed to its mergeWith and are not pushed. A cache of [A(5), B(9),
            // C(5)] pushes A then B, after A.mergeWith(C).
            if (oldMap.containsKey(action.getActionId())) {
                Action oldAction = oldMap.get(action.getActionId());
                if (oldAction != null) {
                    oldAction.mergeWith(action);
                }
            } else {
                oldMap.put(action.getActionId(), action);
            }
        }

        for (Map.Entry<Integer, Action> entry : oldMap.entrySet()) {
            undoList.push(entry.getValue());
        }
        removeByMaxHistorySize(undoList);

        cacheList.clear();
        cacheMode = false;
        saveProject();
        callListener();
    }

    public void disableDiscardMode() {
        this.discardMode = false;
    }

    /**
     * Drops cached actions without saving or notifying; add has already emptied redo.
     */
    public void discardCacheAll() {
        cacheList.clear();
        cacheMode = false;
    }

    public void enableDiscardMode() {
        this.discardMode = true;
    }

    public void enterCacheMode() {
        this.cacheMode = true;
    }

    public Action getLastUndoAction() {
        if (undoList.size() > 0) {
            // Pops, so the action leaves the undo stack; getLastUndoActionWithoutPop only reads
            // it.
            Action action = undoList.pop();
            callListener();
            return action;
        }
        return null;
    }

    public Action getLastUndoActionWithoutPop() {
        if (undoList.size() > 0) {
            return undoList.get(undoList.size() - 1);
        }
        return null;
    }

    @KeepOriginal
    public int getRedoListSize() {
        return this.redoList.size();
    }

    @KeepOriginal
    public int getUndoListSize() {
        return this.undoList.size();
    }

    public void redo(HistoryCallback redoCallback) {
        if (redoList.isEmpty()) {
            redoCallback.onFailed();
            return;
        }

        HuaweiVideoEditor editor = weakEditor.get();
        if (editor == null || editor.getTimeLine() == null) {
            // With no editor or timeline, returns without calling the callback and leaves both
            // stacks unchanged.
            return;
        }

        Action action = redoList.pop();
        // Moved to undo before canRedo is checked, so a refused redo still leaves the action on
        // undo and reports onFailed.
        undoList.push(action);
        removeByMaxHistorySize(undoList);

        if (action.canRedo()) {
            long seekTime = editor.getTimeLine().getCurrentTime();
            editor.seekTimeLine(seekTime, new RedoSeekCallback(this, seekTime));
            redoCallback.success(action.getActionId(), action.getActionName());
        } else {
            redoCallback.onFailed();
        }
        callListener();
    }

    public void removeHistoryManagerListener() {
        this.listener = null;
    }

    public void removeLastUndoAction() {
        if (!undoList.isEmpty()) {
            try {
                undoList.pop();
            } catch (EmptyStackException e) {
                SmartLog.e(TAG, "undoList.pop(), EmptyStackException");
            }
        }
        // Notifies even when undo was already empty.
        callListener();
    }

    public void setOnHistoryManagerListener(OnHistoryManagerListener historyManagerListener) {
        this.listener = historyManagerListener;
    }

    @KeepOriginal
    public void setTopActionName(String actionName) {
        if (this.undoList.isEmpty()) {
            return;
        }

        Action action = undoList.peek();
        if (action != null) {
            action.setActionName(actionName);
        }
    }

    public void undo(HistoryCallback undolCallback) {
        if (undoList.isEmpty()) {
            undolCallback.onFailed();
            return;
        }

        HuaweiVideoEditor editor = weakEditor.get();
        if (editor == null || editor.getTimeLine() == null) {
            return;
        }

        Action action = undoList.pop();

        // The action moves to redo whether or not canUndo allows it, and redo is trimmed to 30
        // like undo.
        redoList.add(action);
        removeByMaxHistorySize(redoList);
        if (action.canUndo()) {
            long seekTime = editor.getTimeLine().getCurrentTime();
            editor.seekTimeLine(seekTime, new UndoSeekCallback(this, seekTime));
            undolCallback.success(action.getActionId(), action.getActionName());
        } else {
            undolCallback.onFailed();
        }
        callListener();
    }

    @KeepOriginal
    public interface OnHistoryManagerListener {
        @KeepOriginal
        void onHistoryStackChange(int undoSize, int redoSize);
    }
}
