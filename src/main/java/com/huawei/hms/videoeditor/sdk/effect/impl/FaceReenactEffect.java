/*
 * Holds the path of a face-reenact video, reports itself as an AI effect and carries the path
 * through draft save and load; drawing, updating and releasing do nothing.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread.RenderHandler;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;

import java.lang.ref.WeakReference;

@KeepOriginal
public class FaceReenactEffect extends HVEEffect implements ReleasableEffect {
    /**
     * Starts empty. loadFromDraft() overwrites it with whatever the draft holds, which may be
     * null.
     */
    private String faceReenactVideoPath = "";

    public FaceReenactEffect(WeakReference<HuaweiVideoEditor> weakEditor, Options options) {
        super(weakEditor, options, HVEEffectType.FACEREENACT);
    }

    @Override
    public boolean isAiEffect() {
        return true;
    }

    public void setFaceReenactVideoPath(String videoPath) {
        faceReenactVideoPath = videoPath;
    }

    public String getFaceReenactVideoPath() {
        return faceReenactVideoPath;
    }

    /**
     * Nothing is allocated by this effect, so there is nothing to free.
     */
    @Override
    public void release(RenderHandler renderHandler) {

    }

    @Override
    public HVEDataEffect convertToDraft() {
        // The path is added on top of the base draft so loadFromDraft() can restore it.
        HVEDataEffect hveDataEffect = super.convertToDraft();
        hveDataEffect.setFaceReenactVideoPath(faceReenactVideoPath);
        return hveDataEffect;
    }

    @Override
    public void loadFromDraft(HVEDataEffect effect) {
        super.loadFromDraft(effect);
        faceReenactVideoPath = effect.getFaceReenactVideoPath();
    }

    @Override
    public void onDrawFrame(long presentationTimeUs, RenderContext renderContext) {

    }


    @Override
    public void update(long presentationTimeUs, UpdateParams updateParams) {

    }
}
