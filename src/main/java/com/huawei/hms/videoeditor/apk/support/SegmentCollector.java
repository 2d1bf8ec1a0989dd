/*
 * Visitor that records every segment of a parsed image, in visit order, into one list. APP1
 * segments that begin with the Exif identifier are also collected into a second list. Each such
 * Exif segment is a single object, so both lists hold the same instance.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.util.List;

public final class SegmentCollector implements SegmentParser.Visitor {
    /**
     * Both lists belong to the caller and are only appended to here; nothing in this class clears
     * them.
     */
    public final List segments;
    public final List exifSegments;


    public SegmentCollector(List segments, List exifSegments) {
        this.segments = segments;
        this.exifSegments = exifSegments;
    }

    @Override
    public void visitImageData(byte[] segmentBytes, byte[] entropyBytes) {
        // Image data is kept with its entropy-coded bytes in the same ordered list as the
        // segments.
        segments.add(new SegmentMarker.ImageDataPiece(segmentBytes, entropyBytes));
    }

    @Override
    public boolean visitSegment(int marker, byte[] markerBytes, byte[] segmentLengthBytes,
                     byte[] segmentBytes) throws ImageException, IOException {
        // 65505 is 0xFFE1, the APP1 marker
        if (marker != 65505) {
            segments.add(new SegmentMarker.SegmentPiece(marker, markerBytes, segmentLengthBytes,
                    segmentBytes));
        } else if (!ByteArrays.startsWith(segmentBytes, JpegMarkers.EXIF_IDENTIFIER)) {
            segments.add(new SegmentMarker.SegmentPiece(marker, markerBytes, segmentLengthBytes,
                    segmentBytes));
        } else {
            SegmentMarker.ExifSegmentPiece exifSegment = new SegmentMarker.ExifSegmentPiece(marker,
                    markerBytes, segmentLengthBytes, segmentBytes);
            segments.add(exifSegment);
            exifSegments.add(exifSegment);
        }
        // This visitor never returns false, either here or from beginImageData.
        return true;
    }

    @Override
    public boolean beginImageData() {
        return true;
    }
}
