/*
 * Keeps the path of the video made from an image asset and carries it through drafts; update, draw
 * and release do nothing here.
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

/**
 * Holds the path of the video the stereo-album AI made of an image; the image asset plays that video in its place.
 */
public final class StereoAlbumEffect extends HVEEffect implements ReleasableEffect {
    /**
     * Empty until it is set or loaded from a draft, and left as it is on release.
     */
    private String stereoAlbumVideoPath = "";

    public StereoAlbumEffect(WeakReference<HuaweiVideoEditor> editorRef, Options options) {
        super(editorRef, options, HVEEffectType.STEREOALBUM);
    }

    @Override
    public HVEDataEffect convertToDraft() {
        HVEDataEffect draft = super.convertToDraft();
        // The path is the only state this effect adds to the draft.
        draft.setStereoAlbumVideoPath(stereoAlbumVideoPath);
        return draft;
    }

    @Override
    public void loadFromDraft(HVEDataEffect draft) {
        super.loadFromDraft(draft);
        stereoAlbumVideoPath = draft.getStereoAlbumVideoPath();
    }

    @Override
    public void update(long currentTime, UpdateParams updateParams) {
    }

    @Override
    public void release(RenderThread.RenderHandler renderHandler) {
    }

    @Override
    public void onDrawFrame(long currentTime, RenderContext renderContext) {
    }

    /**
     * The path is not checked; whatever is passed, null included, is stored and later saved.
     */
    public void setStereoAlbumVideoPath(String path) {
        stereoAlbumVideoPath = path;
    }

    public String getStereoAlbumVideoPath() {
        return stereoAlbumVideoPath;
    }

    /**
     * Reported as an AI effect even though its render hooks are empty.
     */
    @Override
    public boolean isAiEffect() {
        return true;
    }
}
