/*
 * Holds a frame's pixels in the form it was created with and converts to the other form on demand.
 * getFrame turns an NV21 buffer into an ARGB bitmap, or a bitmap into a new NV21 buffer, using
 * fixed-point YUV arithmetic. It returns a new AIFrame and leaves this one unchanged. A frame made
 * by fromBitmap starts with a Property whose formatType is -1.
 */
package com.huawei.hms.videoeditor.ai.common;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;

/**
 * One image handed to an analyzer, either as a bitmap or as a byte buffer of the given format
 * (17 = NV21). initialize() fills in the property from the bitmap when the frame came from one;
 * getFrame builds a frame that also carries the other representation when asked for it.
 */
public class AIFrame {
    public static final int FORMAT_NV21 = 17;

    private Bitmap bitmap;

    private ByteBuffer byteBuffer;

    private Property property;

    private AIFrame(Bitmap bitmap, ByteBuffer byteBuffer, Property property) {
        this.bitmap = bitmap;
        this.byteBuffer = byteBuffer;
        // Replacing a null property means acquireProperty, initialize and getFrame never see a
        // null Property.
        this.property = property == null ? new Property() : property;
    }

    public static AIFrame fromBitmap(Bitmap bitmap) {
        return new AIFrame(bitmap, null, null);
    }

    public static AIFrame fromByteBuffer(ByteBuffer byteBuffer, Property property) {
        return new AIFrame(null, byteBuffer, property);
    }

    /**
     * For a buffer frame this does nothing, so its width and height stay as the caller gave them.
     */
    public void initialize() {
        if (bitmap != null) {
            property.width = bitmap.getWidth();
            property.height = bitmap.getHeight();
        }
    }

    public AIFrame getFrame(boolean needBitmap, boolean needByteBuffer) {
        Bitmap outBitmap = bitmap;
        ByteBuffer outBuffer = byteBuffer;
        Property outProperty = property;
        // A bitmap is only derived from an NV21 buffer; any other format leaves outBitmap null.
        // nv21ToBitmap can also return null when the sizes do not fit.
        if (needBitmap && outBitmap == null && outBuffer != null && property.formatType == FORMAT_NV21) {
            outBitmap = nv21ToBitmap(outBuffer, property.width, property.height);
        }
        // When both flags are set, a converted bitmap can feed this branch only if outBuffer is
        // still null. A buffer frame never enters here. The new property keeps the original
        // quadrant.
        if (needByteBuffer && outBuffer == null && outBitmap != null) {
            outBuffer = ByteBuffer.wrap(bitmapToNv21(outBitmap));
            outProperty = new Property.Creator().setWidth(outBitmap.getWidth())
                .setHeight(outBitmap.getHeight())
                .setFormatType(FORMAT_NV21)
                .setQuadrant(property.quadrant)
                .create();
        }
        // Forms that were not converted are the same objects this frame holds, not copies.
        return new AIFrame(outBitmap, outBuffer, outProperty);
    }

    public Property acquireProperty() {
        return property;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public Bitmap readBitmap() {
        return bitmap;
    }

    private static byte[] bitmapToNv21(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // The chroma plane has one byte pair per 2x2 block, with odd sizes rounded up. Example:
        // for 3x3 the length is 9 + 2*2*2 = 17. For 4x2 it is 8 + 2*2*1 = 12, which is 1.5 times
        // the pixel count.
        byte[] nv21 = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
        int uvIndex = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = argb[y * width + x];
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                // Coefficients are scaled by 256, +128 rounds before the shift, and +16 lifts
                // black. Example: white (255,255,255) gives (220*255+128)>>8 = 219, plus 16 = 235.
                int luma = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                nv21[y * width + x] = (byte) clamp(luma);
                // Each 2x2 block's chroma comes from its top-left pixel. V is written before U, as
                // NV21 orders them, and the index check keeps both bytes inside the array.
                if (y % 2 == 0 && x % 2 == 0 && uvIndex + 1 < nv21.length) {
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    nv21[uvIndex++] = (byte) clamp(v);
                    nv21[uvIndex++] = (byte) clamp(u);
                }
            }
        }
        return nv21;
    }

    private static Bitmap nv21ToBitmap(ByteBuffer buffer, int width, int height) {
        // Returns null unless the buffer holds at least the width*height*3/2 bytes of a full NV21
        // frame.
        if (width <= 0 || height <= 0 || buffer.capacity() < width * height * 3 / 2) {
            return null;
        }
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = (buffer.get(y * width + x) & 0xFF) - 16;
                // Each chroma row covers two image rows and is width bytes long, and x&~1 picks
                // the even column of the pair. Example: with width 6 and height 4, pixel (5,3)
                // reads V at 24+6+4 = 34 and U at 35.
                int uvOffset = frameSize + (y >> 1) * width + (x & ~1);
                int v = (buffer.get(uvOffset) & 0xFF) - 128;
                int u = (buffer.get(uvOffset + 1) & 0xFF) - 128;
                // Luma below 16 is floored to 0 before scaling by 298. Example: Y=235 with U=V=128
                // gives c = 219*298 = 65262, and red = (65262+128)>>8 = 255.
                int c = 298 * Math.max(luma, 0);
                int r = clamp((c + 409 * v + 128) >> 8);
                int g = clamp((c - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((c + 516 * u + 128) >> 8);
                argb[y * width + x] = Color.rgb(r, g, b);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Keeps converted channel values inside the 0 to 255 byte range.
     */
    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * Size, pixel format and rotation quadrant (0-3, quarter turns) of a frame.
     */
    public static class Property {
        private int width;

        private int height;

        /**
         * -1 stands for no format set, so the NV21 branch of getFrame is skipped until a Creator
         * sets one.
         */
        private int formatType = -1;

        private int quadrant;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFormatType() {
            return formatType;
        }

        public int getQuadrant() {
            return quadrant;
        }

        /**
         * create returns the Creator's single Property instance rather than a copy. Setter calls
         * made after create still change the object already handed out.
         */
        public static class Creator {
            private final Property property = new Property();

            public Creator setWidth(int width) {
                property.width = width;
                return this;
            }

            public Creator setHeight(int height) {
                property.height = height;
                return this;
            }

            public Creator setFormatType(int formatType) {
                property.formatType = formatType;
                return this;
            }

            public Creator setQuadrant(int quadrant) {
                property.quadrant = quadrant;
                return this;
            }

            public Property create() {
                return property;
            }
        }
    }
}
