/*
 * Stores where an asset's segmentation masks are, plus a reference to the engine that made them;
 * only the path goes into drafts. It updates and draws nothing itself, and release only drops the
 * engine reference.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.BodySegmentationEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;

import java.lang.ref.WeakReference;

/**
 * Portrait segmentation of an asset: the folder of the masks the segmentation engine made, saved with the draft.
 */
public final class SegmentationEffect extends HVEEffect implements ReleasableEffect {
    /**
     * Empty until it is set or loaded from a draft.
     */
    private String segmentationPath = "";

    private BodySegmentationEngine segmentationEngine;

    public SegmentationEffect(WeakReference<HuaweiVideoEditor> editorRef, Options options) {
        super(editorRef, options, HVEEffectType.SEGMENTATION);
    }

    /**
     * Dropped on release; this class never calls the engine.
     */
    public void setSegmentationEngine(BodySegmentationEngine engine) {
        this.segmentationEngine = engine;
    }

    public void setSegmentationPath(String path) {
        this.segmentationPath = path;
    }

    public String getSegmentationPath() {
        return segmentationPath;
    }

    @Override
    public HVEDataEffect convertToDraft() {
        HVEDataEffect draft = super.convertToDraft();
        // Only the path is saved, so a loaded effect has no engine until one is set.
        draft.setSegmentationPath(segmentationPath);
        return draft;
    }

    @Override
    public void loadFromDraft(HVEDataEffect draft) {
        super.loadFromDraft(draft);
        segmentationPath = draft.getSegmentationPath();
    }

    @Override
    public void update(long currentTime, UpdateParams updateParams) {
    }

    @Override
    public void release(RenderThread.RenderHandler renderHandler) {
        segmentationEngine = null;
    }

    @Override
    public void onDrawFrame(long currentTime, RenderContext renderContext) {
    }

    /**
     * Reported as an AI effect even though it renders nothing.
     */
    @Override
    public boolean isAiEffect() {
        return true;
    }
}
