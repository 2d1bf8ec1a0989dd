/*
 * Keeps named values and render objects that a Lua script and its effect share, guarded by the
 * store's own monitor. Callers put values by name, and setColorMode fans one color mode out to
 * every shader pass, image animator, sprite scene and text scene entry. release frees each
 * Releasable entry and empties the map, while removeEntity does the same for one name.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.ImageAnimatorEntity;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.ShaderPassEntity;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.SpriteSceneEntity;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.TextSceneEntity;
import com.huawei.hms.videoeditor.sdk.render.Releasable;

import java.util.HashMap;

public final class EntityStore implements Releasable {
    /**
     * Raw map from name to entity; code outside this class that reads it directly locks on the
     * store first, as the synchronized methods here do.
     */
    public HashMap entities = new HashMap();

    public final synchronized void put(String name, Object entity) {
        entities.put(name, entity);
    }

    @Override
    public final synchronized void release() {
        for (Object entity : this.entities.values()) {
            if (entity instanceof Releasable) {
                ((Releasable) entity).release();
            }
        }
        this.entities.clear();
    }

    /**
     * Only a Releasable entry is released and removed; a name holding any other value, or nothing,
     * leaves the map unchanged.
     */
    public final synchronized void removeEntity(String name) {
        Object entity = this.entities.get(name);
        if (entity instanceof Releasable) {
            ((Releasable) entity).release();
            this.entities.remove(name);
        }
    }

    /**
     * The mode is also stored as "ColorMode" so a script can read it; for example mode 2 with
     * effect type "filter" gives shader passes, sprite and text scenes 2 but image animators 0.
     */
    public final void setColorMode(int colorMode, String effectType) {
        synchronized (this) {
            put("ColorMode", Integer.valueOf(colorMode));
            for (Object entity : this.entities.values()) {
                if (entity instanceof ShaderPassEntity) {
                    ((ShaderPassEntity) entity).getShaderPass().setColorMode(colorMode);
                } else if (entity instanceof ImageAnimatorEntity) {
                    // Image animators of filter and mask effects always use color mode 0
                    int animatorColorMode =
                        !effectType.equals("filter") && !effectType.equals("mask") ? colorMode : 0;
                    ((ImageAnimatorEntity) entity).getImageAnimator().setValue(animatorColorMode);
                } else if (entity instanceof SpriteSceneEntity) {
                    ((SpriteSceneEntity) entity).getSpriteScene().setColorMode(colorMode);
                } else if (entity instanceof TextSceneEntity) {
                    ((TextSceneEntity) entity).getTextScene().setColorMode(colorMode);
                }
            }
        }
    }
}
