/*
 * Turns a tree of TIFF directory entries, each holding field entries, into a TiffOutputSet for
 * writing. buildOutputSet walks the directories in this node's items and re-encodes each one's
 * writable fields into output fields, using the source header's byte order. It then attaches the
 * directory's image data and adds the table to the set. TiffDirectoryEntry and TiffFieldEntry are
 * the node types that walk casts to, and describe renders one directory line for text dumps.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * TIFF output builder
 */
public final class TiffOutputBuilder extends AttributeWriter {
    public final TiffContents source;

    /**
     * @param source the TIFF contents to copy
     */
    public TiffOutputBuilder(TiffContents source) {
        this.source = source;
    }

    /**
     * Copies every directory and its writable fields into a new output set.
     *
     * @return the output set
     * @throws TiffWriteException if a field value cannot be encoded
     */
    public final TiffOutputSet buildOutputSet() throws TiffWriteException {
        TiffHeader header = this.source.header;
        ByteOrder byteOrder = header.byteOrder;
        TiffOutputSet outputSet = new TiffOutputSet(byteOrder);
        // The loop iterates a copy of items, so changes to the list during the loop do not affect
        // it. Each item is cast to TiffDirectoryEntry, so any other node type throws
        // ClassCastException.
        Iterator directories = (new ArrayList(this.items)).iterator();

        while (directories.hasNext()) {
            ImageMetadataTree.Mapper item = (ImageMetadataTree.Mapper) directories.next();
            TiffDirectoryEntry directory = (TiffDirectoryEntry) item;
            // A directory type already present in the output set is skipped, so among duplicate
            // types only the first directory seen is written.
            if (outputSet.findDirectory(directory.directoryType) == null) {
                EntryTable entryTable = null;

                try {
                    entryTable = new EntryTable(directory.directoryType);

                    TiffField field;
                    for (Iterator fields = (new ArrayList(directory.items)).iterator(); fields.hasNext();) {
                        ImageMetadataTree.Mapper fieldItem = (ImageMetadataTree.Mapper) fields.next();
                        field = ((TiffFieldEntry) fieldItem).tiffField;
                        // Among fields with the same tag in one directory, only the first is kept.
                        // Fields whose tag info is marked skipOnWrite are left out entirely.
                        if (entryTable.findEntry(field.tag) == null) {
                            ItemDescriptor tagInfo = field.tagInfo;
                            if (!tagInfo.skipOnWrite) {
                                byte[] bytes = tagInfo.encodeValue(field.fieldType, field.getValue(), byteOrder);
                                TiffDataType fieldType = field.fieldType;
                                // The count is in elements, not bytes: for example, 12 encoded
                                // bytes of a type with elementSize 4 give a count of 3.
                                int count = bytes.length / fieldType.elementSize;
                                TiffOutputField outputField = new TiffOutputField(
                                        field.tag, tagInfo, fieldType, count, bytes);
                                outputField.sortOrder = field.sortOrder;

                                entryTable.addEntry(outputField);
                            }
                        }
                    }

                    ImageDataDescriptor imageData = directory.imageData;
                    // Image data is attached to the table after its fields, taken from the
                    // descriptor the directory entry was built with.
                    entryTable.separateValue = imageData.tiffImageData;
                    entryTable.owner = imageData.jpegImageData;
                } catch (ImageException e) {
                    throw new TiffWriteException(e.getMessage(), e);
                }

                outputSet.addDirectory(entryTable);
            }
        }

        return outputSet;
    }

    public static final class TiffFieldEntry extends AttributeWriter.TiffNodeEntry {
        public final TiffField tiffField;

        public TiffFieldEntry(TiffField field) {
            // For unknown tags, the hex tag number is added to the name, so tag 700 gives the
            // unknown name followed by " (0x2bc)" and different unknown tags stay distinct. Known
            // tags use the name alone.
            super(field.tagInfo == TagInfoConstants.UNKNOWN_TAG
                    ? (field.tagInfo.name + " (0x" + Integer.toHexString(field.tag) + ")") : field.tagInfo.name,
                    field.getValueDescription());
            this.tiffField = field;
        }
    }

    public static final class TiffDirectoryEntry extends AttributeWriter
            implements ImageMetadataTree.Mapper {
        public final int directoryType;
        public final ImageDataDescriptor imageData;

        public TiffDirectoryEntry(ImageDataDescriptor imageData) {
            // The directory type is kept in its own field, so buildOutputSet can check for
            // duplicates without reading through imageData.
            this.directoryType = imageData.directoryType;
            this.imageData = imageData;
        }

        @Override
        public final String describe(String prefix) {
            // Builds a line from the prefix (empty if null), the directory type name and a marker
            // for each image-data kind present. It then passes that line, the inherited
            // description and a newline to appendAll.
            return StringBuilderUtils.appendAll(new StringBuilder().append(prefix != null ? prefix : "")
                    .append(ImageDataDescriptor.directoryTypeName(imageData.directoryType)).append(": ")
                    .append(imageData.tiffImageData != null ? " (tiffImageData)" : "")
                    .append(imageData.jpegImageData != null ? " (jpegImageData)" : "")
                    .append("\n"), super.describe(prefix), "\n");
        }
    }
}
