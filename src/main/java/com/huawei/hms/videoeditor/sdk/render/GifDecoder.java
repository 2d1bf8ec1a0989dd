/*
 * Decodes a GIF file into a list of full-canvas ARGB_4444 bitmaps, each paired with its frame
 * delay. The constructor opens the file, stop() resets the decoder and reads the header, canvas
 * size and global color table, and getOutputs() then walks the remaining block stream, decoding
 * each image's LZW data into palette indices and composing them over the previous frame according
 * to its disposal method. Every decoded frame is appended to frames and reported to the callback,
 * followed by one final callback with result -1. All readers share errorState: 0 while reading
 * goes well, 1 on a format or read failure, 2 when no stream was opened, -1 after a complete
 * decode. start() raises the cancelled flag that ends the block loop, and release() empties
 * frames, drops the callback and closes the stream.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Gif decoder
 */
public final class GifDecoder implements EffectStage {
    private static final String TAG = "GifDecoder";
    /**
     * LZW dictionary size for 12-bit codes; prefix and suffix are sized by it and decoding of an
     * image stops once the next free code reaches it.
     */
    private static final int MAX_STACK_SIZE = 4096;
    /**
     * Capacity of pixelStack, the stack that holds one code's expanded bytes before they are
     * popped into indexBuffer.
     */
    private static final int MAX_BITMAP_SIZE = 4097;
    /**
     * Null when the path was rejected or the file was missing; getOutputs checks this before
     * decoding anything.
     */
    private FileInputStream inputStream;
    /**
     * Set by start() and cleared by stop(); while set, the block loop ends, finished frames are
     * not stored and notifyCallback stays silent.
     */
    private boolean cancelled = false;
    private int errorState;
    /**
     * Palette indices of the current image, one byte per pixel in stored row order; reused across
     * frames and only reallocated when a larger image needs more room.
     */
    private byte[] indexBuffer;
    private Bitmap currentBitmap;
    /**
     * Canvas of the last built frame, copied into the next canvas before drawing; disposal method
     * 3 replaces it with an earlier frame from frames.
     */
    private Bitmap previousBitmap;
    // global color table size
    private int globalColorTableSize;
    // full image width
    private int frameWidth;
    // full image height
    private int frameHeight;
    // global color table used
    private boolean hasGlobalColorTable;
    // background color index
    private int backgroundIndex;

    /**
     * 256-entry opaque ARGB table from readColorTable, or null when the file has none; images
     * without a local table map their indices through it.
     */
    private int[] globalColorTable;

    /**
     * Set to 0 (transparent) when an image uses the global table and its transparent index equals
     * the background index.
     */
    private int backgroundColor;

    /**
     * backgroundColor as it stood when the previous frame finished; used to clear that frame's
     * rectangle for disposal method 2.
     */
    private int previousBackgroundColor;

    /**
     * Local or global table for the image being decoded; its transparent entry is zeroed only
     * while that image is drawn.
     */
    private int[] activeColorTable;

    /**
     * Position and size of the previous image rectangle, kept for disposal method 2.
     */
    private int lastImageX;

    private int lastImageY;

    private int lastImageWidth;

    private int lastImageHeight;

    private int transparentIndex;

    /**
     * True when rows are stored in the four-pass interlaced order, which is undone when rows are
     * copied to the canvas.
     */
    private boolean interlace;
    private int imageX;
    private int imageY;
    private int imageWidth;
    private int imageHeight;

    /**
     * One data sub-block; a sub-block length is a single byte, so readBlock writes at most 255
     * bytes.
     */
    private byte[] blockBuffer = new byte[256];
    /**
     * Length byte of the last sub-block; 0 marks the terminator that ends skipBlocks and the
     * application-extension loop.
     */
    private int blockSize = 0;

    /**
     * From the latest graphics control extension; applied when the next image is composed and
     * reset to 0 after each frame.
     */
    private int disposalMethod = 0;

    /**
     * Disposal method of the previous frame, which decides how the canvas for the current frame is
     * prepared.
     */
    private int lastDisposalMethod = 0;

    private boolean transparencyFlag = false;

    private int delay = 0;

    /**
     * LZW dictionary: for each code, prefix holds the code of its string without the last byte and
     * suffix holds that last byte.
     */
    private short[] prefix;

    /**
     * Counts decoded images, including those dropped from frames after cancellation.
     */
    private int frameCount;
    /**
     * Read and written only under this object's lock, shared with release().
     */
    private ArrayList frames = new ArrayList();
    private byte[] suffix;
    private byte[] pixelStack;
    private ProcessCallback callback;

    /**
     * The stream is only opened when FileUtil.getSafePath returns a non-empty path; a missing file
     * is logged and leaves inputStream null, which getOutputs reports as errorState 2.
     */
    public GifDecoder(String filePath, ProcessCallback callback) {
        try {
            if (!TextUtils.isEmpty(FileUtil.getSafePath(filePath))) {
                this.inputStream = new FileInputStream(filePath);
            }
        } catch (FileNotFoundException e) {
            SmartLog.e(TAG, "The gif file is not found. " + e.getMessage());
        }
        this.callback = callback;
    }

    /**
     * Returns the next byte as 0..255, or -1 at end of stream without flagging an error; an
     * exception sets errorState to 1 and returns 0.
     */
    private int readByte() {
        int currentByte = 0;
        try {
            currentByte = inputStream.read();
        } catch (Exception e) {
            errorState = 1;
        }
        return currentByte;
    }

    /**
     * Reads one length-prefixed sub-block into blockBuffer and returns the bytes read. The loop
     * repeats because read may return fewer bytes than asked, and ending short of the declared
     * length sets errorState. A zero length, or -1 at end of stream, reads nothing and returns 0.
     */
    private int readBlock() {
        blockSize = readByte();
        int readTotal = 0;
        if (blockSize > 0) {
            try {
                while (readTotal < blockSize) {
                    int currentRead = inputStream.read(this.blockBuffer, readTotal, blockSize - readTotal);
                    if (currentRead == -1) {
                        break;
                    }
                    readTotal += currentRead;
                }
            } catch (Exception e) {
                SmartLog.e(TAG, e.getMessage());
            }

            if (readTotal < blockSize) {
                errorState = 1;
            }
        }
        return readTotal;
    }


    /**
     * Discards sub-blocks up to and including the zero-length terminator, or until an error,
     * leaving the stream at the next block introducer.
     */
    private void skipBlocks() {
        do {
            readBlock();
        } while ((blockSize > 0) && !isError());
    }

    /**
     * Returns the canvas width; 0 until stop() has read the header.
     */
    @Override
    public int getStatus() {
        return frameWidth;
    }

    /**
     * Returns the canvas height; 0 until stop() has read the header.
     */
    @Override
    public int getProgress() {
        return frameHeight;
    }

    /**
     * Drops each frame's bitmap reference and empties the list under the lock getOutputs uses when
     * appending, then clears the callback so later notifications are skipped, and closes the
     * stream.
     */
    @Override
    public void release() {
        synchronized (this) {
            if (frames != null) {
                for (Object nextFrame : this.frames) {
                    BitmapFrame frame = (BitmapFrame) nextFrame;
                    frame.bitmap = null;
                }
                this.frames.clear();
            }
        }
        this.callback = null;
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                SmartLog.e(TAG, "Fail to close in. " + e.getMessage());
            } finally {
                inputStream = null;
            }
        }
    }

    /**
     * Only raises the cancelled flag: getOutputs leaves its block loop at the next check, and
     * frames and callbacks are suppressed from then on.
     */
    @Override
    public void start() {
        this.cancelled = true;
    }

    /**
     * Must run before getOutputs: it clears cancellation and errors, then consumes the 6-byte
     * header and the screen descriptor fields so the stream sits at the first block. Only the GIF
     * prefix is checked, case-insensitively, so GIF87a and GIF89a both pass.
     */
    @Override
    public void stop() {
        this.cancelled = false;
        errorState = 0;
        frameCount = 0;
        globalColorTable = null;
        if (inputStream == null) {
            return;
        }
        StringBuilder header = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            header.append((char) readByte());
        }
        SmartLog.i(TAG, "header: " + header);
        if (!header.toString().toUpperCase(Locale.ENGLISH).startsWith("GIF")) {
            errorState = 1;
            return;
        }
        // read width
        frameWidth = readShort();
        // read height
        frameHeight = readShort();
        // Rejects an empty canvas and sizes whose pixel count would overflow the int used for each
        // frame's pixel array.
        if (frameWidth <= 0 || frameHeight <= 0 || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
            errorState = 1;
            return;
        }

        // Bit 7 flags a global color table and the low three bits n give its size 2 << n, e.g. n =
        // 7 gives 256 entries and n = 0 gives 2.
        int packed = readByte();
        // global color table used
        hasGlobalColorTable = (packed & 0x80) != 0;
        // global color table size
        globalColorTableSize = 2 << (packed & 0x7);
        // background color index
        backgroundIndex = readByte();
        if (hasGlobalColorTable && (!isError())) {
            // read GCT
            globalColorTable = readColorTable(globalColorTableSize);
            // The lower bound guards the -1 read at end of stream; the table has 256 entries, so
            // any byte value is in range.
            if (backgroundIndex >= 0 && backgroundIndex < globalColorTable.length) {
                // get background color
                backgroundColor = globalColorTable[backgroundIndex];
            }
        }
    }

    /**
     * Decodes blocks until the trailer, an error or cancellation, and returns the shared frames
     * list. Each iteration reads one introducer: 0x21 starts an extension, 0x2c an image, 0x3b
     * ends the stream, 0x00 is skipped, and anything else, including -1 at end of stream, sets
     * errorState. The stream is closed afterwards whether or not decoding succeeded.
     */
    @Override
    public List<BitmapFrame> getOutputs() {
        if (inputStream != null) {
            if (!isError()) {
                boolean done = false;
                while (!done && !isError() && !cancelled) {

                    int code = readByte();
                    switch (code) {
                        case 0x21:
                            code = readByte();
                            switch (code) {

                                // graphics control extension
                                case 0xf9:
                                    // block size
                                    readByte();

                                    // Bits 2-4 hold the disposal method and bit 0 the transparency
                                    // flag; e.g. packed 0x09 gives disposal 2 with transparency.
                                    int packed = readByte();
                                    disposalMethod = (packed & 0x1c) >> 2;

                                    // Unspecified disposal becomes 1, so the next frame still
                                    // starts from a copy of this one; images with no graphics
                                    // control extension keep 0, and the frame after them starts
                                    // from an empty canvas.
                                    if (disposalMethod == 0) {
                                        disposalMethod = 1;
                                    }
                                    transparencyFlag = (packed & 1) != 0;
                                    // The delay is stored in hundredths of a second, so a value of
                                    // 5 becomes 50 ms.
                                    delay = readShort() * 10;
                                    transparentIndex = readByte();
                                    // Consumes the extension's block terminator.
                                    readByte();

                                    break;
                                case 0xff:
                                    // application extension: read the application identifier
                                    readBlock();
                                    // The first sub-block holds the 11-byte application
                                    // identifier.
                                    StringBuilder appId = new StringBuilder();
                                    for (int i = 0; i < 11; i++) {
                                        appId.append((char) blockBuffer[i]);
                                    }
                                    if (appId.toString().equals("NETSCAPE2.0")) {
                                        // Consumes the data sub-blocks up to the zero-length
                                        // terminator.
                                        do {
                                            readBlock();
                                            if (blockBuffer[0] == 1) {
                                                int loopCount = (blockBuffer[1] | (blockBuffer[2] << 8));
                                            }
                                        } while ((blockSize > 0) && !isError());
                                    } else {
                                        // skip block
                                        skipBlocks();
                                    }
                                    break;
                                // Comment, plain-text and any other extension labels are skipped
                                // with their sub-blocks.
                                default:
                                    skipBlocks();
                                    break;
                            }
                            break;
                        case 0x2c:
                            // Position and size of this image on the canvas, each stored
                            // little-endian.
                            imageX = readShort();
                            imageY = readShort();

                            imageWidth = readShort();
                            imageHeight = readShort();
                            // Negative values only arise at end of stream, where readShort returns
                            // a negative number; the product check keeps the index buffer size
                            // within int range.
                            if (imageX < 0 || imageY < 0 || imageWidth < 0 || imageHeight < 0
                                || (long) imageWidth * imageHeight > Integer.MAX_VALUE) {
                                errorState = 1;
                                break;
                            }
                            // Bit 7 flags a local color table, bit 6 interlacing, and the low
                            // three bits give the table size as in the screen descriptor.
                            int packedLctInfo = readByte();
                            boolean lctFlag = (packedLctInfo & 0x80) != 0;
                            interlace = (packedLctInfo & 0x40) != 0;
                            int lctSize = 2 << (packedLctInfo & 7);
                            int[] localColorTable;
                            int tempTable = 0;
                            if (lctFlag) {
                                localColorTable = readColorTable(lctSize);
                                activeColorTable = localColorTable;
                            } else {
                                activeColorTable = globalColorTable;
                                // When the global table is used and the background index is also
                                // the transparent one, disposal method 2 clears to transparent.
                                if (backgroundIndex == transparentIndex) {
                                    backgroundColor = 0;
                                }
                            }
                            // With neither a local nor a global table there is nothing to map
                            // indices through, so the image fails.
                            if (activeColorTable == null) {
                                errorState = 1;
                            }
                            if (isError()) {
                                break;
                            }
                            // An out-of-range transparent index turns transparency off for this
                            // image instead of failing.
                            if (transparencyFlag
                                && (transparentIndex < 0 || transparentIndex >= activeColorTable.length)) {
                                transparencyFlag = false;
                            }
                            // The table may be the shared global one, so the original entry is
                            // kept in tempTable and restored after the frame is built.
                            // Color.TRANSPARENT is 0, and zero colors are skipped when pixels are
                            // copied, so transparent pixels leave the canvas beneath unchanged.
                            if (transparencyFlag) {
                                tempTable = activeColorTable[transparentIndex];
                                activeColorTable[transparentIndex] = Color.TRANSPARENT;
                            }

                            // Pixel count of the image, e.g. 100 x 50 gives 5000; decoding stops
                            // once this many indices are produced.
                            int totalBits = imageWidth * imageHeight;

                            if (indexBuffer == null || indexBuffer.length < totalBits) {
                                indexBuffer = new byte[totalBits];
                            }

                            // Dictionary and stack arrays are allocated on first use and reused;
                            // each image reinitializes the root entries below.
                            if (prefix == null) {
                                prefix = new short[MAX_STACK_SIZE];
                            }

                            if (suffix == null) {
                                suffix = new byte[MAX_STACK_SIZE];
                            }

                            if (pixelStack == null) {
                                pixelStack = new byte[MAX_BITMAP_SIZE];
                            }


                            // LZW minimum code size; values outside 0..11 are rejected, keeping
                            // the starting code width at most 12 bits.
                            int bits = readByte();
                            if (bits < 0 || bits > 11) {
                                errorState = 1;
                                break;
                            }
                            // For minimum size b: clear = 2^b, end = clear + 1, first free entry =
                            // clear + 2, starting width b + 1. With b = 8 that is clear 256, end
                            // 257, first free 258, width 9 and mask 511.
                            int clearCode = 1 << bits;
                            int endOfInformationCode = clearCode + 1;
                            int availableCode = clearCode + 2;
                            int previousCode = -1;
                            int lzwCodeSize = bits + 1;
                            int mask = (1 << lzwCodeSize) - 1;

                            // Root codes stand for their own byte and have no prefix.
                            for (int i = 0; i < clearCode; i++) {
                                prefix[i] = 0;
                                suffix[i] = (byte) i;
                            }

                            // first is the first byte of the last string output; top counts bytes
                            // waiting on pixelStack; datum and bitPosition form a bit reservoir
                            // filled one byte at a time; blockPosition counts unread bytes of the
                            // current sub-block and read indexes the next one in blockBuffer.
                            int first = 0;
                            int top = 0;
                            int pixelIndex = 0;
                            int bitPosition = 0;
                            int datum = 0;
                            int blockPosition = 0;
                            int read = 0;
                            // Each pass pops one index; when the stack is empty, codes are read
                            // and expanded until it holds at least one byte.
                            while (pixelIndex < totalBits) {
                                if (top == 0) {
                                    // Codes are packed least-significant bit first, so each new
                                    // byte is shifted above the bits already held. A new sub-block
                                    // is fetched when the current one is used up, and a
                                    // zero-length or missing block ends the image early.
                                    if (bitPosition < lzwCodeSize && read < blockBuffer.length) {
                                        if (blockPosition == 0) {
                                            blockPosition = readBlock();
                                            if (blockPosition <= 0) {
                                                break;
                                            }
                                            read = 0;
                                        }

                                        datum += (blockBuffer[read] & 0xff) << bitPosition;

                                        bitPosition += 8;
                                        read++;
                                        blockPosition--;
                                        continue;
                                    }

                                    // Takes the low lzwCodeSize bits as the next code, e.g. width
                                    // 9 with datum 0x10102 gives code 0x102 = 258 and leaves 0x80
                                    // in datum.
                                    int code2 = datum & mask;
                                    datum >>= lzwCodeSize;
                                    bitPosition -= lzwCodeSize;

                                    // A code past the next free entry cannot be expanded, and the
                                    // end code finishes the image; either way the remaining pixels
                                    // are zero-filled below.
                                    if (code2 > availableCode || code2 == endOfInformationCode) {
                                        break;
                                    }
                                    // Clear restores the starting width and dictionary size; the
                                    // next code is then handled as a first code.
                                    if (code2 == clearCode) {
                                        lzwCodeSize = bits + 1;

                                        mask = (1 << lzwCodeSize) - 1;

                                        availableCode = clearCode + 2;
                                        previousCode = -1;
                                        continue;
                                    }

                                    // The first code after a reset is a root code: it is output
                                    // directly and becomes the previous code without adding an
                                    // entry.
                                    if (previousCode == -1) {
                                        pixelStack[top++] = suffix[code2];
                                        first = code2;
                                        previousCode = code2;
                                        continue;
                                    }

                                    // c keeps the code as read, because code2 is walked down the
                                    // prefix chain below.
                                    int c = code2;
                                    // A code equal to the next free entry is not in the dictionary
                                    // yet: its string is the previous string plus that string's
                                    // first byte, so first is pushed and the previous code
                                    // expanded.
                                    if (code2 == availableCode) {
                                        pixelStack[top++] = (byte) first;
                                        code2 = previousCode;
                                    }

                                    // Pushes the string's bytes last to first by following prefix
                                    // links down to a root code, so popping yields them in order.
                                    while (code2 > clearCode) {
                                        pixelStack[top++] = suffix[code2];
                                        code2 = prefix[code2];
                                    }

                                    // The root code reached is the string's first byte.
                                    first = suffix[code2] & 0xff;
                                    // With all 4096 entries in use no entry can be added, and
                                    // decoding of this image stops here.
                                    if (availableCode >= MAX_STACK_SIZE) {
                                        break;
                                    }
                                    // The new entry is the previous string extended by this
                                    // string's first byte.
                                    pixelStack[top++] = (byte) first;
                                    prefix[availableCode] = (short) previousCode;
                                    suffix[availableCode] = (byte) first;

                                    availableCode++;
                                    // Widens codes once the next free entry needs another bit: at
                                    // width 9 (mask 511), availableCode 512 gives 512 & 511 = 0,
                                    // so the width becomes 10 and the mask 511 + 512 = 1023. The
                                    // width stays at 12 once 4096 is reached.
                                    if (((availableCode & mask) == 0) && (availableCode < MAX_STACK_SIZE)) {
                                        lzwCodeSize++;
                                        mask += availableCode;
                                    }

                                    previousCode = c;
                                }

                                top--;
                                indexBuffer[pixelIndex] = pixelStack[top];
                                pixelIndex++;
                            }
                            // Pixels left when decoding stopped early get index 0.
                            for (int i = pixelIndex; i < totalBits; i++) {
                                indexBuffer[i] = 0;
                            }

                            // Consumes any sub-blocks left after the end code, up to the
                            // terminator.
                            skipBlocks();
                            if (isError()) {
                                break;
                            }
                            currentBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_4444);
                            // Canvas pixels start at 0 (transparent) and receive the previous
                            // frame's pixels only when its disposal method is above 0.
                            int[] dest = new int[frameWidth * frameHeight];

                            // apply the disposal method of the previous frame
                            int dispose = lastDisposalMethod;
                            // Disposal 3 takes its base from frames instead of the last frame:
                            // with frameCount 4, n goes to 2 then 1, selecting the second stored
                            // frame; with frameCount below 3 there is no base.
                            if (dispose > 0) {
                                if (dispose == 3) {
                                    int n = frameCount - 2;
                                    if (n > 0) {
                                        n--;
                                        BitmapFrame frame;
                                        synchronized (this) {
                                            frame = (frames != null && n >= 0 && n < frames.size()) ? ((BitmapFrame) frames.get(n)) : null;
                                        }
                                        previousBitmap = frame == null ? null : frame.bitmap;
                                    } else {
                                        previousBitmap = null;
                                    }
                                }

                                if (previousBitmap != null && !previousBitmap.isRecycled()) {
                                    previousBitmap.getPixels(dest, 0, frameWidth, 0, 0, frameWidth, frameHeight);

                                    // Disposal 2 clears the previous image rectangle, clipped to
                                    // the canvas, to the previous background color, or to
                                    // transparent when the current frame uses transparency. E.g.
                                    // lastImageX 90 and width 20 on a 100-wide canvas clear 10
                                    // columns per row.
                                    if (lastDisposalMethod == 2) {
                                        int currentColor;
                                        if (!transparencyFlag) {
                                            currentColor = previousBackgroundColor;
                                        } else {
                                            currentColor = Color.TRANSPARENT;
                                        }
                                        if (lastImageX < frameWidth) {
                                            int clearWidth = Math.min(lastImageWidth, frameWidth - lastImageX);
                                            for (int i = 0; i < lastImageHeight; i++) {
                                                int row = lastImageY + i;
                                                if (row >= frameHeight) {
                                                    break;
                                                }
                                                int n1 = row * frameWidth + lastImageX;
                                                int n2 = n1 + clearWidth;
                                                for (int k = n1; k < n2; k++) {
                                                    dest[k] = currentColor;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // copy each source line to the appropriate place in the destination
                            int pass = 1;
                            // Interlaced rows arrive in four passes: every 8th row from 0, every
                            // 8th from 4, every 4th from 2, then every 2nd from 1. For 10 rows the
                            // stored order maps to rows 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
                            int inc = 8;
                            int iline = 0;
                            for (int i = 0; i < imageHeight; i++) {
                                int line = i;
                                if (interlace) {
                                    if (iline >= imageHeight) {
                                        pass++;
                                        switch (pass) {
                                            case 2:
                                                iline = 4;
                                                break;
                                            case 3:
                                                iline = 2;
                                                inc = 4;
                                                break;
                                            case 4:
                                                iline = 1;
                                                inc = 2;
                                                break;
                                            default:
                                                iline = 0;
                                                inc = 0;
                                                break;
                                        }
                                    }
                                    line = iline;
                                    iline += inc;
                                }
                                line += imageY;
                                // Rows pushed off the canvas by imageY are skipped.
                                if (line >= 0 && line < frameHeight) {
                                    int k = line * frameWidth;

                                    // start of line in dest
                                    int dx = k + imageX;

                                    // end of dest line
                                    int dlim = dx + imageWidth;

                                    // Clips the row at the canvas's right edge.
                                    if ((k + frameWidth) < dlim) {
                                        // past dest edge
                                        dlim = k + frameWidth;
                                    }

                                    // start of line in index
                                    k = i * imageWidth;
                                    // The source row is i in stored order, while the destination
                                    // row came from the interlace mapping.
                                    while (dx < dlim) {

                                        // map color and insert in destination
                                        if (k >= indexBuffer.length) {
                                            break;
                                        }
                                        // Masking reads the byte as unsigned, so byte -1 becomes
                                        // index 255. A zero color, from the transparent entry or
                                        // an unset table slot, leaves the canvas pixel as it was.
                                        int index = ((int) indexBuffer[k]) & 0xff;
                                        int color = activeColorTable[index];
                                        if (color != 0) {
                                            dest[dx] = color;
                                        }
                                        dx++;
                                        k++;
                                    }
                                }
                            }
                            // Builds the frame bitmap from the composed pixel array.
                            currentBitmap = Bitmap.createBitmap(dest, frameWidth, frameHeight, Bitmap.Config.ARGB_4444);
                            BitmapFrame frame = new BitmapFrame(currentBitmap, delay);
                            synchronized (this) {
                                // A frame finished after cancellation is not stored, but
                                // frameCount still advances.
                                if (frames != null && !cancelled) {
                                    frames.add(frame);
                                }
                            }
                            frameCount++;

                            // Restores the table entry zeroed before decoding.
                            if (transparencyFlag) {
                                activeColorTable[transparentIndex] = tempTable;
                            }

                            // save the current image frame for use in next one
                            lastDisposalMethod = disposalMethod;
                            lastImageX = imageX;
                            lastImageY = imageY;
                            lastImageWidth = imageWidth;
                            lastImageHeight = imageHeight;
                            previousBitmap = currentBitmap;
                            previousBackgroundColor = backgroundColor;
                            disposalMethod = 0;
                            transparencyFlag = false;
                            delay = 0;
                            // Reports the frame with its 1-based count.
                            notifyCallback(true, frameCount, frame);
                            break;
                        case 0x3b:
                            done = true;
                            break;
                        case 0x00:
                            break;
                        default:
                            errorState = 1;
                            break;
                    }
                }
                // Any error sets 1 and reports failure; otherwise errorState becomes -1 and
                // success is reported with result -1. A cancelled run ends without error, but
                // notifyCallback suppresses its report.
                if (isError()) {
                    errorState = 1;
                    notifyCallback(false, -1, null);
                } else {
                    errorState = -1;
                    notifyCallback(true, -1, null);
                }
            } else {
                notifyCallback(false, -1, null);
            }
            try {
                inputStream.close();
            } catch (Exception e) {
                SmartLog.e(TAG, e.getMessage());
            }
        } else {
            // The constructor opened no stream.
            errorState = 2;
            notifyCallback(false, -1, null);
        }
        return this.frames;
    }

    /**
     * Skipped once release() has cleared the callback or start() has set cancelled.
     */
    private void notifyCallback(boolean isSuccess, int result, BitmapFrame videoClip) {
        if (this.callback != null && !cancelled) {
            this.callback.onResult(isSuccess, result, videoClip);
        }
    }

    /**
     * Reads ncolors RGB triplets in one read call and packs each into an opaque ARGB int, e.g.
     * bytes 12 34 56 hex become 0xFF123456. The table always has 256 entries so any byte index is
     * valid; entries past ncolors stay 0. Fewer bytes than requested set errorState and return
     * null.
     */
    private int[] readColorTable(int ncolors) {
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];

        int n = 0;
        try {
            n = inputStream.read(c);
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        }

        if (n < nbytes) {
            errorState = 1;
        } else {
            tab = new int[256];
            int i = 0;
            for (int j = 0; j < ncolors; j++) {
                int r = (((int) c[i++]) & 0xff);
                int g = (((int) c[i++]) & 0xff);
                int b = (((int) c[i++]) & 0xff);
                tab[j] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * Any nonzero state counts, including the -1 set after a complete decode.
     */
    private boolean isError() {
        return (errorState != 0);
    }

    /**
     * Little-endian 16-bit value, e.g. bytes 0x40 then 0x01 give 320. At end of stream the result
     * is negative, which the descriptor range checks reject.
     */
    private int readShort() {
        return readByte() | (readByte() << 8);
    }
}
