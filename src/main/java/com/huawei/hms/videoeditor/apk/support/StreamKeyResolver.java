package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.offline.StreamKey;

import java.util.List;

/**
 * Produces an object for a list of stream keys.
 * @param <T> The type of the produced object.
 */
public interface StreamKeyResolver<T> {
  /**
   * Returns the object for the given stream keys.
   */
  T fromStreamKeys(List<StreamKey> streamKeys);
}
