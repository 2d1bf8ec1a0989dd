package com.huawei.hms.videoeditor.apk.support;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

/**
 * A keyed option whose value can be written into a {@link MessageDigest}.
 *
 * @param <T> The type of the option's value.
 */
public final class Option<T>
{

  /**
   * Writes nothing, so options built with of() add nothing to a digest.
   */
  public static final DigestUpdater EMPTY_UPDATER = new DigestUpdater<Object>()
  {
    @Override
    public final void update(@NonNull byte[] keyBytes, @NonNull Object value, @NonNull MessageDigest messageDigest) {
    }
  };

  public final T value;
  public final DigestUpdater<T> updater;
  public final String key;

  /**
   * Volatile, so a value written by one thread is seen by others.
   */
  public volatile byte[] cachedKeyBytes;

  public Option(@NonNull String key, @Nullable T value, @NonNull DigestUpdater<T> updater)
  {
    // Null or empty keys are rejected, since the key alone decides equality and hashing.
    if (TextUtils.isEmpty(key))
    {
      throw new IllegalArgumentException("Must not be null or empty");
    }
    this.key = key;
    this.value = value;
    this.updater = updater;
  }

  /**
   * Returns a new {@link Option} with the given key and value and an updater that does nothing.
   */
  @NonNull
  public static <T> Option<T> of(@NonNull String key, @NonNull T value) {
    return new Option<T>(key, value, EMPTY_UPDATER);
  }

  @Override
  public final boolean equals(Object o)
  {
    if (o instanceof Option)
    {
      Option<?> other = (Option<?>) o;
      // Value and updater are ignored, so two options with the same key are equal. hashCode uses
      // only the key to match.
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public final int hashCode()
  {
    return key.hashCode();
  }

  @Override
  public final String toString()
  {
    return EditorUtils.appendStringAndTwoChars(CommonUtils.newBuilderWith("Option{key=\'"), key, '\'', '}');
  }

  /**
   * Writes an option's key bytes and value into a {@link MessageDigest}.
   *
   * @param <T> The type of the option's value.
   */
  public interface DigestUpdater<T> {
    void update(@NonNull byte[] valueBytes, @NonNull T value, @NonNull MessageDigest digest);
  }
}
