/*
 * Offers static helpers for trimming paths, closing streams, reading screen density, measuring
 * matrix scale and resizing bitmaps. The path and matrix helpers reuse shared static scratch
 * objects rather than allocating on each call, and density is read once and cached.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.io.Closeable;

public final class PathUtils {

    public static final PathMeasure pathMeasure = new PathMeasure();

    public static final Path segmentPath = new Path();

    public static final Path wrapPath = new Path();

    public static final float[] points = new float[4];

    public static final float halfSqrtTwo = (float) (Math.sqrt(2.0d) / 2.0d);

    public static float density = -1.0f;

    /** Trims the path to the [start, end] fraction of its length, shifted by offset and wrapping around its end. */
    public static void trimPath(Path path, float start, float end, float offset) {
        PathMeasure pathMeasure = PathUtils.pathMeasure;
        pathMeasure.setPath(path, false);
        float length = pathMeasure.getLength();
        // A start of 1 with an end of 0 leaves the path unchanged.
        if (start == 1.0f && end == 0.0f) {
            PerfTrace.endSection();
            return;
        }
        // Paths shorter than 1 unit, or trims spanning the whole length within 0.01, are left as
        // they are.
        if (length < 1.0f || Math.abs((end - start) - 1.0f) < 0.01d) {
            PerfTrace.endSection();
            return;
        }
        float startLength = start * length;
        float endLength = end * length;
        float min = Math.min(startLength, endLength);
        float max = Math.max(startLength, endLength);
        float offsetLength = offset * length;
        float newStart = min + offsetLength;
        float newEnd = max + offsetLength;
        // Wraps both ends through PointMath.floorModInt only when both lie past the end; a single
        // overshoot is kept and handled by the wrap segment below.
        if (newStart >= length && newEnd >= length) {
            newStart = PointMath.floorModInt(newStart, length);
            newEnd = PointMath.floorModInt(newEnd, length);
        }
        if (newStart < 0.0f) {
            newStart = PointMath.floorModInt(newStart, length);
        }
        if (newEnd < 0.0f) {
            newEnd = PointMath.floorModInt(newEnd, length);
        }
        // Equal ends mean nothing is visible, so the path is emptied.
        if (newStart == newEnd) {
            path.reset();
            PerfTrace.endSection();
            return;
        }
        // A start at or after the end is made negative so the segment crosses zero; with length
        // 100, start 90 and end 10 become -10 and 10, giving 0 to 10 plus 90 to 100.
        if (newStart >= newEnd) {
            newStart -= length;
        }
        Path trimmed = segmentPath;
        trimmed.reset();
        pathMeasure.getSegment(newStart, newEnd, trimmed, true);
        // With length 100, start 0.2, end 0.6 and offset 0.5 give 70 to 110; the segment is
        // clamped to 70 to 100 and 0 to 10 is appended.
        if (newEnd > length) {
            Path wrapped = wrapPath;
            wrapped.reset();
            pathMeasure.getSegment(0.0f, newEnd % length, wrapped, true);
            trimmed.addPath(wrapped);
        } else if (newStart < 0.0f) {
            Path wrapped = wrapPath;
            wrapped.reset();
            pathMeasure.getSegment(newStart + length, length, wrapped, true);
            trimmed.addPath(wrapped);
        }
        // The result is copied into the caller's path, so the shared scratch path can be reused by
        // the next call.
        path.set(trimmed);
        PerfTrace.endSection();
    }

    /**
     * Ignores null and swallows checked exceptions from close, but rethrows any RuntimeException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception unused) {
            }
        }
    }

    public static float getDensity() {
        // -1 marks the density as not yet read; later calls return the cached system display
        // density.
        if (density == -1.0f) {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        return density;
    }

    /** Returns the length of a unit diagonal vector after it is mapped by the matrix. */
    public static float getMatrixScale(Matrix matrix) {
        // Maps (0,0) and (√2/2, √2/2), a vector of length 1, so a uniform scale of 2 returns 2 and
        // a pure rotation returns 1.
        float[] fArr = points;
        fArr[0] = 0.0f;
        fArr[1] = 0.0f;
        float f = halfSqrtTwo;
        fArr[3] = f;
        fArr[2] = f;
        matrix.mapPoints(fArr);
        return (float) Math.hypot(fArr[2] - fArr[0], fArr[3] - fArr[1]);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // A bitmap already at the target size is returned as is, not copied.
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // The source is recycled after scaling, so callers must use only the returned bitmap.
        bitmap.recycle();
        return createScaledBitmap;
    }
}
