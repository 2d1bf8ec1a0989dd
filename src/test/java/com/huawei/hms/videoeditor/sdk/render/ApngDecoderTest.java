/*
 * Builds small APNG and plain PNG files chunk by chunk and reads them back through ApngDecoder and
 * ApngReader. chunk, ints, pixels and fctl make the pieces, and write puts them in order into a
 * temporary file. The animated file has a 2x1 first frame of red and green, and a second frame
 * that replaces only the right pixel with blue. The still file lacks the animation chunks and must
 * be refused.
 */
package com.huawei.hms.videoeditor.sdk.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApngDecoderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One PNG chunk: the big-endian data length, the four-letter type, the data, then a CRC-32
     * over the type and data only; the cast keeps the CRC's low 32 bits for writeInt.
     */
    private static byte[] chunk(String type, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        dos.writeInt(data.length);
        dos.write(typeBytes);
        dos.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        dos.writeInt((int) crc.getValue());
        return out.toByteArray();
    }

    /**
     * Each value is written as four big-endian bytes, the width of the PNG and APNG integer fields
     * built here.
     */
    private static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        for (int value : values) {
            dos.writeInt(value);
        }
        return out.toByteArray();
    }

    /** One RGBA row, zlib-compressed as IDAT/fdAT data. */
    private static byte[] pixels(int... argb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // The leading 0 is the row's filter type, none, so the decoder reads the RGBA bytes as
        // written; DeflaterOutputStream's default output has the zlib wrapper that IDAT and fdAT
        // data need.
        raw.write(0);
        for (int color : argb) {
            raw.write(Color.red(color));
            raw.write(Color.green(color));
            raw.write(Color.blue(color));
            raw.write(Color.alpha(color));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(raw.toByteArray());
        }
        return out.toByteArray();
    }

    /**
     * fcTL body: the sequence number, width, height and x and y offsets as 4-byte ints, the delay
     * numerator and denominator as 2-byte big-endian values, then 0 for both the dispose and blend
     * operations. With dispose 0 the previous frame is left in place, which is why the second
     * frame's left pixel stays red.
     */
    private static byte[] fctl(int seq, int width, int height, int x, int y, int delayNum, int delayDen)
        throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ints(seq, width, height, x, y));
        out.write(new byte[] {(byte) (delayNum >> 8), (byte) delayNum, (byte) (delayDen >> 8), (byte) delayDen, 0, 0});
        return out.toByteArray();
    }

    private File write(boolean animated) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {-119, 80, 78, 71, 13, 10, 26, 10});
        png.write(chunk("IHDR", new byte[] {0, 0, 0, 2, 0, 0, 0, 1, 8, 6, 0, 0, 0}));
        if (animated) {
            // acTL declares 2 frames and 0 plays; the first fcTL comes before IDAT, so the IDAT
            // image is frame 0, with a delay of 1/10 s, that is 100 ms.
            png.write(chunk("acTL", ints(2, 0)));
            png.write(chunk("fcTL", fctl(0, 2, 1, 0, 0, 1, 10)));
        }
        png.write(chunk("IDAT", pixels(Color.RED, Color.GREEN)));
        if (animated) {
            // The second frame covers the right pixel only; a delay denominator of 0 means 100.
            png.write(chunk("fcTL", fctl(1, 1, 1, 1, 0, 5, 0)));
            ByteArrayOutputStream fdat = new ByteArrayOutputStream();
            // fdAT data opens with its sequence number, which counts on from the fcTL chunks: fcTL
            // 0, fcTL 1, then this chunk as 2.
            fdat.write(ints(2));
            fdat.write(pixels(Color.BLUE));
            png.write(chunk("fdAT", fdat.toByteArray()));
        }
        png.write(chunk("IEND", new byte[0]));
        File file = folder.newFile(animated ? "anim.png" : "still.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        return file;
    }

    @Test
    public void decodesAndComposesEveryFrame() throws IOException {
        ApngDecoder decoder = new ApngDecoder(write(true).getPath(), null);
        // Outputs are read after stop; the status and progress values checked below are the ones
        // the decoder reports at that point.
        decoder.stop();
        List<BitmapFrame> frames = decoder.getOutputs();

        assertEquals(2, decoder.getStatus());
        assertEquals(1, decoder.getProgress());
        assertEquals(2, frames.size());
        assertEquals(Color.RED, frames.get(0).bitmap.getPixel(0, 0));
        assertEquals(Color.GREEN, frames.get(0).bitmap.getPixel(1, 0));
        // The first frame's 1/10 s delay appears as 100 in rotation, and the second frame's 5/100
        // s as 50.
        assertEquals(100, frames.get(0).rotation);
        // The fdAT frame is drawn at x 1 over the first one.
        assertEquals(Color.RED, frames.get(1).bitmap.getPixel(0, 0));
        assertEquals(Color.BLUE, frames.get(1).bitmap.getPixel(1, 0));
        assertEquals(50, frames.get(1).rotation);
    }

    @Test
    public void refusesPngWithoutAnimationControl() throws IOException {
        String path = write(false).getPath();
        // The still file has no acTL, so constructing an ApngReader on it must throw SdkException.
        assertThrows(SdkException.class, () -> new ApngReader(path));
    }
}
