/*
 * Converts TIFF field values of four-byte integers between raw bytes and Java values, using the
 * field's byte order. read returns a boxed Integer for a count of one and an int[] otherwise.
 * write accepts Integer, int[] or Integer[] and rejects anything else with TiffWriteException.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.nio.ByteOrder;

public final class IntArrayType extends TiffDataType {
    /**
     * Unboxes each element; a null element throws NullPointerException.
     */
    private int[] writeArray(ByteOrder byteOrder, Object obj) {
        Integer[] integers = (Integer[]) obj;
        int[] values = new int[integers.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = integers[i].intValue();
        }
        return values;
    }

    @Override
    public final Object read(TiffField tiffField) {
        byte[] bytes = tiffField.getBytes();
        if (tiffField.count != 1) {
            ByteOrder byteOrder = tiffField.byteOrder;
            // Trailing bytes past a multiple of four are ignored; for example, 12 bytes give
            // values at offsets 0, 4 and 8.
            int[] values = new int[(bytes.length / 4)];
            for (int i = 0; i < values.length; i++) {
                values[i] = Futures.toInt(bytes, (i * 4) + 0, byteOrder);
            }
            return values;
        }
        return Futures.toInt(bytes, 0, tiffField.byteOrder);
    }

    public IntArrayType(int i, String str) {
        // The 4 matches the four-byte stride that read and write use.
        super(i, str, 4);
    }

    @Override
    public final byte[] write(Object obj, ByteOrder byteOrder) throws TiffWriteException {
        if (obj instanceof Integer) {
            int intValue = ((Integer) obj).intValue();
            byte[] bytes = new byte[4];
            Futures.putInt(intValue, byteOrder, bytes, 0);
            return bytes;
        } else if (obj instanceof int[]) {
            return Futures.toBytes((int[]) obj, byteOrder);
        } else {
            if (obj instanceof Integer[]) {
                return Futures.toBytes(writeArray(byteOrder, obj), byteOrder);
            }
            throw new TiffWriteException("Invalid data", obj);
        }
    }
}
