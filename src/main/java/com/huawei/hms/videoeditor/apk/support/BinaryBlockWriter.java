/*
 * Writes a TIFF output set in two passes. The first pass gives each block its byte offset. The
 * summary then updates offset fields in the writer's byte order. The second pass writes the header
 * and every block with its padding.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;

public final class BinaryBlockWriter extends BinaryWriter {
    @Override
    public final void write(OutputStream outputStream, TiffOutputSet tiffOutputSet) throws IOException, TiffWriteException {
        OutputSummary summary = createSummary(tiffOutputSet);
        ArrayList arrayList = (ArrayList) tiffOutputSet.getOutputItems(summary);
        // Blocks start after the 8-byte header and are padded to 4-byte boundaries.
        int i = 8;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            BinaryBlock binaryBlock = (BinaryBlock) it.next();
            binaryBlock.offset = i;
            int length = binaryBlock.length();
            // The padding is (4 - length % 4) % 4. For example, a 10-byte block at offset 8 gets 2
            // pad bytes, so the next block starts at 20.
            i = ((4 - (length % 4)) % 4) + i + length;
        }
        summary.updateOffsets(this.byteOrder);
        OrderedOutputStream out = new OrderedOutputStream(outputStream, this.byteOrder);
        // The header gets the same 8 that the first pass used as the first block's offset.
        writeHeader(out, 8L);
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            BinaryBlock binaryBlock2 = (BinaryBlock) it2.next();
            binaryBlock2.write(out);
            // This must be the same padding as in the offset pass. Otherwise each later block
            // would sit away from the offset already recorded for it.
            int length2 = (4 - (binaryBlock2.length() % 4)) % 4;
            for (int i2 = 0; i2 < length2; i2++) {
                out.write(0);
            }
        }
    }

    public BinaryBlockWriter(ByteOrder byteOrder) {
        super(byteOrder);
    }
}
