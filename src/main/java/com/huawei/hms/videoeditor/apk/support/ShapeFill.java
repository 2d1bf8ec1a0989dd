/*
 * Immutable description of a filled shape: its name, enabled and hidden flags, fill rule, and
 * optional animated color and opacity. It becomes a drawable content node by handing itself to
 * ShapeFillContent along with the composition and layer.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Path;

import androidx.annotation.Nullable;

public final class ShapeFill implements Content {

    public final String name;
    public final boolean fillEnabled;
    public final boolean hidden;

    @Nullable
    public final AnimatableColorValue color;
    @Nullable
    public final AnimatableIntegerValue opacity;
    public final Path.FillType fillType;

    public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType, @Nullable AnimatableColorValue color, @Nullable AnimatableIntegerValue opacity, boolean hidden) {
        this.name = name;
        this.fillEnabled = fillEnabled;
        this.fillType = fillType;
        this.color = color;
        this.opacity = opacity;
        this.hidden = hidden;
    }

    @Override
    public ContentNode toContent(Composition composition, BaseLayer layer) {
        return new ShapeFillContent(composition, layer, this);
    }

    @Override
    public String toString() {
        // Only the enabled flag is passed after the prefix, and no color value is written.
        return FormatUtils.finish(StringBuilders.of("ShapeFill{color=, fillEnabled="), fillEnabled, '}');
    }

}
