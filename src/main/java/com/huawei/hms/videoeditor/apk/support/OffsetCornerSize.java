/*
 * Corner size equal to a wrapped CornerSize plus a fixed offset, clamped at zero. Nested offsets
 * are collapsed at construction into one offset over the innermost delegate that is not an offset.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.Arrays;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class OffsetCornerSize implements CornerSize {

  @NonNull
  public final CornerSize delegate;
  public final float offset;

  public OffsetCornerSize(float offset, @NonNull CornerSize delegate) {
    // Flatten nested offsets into a single one.
    while (delegate instanceof OffsetCornerSize) {
      offset += ((OffsetCornerSize) delegate).offset;
      delegate = ((OffsetCornerSize) delegate).delegate;
    }

    this.delegate = delegate;
    this.offset = offset;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof OffsetCornerSize)) {
      return false;
    }

    OffsetCornerSize other = (OffsetCornerSize) o;
    return delegate.equals(other.delegate) && offset == other.offset;
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[] {delegate, offset});
  }

  @Override
  public final float getCornerSize(@NonNull RectF bounds) {
    // The clamp keeps a negative offset from giving a negative radius; e.g. a delegate size of 4
    // with offset -6 gives 0.
    return Math.max(0, delegate.getCornerSize(bounds) + offset);
  }
}
