/*
 * Every emptiness check treats null like an empty container, so callers need no separate null
 * test. getListElement likewise returns null instead of throwing. bmpToByteArray compresses a
 * bitmap into memory and returns the bytes, or an empty array for a null bitmap.
 */
package com.huawei.hms.videoeditor.commonutils.array;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe helpers for collections, maps and arrays.
 */
@KeepOriginal
public final class ArrayUtil {
    private static final String TAG = "ArrayUtil";

    private ArrayUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Primitive arrays are not T[], so int[] and byte[] need their own overloads.
     */
    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static <T> boolean isNotEmpty(T[] array) {
        return !isEmpty(array);
    }

    /**
     * A null collection counts as size 0.
     */
    public static int getListSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * Null when the list is null or the index is out of range.
     */
    public static <T> T getListElement(List<T> list, int index) {
        // An index equal to size is out of range, so a list of 3 accepts only indices 0 to 2.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /**
     * Compresses the bitmap; with needRecycle the bitmap is recycled afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, Bitmap.CompressFormat format, int quality,
        boolean needRecycle) {
        if (bitmap == null) {
            // An empty array rather than null lets callers test only the length.
            return new byte[0];
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(format, quality, output);
        if (needRecycle) {
            // Recycling comes after compress, because a recycled bitmap cannot be compressed; the
            // bytes already sit in the stream.
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // ByteArrayOutputStream.close has no effect, but it declares IOException, so the catch
            // is needed.
            output.close();
        } catch (IOException e) {
            SmartLog.e(TAG, "bmpToByteArray close failed");
        }
        return result;
    }
}
