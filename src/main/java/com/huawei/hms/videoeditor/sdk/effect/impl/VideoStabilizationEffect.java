/*
 * Tracks the stabilization of one asset: a level and a path, both saved to drafts, and a weak
 * reference to the per-frame homographies. The estimate counts as finished only while that list is
 * still reachable. After release, or once the list is collected, an effect with a non-empty path
 * reports recovering again.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Video stabilization of an asset: the level asked for, the path of the estimate, and the per-frame homographies the
 * engine estimated. Loaded from a draft it has the path but not yet the homographies: it is recovering until they
 * come back.
 */
public final class VideoStabilizationEffect extends HVEEffect implements ReleasableEffect {
    private String path = "";

    private int stabilizationLevel;

    /**
     * Weak, so this effect does not keep the list alive; its owner must hold it for the estimate
     * to stay finished.
     */
    private WeakReference<List<HashMap<Long, float[]>>> homographies;

    public VideoStabilizationEffect(WeakReference<HuaweiVideoEditor> editorRef, Options options) {
        super(editorRef, options, HVEEffectType.STABILIZATION);
    }

    public void setHomographies(WeakReference<List<HashMap<Long, float[]>>> homographies) {
        this.homographies = homographies;
    }

    public boolean isEstimateFinish() {
        return homographies != null && homographies.get() != null;
    }

    public boolean isRecovering() {
        // For example, loaded from a draft with path "a.json" and no homographies it is
        // recovering; with an empty or null path it is not.
        return !isEstimateFinish() && path != null && !path.isEmpty();
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Sets the same field as setPath.
     */
    public void setVideoPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setStabilizationLevel(int level) {
        this.stabilizationLevel = level;
    }

    public int getStabilizationLevel() {
        return stabilizationLevel;
    }

    @Override
    public HVEDataEffect convertToDraft() {
        HVEDataEffect draft = super.convertToDraft();
        draft.setStabilizationVideoPath(path);
        draft.setStabilizationLevel(stabilizationLevel);
        return draft;
    }

    @Override
    public void loadFromDraft(HVEDataEffect draft) {
        super.loadFromDraft(draft);
        // Homographies are not in the draft, so a loaded effect starts without them.
        path = draft.getStabilizationVideoPath();
        stabilizationLevel = draft.getStabilizationLevel();
    }

    @Override
    public void update(long currentTime, UpdateParams updateParams) {
    }

    @Override
    public void release(RenderThread.RenderHandler renderHandler) {
        // Only the reference is dropped; the path and level stay, so isRecovering becomes true for
        // a non-empty path.
        homographies = null;
    }

    @Override
    public void onDrawFrame(long currentTime, RenderContext renderContext) {
    }

    @Override
    public boolean isAiEffect() {
        return true;
    }
}
