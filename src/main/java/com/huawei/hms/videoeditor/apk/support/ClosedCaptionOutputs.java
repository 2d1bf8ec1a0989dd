/*
 * Holds one text track output per closed-caption format and feeds SEI payloads into them. The
 * constructor only sizes the outputs array, so initTrackOutputs must run before appendData. For
 * each format, initTrackOutputs creates a track, checks that the MIME type is CEA-608 or CEA-708,
 * and publishes a new format that copies the id, the MIME type and several other fields of the
 * input. appendData passes the shared array to CeaSeiParser.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.n;

import java.util.List;

public final class ClosedCaptionOutputs {
    public final TrackOutput[] outputs;
    public final List<n> formats;

    public ClosedCaptionOutputs(List<n> formats) {
        this.formats = formats;
        outputs = new TrackOutput[formats.size()];
    }

    public final void initTrackOutputs(ExtractorOutput extractorOutput, PayloadReader.TrackIdGenerator trackIdGenerator) {
        for (int i = 0; i < outputs.length; i++) {
            // The generator is advanced before each track is created, so every caption format asks
            // for its track with a fresh id.
            trackIdGenerator.generateNewId();
            // track type 3 is text
            TrackOutput output = extractorOutput.track(trackIdGenerator.getTrackId(), 3);
            n inputFormat = formats.get(i);
            String mimeType = inputFormat.m;
            boolean always = "application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType);
            String mimeTypeString = String.valueOf(mimeType);
            // Any MIME type other than the two CEA types fails the check. The message appends the
            // type, and a null type appears as "null" because String.valueOf is used.
            Assertions.checkArgument(always, mimeTypeString.length() != 0 ? "Invalid closed caption mime type provided: ".concat(mimeTypeString) : new String(
                    "Invalid closed caption mime type provided: "));
            String id = inputFormat.b;
            // Without an id on the input format, the generator's current format id is used in its
            // place.
            if (id == null) {
                id = trackIdGenerator.getFormatId();
            }
            n.a builder = new n.a();
            builder.a = id;
            builder.k = mimeType;
            builder.d = inputFormat.e;
            builder.c = inputFormat.d;
            builder.C = inputFormat.E;
            builder.m = inputFormat.o;
            n format = new n(builder);
            output.format(format);
            this.outputs[i] = output;
        }
    }

    public final void appendData(long presentationTimeUs, ParsableByteArray seiBuffer) {
        CeaSeiParser.parseSeiNalUnits(presentationTimeUs, seiBuffer, outputs);
    }
}
