/*
 * Keeps undo and redo history for one editor project as two stacks of editor snapshots, with one
 * recorder per project id held in a static map. add captures the editor's current state onto the
 * undo stack and empties the redo stack. undo pops an undo entry, pushes a fresh capture of the
 * current state onto the redo stack and then restores the popped state; redo does the mirror
 * image. Each stack is trimmed from its oldest end to MAX_HISTORY_SIZE entries. The editor is
 * reached only through a weak reference, so the methods that capture or restore state first check
 * that it and its timeline still exist, and the optional listener is given both stack sizes after
 * each successful add, undo, redo or remove.
 */
package com.huawei.hms.videoeditor.ui.common.history;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.snapshot.HVESnapshot;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class HistoryRecorder {
    private static final String TAG = "HistoryRecorder";

    /**
     * Recorders keyed by editor project id; getInstance fills it and release removes the entry for
     * the editor's project.
     */
    private static Map<String, HistoryRecorder> recorderMaps = new HashMap<>();

    /**
     * Cap for each stack: removeByMaxHistorySize keeps at most 30 entries and drops the oldest
     * first.
     */
    private static final int MAX_HISTORY_SIZE = 30;

    /**
     * The last element is the newest capture and index 0 the oldest; every access except
     * getUndoList goes through undoListLock.
     */
    private final Stack<Snapshot> undoList = new Stack<>();

    /**
     * Filled by undo with captures of the state just before each undo, consumed by redo, and
     * emptied whenever addType records a new step.
     */
    private final Stack<Snapshot> redoList = new Stack<>();

    private final Object undoListLock = new Object();

    private OnHistoryRecorderListener historyRecorderListener = null;

    /**
     * Weak, so the editor can be collected; once get() returns null, add, undo, redo and release
     * log and return without touching the editor.
     */
    private WeakReference<HuaweiVideoEditor> weakEditor;

    /**
     * Used only for a null editor; with the empty reference, add, undo and redo change nothing in
     * any editor.
     */
    private HistoryRecorder() {
        this.weakEditor = new WeakReference<>(null);
    }

    private HistoryRecorder(WeakReference<HuaweiVideoEditor> weakEditor) {
        this.weakEditor = weakEditor;
    }

    /**
     * Returns the recorder registered for the editor's project id, creating and registering one on
     * first use. For an existing recorder the stored editor is kept while it is still reachable,
     * and the passed editor is bound only after the old one has been collected, so editors sharing
     * a project id share one history. A null editor gets a new recorder that is never put in the
     * map.
     */
    public static HistoryRecorder getInstance(HuaweiVideoEditor editor) {
        if (editor == null) {
            SmartLog.e(TAG, "editor is null");
            return new HistoryRecorder();
        }
        HistoryRecorder recorder = recorderMaps.get(editor.getProjectId());
        if (recorder == null) {
            synchronized (HistoryRecorder.class) {
                recorder = new HistoryRecorder(new WeakReference<>(editor));
                recorderMaps.put(editor.getProjectId(), recorder);
            }
        } else {
            HuaweiVideoEditor weakEditorTarget = null;
            if (recorder.weakEditor != null) {
                weakEditorTarget = recorder.weakEditor.get();
            }
            if (weakEditorTarget == null) {
                weakEditorTarget = editor;
            }
            recorder.setWeakEditor(new WeakReference<>(weakEditorTarget));
        }
        return recorder;
    }

    /**
     * 添加历史记录
     */
    private void addType(int mode, int actionId, String undoMsg, boolean needCache) {
        SmartLog.i(TAG, "addType, mode(" + mode + ")、actionId(" + actionId + ")");
        // A new step invalidates redo history, so the redo stack is emptied first; this happens
        // even when the editor checks below fail and no snapshot is taken.
        while (!redoList.isEmpty()) {
            redoList.pop();
        }

        // Saves before the capture, and only when auto-save is on (see saveProject).
        saveProject();

        HuaweiVideoEditor editor = weakEditor.get();
        if (editor == null) {
            SmartLog.e(TAG, "add editor is null");
            return;
        }
        if (editor.getTimeLine() == null) {
            SmartLog.e(TAG, "line editor is null");
            return;
        }

        Snapshot snapshot;
        snapshot = createEditorSnapShot(editor, mode, actionId, undoMsg, null, needCache);

        synchronized (undoListLock) {
            undoList.push(snapshot);
            // Trims right after the push: a stack already holding 30 entries reaches 31 and loses
            // its oldest entry.
            removeByMaxHistorySize(undoList);
        }
        callListener();
    }

    private Snapshot createEditorSnapShot(HuaweiVideoEditor editor, int mode, int actionId, String undoMsg, String redoMsg, boolean needCache) {
        long time = System.currentTimeMillis();
        HVESnapshot hveSnapshot = editor.createSnapshot(needCache);
        Snapshot snapshot = new Snapshot(mode, actionId, undoMsg, redoMsg, hveSnapshot);
        SmartLog.i(TAG, "create snapShot cost: " + (System.currentTimeMillis() - time) + " ms");
        return snapshot;
    }

    /**
     * 删除超过规定历史堆栈数量的快照
     *
     * @param list 快照堆栈
     */
    private void removeByMaxHistorySize(Stack<Snapshot> list) {
        // Index 0 is the bottom of the stack, so the oldest snapshot goes first; for example, 32
        // entries lose elements 0 and 1 and keep the newest 30.
        while (list.size() > MAX_HISTORY_SIZE) {
            list.remove(0);
        }
        SmartLog.d(TAG, "size = " + list.size());
    }

    /**
     * 添加到快照记录
     */
    public void add(int mode, int actionId) {
        // The overloads differ only in defaults: undoMsg is null and needCache false unless given,
        // and none sets a redo message, which setRedoMsg can add to the newest entry afterwards.
        addType(mode, actionId, null, false);
    }

    public void add(int mode, int actionId, boolean needCache) {
        addType(mode, actionId, null, needCache);
    }

    public void add(int mode, int actionId, String undoMsg) {
        addType(mode, actionId, undoMsg, false);
    }

    public void add(int mode, int actionId, String undoMsg, boolean needCache) {
        addType(mode, actionId, undoMsg, needCache);
    }

    /**
     * 获取撤销快照记录栈顶数据（不出栈）
     */
    public Snapshot getLastUndoSnapshotWithoutPop() {
        // Peeks at the newest entry under the lock; returns null when the stack is empty.
        synchronized (undoListLock) {
            if (undoList.size() > 0) {
                return undoList.get(undoList.size() - 1);
            }
        }
        return null;
    }

    /**
     * 获取撤销快照记录
     */
    public Stack<Snapshot> getUndoList() {
        // Builds a new Stack holding the same Snapshot objects, so changing the returned stack
        // leaves the history unchanged.
        Stack<Snapshot> copyList = new Stack<>();
        copyList.addAll(undoList);
        return copyList;
    }

    @KeepOriginal
    public int getUndoListSize() {
        synchronized (undoListLock) {
            return undoList.size();
        }
    }

    @KeepOriginal
    public int getRedoListSize() {
        return redoList.size();
    }

    /**
     * 恢复操作，取出记录栈顶第一个msg
     */
    public HistoryInfo redo() {
        int currentUndoListSize;
        synchronized (undoListLock) {
            currentUndoListSize = undoList.size();
        }

        // An empty redo stack, a collected editor or a missing timeline each return the current
        // sizes with actionId and mode 0 and null messages, and leave both stacks as they were.
        if (redoList.isEmpty()) {
            SmartLog.e(TAG, "redo redoList is empty");
            return new HistoryInfo(currentUndoListSize, redoList.size(), 0, 0, null, null);
        }

        HuaweiVideoEditor editor = weakEditor.get();
        if (editor == null) {
            SmartLog.e(TAG, "redo editor is null");
            return new HistoryInfo(currentUndoListSize, redoList.size(), 0, 0, null, null);
        }
        if (editor.getTimeLine() == null) {
            SmartLog.e(TAG, "redo editor is null");
            return new HistoryInfo(currentUndoListSize, redoList.size(), 0, 0, null, null);
        }
        // 取出操作
        Snapshot redoSnapshot = redoList.pop();
        // 放入回退栈
        Snapshot newUndoSnapshot = createEditorSnapShot(editor, redoSnapshot.getMode(), redoSnapshot.getActionId(), redoSnapshot.getUndoMsg(), redoSnapshot.getRedoMsg(), false);
        // The state being left is captured before the restore so that a later undo can return to
        // it; the trim may drop the oldest undo entry.
        synchronized (undoListLock) {
            undoList.push(newUndoSnapshot);
            // Size is read after trimming, so it matches the stack as left after this step.
            removeByMaxHistorySize(undoList);
            currentUndoListSize = undoList.size();
        }
        // 恢复
        long startTime = System.currentTimeMillis();
        editor.restoreBySnapshot(redoSnapshot.getHveSnapshot());
        long endTime = System.currentTimeMillis();
        SmartLog.i(TAG, "redo restoreBySnapshot spend: " + (endTime - startTime) + " ms");

        // Saves after the restore, so an auto-saved project matches the restored state.
        saveProject();

        long currentTime = editor.getTimeLine().getCurrentTime();
        // Seeks to the timeline's current time once the restore is done; the callback only logs.
        editor.seekTimeLine(currentTime, () -> SmartLog.i(TAG, "redo seekFinished time: " + currentTime));

        callListener();
        // Reports the sizes after the step together with the replayed entry's id, mode and
        // messages.
        return new HistoryInfo(currentUndoListSize, redoList.size(), redoSnapshot.getActionId(), redoSnapshot.getMode(),
            redoSnapshot.getUndoMsg(), redoSnapshot.getRedoMsg());
    }

    /**
     * Empties both stacks and unregisters this recorder only while the editor is still reachable,
     * because the map key comes from it; if the editor has been collected, nothing is cleared.
     */
    public void release() {
        HuaweiVideoEditor editor = weakEditor.get();
        if (editor == null) {
            SmartLog.e(TAG, "release recorder editor is null");
            return;
        }
        synchronized (undoListLock) {
            if (!undoList.isEmpty()) {
                undoList.clear();
            }
        }

        if (!redoList.isEmpty()) {
            redoList.clear();
        }

        if (recorderMaps != null) {
            recorderMaps.remove(editor.getProjectId());
        }
    }

    /**
     * Drops the newest undo entry without restoring it, so the editor keeps its current state;
     * does nothing when the stack is empty.
     */
    public void remove() {
        synchronized (undoListLock) {
            if (undoList.isEmpty()) {
                return;
            }
            undoList.remove(undoList.size() - 1);
        }

        callListener();
    }

    public void saveProject() {
        if (weakEditor == null) {
            return;
        }
        HuaweiVideoEditor editor = weakEditor.get();
        if (editor == null) {
            return;
        }
        // Saves only when the editor's auto-save flag is set; a missing reference or a collected
        // editor makes this a no-op.
        if (editor.getAutoSaveProjectFlag()) {
            long saveProjectTime = System.currentTimeMillis();
            editor.saveProject();
            long saveTime = System.currentTimeMillis();
            SmartLog.d(TAG, "save history cost: " + (saveTime - saveProjectTime));
        }
    }

    /**
     * Replaces the newest undo entry with a copy that keeps its mode, action id, undo message and
     * editor snapshot but carries the new redo message; does nothing when the undo stack is empty.
     */
    public void setRedoMsg(String redoMsg) {
        int currentUndoSize;
        synchronized (undoListLock) {
            currentUndoSize = undoList.size();
        }

        if (currentUndoSize < 1) {
            return;
        }

        Snapshot oldSnapshot;
        synchronized (undoListLock) {
            // The index comes from the size read under the earlier lock, not from a fresh read.
            oldSnapshot = undoList.get(currentUndoSize - 1);
        }
        if (oldSnapshot == null) {
            return;
        }

        Snapshot newSnapshot = new Snapshot(oldSnapshot.getMode(), oldSnapshot.getActionId(),
            oldSnapshot.getUndoMsg(), redoMsg, oldSnapshot.getHveSnapshot());
        synchronized (undoListLock) {
            undoList.set(currentUndoSize - 1, newSnapshot);
        }
    }

    /**
     * 撤销操作，取出记录栈顶第一个msg
     */
    public HistoryInfo undo() {
        int currentUndoListSize;
        synchronized (undoListLock) {
            currentUndoListSize = undoList.size();
            if (undoList.isEmpty()) {
                SmartLog.e(TAG, "undo undoList is empty");
                return new HistoryInfo(currentUndoListSize, redoList.size(), 0, 0, null, null);
            }
        }

        // These checks run before the pop, so an undo that fails here loses no entry.
        HuaweiVideoEditor editor = weakEditor.get();
        if (editor == null) {
            SmartLog.e(TAG, "undo editor is null");
            return new HistoryInfo(currentUndoListSize, redoList.size(), 0, 0, null, null);
        }
        if (editor.getTimeLine() == null) {
            SmartLog.e(TAG, "undo editor is null");
            return new HistoryInfo(currentUndoListSize, redoList.size(), 0, 0, null, null);
        }
        Snapshot undoSnapshot;
        synchronized (undoListLock) {
            undoSnapshot = undoList.pop();
            currentUndoListSize = undoList.size();
        }
        Snapshot newRedoSnapshot = createEditorSnapShot(editor, undoSnapshot.getMode(), undoSnapshot.getActionId(),
            undoSnapshot.getUndoMsg(), undoSnapshot.getRedoMsg(), false);
        // Captures the current state for redo before the restore; the new entry copies the popped
        // entry's mode, id and messages.
        redoList.add(newRedoSnapshot);

        long startTime = System.currentTimeMillis();
        editor.restoreBySnapshot(undoSnapshot.getHveSnapshot());
        long endTime = System.currentTimeMillis();
        SmartLog.i(TAG, "undo restoreBySnapshot spend: " + (endTime - startTime) + " ms");

        saveProject();

        // The redo stack is capped here, after the push above; the trim drops its oldest entries.
        removeByMaxHistorySize(redoList);
        long currentTime = editor.getTimeLine().getCurrentTime();
        editor.seekTimeLine(currentTime, () -> SmartLog.i(TAG, "undo seekFinished time: " + currentTime));
        callListener();
        // The messages come from the redo copy, which holds the same values as the popped entry.
        return new HistoryInfo(currentUndoListSize, redoList.size(), undoSnapshot.getActionId(), undoSnapshot.getMode(),
            newRedoSnapshot.getUndoMsg(), newRedoSnapshot.getRedoMsg());
    }

    /**
     * 删除指定位置的历史记录
     */
    public void remove(int index) {
        synchronized (undoListLock) {
            if (undoList.isEmpty()) {
                SmartLog.e(TAG, "undoList is empty");
                return;
            }

            // Index counts from the bottom: 0 is the oldest entry and size minus 1 the newest; an
            // out-of-range index is logged and changes nothing.
            if (index < 0 || index >= undoList.size()) {
                SmartLog.e(TAG, "index invalid");
                return;
            }
            undoList.remove(index);
        }

        callListener();
    }

    public void setHistoryRecorderListener(OnHistoryRecorderListener historyRecorderListener) {
        this.historyRecorderListener = historyRecorderListener;
    }

    private void callListener() {
        int undoSize;
        synchronized (undoListLock) {
            undoSize = undoList.size();
        }
        // Read once into a local so the null check and the call use the same listener even if
        // setHistoryRecorderListener replaces it in between.
        OnHistoryRecorderListener listener = historyRecorderListener;
        if (null == listener) {
            SmartLog.w(TAG, "historyRecorderListener is null");
            return;
        }
        listener.onHistoryStackChange(undoSize, redoList.size());
    }

    public void setWeakEditor(WeakReference<HuaweiVideoEditor> weakEditor) {
        this.weakEditor = weakEditor;
    }

    /**
     * Called after a successful add, undo, redo or remove, with both stack sizes as they stand
     * after that change.
     */
    public interface OnHistoryRecorderListener {
        /**
         * 历史记录栈改变
         *
         * @param undoSize 快照撤销栈的大小
         * @param redoSize 快照恢复栈的大小
         */
        @KeepOriginal
        void onHistoryStackChange(int undoSize, int redoSize);
    }
}
