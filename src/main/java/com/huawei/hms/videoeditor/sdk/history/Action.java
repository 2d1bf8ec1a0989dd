/*
 * Base for editor operations kept in the undo history. execute runs the subclass's doExecute and,
 * only on success, pushes this action onto the editor's HistoryManager if the weak reference still
 * yields an editor. Subclasses decide whether an action can be undone, redone or merged.
 * parameters holds EffectParam values by key, and merging and updates act on them.
 */
package com.huawei.hms.videoeditor.sdk.history;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.internal.EffectParam;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class Action {

    public Map<String, EffectParam> parameters = new HashMap<>();

    public int actionId;

    public String actionName;

    /**
     * Weak, so a recorded action does not keep the editor from being collected; once the editor is
     * collected, successful actions are no longer recorded.
     */
    public WeakReference<HuaweiVideoEditor> editorRef;

    public boolean merged = false;

    public Action(int actionId, WeakReference<HuaweiVideoEditor> editorRef) {
        this.actionId = actionId;
        this.editorRef = editorRef;
    }

    public Action(int actionId, String actionName, WeakReference<HuaweiVideoEditor> editorRef) {
        this.actionId = actionId;
        this.actionName = actionName;
        this.editorRef = editorRef;
    }

    public boolean execute() {
        boolean successful = doExecute();
        if (successful && editorRef != null) {
            HuaweiVideoEditor editor = editorRef.get();
            if (editor != null) {
                HistoryManager historyManager = editor.getHistoryManager();
                historyManager.add(this);
            }
        }
        return successful;
    }

    public abstract boolean doExecute();

    public abstract boolean canUndo();

    public abstract boolean canRedo();

    public abstract boolean canMerge(Action another);

    public void mergeWith(Action another) {
        // Only records whether canMerge accepts; parameters are not combined here.
        merged = canMerge(another);
    }

    public String getActionName() {
        return this.actionName;
    }

    public boolean isMerged() {
        return merged;
    }

    @KeepOriginal
    public int getActionId() {
        return this.actionId;
    }

    /**
     * Missing keys are ignored, here and in setParameterValue.
     */
    public void updateParameter(String key, Object value) {
        EffectParam param = parameters.get(key);
        if (param != null) {
            param.updateValue(value);
        }
    }

    /**
     * A key in both maps merges another's value into this one. A key only in another is adopted as
     * the same EffectParam object and added after the loop. Example: with this {a} and another {a,
     * b}, a is merged and b is added. Null values are skipped.
     */
    public void mergeParameters(Action another) {
        Map<String, EffectParam> replaceMap = new HashMap<>();
        Iterator<String> iterator = another.parameters.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            EffectParam replace = another.parameters.get(key);
            if (replace == null) {
                continue;
            }
            EffectParam param = parameters.get(key);
            if (param != null) {
                param.merge(replace);
            } else {
                replaceMap.put(key, replace);
            }
        }
        parameters.putAll(replaceMap);
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    /**
     * A null key or value is dropped silently.
     */
    public void putParameter(String key, EffectParam value) {
        if (key == null || value == null) {
            return;
        }
        parameters.put(key, value);
    }

    public void setParameterValue(String key, Object value) {
        EffectParam param = parameters.get(key);
        if (param != null) {
            param.setValue(value);
        }
    }
}
