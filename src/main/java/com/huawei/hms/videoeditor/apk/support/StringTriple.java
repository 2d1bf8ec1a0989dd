/*
 * Immutable value of three strings whose equality and hash cover all three fields; only secondary
 * and tertiary are marked nullable.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

public final class StringTriple {

    public final String primary;

    @Nullable
    public final String secondary;

    @Nullable
    public final String tertiary;

    public StringTriple(String latestPrimary, @Nullable String secondary, @Nullable String tertiary) {
        this.primary = latestPrimary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        // Rejects null and any object of another class before comparing the three fields pairwise
        // with Flags.areEqual.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        StringTriple other = (StringTriple) obj;

        return Flags.areEqual(primary, other.primary)
                && Flags.areEqual(secondary, other.secondary)
                && Flags.areEqual(tertiary, other.tertiary);

    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier combination, where a null secondary or tertiary counts as 0. For
        // example, primary "a" (hash 97) with both others null gives 97, then 3007, then 93217.
        int result = primary.hashCode();
        result = 31 * result + (secondary != null ? secondary.hashCode() : 0);
        result = 31 * result + (tertiary != null ? tertiary.hashCode() : 0);
        return result;
    }
}
