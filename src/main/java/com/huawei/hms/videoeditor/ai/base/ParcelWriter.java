/*
 * Produces the layout that ParcelReader expects by writing placeholder sizes and patching them
 * afterwards. beginObjectHeader, and each field, writes a tag int and a zero size, then remembers
 * the position after them. Once the data is written, finishField steps back four bytes and
 * replaces the zero with the number of bytes written. Callers must wrap all field writes between
 * beginObjectHeader and finishObjectHeader, passing back the position beginObjectHeader returned.
 */
package com.huawei.hms.videoeditor.ai.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes an object as a header followed by numbered fields. Each field is its id, the byte size of
 * its data, then the data; the header holds the byte size of all fields. A null value is left out
 * unless writeNull is true, in which case the field is written with size 0.
 */
public class ParcelWriter {
    /**
     * ParcelReader throws unless an object starts with this exact value.
     */
    static final int OBJECT_HEADER = 0x4F45;

    private final Parcel parcel;

    public ParcelWriter(Parcel parcel) {
        this.parcel = parcel;
    }

    public int beginObjectHeader() {
        parcel.writeInt(OBJECT_HEADER);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * The header has the same shape as a field, a marker followed by a size, so the same
     * back-patching sets the object's total byte count.
     */
    public void finishObjectHeader(int start) {
        finishField(start);
    }

    /**
     * Returns the position right after the zero size, which is where the field's data begins.
     */
    private int beginField(int id) {
        parcel.writeInt(id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Example: if beginField starts at position 0, it writes the id at 0 and size 0 at 4, and
     * returns 8. An int value then moves the position to 12. Here end is 12, the size at 4 becomes
     * 4, and the position returns to 12.
     */
    private void finishField(int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /**
     * Returns true when the caller must write nothing more. With writeNull it first emits a size-0
     * field, which ParcelReader treats the same as an absent one.
     */
    private boolean writeNullField(int id, Object value, boolean writeNull) {
        if (value != null) {
            return false;
        }
        if (writeNull) {
            finishField(beginField(id));
        }
        return true;
    }

    /**
     * Primitive writers have no null case and always emit their field.
     */
    public void writeInt(int id, int value) {
        int start = beginField(id);
        parcel.writeInt(value);
        finishField(start);
    }

    public void writeLong(int id, long value) {
        int start = beginField(id);
        parcel.writeLong(value);
        finishField(start);
    }

    public void writeFloat(int id, float value) {
        int start = beginField(id);
        parcel.writeFloat(value);
        finishField(start);
    }

    public void writeDouble(int id, double value) {
        int start = beginField(id);
        parcel.writeDouble(value);
        finishField(start);
    }

    /**
     * Stored as the int 1 or 0 so that ParcelReader.readBoolean can read it as an int.
     */
    public void writeBoolean(int id, boolean value) {
        writeInt(id, value ? 1 : 0);
    }

    public void writeString(int id, String value, boolean writeNull) {
        if (writeNullField(id, value, writeNull)) {
            return;
        }
        int start = beginField(id);
        parcel.writeString(value);
        finishField(start);
    }

    public void writeByteArray(int id, byte[] value, boolean writeNull) {
        if (writeNullField(id, value, writeNull)) {
            return;
        }
        int start = beginField(id);
        parcel.writeByteArray(value);
        finishField(start);
    }

    public void writeIntArray(int id, int[] value, boolean writeNull) {
        if (writeNullField(id, value, writeNull)) {
            return;
        }
        int start = beginField(id);
        parcel.writeIntArray(value);
        finishField(start);
    }

    public void writeFloatArray(int id, float[] value, boolean writeNull) {
        if (writeNullField(id, value, writeNull)) {
            return;
        }
        int start = beginField(id);
        parcel.writeFloatArray(value);
        finishField(start);
    }

    public void writeBundle(int id, Bundle value, boolean writeNull) {
        if (writeNullField(id, value, writeNull)) {
            return;
        }
        int start = beginField(id);
        parcel.writeBundle(value);
        finishField(start);
    }

    public void writeParcelable(int id, Parcelable value, int flags, boolean writeNull) {
        if (writeNullField(id, value, writeNull)) {
            return;
        }
        int start = beginField(id);
        // The value writes only its own contents, with no class name, so the reader must supply
        // the matching Creator.
        value.writeToParcel(parcel, flags);
        finishField(start);
    }

    public void writeIntegerList(int id, List<Integer> value, boolean writeNull) {
        if (writeNullField(id, value, writeNull)) {
            return;
        }
        int start = beginField(id);
        // The count goes first and then each element as an int, the layout createIntegerList reads
        // back.
        parcel.writeInt(value.size());
        for (Integer item : value) {
            parcel.writeInt(item);
        }
        finishField(start);
    }

    public void writeStringList(int id, List<String> value, boolean writeNull) {
        if (writeNullField(id, value, writeNull)) {
            return;
        }
        int start = beginField(id);
        parcel.writeStringList(value);
        finishField(start);
    }

    public <T extends Parcelable> void writeTypedList(int id, List<T> value, boolean writeNull) {
        if (writeNullField(id, value, writeNull)) {
            return;
        }
        int start = beginField(id);
        parcel.writeTypedList(value);
        finishField(start);
    }
}
