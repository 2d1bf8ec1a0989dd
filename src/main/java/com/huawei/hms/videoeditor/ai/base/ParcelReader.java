/*
 * Reads back objects laid out by ParcelWriter in any field order. The constructor walks the field
 * headers once, records each id's data position and size, and then rewinds to the first field.
 * Every typed read seeks to its id and reads one value with the matching Parcel call.
 */
package com.huawei.hms.videoeditor.ai.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an object written by ParcelWriter. The constructor indexes the fields by id; each read
 * returns the given default when its field is absent or was written as null. finish() leaves the
 * parcel positioned after the object.
 */
public class ParcelReader {
    private final Parcel parcel;

    /**
     * Maps a field id to the parcel position of its data. If an id occurs twice, the later entry
     * overwrites the earlier one.
     */
    private final SparseIntArray positions = new SparseIntArray();

    private final SparseIntArray sizes = new SparseIntArray();

    /**
     * The parcel position just past this object's fields: the start plus the size from the header.
     */
    private final int end;

    public ParcelReader(Parcel parcel) {
        this.parcel = parcel;
        int header = parcel.readInt();
        if (header != ParcelWriter.OBJECT_HEADER) {
            throw new IllegalArgumentException("Expected object header, got 0x" + Integer.toHexString(header));
        }
        int size = parcel.readInt();
        int start = parcel.dataPosition();
        end = start + size;
        // Example: a size of 24 read at start 8 gives end 32, which is rejected if the parcel
        // holds fewer than 32 bytes.
        if (size < 0 || end > parcel.dataSize()) {
            throw new IllegalArgumentException("Size read is invalid start=" + start + " end=" + end);
        }
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            int fieldSize = parcel.readInt();
            positions.put(id, parcel.dataPosition());
            sizes.put(id, fieldSize);
            // Field data is skipped, not parsed, so ids this reader never asks for are indexed and
            // otherwise ignored.
            parcel.setDataPosition(parcel.dataPosition() + fieldSize);
        }
        parcel.setDataPosition(start);
    }

    private boolean seek(int id) {
        // An absent id and a field written with size 0 by writeNull both give 0 here, so both make
        // the read return the caller's default.
        if (sizes.get(id, 0) <= 0) {
            return false;
        }
        parcel.setDataPosition(positions.get(id));
        return true;
    }

    public void finish() {
        parcel.setDataPosition(end);
    }

    /**
     * The read must use the same type the writer used for that id. Nothing checks this, and a
     * mismatched read returns whatever bytes sit at that position.
     */
    public int readInt(int id, int defaultValue) {
        return seek(id) ? parcel.readInt() : defaultValue;
    }

    public long readLong(int id, long defaultValue) {
        return seek(id) ? parcel.readLong() : defaultValue;
    }

    public float readFloat(int id, float defaultValue) {
        return seek(id) ? parcel.readFloat() : defaultValue;
    }

    public double readDouble(int id, double defaultValue) {
        return seek(id) ? parcel.readDouble() : defaultValue;
    }

    /**
     * Booleans are stored as an int by ParcelWriter.writeBoolean, so any nonzero value counts as
     * true.
     */
    public boolean readBoolean(int id, boolean defaultValue) {
        return seek(id) ? parcel.readInt() != 0 : defaultValue;
    }

    public String createString(int id, String defaultValue) {
        return seek(id) ? parcel.readString() : defaultValue;
    }

    public byte[] createByteArray(int id, byte[] defaultValue) {
        return seek(id) ? parcel.createByteArray() : defaultValue;
    }

    public int[] createIntArray(int id, int[] defaultValue) {
        return seek(id) ? parcel.createIntArray() : defaultValue;
    }

    public float[] createFloatArray(int id, float[] defaultValue) {
        return seek(id) ? parcel.createFloatArray() : defaultValue;
    }

    public Bundle readBundle(int id, Bundle defaultValue) {
        // The bundle is unparcelled with this class's class loader.
        return seek(id) ? parcel.readBundle(getClass().getClassLoader()) : defaultValue;
    }

    public <T extends Parcelable> T readParcelable(int id, Parcelable.Creator<T> creator, T defaultValue) {
        return seek(id) ? creator.createFromParcel(parcel) : defaultValue;
    }

    /**
     * Mirrors writeIntegerList: a count, then that many ints, boxed into a new list.
     */
    public List<Integer> createIntegerList(int id, List<Integer> defaultValue) {
        if (!seek(id)) {
            return defaultValue;
        }
        int count = parcel.readInt();
        List<Integer> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(parcel.readInt());
        }
        return list;
    }

    public List<String> createStringList(int id, List<String> defaultValue) {
        return seek(id) ? parcel.createStringArrayList() : defaultValue;
    }

    public <T> List<T> createTypedList(int id, Parcelable.Creator<T> creator, List<T> defaultValue) {
        return seek(id) ? parcel.createTypedArrayList(creator) : defaultValue;
    }
}
