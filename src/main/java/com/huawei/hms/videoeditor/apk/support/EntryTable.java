/*
 * Serializes one TIFF image file directory: a 2-byte entry count, a 12-byte record per field, then
 * a 4-byte offset to the next directory. Fields stay in insertion order and can be looked up,
 * removed or copied by tag. The offsets of out-of-line values and of next must be set on those
 * items before writeTo runs, since it only reads them.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class EntryTable extends RequestBody2
{
    public final ArrayList entries;
    public final int type;
    public EntryTable next;
    public DataChunk owner;
    public MediaSegmentList separateValue;
    
    // Entry count (2 bytes), 12 bytes per entry, next offset (4 bytes).
    @Override
    public final int contentLength() {
        // Example: 3 entries give 3*12 + 2 + 4 = 42 bytes, which matches what writeTo emits.
        return this.entries.size() * 12 + 2 + 4;
    }
    
    public EntryTable(final int type) {
        this.entries = new ArrayList();
        this.type = type;
    }
    
    @Override
    public final void writeTo(final BinaryWriter writer) throws IOException, TiffWriteException {
        writer.writeShort(this.entries.size());
        for (final TiffOutputField tiffOutputField : (ArrayList<TiffOutputField>)this.entries) {
            writer.writeShort(tiffOutputField.tag);
            writer.writeShort(tiffOutputField.type.code);
            writer.writeInt(tiffOutputField.count);
            if (tiffOutputField.isLocalValue()) {
                if (tiffOutputField.separateValue != null) {
                    throw new TiffWriteException("Unexpected separate value item.");
                }
                if (tiffOutputField.bytes.length > 4) {
                    throw new TiffWriteException(CommonUtils.newBuilderWith("Local value has invalid length: ").append(tiffOutputField.bytes.length).toString());
                }
                final byte[] bytes = tiffOutputField.bytes;
                writer.out.write(bytes, 0, bytes.length);
                // Values shorter than 4 bytes are padded with zeros so every record stays 12
                // bytes; for example, a 2-byte value gets 2 zero bytes.
                for (int i = 0; i < 4 - tiffOutputField.bytes.length; ++i) {
                    writer.write(0);
                }
            }
            else {
                final RequestBody2 separate = tiffOutputField.separateValue;
                if (separate == null) {
                    throw new TiffWriteException("Missing separate value item.");
                }
                // Out-of-line values are written as their offset, narrowed to int.
                writer.writeInt((int)separate.offset);
            }
        }
        long offset = 0L;
        final RequestBody2 next = this.next;
        if (next != null) {
            offset = next.offset;
        }
        // With no next directory the offset stays 0, and a next item whose offset is still -1 also
        // writes 0, so the link is 0 in both cases.
        if (offset == -1L) {
            writer.writeInt(0);
        }
        else {
            writer.writeInt((int)offset);
        }
    }
    
    /**
     * Scans linearly and returns the first field with the given tag, or null when none matches.
     */
    public final TiffOutputField findEntry(final int n) {
        for (final TiffOutputField tiffOutputField : (ArrayList<TiffOutputField>)this.entries) {
            if (tiffOutputField.tag == n) {
                return tiffOutputField;
            }
        }
        return null;
    }
    
    /**
     * Removes only the first field matching the descriptor's tag and does nothing if none matches.
     */
    public final void removeEntry(final ItemDescriptor itemDescriptor) {
        final TiffOutputField entry = this.findEntry(itemDescriptor.tag);
        if (entry != null) {
            this.entries.remove(entry);
        }
    }
    
    public final void addEntry(final TiffOutputField tiffOutputField) {
        this.entries.add(tiffOutputField);
    }
    
    public final List<TiffOutputField> copyEntries() {
        return new ArrayList<>(this.entries);
    }
}
