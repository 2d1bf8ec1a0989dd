/*
 * Scriptable effect that, on each frame, reads the stored human-tracking boxes for that frame from
 * a per-project cache. It passes the first box to the script as the HumanRect vector. The only
 * extra state is the tracking data path. That path is written to the draft, restored from it, and
 * used by update as the lookup location for each frame index.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;
import com.huawei.hms.videoeditor.sdk.engine.ai.HumanTrackingEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread.RenderHandler;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 *
 * 人像追踪特效！
 */
public final class HumanTrackingEffect extends ScriptableEffect {

    /**
     * Created on the first update with the editor's project id and reused after that, so a project
     * id that changes later is not applied.
     */
    private FaceJsonCache trackingCache;

    /**
     * 草稿中保存的path  对应的文件中保存追踪信息。
     *
     */
    private String path = "";

    public HumanTrackingEffect(WeakReference<HuaweiVideoEditor> weakReferences, HVEEffect.Options options) {
        super(weakReferences, options, HVEEffect.HVEEffectType.HUMANTRACKING);
    }

    /**
     * 每一帧对这个特效赋值一次。
     */
    @Override
    public void update(long time, UpdateParams params) {
        // Stays empty when the editor reference, or the editor itself, is gone.
        String projectId = "";
        Reference<HuaweiVideoEditor> weakEd = weakEditor;
        if (weakEd != null){
            HuaweiVideoEditor editor = weakEd.get();
            if (editor != null) {
                projectId = editor.getProjectId();
            }
        }

        if (trackingCache == null) {
            trackingCache = new FaceJsonCache(projectId);
        }
        long frameIndex = params.getFrameIndex();

        // The frame index becomes the lookup key as a decimal string; for example, frame 42 is
        // read under the key "42".
        String content = trackingCache.readFaceJson(path,"" + frameIndex);
        Gson gson = new Gson();
        // Gson parses a JSON array into a list of HumanBox and returns null for null or empty
        // content; the check below handles that case.
        List<HumanTrackingEngine.HumanBox> list = gson.fromJson(content, new HumanBoxListToken().getType());
        // Only the first box is used. When no box is found, no HumanRect is put for this frame.
        if (list != null && list.size() > 0) {
            HumanTrackingEngine.HumanBox rect = list.get(0);
            SmartLog.d("HumanTrackingEffect", "HumanRect " + rect.getMinx() + "," + rect.getMiny() + "," + rect.getMaxx() + "," + rect.getMaxy());
            putEntity("HumanRect", new Vec4(rect.getMinx(), rect.getMiny(), rect.getMaxx(), rect.getMaxy()));
        }
    }


    /**
     *   GSON  泛型解析
     */
    public static final class HumanBoxListToken extends TypeToken<List<HumanTrackingEngine.HumanBox>> {
        /**
         * The subclass captures the generic list type so that getType() can give Gson the element
         * type, which List.class alone would lose to erasure.
         */
        private HumanBoxListToken() {}
    }

    @Override
    public void onDrawFrame(long time, RenderContext context) {
        // Passes a time of 0 to the base draw instead of the frame time.
        super.onDrawFrame(0, context);
    }

    @Override
    public void release(RenderHandler renderHandler) {
        super.release(renderHandler);
    }

    @Override
    public boolean isAiEffect() {
        return true;
    }

    @Override
    public HVEDataEffect convertToDraft() {
        HVEDataEffect effect = super.convertToDraft();
        // Stores the tracking path on the draft so that loadFromDraft can restore it.
        effect.setHumanTrackingPath(path);
        return effect;
    }

    @Override
    public void loadFromDraft(HVEDataEffect dataEffect) {
        super.loadFromDraft(dataEffect);
        path = dataEffect.getHumanTrackingPath();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
