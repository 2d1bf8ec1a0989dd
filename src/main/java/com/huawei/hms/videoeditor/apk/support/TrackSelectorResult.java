package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

/**
 * The result of a {@link TrackSelector} operation.
 */
public final class TrackSelectorResult {
    /** Additional information attached to the result. May be null. */
    @Nullable
    public final Object info;

    public final int length;
    public final com.google.android.exoplayer2.g0 groups;
    public final RendererConfiguration[] renderers;

    public final com.google.android.exoplayer2.trackselection.b[] selections;

    public TrackSelectorResult(
            RendererConfiguration[] rendererconfigurations, com.google.android.exoplayer2.trackselection.b[] selections, com.google.android.exoplayer2.g0 tracks, @Nullable Object info) {
        this.renderers = rendererconfigurations;
        // selections is cloned, so later changes to the caller's array do not alter this result.
        // renderers is stored as given.
        this.selections = selections.clone();
        this.groups = tracks;
        this.info = info;
        // Both arrays are read by renderer index, so selections must hold at least length entries.
        length = rendererconfigurations.length;
    }

    /**
     * Returns whether this result is equivalent to {@code other} for the renderer at the given index.
     *
     * <p>An equivalent result indicates that the same renderer configurations and selections have
     * been generated.
     *
     * @param other The other {@link TrackSelectorResult}.
     * @param index The renderer index to check.
     * @return Whether this result is equivalent for the renderer at the given index.
     */
    public final boolean isEquivalent(@Nullable TrackSelectorResult other, int index) {
        if (other == null) {
            return false;
        }
        // A null other is never equivalent. Only this one index is compared, and an index outside
        // the arrays throws.
        return Flags.areEqual(renderers[index], other.renderers[index])
                && Flags.areEqual(selections[index], other.selections[index]);
    }

    /** Returns whether the renderer is enabled. */
    public final boolean hasRenderer(int rendererIndex) {
        // A null configuration marks a disabled renderer.
        return renderers[rendererIndex] != null;
    }
}
