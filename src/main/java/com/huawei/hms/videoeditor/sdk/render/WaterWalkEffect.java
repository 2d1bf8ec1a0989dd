/*
 * Defines an effect of type WATERWALK whose draw, update and release hooks do nothing. Its only
 * state is oldPath, which callers set and read, and which is saved to and loaded from drafts.
 * isAiEffect reports true.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread.RenderHandler;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;

import java.lang.ref.WeakReference;

public final class WaterWalkEffect extends HVEEffect implements ReleasableEffect
{
    /**
     * Starts empty; loadFromDraft replaces it with the draft's value as is.
     */
    private String oldPath = "";

    public WaterWalkEffect(WeakReference<HuaweiVideoEditor> editor, HVEEffect.Options options)
    {
        super(editor, options, HVEEffectType.WATERWALK);
    }

    @Override
    public final void onDrawFrame(long timeUs, RenderContext renderContext)
    {
    }

    @Override
    public final void update(long position, UpdateParams params)
    {
    }

    @Override
    public final void release(RenderHandler handler)
    {
    }

    @Override
    public final HVEDataEffect convertToDraft()
    {
        // The base class fills the draft first, and then the path is added to it.
        HVEDataEffect dataEffect = super.convertToDraft();
        dataEffect.setWaterWalkOldPath(oldPath);
        return dataEffect;
    }

    @Override
    public final void loadFromDraft(HVEDataEffect draftEffect)
    {
        // Base state is restored before oldPath is read from the same draft.
        super.loadFromDraft(draftEffect);
        oldPath = draftEffect.getWaterWalkOldPath();
    }

    public final void setOldPath(String path)
    {
        oldPath = path;
    }

    public final String getOldPath()
    {
        return oldPath;
    }

    @Override
    public final boolean isAiEffect()
    {
        return true;
    }
}
