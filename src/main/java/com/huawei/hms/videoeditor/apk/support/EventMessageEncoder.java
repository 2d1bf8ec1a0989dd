/*
 * Serializes an EventMessage into a reusable in-memory buffer. The scheme URI and value are
 * written as zero-terminated strings, then duration and id as 8-byte longs, then the raw message
 * data. The buffer is shared across calls, so one encoder instance must not serialize on two
 * threads at once.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Encodes {@link EventMessage}s into bytes. */
public final class EventMessageEncoder {

  public final ByteArrayOutputStream byteArrayOutputStream;
  public final DataOutputStream dataOutputStream;

  public EventMessageEncoder() {
    byteArrayOutputStream = new ByteArrayOutputStream(/* size= */ 512);
    dataOutputStream = new DataOutputStream(byteArrayOutputStream);
  }

  public final byte[] serialize(EventMessage eventMessage) {
    // Clearing the shared buffer first keeps bytes from the previous message out of this result.
    byteArrayOutputStream.reset();
    try {
      // writeBytes keeps only the low byte of each char, so the string takes one byte per
      // character.
      dataOutputStream.writeBytes(eventMessage.schemeIdUri);
      dataOutputStream.writeByte(0);
      // A null value is written as an empty string, leaving only the terminating zero byte.
      String messageValue = eventMessage.value != null ? eventMessage.value : "";
      dataOutputStream.writeBytes(messageValue);
      dataOutputStream.writeByte(0);
      dataOutputStream.writeLong(eventMessage.durationMs);
      dataOutputStream.writeLong(eventMessage.id);
      dataOutputStream.write(eventMessage.messageData);
      dataOutputStream.flush();
      // toByteArray returns a copy, so later calls do not alter arrays already handed out.
      return byteArrayOutputStream.toByteArray();
    } catch (IOException ioException) {
      // Should never happen.
      throw new RuntimeException(ioException);
    }
  }
}
