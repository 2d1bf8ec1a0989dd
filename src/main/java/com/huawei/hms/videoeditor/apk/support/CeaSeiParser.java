/*
 * Walks SEI messages in a buffer, reading each payload's type and size, and forwards the caption
 * bytes of qualifying type-4 payloads to every track output. parseSeiNalUnits drives the loop and
 * hands the reader, positioned at the caption header, to consumeCaptionData. consumeCaptionData
 * copies the same cc bytes to each output by rewinding to a saved start position. After each
 * payload the parser jumps to the position computed from the declared size, so reading less of a
 * payload does not shift the start of the next one.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.util.Log;

/**
 * Parses CEA caption data out of SEI NAL units.
 */
public final class CeaSeiParser {
    /**
     * Reads type, size and body triples until at most one byte is left, so a lone trailing byte is
     * never parsed; a malformed payload ends the loop by jumping to the limit.
     */
    public static void parseSeiNalUnits(long presentationTimeUs, ByteBufferReader buffer,
        TrackOutput[] outputs) {
        while (buffer.limit - buffer.position > 1) {
            // Type and size each add bytes while the byte read is 255, and the first other byte
            // ends the value: bytes FF FF 05 give 255 + 255 + 5 = 515.
            int payloadType = 0;
            int b;
            do {
                // -1 marks that no bytes remain. It stops the loop, and if the type runs out, the
                // size loop reads -1 too, so the check below sees it.
                b = buffer.limit - buffer.position == 0 ? -1 : buffer.readUnsignedByte();
                payloadType += b;
            } while (b == 255);
            int payloadSize = 0;
            do {
                b = buffer.limit - buffer.position == 0 ? -1 : buffer.readUnsignedByte();
                payloadSize += b;
            } while (b == 255);
            // Computed before any body bytes are read, so the final setPosition skips whatever the
            // branches below leave unread.
            int nextPayloadPosition = buffer.position + payloadSize;
            // Either the end of the data was reached or the buffer is malformed.
            if (b == -1 || (payloadSize > buffer.limit - buffer.position)) {
                Log.w("CeaUtil", "Skipping remainder of malformed SEI NAL unit.");
                nextPayloadPosition = buffer.limit;
            } else if (payloadType == 4
                && (payloadSize >= 8)) {
                // Body layout: country (1 byte), provider (2), a 4-byte user identifier only for
                // provider 0x0031, user data type (1), and one extra skipped byte only for
                // provider 0x002F.
                int countryCode = buffer.readUnsignedByte();
                int providerCode = buffer.readUnsignedShort();
                int userIdentifier = 0;
                if (providerCode == 0x0031 // provider_code
                ) {
                    userIdentifier = buffer.readInt();
                }

                int userDataTypeCode = buffer.readUnsignedByte();
                if (providerCode == 0x002F // provider_code
                 ) {
                    buffer.skipBytes(1);
                }

                boolean messageIsSupportedCeaCaption =
                    countryCode == 0xB5 // country_code = 181
                    && (providerCode == 0x0031 || providerCode == 0x002F) // provider_code
                    && userDataTypeCode == 0x03; // user_data_type_code
                if (providerCode == 0x0031 // provider_code
                ) {
                    // Provider 0x0031 must also carry this exact identifier; provider 0x002F has
                    // no identifier to check.
                    messageIsSupportedCeaCaption &= userIdentifier == 0x47413934;
                }

                if (messageIsSupportedCeaCaption) {
                    consumeCaptionData(presentationTimeUs, buffer, outputs);
                }
            }
            // Runs in every branch; after a malformed payload it moves to the limit and ends the
            // loop.
            buffer.setPosition(nextPayloadPosition);
        }
    }

    /**
     * Expects the reader at the cc header byte. Bit 0x40 is the processing flag and the low five
     * bits are the count, so there are at most 31 triples (93 bytes); header 0x43 gives count 3
     * and sampleLength 9.
     */
    public static void consumeCaptionData(long presentationTimeUs, ByteBufferReader captionData,
        TrackOutput[] outputs) {
        int ccHeader = captionData.readUnsignedByte();
        boolean processCcData = (ccHeader & 0x40) != 0;
        if (!processCcData) {
            return;
        }

        int ccCount = ccHeader & 0x1F;

        captionData.skipBytes(1); // Skip em_data.

        int sampleLength = 3 * ccCount;
        int sampleStartPosition = captionData.position;

        for (TrackOutput output : outputs) {
            // Every output is handed the same sampleLength bytes, starting from this saved
            // position.
            captionData.setPosition(sampleStartPosition);
            output.sampleData(captionData, sampleLength);
            // When the time equals -9223372036854775807 (Long.MIN_VALUE + 1), outputs get the data
            // but no sample metadata.
            if (presentationTimeUs != -9223372036854775807L) {
                output.sampleMetadata(
                    presentationTimeUs, 1, sampleLength, 0, null);
            }
        }
    }
}
