/*
 * Keeps an image path and an original image path in the base effect's string values under two
 * fixed keys, and reports itself as an AI effect; drawing, updating and releasing do nothing.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread.RenderHandler;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;

import java.lang.ref.WeakReference;

@KeepOriginal
public class FaceSmileEffect extends HVEEffect implements ReleasableEffect {

    /**
     * Both paths live in the base effect's string values rather than in fields, so each getter
     * returns whatever was last stored under its key.
     */
    private static final String PATH_KEY = "face_smile_path";

    private static final String KEY_ORIGIN_PATH = "face_smile_origin_path";

    public FaceSmileEffect(WeakReference<HuaweiVideoEditor> weakEditor, Options options) {
        super(weakEditor, options, HVEEffectType.FACE_SMILE);
    }

    /**
     * Stores the path through setStringVal; getFaceSmileImagePath() reads it back under the same
     * key.
     */
    public void setFaceSmileImagePath(String path) {
        setStringVal(PATH_KEY, path);
    }

    public String getFaceSmileImagePath() {
        return getStringVal(PATH_KEY);
    }

    public void setFaceSmileOriginImagePath(String originPath) {
        setStringVal(KEY_ORIGIN_PATH, originPath);
    }

    public String getFaceSmileOriginImagePath() {
        return getStringVal(KEY_ORIGIN_PATH);
    }

    @Override
    public boolean isAiEffect() {
        return true;
    }

    @Override
    public void onDrawFrame(long presentationTimeUs, RenderContext renderContext) {

    }


    @Override
    public void update(long presentationTimeUs, UpdateParams updateParams) {

    }

    @Override
    public void release(RenderHandler renderHandler) {

    }
}
