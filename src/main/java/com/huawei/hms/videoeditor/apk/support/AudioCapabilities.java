/*
 * Holds a sorted set of audio encoding codes and a maximum channel count, and answers membership
 * queries by binary search. Two preset instances cover stereo and surround output, both capped at
 * 8 channels. On API 29 and later, the nested helper builds an encoding list by asking AudioTrack
 * which encodings of interest it can play directly. Equality and hashing depend on both the
 * encoding contents and the channel count.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import androidx.annotation.DoNotInline;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Arrays;

/** Represents the set of audio formats that a device is capable of playing. */
public final class AudioCapabilities {

  public static final AudioCapabilities STEREO_CAPS =
      new AudioCapabilities(new int[] {2}, /* maxChannelCount= */ 8);

  public static final AudioCapabilities SURROUND_CAPS =
      new AudioCapabilities(
          new int[] {
              2,
              5,
              6
          }, /* maxChannelCount= */
              8
      );

  /**
   * The encodings that are probed for direct playback support.
   */
  public static final int[] ENCODINGS_OF_INTEREST =
      new int[] {
          5,
          6,
          18,
          17,
          14,
          7,
          8
      };

  @RequiresApi(29)
  public static final class Api29 {

    @DoNotInline
    public static int[] getDirectPlaybackEncodings() {
      ImmutableList.Holder holder = ImmutableList.HOLDER;
      ImmutableList.Builder<Integer> encodingsBuilder = new ImmutableList.Builder<>();
      // Each candidate is probed with the same stereo, 48 kHz format and the same media/movie
      // attributes, so support is judged for that one configuration only.
      for (int encoding : ENCODINGS_OF_INTEREST) {
        AudioFormat audioFormat =
            new AudioFormat.Builder()
                .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                .setEncoding(encoding)
                .setSampleRate(48_000)
                .build();
        AudioAttributes audioAttributes =
            new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .setFlags(0)
                .build();
        if (AudioTrack.isDirectPlaybackSupported(audioFormat, audioAttributes)) {
          encodingsBuilder.add(encoding);
        }
      }
      // Encoding 2 is appended after the loop whatever AudioTrack reports, so the result is never
      // empty; the array keeps probe order, not sorted order.
      encodingsBuilder.add(2);
      return Ints.toArray(encodingsBuilder.build());
    }
  }

  /** Supported encodings. */
  public final int[] supportedEncodings;

  /** Maximum number of channels. */
  public final int maxChannelCount;

  public AudioCapabilities(@Nullable int[] supportedEncodings, int maxChannelCount) {
    if (supportedEncodings != null) {
      // The input is copied before sorting so the caller's array keeps its order; the sort is what
      // lets supportsEncoding use binary search.
      this.supportedEncodings = Arrays.copyOf(supportedEncodings, supportedEncodings.length);
      Arrays.sort(this.supportedEncodings);
    } else {
      // A null argument yields an empty array, so supportsEncoding then returns false for every
      // encoding.
      this.supportedEncodings = new int[0];
    }
    this.maxChannelCount = maxChannelCount;
  }

  /**
   * Returns whether the specified audio {@code encoding} is supported.
   *
   * @param encoding The encoding to check.
   *
   * @return Whether the encoding is supported.
   */
  public final boolean supportsEncoding(int encoding) {
    // binarySearch returns a negative value when the key is absent; e.g. for {2,5,6}, searching 5
    // gives 1, while searching 7 gives -4.
    if (Arrays.binarySearch(supportedEncodings, encoding) < 0) {
      return false;
    }

    return true;
  }

  @Override
  public final boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof AudioCapabilities)) {
      return false;
    }
    AudioCapabilities audioCapabilities = (AudioCapabilities) other;
    // The constructor sorts both arrays, so two instances built from the same encodings in a
    // different order compare equal.
    return Arrays.equals(supportedEncodings, audioCapabilities.supportedEncodings)
        && maxChannelCount == audioCapabilities.maxChannelCount;
    }

  @Override
  public final int hashCode() {
    // e.g. maxChannelCount 8 with an array hash of H gives 8 + 31*H, which stays consistent with
    // equals.
    return maxChannelCount + 31 * Arrays.hashCode(supportedEncodings);
  }

  @Override
  public final String toString() {
    return "AudioCapabilities["
        + "maxChannelCount="
        + maxChannelCount
        + ", "
        + "supportedEncodings="
        + Arrays.toString(supportedEncodings)
        + "]";
  }
}
