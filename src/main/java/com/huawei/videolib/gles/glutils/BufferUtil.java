package com.huawei.videolib.gles.glutils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Buffer Util
 *
 */
public class BufferUtil {
    /**
     * get a float buffer by xy
     *
     * @param xy float xy value
     * @return BufferUtil
     */
    public static FloatBuffer toFloatBuffer(float[] xy) {
        // Uses 4 bytes per float, e.g. 8 floats take 32 bytes. Direct, native-order memory is what
        // GLES calls read.
        ByteBuffer buffer = ByteBuffer.allocateDirect(xy.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = buffer.asFloatBuffer();
        // put advances the position; it is reset to 0 so readers start at the first element.
        floatBuffer.put(xy);
        ((Buffer) floatBuffer).position(0);
        return floatBuffer;
    }

    /**
     * get a int buffer by index
     *
     * @param index int index value
     * @return BufferUtil
     */
    public static IntBuffer toIntBuffer(int[] index) {
        // Uses 4 bytes per int, in direct native-order memory, for GLES calls.
        ByteBuffer buffer = ByteBuffer.allocateDirect(index.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        IntBuffer intBuffer = buffer.asIntBuffer();
        intBuffer.put(index);
        ((Buffer) intBuffer).position(0);
        return intBuffer;
    }
}
