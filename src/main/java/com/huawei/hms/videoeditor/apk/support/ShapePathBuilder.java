/*
 * Builds a closed shape outline inside a bounds rectangle from four corner treatments and four
 * edge treatments. Each corner is drawn into a PathSegment in local coordinates and placed by a
 * matrix that translates it to its bounds corner and rotates it by a multiple of 90 degrees. Each
 * edge gets a matrix anchored at the end of the corner before it. A second pass joins corners and
 * edges in order, reports transformed copies to an optional listener, and unions in the edges that
 * need clipping at the end. All working state lives in fields, so calls on one instance must not
 * overlap.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import java.util.BitSet;

/** Builds the outline path of a shape from its corner and edge treatments. */
public final class ShapePathBuilder {
    /**
     * Per-corner segments and matrices, filled by the first loop and read by the second loop and
     * by edgeIntersectsPath.
     */
    public final PathSegment[] cornerPaths = new PathSegment[4];
    public final Matrix[] cornerTransforms = new Matrix[4];
    /**
     * Per-edge matrices whose origin is the mapped end of the corner that comes before the edge.
     */
    public final Matrix[] edgeTransforms = new Matrix[4];
    public final PointF tempPoint = new PointF();
    /**
     * Collects the edges that need clipping; it is unioned into the output after the outline is
     * closed.
     */
    public final Path edgePath = new Path();
    public final Path rectPath = new Path();
    public final PathSegment tempEdge = new PathSegment();
    public final float[] tempPoints = new float[2];
    public final float[] tempPoints2 = new float[2];
    public final Path edgePathCopy = new Path();
    public final Path scratchPath = new Path();
    /**
     * When false, every edge is appended straight to the output path and no clipping checks run.
     */
    public boolean clipEnabled = true;

    public ShapePathBuilder() {
        for (int i = 0; i < 4; i++) {
            this.cornerPaths[i] = new PathSegment();
            this.cornerTransforms[i] = new Matrix();
            this.edgeTransforms[i] = new Matrix();
        }
    }

    /**
     * Rebuilds path from scratch for shape at the given interpolation. When listener is non-null
     * it must be a ShapePathCallback, and each transformed corner and edge is reported to it.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public final void computeShapePath(ShapeModel shape, float interpolation, RectF bounds, PathListener listener, @NonNull Path path) {
        path.rewind();
        this.edgePath.rewind();
        this.rectPath.rewind();
        this.rectPath.addRect(bounds, Path.Direction.CW);
        // Corner index: 0 top-right, 1 bottom-right, 2 bottom-left, 3 top-left.
        int next;
        for (int corner = 0; corner < 4; corner = next) {
            CornerSize cornerSize = corner != 1 ? corner != 2 ? corner != 3 ? shape.topRightCornerSize : shape.topLeftCornerSize : shape.bottomLeftCornerSize : shape.bottomRightCornerSize;
            ShapeTreatment cornerTreatment;
            if (corner != 1) {
                if (corner != 2) {
                    if (corner != 3) {
                        cornerTreatment = shape.topRightCorner;
                    } else {
                        cornerTreatment = shape.topLeftCorner;
                    }
                } else {
                    cornerTreatment = shape.bottomLeftCorner;
                }
            } else {
                cornerTreatment = shape.bottomRightCorner;
            }
            PathSegment cornerPath = this.cornerPaths[corner];
            // The treatment fills the corner's segment in local coordinates, sized by the corner
            // size resolved against bounds.
            cornerTreatment.applyCorner(cornerPath, interpolation, cornerSize.getSize(bounds));
            next = corner + 1;
            // The rotation grows by 90 per corner: 90 for top-right, 180 for bottom-right, 270 for
            // bottom-left and 360 for top-left.
            float angle = next * 90;
            this.cornerTransforms[corner].reset();
            PointF point = this.tempPoint;
            if (corner != 1) {
                if (corner != 2) {
                    if (corner != 3) {
                        point.set(bounds.right, bounds.top);
                    } else {
                        point.set(bounds.left, bounds.top);
                    }
                } else {
                    point.set(bounds.left, bounds.bottom);
                }
            } else {
                point.set(bounds.right, bounds.bottom);
            }
            // setTranslate followed by preRotate rotates the local segment first and then moves it
            // to the bounds corner.
            this.cornerTransforms[corner].setTranslate(this.tempPoint.x, this.tempPoint.y);
            this.cornerTransforms[corner].preRotate(angle);
            // The edge's origin is the corner segment's end mapped into bounds space, and the edge
            // shares that corner's rotation.
            this.tempPoints[0] = this.cornerPaths[corner].endX;
            this.tempPoints[1] = this.cornerPaths[corner].endY;
            this.cornerTransforms[corner].mapPoints(this.tempPoints);
            this.edgeTransforms[corner].reset();
            this.edgeTransforms[corner].setTranslate(this.tempPoints[0], this.tempPoints[1]);
            this.edgeTransforms[corner].preRotate(angle);
        }
        int nextIndex;
        for (int index = 0; index < 4; index = nextIndex) {
            this.tempPoints[0] = this.cornerPaths[index].startX;
            this.tempPoints[1] = this.cornerPaths[index].startY;
            this.cornerTransforms[index].mapPoints(this.tempPoints);
            // Only the first corner starts a contour; each later corner is joined to the previous
            // edge's end by a straight line.
            if (index == 0) {
                path.moveTo(this.tempPoints[0], this.tempPoints[1]);
            } else {
                path.lineTo(this.tempPoints[0], this.tempPoints[1]);
            }
            this.cornerPaths[index].applyToPath(this.cornerTransforms[index], path);
            if (listener != null) {
                PathSegment cornerPath = this.cornerPaths[index];
                Matrix transform = this.cornerTransforms[index];
                ShapePathCallback callback = (ShapePathCallback) listener;
                // Bits 0 to 3 of segmentFlags belong to corners and bits 4 to 7 to edges;
                // reporting a segment clears its bit.
                BitSet flags = callback.owner.segmentFlags;
                flags.set(index, false);
                callback.owner.cornerResults[index] = cornerPath.createTransformed(transform);
            }
            nextIndex = index + 1;
            // Wraps around, so edge 3 runs from the top-left corner back to corner 0.
            int following = nextIndex % 4;
            this.tempPoints[0] = this.cornerPaths[index].endX;
            this.tempPoints[1] = this.cornerPaths[index].endY;
            this.cornerTransforms[index].mapPoints(this.tempPoints);
            this.tempPoints2[0] = this.cornerPaths[following].startX;
            this.tempPoints2[1] = this.cornerPaths[following].startY;
            this.cornerTransforms[following].mapPoints(this.tempPoints2);
            // The edge length is the gap from this corner's end to the next corner's start, less
            // 0.001 and floored at 0; for points 30 and 40 apart on the two axes it is 49.999.
            float edgeLength = Math.max((float) Math.hypot(this.tempPoints[0] - this.tempPoints2[0], this.tempPoints[1] - this.tempPoints2[1]) - 0.001f, 0.0f);
            this.tempPoints[0] = this.cornerPaths[index].endX;
            this.tempPoints[1] = this.cornerPaths[index].endY;
            this.cornerTransforms[index].mapPoints(this.tempPoints);
            // Edges 0 and 2 measure vertical distance from the bounds centre and edges 1 and 3
            // horizontal distance; with bounds 200 high starting at 0 and a point at y 0, edge 0
            // gets 100.
            float centerDistance = index != 1 && index != 3 ? Math.abs(bounds.centerY() - this.tempPoints[1]) : Math.abs(bounds.centerX() - this.tempPoints[0]);
            this.tempEdge.reset(0.0f, 0.0f);
            ShapeTreatment edgeTreatment;
            // Edge 0 is the right edge, 1 the bottom, 2 the left and 3 the top, each following the
            // corner with the same index.
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        edgeTreatment = shape.rightEdge;
                    } else {
                        edgeTreatment = shape.topEdge;
                    }
                } else {
                    edgeTreatment = shape.leftEdge;
                }
            } else {
                edgeTreatment = shape.bottomEdge;
            }
            edgeTreatment.applyEdge(edgeLength, centerDistance, interpolation, this.tempEdge);
            this.edgePathCopy.reset();
            this.tempEdge.applyToPath(this.edgeTransforms[index], this.edgePathCopy);
            // Clipping applies when the treatment asks for it or when the edge overlaps either
            // adjacent corner; such an edge becomes its own contour in edgePath instead of
            // continuing the outline.
            if (this.clipEnabled && (edgeTreatment.requiresClipping() || edgeIntersectsPath(this.edgePathCopy, index) || edgeIntersectsPath(this.edgePathCopy, following))) {
                this.edgePathCopy.op(this.edgePathCopy, this.rectPath, Path.Op.DIFFERENCE);
                this.tempPoints[0] = this.tempEdge.startX;
                this.tempPoints[1] = this.tempEdge.startY;
                this.edgeTransforms[index].mapPoints(this.tempPoints);
                this.edgePath.moveTo(this.tempPoints[0], this.tempPoints[1]);
                this.tempEdge.applyToPath(this.edgeTransforms[index], this.edgePath);
            } else {
                this.tempEdge.applyToPath(this.edgeTransforms[index], path);
            }
            if (listener != null) {
                PathSegment edge = this.tempEdge;
                Matrix transform = this.edgeTransforms[index];
                ShapePathCallback callback = (ShapePathCallback) listener;
                BitSet flags = callback.owner.segmentFlags;
                flags.set(index + 4, false);
                callback.owner.edgeResults[index] = edge.createTransformed(transform);
            }
        }
        // Closing both paths and unioning a non-empty edgePath merges the separately built edges
        // into the output.
        path.close();
        this.edgePath.close();
        if (!this.edgePath.isEmpty()) {
            path.op(this.edgePath, Path.Op.UNION);
        }
    }

    /**
     * Appends corner i, transformed, to scratchPath and intersects path with it in place, so the
     * passed path is left holding that intersection. Returns true exactly when the intersection's
     * bounding box is non-empty. Path.op needs API 19.
     */
    @RequiresApi(19)
    public final boolean edgeIntersectsPath(Path path, int i) {
        this.scratchPath.reset();
        this.cornerPaths[i].applyToPath(this.cornerTransforms[i], this.scratchPath);
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        this.scratchPath.computeBounds(rectF, true);
        path.op(this.scratchPath, Path.Op.INTERSECT);
        path.computeBounds(rectF, true);
        return !rectF.isEmpty() || (rectF.width() > 1.0f && rectF.height() > 1.0f);
    }

    public final void buildPath(ShapeModel shape, float interpolation, RectF bounds, @NonNull Path path) {
        computeShapePath(shape, interpolation, bounds, null, path);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public interface PathListener {
    }

    /**
     * The holder-class idiom creates INSTANCE on the first use of Holder, and class initialization
     * makes that happen once.
     */
    public static final class Holder {
        public static final ShapePathBuilder INSTANCE = new ShapePathBuilder();
    }
}
