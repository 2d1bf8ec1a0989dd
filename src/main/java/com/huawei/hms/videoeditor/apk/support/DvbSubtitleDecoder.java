/*
 * Decodes DVB subtitle packets into bitmap cues. Each decode call walks the packet's segments and
 * stores page, region, colour-table, object and display-window definitions in the shared
 * DvbParserState, whose contents persist across calls unless reset is set. It then renders the
 * stored page: every region's objects are drawn into a reusable full-window bitmap, each region is
 * cropped out as a Cue image, and the canvas is cleared before the next region. A page's cues
 * therefore appear only once earlier segments have built its composition and regions.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DvbSubtitleDecoder extends SubtitleDecoder {
    public final DvbParserState state;

    /**
     * Reads two big-endian 16-bit ids from the first initialization entry: bytes 0–1 give the
     * composition page id and bytes 2–3 the second id handed to the parser state, so header {0x00,
     * 0x05, 0x00, 0x07} gives 5 and 7. The list needs at least one array of four or more bytes.
     */
    public DvbSubtitleDecoder(List<byte[]> initializationData) {
        byte[] header = initializationData.get(0);
        int compositionPageId = (header[1] & 255) | ((header[0] & 255) << 8);
        state = new DvbParserState(compositionPageId, ((header[3] & 255) | ((header[2] & 255) << 8)));
    }

    @Override
    public final SubtitleOutput decode(byte[] data, int size, boolean reset) {
        // A reset drops every stored definition, ancillary ones included, so the page has to be
        // rebuilt from segments in this and later packets.
        if (reset) {
            DvbParserState.PageState pageState = state.pageState;
            pageState.regions.clear();
            pageState.cluts.clear();
            pageState.objects.clear();
            pageState.ancillaryCluts.clear();
            pageState.ancillaryObjects.clear();
            pageState.displayWindow = null;
            pageState.page = null;
        }
        DvbParserState parser = state;
        BitReader bitReader = new BitReader(data, size);
        // Each segment starts with a 6-byte header: the 0x0F sync byte, an 8-bit type, a 16-bit
        // page id and a 16-bit payload length. Parsing stops at the first segment without the sync
        // value, or when fewer than 48 bits remain.
        while (bitReader.bitsLeft() >= 48 && bitReader.readBits(8) == 15) {
            DvbParserState.PageState pageState = parser.pageState;
            int segmentType = bitReader.readBits(8);
            int pageId = bitReader.readBits(16);
            int dataFieldLength = bitReader.readBits(16);
            // The limit is a byte position. After the switch the reader jumps to it however many
            // bits the chosen case read, so unknown types and segments for other pages are skipped
            // whole.
            int dataFieldLimit = bitReader.getPosition() + dataFieldLength;
            // A length that runs past the end of the buffer consumes every remaining bit, which
            // ends the loop.
            if (dataFieldLength * 8 > bitReader.bitsLeft()) {
                Log.w("DvbParser", "Data field length exceeds limit");
                bitReader.skipBits(bitReader.bitsLeft());
            } else {
                switch (segmentType) {
                    // Page composition: a version, a 2-bit page state and a list of 6-byte region
                    // placements that fills the payload after its first 2 bytes.
                    case 16:
                        if (pageId == pageState.pageId) {
                            DvbParserState.PageComposition previousPage = pageState.page;
                            bitReader.readBits(8);
                            int version = bitReader.readBits(4);
                            int pageStateCode = bitReader.readBits(2);
                            bitReader.skipBits(2);
                            int remaining = dataFieldLength - 2;
                            SparseArray<DvbParserState.ObjectPosition> regionPositions = new SparseArray<>();
                            while (remaining > 0) {
                                int regionId = bitReader.readBits(8);
                                bitReader.skipBits(8);
                                int horizontalPosition = bitReader.readBits(16);
                                int verticalPosition = bitReader.readBits(16);
                                remaining -= 6;
                                regionPositions.put(regionId,
                                    new DvbParserState.ObjectPosition(horizontalPosition, verticalPosition));
                            }
                            DvbParserState.PageComposition pageComposition =
                                new DvbParserState.PageComposition(version, pageStateCode, regionPositions);
                            // A non-zero page state replaces the page and discards the page's
                            // regions, colour tables and objects while keeping the ancillary maps,
                            // so later segments rebuild the page from scratch.
                            if (pageStateCode != 0) {
                                pageState.page = pageComposition;
                                pageState.regions.clear();
                                pageState.cluts.clear();
                                pageState.objects.clear();
                                break;
                            }
                            // With state 0 the new composition is taken only when a page is
                            // already stored and its version differs. An equal version keeps the
                            // old page, and with no stored page nothing is kept, so such a packet
                            // yields no cues.
                            if (previousPage != null && previousPage.version != version) {
                                pageState.page = pageComposition;
                            }
                        }
                        break;
                    // Region composition is ignored until a page exists for the matching id. The
                    // 10 fixed payload bytes are followed by 6-byte object entries; object types 1
                    // and 2 use 8 bytes, and their two extra bytes are read and dropped.
                    case 17: {
                        DvbParserState.PageComposition page = pageState.page;
                        if (pageId == pageState.pageId && page != null) {
                            int regionId = bitReader.readBits(8);
                            bitReader.skipBits(4);
                            boolean fillFlag = bitReader.readBit();
                            bitReader.skipBits(3);
                            int width = bitReader.readBits(16);
                            int height = bitReader.readBits(16);
                            bitReader.readBits(3);
                            int depth = bitReader.readBits(3);
                            bitReader.skipBits(2);
                            int clutId = bitReader.readBits(8);
                            int pixel8Code = bitReader.readBits(8);
                            int pixel4Code = bitReader.readBits(4);
                            int pixel2Code = bitReader.readBits(2);
                            bitReader.skipBits(2);
                            int remaining = dataFieldLength - 10;
                            SparseArray<DvbParserState.RegionObject> regionObjects = new SparseArray<>();
                            while (remaining > 0) {
                                int objectId = bitReader.readBits(16);
                                int objectType = bitReader.readBits(2);
                                bitReader.readBits(2);
                                int horizontalPosition = bitReader.readBits(12);
                                bitReader.skipBits(4);
                                int verticalPosition = bitReader.readBits(12);
                                remaining -= 6;
                                if (objectType == 1 || objectType == 2) {
                                    bitReader.readBits(8);
                                    bitReader.readBits(8);
                                    remaining -= 2;
                                }
                                regionObjects.put(objectId,
                                    new DvbParserState.RegionObject(horizontalPosition, verticalPosition));
                            }
                            DvbParserState.RegionComposition region = new DvbParserState.RegionComposition(regionId,
                                fillFlag, width, height, depth, clutId, pixel8Code, pixel4Code, pixel2Code,
                                regionObjects);
                            // While the page is in state 0, objects already placed in a stored
                            // region with the same id are copied in. Because put overwrites, the
                            // old entry wins over a newly parsed one with the same object id.
                            if (page.state == 0) {
                                DvbParserState.RegionComposition existingRegion = pageState.regions.get(regionId);
                                if (existingRegion != null) {
                                    SparseArray<DvbParserState.RegionObject> existingObjects = existingRegion.objects;
                                    for (int j = 0; j < existingObjects.size(); j++) {
                                        region.objects.put(existingObjects.keyAt(j), existingObjects.valueAt(j));
                                    }
                                }
                            }
                            pageState.regions.put(region.id, region);
                        }
                        break;
                    }
                    // Colour tables, and objects in the next case, go to the page maps when the
                    // page id matches, otherwise to the ancillary maps when it matches the
                    // ancillary id, and are dropped in any other case.
                    case 18:
                        if (pageId == pageState.pageId) {
                            DvbParserState.ClutTable clutTable =
                                DvbParserState.parseClutTable(bitReader, dataFieldLength);
                            pageState.cluts.put(clutTable.id, clutTable);
                            break;
                        }
                        if (pageId == pageState.ancillaryPageId) {
                            DvbParserState.ClutTable clutTable =
                                DvbParserState.parseClutTable(bitReader, dataFieldLength);
                            pageState.ancillaryCluts.put(clutTable.id, clutTable);
                        }
                        break;
                    case 19:
                        if (pageId == pageState.pageId) {
                            DvbParserState.ObjectData objectData = DvbParserState.parseObjectData(bitReader);
                            pageState.objects.put(objectData.id, objectData);
                            break;
                        }
                        if (pageId == pageState.ancillaryPageId) {
                            DvbParserState.ObjectData objectData = DvbParserState.parseObjectData(bitReader);
                            pageState.ancillaryObjects.put(objectData.id, objectData);
                        }
                        break;
                    // Display definition: without the window flag, the window spans the full
                    // 0..width by 0..height area, so width and height act as the largest
                    // coordinates.
                    case 20:
                        if (pageId == pageState.pageId) {
                            bitReader.skipBits(4);
                            boolean hasWindow = bitReader.readBit();
                            bitReader.skipBits(3);
                            int width = bitReader.readBits(16);
                            int height = bitReader.readBits(16);
                            int minX;
                            int maxX;
                            int minY;
                            int maxY;
                            if (hasWindow) {
                                minX = bitReader.readBits(16);
                                maxX = bitReader.readBits(16);
                                minY = bitReader.readBits(16);
                                maxY = bitReader.readBits(16);
                            } else {
                                maxX = width;
                                maxY = height;
                                minX = 0;
                                minY = 0;
                            }
                            pageState.displayWindow =
                                new DvbParserState.DisplayWindow(width, height, minX, maxX, minY, maxY);
                        }
                        break;
                    default:
                        break;
                }
                // Realigns to the byte just after the payload and skips whatever the case left
                // unread.
                bitReader.skipBytes(dataFieldLimit - bitReader.getPosition());
            }
        }
        DvbParserState.PageState pageState = parser.pageState;
        DvbParserState.PageComposition page = pageState.page;
        List<Cue> cues;
        // With no stored page the result is an empty, immutable cue list.
        if (page == null) {
            cues = Collections.emptyList();
        } else {
            DvbParserState.DisplayWindow displayWindow = pageState.displayWindow;
            // Falls back to the parser's default window when no display definition segment has
            // been stored.
            if (displayWindow == null) {
                displayWindow = parser.defaultDisplayWindow;
            }
            Bitmap bitmap = parser.bitmap;
            // The drawing bitmap is one pixel larger than the window's width and height values,
            // e.g. a width of 719 makes it 720 pixels wide. It is recreated, and the canvas
            // retargeted, only when that size changes, so consecutive decodes reuse it.
            if (bitmap == null || displayWindow.width + 1 != bitmap.getWidth()
                || displayWindow.height + 1 != parser.bitmap.getHeight()) {
                Bitmap newBitmap = parser.bitmap =
                    Bitmap.createBitmap(displayWindow.width + 1, displayWindow.height + 1, Bitmap.Config.ARGB_8888);
                parser.canvas.setBitmap(newBitmap);
            }
            ArrayList<Cue> cueList = new ArrayList<>();
            SparseArray<DvbParserState.ObjectPosition> regionPositions = page.regions;
            // Regions are drawn in the page's placement order, and placements that name a region
            // never defined are skipped.
            for (int i = 0; i < regionPositions.size(); i++) {
                DvbParserState.ObjectPosition regionPosition = regionPositions.valueAt(i);
                int regionId = regionPositions.keyAt(i);
                DvbParserState.RegionComposition region = parser.pageState.regions.get(regionId);
                if (region == null) {
                    continue;
                }
                // Placements are offset by the window's minimum corner: (100, 400) in a window
                // whose minimum is (20, 10) draws at (120, 410).
                int baseX = regionPosition.horizontalPosition + displayWindow.minX;
                int baseY = regionPosition.verticalPosition + displayWindow.minY;
                // Regions with no area, or with any part outside the bitmap, are skipped because
                // the crop below needs a rectangle inside it. The long casts keep a huge width or
                // height from overflowing and slipping past the check.
                if (region.width <= 0 || region.height <= 0 || baseX < 0 || baseY < 0
                    || (long) baseX + region.width > parser.bitmap.getWidth()
                    || (long) baseY + region.height > parser.bitmap.getHeight()) {
                    continue;
                }
                // The save pairs with the restore after the cue is built, so the clip, which is
                // limited to the window's maximum corner, applies to this region only.
                parser.canvas.save();
                int clipRight = Math.min(region.width + baseX, displayWindow.maxX);
                int clipBottom = Math.min(region.height + baseY, displayWindow.maxY);
                parser.canvas.clipRect(baseX, baseY, clipRight, clipBottom);
                // Colour-table lookup tries the page's tables, then the ancillary ones, then the
                // parser's default, so rendering always has a table.
                DvbParserState.ClutTable clutTable = parser.pageState.cluts.get(region.clutId);
                if (clutTable == null) {
                    clutTable = parser.pageState.ancillaryCluts.get(region.clutId);
                    if (clutTable == null) {
                        clutTable = parser.defaultClut;
                    }
                }
                SparseArray<DvbParserState.RegionObject> regionObjects = region.objects;
                for (int j = 0; j < regionObjects.size(); j++) {
                    int objectId = regionObjects.keyAt(j);
                    DvbParserState.RegionObject regionObject = regionObjects.valueAt(j);
                    // Objects likewise come from the page map first and then the ancillary map; an
                    // id found in neither is not drawn.
                    DvbParserState.ObjectData objectData = parser.pageState.objects.get(objectId);
                    if (objectData == null) {
                        objectData = parser.pageState.ancillaryObjects.get(objectId);
                    }
                    if (objectData != null) {
                        // Objects with nonModifyingColorFlag set are drawn with a null paint
                        // instead of the shared default paint.
                        Paint paint = objectData.nonModifyingColorFlag ? null : parser.defaultPaint;
                        int depth = region.depth;
                        int x = regionObject.horizontalPosition + baseX;
                        int y = regionObject.verticalPosition + baseY;
                        Canvas canvas = parser.canvas;
                        // The region depth picks the table: 3 selects the 8-bit entries, 2 the
                        // 4-bit ones and any other value the 2-bit ones.
                        int[] clutEntries = depth == 3 ? clutTable.entries8Bit
                            : depth == 2 ? clutTable.entries4Bit : clutTable.entries2Bit;
                        // The top field's pixel data is drawn starting at row y and the bottom
                        // field's at y + 1.
                        DvbParserState.paintPixelDataSubBlock(objectData.topFieldData, clutEntries, depth, x, y,
                            paint, canvas);
                        DvbParserState.paintPixelDataSubBlock(objectData.bottomFieldData, clutEntries, depth, x,
                            y + 1, paint, canvas);
                    }
                }
                // When the fill flag is set, the region rectangle is painted with the colour that
                // the same depth rule picks from the region's pixel code for that depth.
                if (region.fillFlag) {
                    int depth = region.depth;
                    int color = depth == 3 ? clutTable.entries8Bit[region.pixel8Code]
                        : depth == 2 ? clutTable.entries4Bit[region.pixel4Code]
                        : clutTable.entries2Bit[region.pixel2Code];
                    parser.fillPaint.setColor(color);
                    parser.canvas.drawRect(baseX, baseY, region.width + baseX, region.height + baseY,
                        parser.fillPaint);
                }
                // Copies the region rectangle out of the shared bitmap; the bounds check above
                // keeps this crop inside it.
                Bitmap regionBitmap = Bitmap.createBitmap(parser.bitmap, baseX, baseY, region.width, region.height);
                float windowWidth = displayWindow.width;
                float windowHeight = displayWindow.height;
                float relativeWidth = region.width / windowWidth;
                float relativeHeight = region.height / windowHeight;
                // Position and size are fractions of the window's width and height values. For
                // example, baseX 180 in a window of width 720 gives a horizontal position of 0.25,
                // and a region 360 high in a window of height 576 gives a relative height of
                // 0.625.
                cueList.add(new Cue(null, null, null, regionBitmap, baseY / windowHeight, 0, 0, baseX / windowWidth,
                    0, Integer.MIN_VALUE, -3.4028235E38f, relativeWidth, relativeHeight, false, -16777216,
                    Integer.MIN_VALUE, 0.0f));
                // Clearing to transparent before the restore leaves the shared bitmap blank for
                // the next region and the next decode.
                parser.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                parser.canvas.restore();
            }
            cues = Collections.unmodifiableList(cueList);
        }
        return new SubtitleFrame(cues);
    }
}
