/*
 * Chooses which text animation a TextRenderer should run at a given time, and calls applyAnimation
 * only when that choice changes or the chosen animation's duration was changed. An editable
 * current animation takes precedence over the lead animation, which covers its duration from
 * beginTime, and the trail animation, which covers its duration up to endTime. Disabling clears
 * the choice. Each update also sets layer hiding and animation on ktvController depending on
 * whether the lead animation's category contains ktv.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.sdk.bean.HVETextAnimation;

import java.lang.ref.WeakReference;

public final class TextAnimationSwitcher {
    /**
     * Held weakly so the switcher does not keep the renderer alive; updateAnimation returns early
     * once the renderer is collected.
     */
    private WeakReference<TextRenderer> owner;
    private com.huawei.hms.videoeditor.sdk.effect.scriptable.text.TextScene ktvController;
    private HVETextAnimation currentAnimation;
    private HVETextAnimation leadAnimation;
    private HVETextAnimation trailAnimation;
    /**
     * The animation last passed to applyAnimation, possibly null, compared by reference to skip
     * repeated applies.
     */
    private HVETextAnimation lastApplied;
    private boolean disabled = false;

    public TextAnimationSwitcher(TextRenderer textRenderer) {
        this.owner = new WeakReference<>(textRenderer);
    }

    public void setKtvController(com.huawei.hms.videoeditor.sdk.effect.scriptable.text.TextScene ktvController) {
        this.ktvController = ktvController;
    }

    public void setAnimations(HVETextAnimation animation, HVETextAnimation animation2, HVETextAnimation editableAnimation) {
        this.leadAnimation = animation;
        this.trailAnimation = animation2;
        this.currentAnimation = editableAnimation;
    }

    public void updateAnimation(long timeUs, long beginTime, long endTime) {
        TextRenderer textRenderer = owner.get();
        if (textRenderer == null) {
            return;
        }
        HVETextAnimation configure = null;
        if (!disabled) {
            if (currentAnimation != null) {
                configure = currentAnimation;
            } else if (leadAnimation != null && timeUs < leadAnimation.getDuration() + beginTime) {
                configure = leadAnimation;
            } else if (trailAnimation != null && timeUs >= endTime - trailAnimation.getDuration()) {
                configure = trailAnimation;
            }
        }

        // Switching to null also calls applyAnimation(null). The durationChanged flag is cleared
        // after applying, so the next call does not reapply the same animation.
        if (lastApplied != configure || (configure != null && configure.isDurationChanged())) {
            textRenderer.applyAnimation(configure);
            if (configure != null) {
                configure.setDurationChanged(false);
            }
            lastApplied = configure;
        }
        // Runs on every call, including when nothing was reapplied. ktvController must be set
        // first, since it is used here without a null check.
        boolean isContainKtv = leadAnimation != null && !TextUtils.isEmpty(leadAnimation.getCateGory()) && leadAnimation.getCateGory().contains("ktv");
        if (isContainKtv) {
            ktvController.setLayersHidden(true);
            // Layers stay unanimated only while the lead animation is the active choice.
            if (configure == leadAnimation) {
                ktvController.setLayersAnimated(false);
            } else {
                ktvController.setLayersAnimated(true);
            }
        } else {
            ktvController.setLayersHidden(false);
        }
    }

    public void setDisabled(boolean bol) {
        disabled = bol;
    }
}
