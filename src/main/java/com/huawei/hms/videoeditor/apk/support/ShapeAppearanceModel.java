/*
 * Describes a shape by four corner treatments, four corner sizes and four edge treatments, and
 * builds such descriptions from Android style attributes. builderFromAttributes and
 * builderFromAttributesWithDefault pull the shape appearance style ids from a view's attributes,
 * createBuilder reads corner families and sizes from those styles, and getCornerSize turns each
 * raw attribute into an absolute or relative CornerSize. Builder2 collects the twelve parts and
 * build() hands them to the model constructor, which keeps the same object references.
 * withCornerSize derives a copy through a builder, and isRoundRect tests for the uniform case.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.annotation.AttrRes;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleRes;

import com.google.android.material.R;

public final class ShapeAppearanceModel {
    /**
     * One shared RelativeCornerSize with fraction 0.5, so every use points at the same instance.
     */
    public static final RelativeCornerSize HALF_RELATIVE_SIZE = new RelativeCornerSize(0.5f);
    /**
     * The twelve parts are public and non-final, so any holder can reassign them; copies made
     * through Builder2 share these objects by reference rather than duplicating them.
     */
    public EdgeTreatment bottomEdge;
    public EdgeTreatment bottomLeftCorner;
    public CornerSize bottomLeftCornerSize;
    public EdgeTreatment bottomRightCorner;
    public CornerSize bottomRightCornerSize;
    public EdgeTreatment leftEdge;
    public EdgeTreatment rightEdge;
    public EdgeTreatment topEdge;
    public EdgeTreatment topLeftCorner;
    public CornerSize topLeftCornerSize;
    public EdgeTreatment topRightCorner;
    public CornerSize topRightCornerSize;

    /**
     * Mutable collector for the same twelve parts; setters return this for chaining, and build()
     * checks nothing.
     */
    public static final class Builder2 {
        @NonNull
        public EdgeTreatment bottomEdge;
        @NonNull
        public EdgeTreatment bottomLeftCorner;
        @NonNull
        public CornerSize bottomLeftCornerSize;
        @NonNull
        public EdgeTreatment bottomRightCorner;
        @NonNull
        public CornerSize bottomRightCornerSize;
        @NonNull
        public EdgeTreatment leftEdge;
        @NonNull
        public EdgeTreatment rightEdge;
        @NonNull
        public EdgeTreatment topEdge;
        @NonNull
        public EdgeTreatment topLeftCorner;
        @NonNull
        public CornerSize topLeftCornerSize;
        @NonNull
        public EdgeTreatment topRightCorner;
        @NonNull
        public CornerSize topRightCornerSize;

        /**
         * Starts from cut corners, zero absolute sizes and plain edges.
         */
        public Builder2() {
            this.topLeftCorner = new CutCornerTreatment();
            this.topRightCorner = new CutCornerTreatment();
            this.bottomRightCorner = new CutCornerTreatment();
            this.bottomLeftCorner = new CutCornerTreatment();
            this.topLeftCornerSize = new AbsoluteCornerSize(0.0f);
            this.topRightCornerSize = new AbsoluteCornerSize(0.0f);
            this.bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
            this.bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
            this.topEdge = new EdgeTreatment();
            this.rightEdge = new EdgeTreatment();
            this.bottomEdge = new EdgeTreatment();
            this.leftEdge = new EdgeTreatment();
        }

        /**
         * Copies references only, so the builder and the source model hold the same objects;
         * setters swap in new objects, so changing sizes here never alters the source.
         */
        public Builder2(@NonNull ShapeAppearanceModel shapeAppearanceModel) {
            this.topLeftCorner = shapeAppearanceModel.topLeftCorner;
            this.topRightCorner = shapeAppearanceModel.topRightCorner;
            this.bottomRightCorner = shapeAppearanceModel.bottomRightCorner;
            this.bottomLeftCorner = shapeAppearanceModel.bottomLeftCorner;
            this.topLeftCornerSize = shapeAppearanceModel.topLeftCornerSize;
            this.topRightCornerSize = shapeAppearanceModel.topRightCornerSize;
            this.bottomRightCornerSize = shapeAppearanceModel.bottomRightCornerSize;
            this.bottomLeftCornerSize = shapeAppearanceModel.bottomLeftCornerSize;
            this.topEdge = shapeAppearanceModel.topEdge;
            this.rightEdge = shapeAppearanceModel.rightEdge;
            this.bottomEdge = shapeAppearanceModel.bottomEdge;
            this.leftEdge = shapeAppearanceModel.leftEdge;
        }

        // Only inspects the treatment type; nothing is adjusted.
        public static void checkEdgeTreatment(EdgeTreatment edgeTreatment) {
            if (edgeTreatment instanceof CutCornerTreatment) {
                CutCornerTreatment cutCornerTreatment = (CutCornerTreatment) edgeTreatment;
            } else if (edgeTreatment instanceof RoundedCornerTreatment) {
                RoundedCornerTreatment roundedCornerTreatment = (RoundedCornerTreatment) edgeTreatment;
            }
        }

        /**
         * The model takes over the builder's current references; later setter calls replace
         * builder fields rather than altering a model already built.
         */
        @NonNull
        public final ShapeAppearanceModel build() {
            return new ShapeAppearanceModel(this);
        }

        @NonNull
        public final Builder2 setBottomLeftCornerSize(@Dimension float cornerSize) {
            this.bottomLeftCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        @NonNull
        public final Builder2 setBottomRightCornerSize(@Dimension float cornerSize) {
            this.bottomRightCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        /**
         * Sets all four corners to separate AbsoluteCornerSize objects of the same value; for
         * example 12f yields four sizes of 12 that can later be changed one by one.
         */
        @NonNull
        public final Builder2 setCornerSizes(@Dimension float cornerSize) {
            setTopLeftCornerSize(cornerSize);
            setTopRightCornerSize(cornerSize);
            setBottomRightCornerSize(cornerSize);
            setBottomLeftCornerSize(cornerSize);
            return this;
        }

        @NonNull
        public final Builder2 setTopLeftCornerSize(@Dimension float cornerSize) {
            this.topLeftCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        @NonNull
        public final Builder2 setTopRightCornerSize(@Dimension float cornerSize) {
            this.topRightCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }
    }

    /**
     * Mirrors Builder2() field for field, so new ShapeAppearanceModel() and new Builder2().build()
     * describe the same shape.
     */
    public ShapeAppearanceModel() {
        this.topLeftCorner = new CutCornerTreatment();
        this.topRightCorner = new CutCornerTreatment();
        this.bottomRightCorner = new CutCornerTreatment();
        this.bottomLeftCorner = new CutCornerTreatment();
        this.topLeftCornerSize = new AbsoluteCornerSize(0.0f);
        this.topRightCornerSize = new AbsoluteCornerSize(0.0f);
        this.bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
        this.bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
        this.topEdge = new EdgeTreatment();
        this.rightEdge = new EdgeTreatment();
        this.bottomEdge = new EdgeTreatment();
        this.leftEdge = new EdgeTreatment();
    }

    /**
     * Keeps each builder reference as is; a null left in the builder is stored without a check and
     * only fails once isRoundRect dereferences it.
     */
    public ShapeAppearanceModel(@NonNull Builder2 builder2) {
        this.topLeftCorner = builder2.topLeftCorner;
        this.topRightCorner = builder2.topRightCorner;
        this.bottomRightCorner = builder2.bottomRightCorner;
        this.bottomLeftCorner = builder2.bottomLeftCorner;
        this.topLeftCornerSize = builder2.topLeftCornerSize;
        this.topRightCornerSize = builder2.topRightCornerSize;
        this.bottomRightCornerSize = builder2.bottomRightCornerSize;
        this.bottomLeftCornerSize = builder2.bottomLeftCornerSize;
        this.topEdge = builder2.topEdge;
        this.rightEdge = builder2.rightEdge;
        this.bottomEdge = builder2.bottomEdge;
        this.leftEdge = builder2.leftEdge;
    }

    /**
     * Uses an absolute 0 as the fallback corner size when neither the style nor the attribute set
     * gives one.
     */
    @NonNull
    public static Builder2 builderFromAttributes(@NonNull Context context, AttributeSet attributeSet, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        return builderFromAttributesWithDefault(context, attributeSet, defStyleAttr, defStyleRes, new AbsoluteCornerSize(0));
    }

    @NonNull
    public static Builder2 builderFromAttributesWithDefault(@NonNull Context context, AttributeSet attributeSet, @AttrRes int defStyleAttr, @StyleRes int defStyleRes, @NonNull CornerSize defaultCornerSize) {
        // Reads only the two style references from the MaterialShape attributes; a missing one
        // comes back as 0, and the array is recycled before createBuilder opens its own.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.MaterialShape, defStyleAttr, defStyleRes);
        int resourceId = obtainStyledAttributes.getResourceId(R.styleable.MaterialShape_shapeAppearance, 0);
        int resourceId2 = obtainStyledAttributes.getResourceId(R.styleable.MaterialShape_shapeAppearanceOverlay, 0);
        obtainStyledAttributes.recycle();
        return createBuilder(context, resourceId, resourceId2, defaultCornerSize);
    }

    @NonNull
    public static Builder2 createBuilder(Context context, @StyleRes int shapeAppearanceResId, @StyleRes int shapeAppearanceOverlayResId, @NonNull CornerSize defaultCornerSize) {
        // With an overlay, the base appearance becomes the context theme and the overlay becomes
        // the style read below, so values the overlay leaves unset can come from the base through
        // that theme; with overlay 0 the base style is read directly.
        if (shapeAppearanceOverlayResId != 0) {
            context = new ContextThemeWrapper(context, shapeAppearanceResId);
            shapeAppearanceResId = shapeAppearanceOverlayResId;
        }
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(shapeAppearanceResId, R.styleable.ShapeAppearance);
        Builder2 builder2;
        // The finally block recycles the array even when a read throws; the exception then
        // propagates and no builder is returned.
        try {
            // Families cascade: the general family defaults to 0 and each corner falls back to it,
            // so cornerFamily 1 with only cornerFamilyTopLeft 0 gives top-left 0 and the other
            // three 1.
            int cornerFamily = obtainStyledAttributes.getInt(R.styleable.ShapeAppearance_cornerFamily, 0);
            int cornerFamilyTopLeft = obtainStyledAttributes.getInt(R.styleable.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
            int cornerFamilyTopRight = obtainStyledAttributes.getInt(R.styleable.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
            int cornerFamilyBottomRight = obtainStyledAttributes.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
            int cornerFamilyBottomLeft = obtainStyledAttributes.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);
            // Sizes cascade the same way, ending at defaultCornerSize: with cornerSize 8dp and
            // only cornerSizeBottomLeft 50%, three corners get the 8dp pixel size and bottom-left
            // gets a relative 0.5.
            CornerSize cornerSize = getCornerSize(obtainStyledAttributes, R.styleable.ShapeAppearance_cornerSize, defaultCornerSize);
            CornerSize topLeftCornerSize = getCornerSize(obtainStyledAttributes, R.styleable.ShapeAppearance_cornerSizeTopLeft, cornerSize);
            CornerSize topRightCornerSize = getCornerSize(obtainStyledAttributes, R.styleable.ShapeAppearance_cornerSizeTopRight, cornerSize);
            CornerSize bottomRightCornerSize = getCornerSize(obtainStyledAttributes, R.styleable.ShapeAppearance_cornerSizeBottomRight, cornerSize);
            CornerSize bottomLeftCornerSize = getCornerSize(obtainStyledAttributes, R.styleable.ShapeAppearance_cornerSizeBottomLeft, cornerSize);
            // Every corner treatment and size of this fresh builder is overwritten below; its
            // edges keep the plain EdgeTreatment defaults, since no edge attribute is read.
            builder2 = new Builder2();
            EdgeTreatment topLeftCorner = AnnotationUtils.createCornerTreatment(cornerFamilyTopLeft);
            builder2.topLeftCorner = topLeftCorner;
            Builder2.checkEdgeTreatment(topLeftCorner);
            builder2.topLeftCornerSize = topLeftCornerSize;
            EdgeTreatment topRightCorner = AnnotationUtils.createCornerTreatment(cornerFamilyTopRight);
            builder2.topRightCorner = topRightCorner;
            Builder2.checkEdgeTreatment(topRightCorner);
            builder2.topRightCornerSize = topRightCornerSize;
            EdgeTreatment bottomRightCorner = AnnotationUtils.createCornerTreatment(cornerFamilyBottomRight);
            builder2.bottomRightCorner = bottomRightCorner;
            Builder2.checkEdgeTreatment(bottomRightCorner);
            builder2.bottomRightCornerSize = bottomRightCornerSize;
            EdgeTreatment bottomLeftCorner = AnnotationUtils.createCornerTreatment(cornerFamilyBottomLeft);
            builder2.bottomLeftCorner = bottomLeftCorner;
            Builder2.checkEdgeTreatment(bottomLeftCorner);
            builder2.bottomLeftCornerSize = bottomLeftCornerSize;
        } finally {
            obtainStyledAttributes.recycle();
        }
        return builder2;
    }

    /**
     * Inspects the raw value via peekValue; null means the attribute is absent, and any type other
     * than dimension or fraction, such as a plain integer, also yields defaultValue.
     */
    @NonNull
    public static CornerSize getCornerSize(TypedArray typedArray, int index, @NonNull CornerSize defaultValue) {
        TypedValue peekValue = typedArray.peekValue(index);
        if (peekValue == null) {
            return defaultValue;
        }
        int type = peekValue.type;
        if (type == TypedValue.TYPE_DIMENSION) {
            // Converts to whole pixels with the display metrics, e.g. 8dp at density 2.0 becomes
            // 16.
            return new AbsoluteCornerSize((float) TypedValue.complexToDimensionPixelSize(peekValue.data, typedArray.getResources().getDisplayMetrics()));
        }
        if (type == TypedValue.TYPE_FRACTION) {
            // Both bases are 1, so 50% and 50%p both become 0.5, kept as a fraction rather than
            // pixels.
            return new RelativeCornerSize(peekValue.getFraction(1.0f, 1.0f));
        }
        return defaultValue;
    }

    /**
     * True only when all four edges are exactly EdgeTreatment (subclasses fail the getClass test),
     * all four corners are CutCornerTreatment, and all four sizes resolve to the same float for
     * these bounds.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public final boolean isRoundRect(@NonNull RectF bounds) {
        boolean defaultEdges = this.leftEdge.getClass().equals(EdgeTreatment.class) && this.rightEdge.getClass().equals(EdgeTreatment.class) && this.topEdge.getClass().equals(EdgeTreatment.class) && this.bottomEdge.getClass().equals(EdgeTreatment.class);
        // Sizes are compared after resolving against bounds with exact float equality, so mixed
        // absolute and relative sizes may match for one bounds and not for another.
        float topLeftSize = this.topLeftCornerSize.getCornerSize(bounds);
        boolean equalCornerSizes = this.topRightCornerSize.getCornerSize(bounds) == topLeftSize && this.bottomLeftCornerSize.getCornerSize(bounds) == topLeftSize && this.bottomRightCornerSize.getCornerSize(bounds) == topLeftSize;
        boolean sameCornerTreatments = (this.topRightCorner instanceof CutCornerTreatment) && (this.topLeftCorner instanceof CutCornerTreatment) && (this.bottomRightCorner instanceof CutCornerTreatment) && (this.bottomLeftCorner instanceof CutCornerTreatment);
        if (!defaultEdges || !equalCornerSizes) {
            return false;
        }
        return sameCornerTreatments;
    }

    /**
     * Returns a new model and leaves this one unchanged; all four sizes become absolute
     * adjustedCornerSize, while corner and edge treatments are the same objects as here.
     */
    @NonNull
    public final ShapeAppearanceModel withCornerSize(float adjustedCornerSize) {
        Builder2 builder2 = new Builder2(this);
        builder2.setCornerSizes(adjustedCornerSize);
        return builder2.build();
    }
}
