/*
 * An AI effect that only carries a video path: update, release and onDrawFrame do nothing. The
 * path is written into the draft and read back from it, so it survives saving and loading.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;

import java.lang.ref.WeakReference;

public final class OilPaintingEffect extends HVEEffect implements ReleasableEffect {
    /**
     * Empty until setVideoPath or loadFromDraft assigns it.
     */
    private String oilPaintingVideoPath = "";
    public OilPaintingEffect(WeakReference<HuaweiVideoEditor> editorRef, Options options) {
        super(editorRef, options, HVEEffectType.OILPAINTING);
    }

    /**
     * Adds the path to the parent's draft so that loadFromDraft can restore it.
     */
    @Override
    public final HVEDataEffect convertToDraft() {
        HVEDataEffect draft = super.convertToDraft();
        draft.setOilPaintingVideoPath(oilPaintingVideoPath);
        return draft;
    }

    @Override
    public final void update(long currentTime, UpdateParams updateParams) {
    }

    @Override
    public final void release(RenderThread.RenderHandler renderHandler) {
    }

    @Override
    public final void onDrawFrame(long currentTime, RenderContext renderContext) {
    }
    @Override
    public final void loadFromDraft(HVEDataEffect draft) {
        super.loadFromDraft(draft);
        oilPaintingVideoPath = draft.getOilPaintingVideoPath();
    }

    public final void setVideoPath(String path) {
        oilPaintingVideoPath = path;
    }

    public final String getVideoPath() {
        return oilPaintingVideoPath;
    }

    @Override
    public final boolean isAiEffect() {
        return true;
    }
}
