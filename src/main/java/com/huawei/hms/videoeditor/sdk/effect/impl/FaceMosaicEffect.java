/*
 * Draws the mosaic script over chosen faces. update fetches face boxes for the current time from a
 * FacePrivacyEngine: at any time when the input path is a legal image, and otherwise only inside
 * the input's time range. onDrawFrame matches those boxes against the ids of each tracked face
 * template and runs the script once per match with the box in pixels. update, onDrawFrame and the
 * engine reset in release share the object lock.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.AIFacePrivacy;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;
import com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread.RenderHandler;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Mosaic over the tracked faces: the mosaic script draws once for each face box whose id is one
 * of the tracked inputs' template ids, with the box in "FaceRect" (pixels).
 */
public class FaceMosaicEffect extends ScriptableEffect {
    private FacePrivacyEngine faceEngine;

    private FacePrivacyEngine.AIFaceInput aiFaceInput = null;

    /**
     * Boxes from the latest update; null outside the input's time range, which makes onDrawFrame
     * draw nothing.
     */
    private List<AIFacePrivacy> faceBoxes = new ArrayList<>();

    private List<FacePrivacyEngine.AIFaceEffectInput> trackingFaceBoxes = new ArrayList<>();

    /**
     * Recomputed only when a face input with a non-empty path is set or loaded.
     */
    private boolean legalImage = false;

    public FaceMosaicEffect(WeakReference<HuaweiVideoEditor> weakEditor, Options options) {
        super(weakEditor, options, HVEEffectType.FACMOSAIC);
    }

    public final void setTrackingFaceBoxes(List<FacePrivacyEngine.AIFaceEffectInput> trackingFaceBoxes) {
        this.trackingFaceBoxes = trackingFaceBoxes;
    }

    public final List<FacePrivacyEngine.AIFaceEffectInput> getTrackingFaceBoxes() {
        return trackingFaceBoxes;
    }

    /**
     * The input must not be null, since its path is read right away.
     */
    public final void setAiFaceInput(FacePrivacyEngine.AIFaceInput aiFaceInput) {
        this.aiFaceInput = aiFaceInput;
        if (!aiFaceInput.getPath().isEmpty()) {
            legalImage = HVEUtil.isLegalImage(aiFaceInput.getPath());
        }
    }

    @Override
    public final boolean isAiEffect() {
        return true;
    }

    @Override
    public final HVEEffect copy() {
        HVEEffect hveEffect = super.copy();
        if (hveEffect instanceof FaceMosaicEffect && aiFaceInput != null) {
            FaceMosaicEffect copy = (FaceMosaicEffect) hveEffect;
            copy.setAiFaceInput(aiFaceInput);
            // The copy shares this same list object rather than getting a new one.
            copy.trackingFaceBoxes = this.trackingFaceBoxes;
        }
        return hveEffect;
    }

    @Override
    public final synchronized void update(long presentationTimeUs, UpdateParams updateParams) {
        if (updateParams == null) {
            return;
        }
        long timeStamp = updateParams.getTimestamp();
        if (faceEngine == null) {
            // Created on the first update, and again after release has dropped it.
            faceEngine = new FacePrivacyEngine(weakEditor == null ? null : weakEditor.get());
        }
        // Without a face input the previous boxes are left in place.
        if (aiFaceInput == null || aiFaceInput.getPath().isEmpty()) {
            return;
        }
        // Start and end are multiplied by 1000 before the comparison; for example start 2000 and
        // end 5000 cover timestamps 2,000,000 to 5,000,000 inclusive.
        boolean inRange = timeStamp >= aiFaceInput.getStartTimeStamp() * 1000L
            && timeStamp <= aiFaceInput.getEndTimeStamp() * 1000L;
        faceBoxes = legalImage || inRange ? faceEngine.getFaceBox(timeStamp, aiFaceInput.getPath()) : null;
    }

    @Override
    public final synchronized void onDrawFrame(long presentationTimeUs, RenderContext renderContext) {
        if (faceBoxes == null || trackingFaceBoxes == null) {
            return;
        }
        int width = renderContext.getWidth();
        int height = renderContext.getHeight();
        for (FacePrivacyEngine.AIFaceEffectInput input : trackingFaceBoxes) {
            // A face belongs to this input if its id is the template's id or one of its extra ids.
            List<Integer> ids = new ArrayList<>();
            ids.add(input.getAIFaceTemplate().getId());
            ids.addAll(input.getAIFaceTemplate().getExtIds());
            for (AIFacePrivacy box : faceBoxes) {
                if (ids.contains(box.id)) {
                    // Box edges are scaled by the frame size; for example minx 0.25 on a 1920-wide
                    // frame gives 480.
                    putEntity("FaceRect",
                        new Vec4(box.minx * width, box.miny * height, box.maxx * width, box.maxy * height));
                    // One script draw per matching box, so a box that matches two tracked inputs
                    // is drawn twice.
                    super.onDrawFrame(-1L, renderContext);
                }
            }
        }
    }

    @Override
    public final void release(RenderHandler renderHandler) {
        // Taken so the engine is not dropped while a synchronized update is using it.
        synchronized (this) {
            faceEngine = null;
        }
        super.release(renderHandler);
    }

    @Override
    public final HVEDataEffect convertToDraft() {
        HVEDataEffect hveDataEffect = super.convertToDraft();
        // Both are written when either is set, so one of them may go into the draft as null.
        if (trackingFaceBoxes != null || aiFaceInput != null) {
            hveDataEffect.setTrackingFaceBox(trackingFaceBoxes);
            hveDataEffect.setAiFaceInput(aiFaceInput);
        }
        return hveDataEffect;
    }

    @Override
    public final void loadFromDraft(HVEDataEffect hveDataEffect) {
        super.loadFromDraft(hveDataEffect);
        trackingFaceBoxes = hveDataEffect.getTrackingFaceBox();
        aiFaceInput = hveDataEffect.getAiFaceInput();
        // With no face input loaded, legalImage keeps its previous value.
        if (aiFaceInput != null && !aiFaceInput.getPath().isEmpty()) {
            legalImage = HVEUtil.isLegalImage(aiFaceInput.getPath());
        }
    }
}
