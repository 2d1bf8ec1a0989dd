package com.huawei.hms.audioeditor.common.utils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Arrays Tool Class
 *
 */
@KeepOriginal
public final class ArrayUtils {
    private static final String TAG = "ArrayUtils";

    /**
     * Add elements to the list
     *
     * @param list List of known elements
     * @param e    Elements to add
     * @param <T>  Class of object
     */
    public static <T> void add(List<T> list, T e) {
        // Null lists and null elements are ignored. Duplicates, judged by equals, are not added,
        // so each call scans the list.
        if (list == null || e == null) {
            return;
        }
        if (!list.contains(e)) {
            list.add(e);
        }
    }

    /**
     * Convert bytes to shorts
     *
     * @param pcmData pcm Data with bytes
     * @return short []
     */
    public static short[] byteToShort(byte[] pcmData) {
        // A null array throws NullPointerException here.
        int theDataLength = pcmData.length;
        final short[] pcmShorts = new short[theDataLength / 2];
        int j = 0;
        // With an odd length the last byte is dropped. For example, 5 bytes give 2 shorts.
        for (int idx = 0; idx < theDataLength - 1; idx += 2) {
            short shortValue = getShort(pcmData, idx);
            pcmShorts[j++] = shortValue;
        }
        return pcmShorts;
    }

    /**
     * Filter list elements
     *
     * @param list      list of elements
     * @param predicate Match the conditions to check if the object is available
     * @param <T>       Array object
     * @param <R>       Process the class objects returned after the array elements
     * @return List
     */
    public static <T, R> List<R> filter(List<T> list, final MappingPredicate<T, R> predicate) {
        List<R> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T t : list) {
            // A null predicate keeps nothing here, while the other filter keeps everything.
            if (predicate != null && predicate.accept(t)) {
                result.add(predicate.apply(t));
            }
        }
        return result;
    }

    /**
     * Filter list elements
     *
     * @param list      list of elements
     * @param predicate predicate
     * @param <T>       Array object
     * @return List
     */
    public static <T> List<T> filter(List<T> list, final Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T t : list) {
            // A null predicate keeps every element.
            if (predicate == null || predicate.accept(t)) {
                result.add(t);
            }
        }
        return result;
    }

    /**
     * array is empty
     *
     * @param array The Array
     * @return boolean
     */
    public static boolean isEmpty(String[] array) {
        return array == null || array.length == 0;
    }

    /**
     * array not is empty
     *
     * @param collection The List
     * @return boolean
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * Convert shorts to bytes
     *
     * @param shortData short data
     * @return byte []
     */
    public static byte[] shortToPcm(short[] shortData) {
        int theShortData = shortData.length;
        byte[] pcmData = new byte[shortData.length * 2];
        int j = 0;
        // Writes the low byte first, the reverse of getShort. For example, 0x1234 becomes 0x34,
        // 0x12.
        for (int idx = 0; idx < theShortData; ++idx) {
            short s = shortData[idx];
            pcmData[j++] = (byte) (s & 0xff);
            pcmData[j++] = (byte) ((s >> 8) & 0xff);
        }
        return pcmData;
    }

    /**
     * array is empty
     *
     * @param array The Array.
     * @return boolean
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * map not is empty
     *
     * @param map The Map.
     * @return boolean
     */
    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    /**
     * collection is empty
     *
     * @param collection The Collection.
     * @return boolean
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * map is empty
     *
     * @param map The Map.
     * @return boolean
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * long array is empty
     *
     * @param array The Array.
     * @return boolean
     */
    public static boolean isEmpty(long[] array) {
        return array == null || array.length == 0;
    }

    /**
     * int array is empty
     *
     * @param array The Array.
     * @return boolean
     */
    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    /**
     * byte array is empty
     *
     * @param array The Array.
     * @return boolean
     */
    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    private ArrayUtils() {
    }

    // Reads a little-endian 16-bit value.
    private static short getShort(byte[] d, int idx) {
        // The second byte is the high byte. For example, 0x34, 0x12 gives 0x1234. The sign
        // extension of d[idx + 1] is cut off by the cast.
        return (short) (((d[idx] & 0xff) | (d[idx + 1] << 8)));
    }
}
