package com.huawei.hms.videoeditor.apk.support;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.R;
import com.google.android.material.card.MaterialCardView;

import java.util.Objects;

/**
 * Builds and updates the background, stroke, ripple and checked-icon drawables of a {@link MaterialCardView}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class CardViewHelper {

    /**
     * A rounded corner of radius r reaches r * (1 - cos 45°) in along the diagonal, about 0.29 * r.
     */
    public static final double COS_45 = Math.cos(Math.toRadians(45));

    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    @NonNull
    public final MaterialCardView cardView;
    @NonNull
    public final MaterialShapeDrawable backgroundShape;
    @NonNull
    public final MaterialShapeDrawable strokeShape;

    @Nullable
    public Drawable foregroundDrawable;
    @Nullable
    public RippleDrawable rippleDrawable;
    @Nullable
    public MaterialShapeDrawable rippleShape;
    @Nullable
    public LayerDrawable checkedLayer;
    @Nullable
    public ShapeAppearanceModel shapeAppearanceModel;

    @Dimension
    public int strokeWidth;

    @Dimension
    public int checkedIconMargin;
    @Dimension
    public int checkedIconSize;
    @Nullable
    public ColorStateList rippleColor;
    @Nullable
    public ColorStateList strokeColor;
    @Nullable
    public Drawable checkedIcon;
    @Nullable
    public ColorStateList checkedIconTint;

    public boolean isDraggable;
    public boolean backgroundSet;
    @NonNull
    public final Rect bounds = new Rect();

    /**
     * card view helper
     */
    public CardViewHelper(@NonNull MaterialCardView card, AttributeSet attrs, int defStyleAttr) {
        this.backgroundSet = false;
        this.cardView = card;

        int defStyleRes = MaterialCardView.j;

        backgroundShape = new MaterialShapeDrawable(card.getContext(), attrs, defStyleAttr, defStyleRes);
        backgroundShape.l(card.getContext());
        backgroundShape.r();
        // Fails fast in the constructor if the background drawable has no shape model.
        ShapeAppearanceModel shapeAppearanceModel = backgroundShape.b.a;
        Objects.requireNonNull(shapeAppearanceModel);
        ShapeAppearanceModel.Builder2 b = new ShapeAppearanceModel.Builder2(shapeAppearanceModel);

        final TypedArray attributes = card.getContext().obtainStyledAttributes(attrs, R.styleable.CardView, defStyleAttr,
            R.style.CardView);

        // Only an explicit corner radius attribute overrides the corners taken from the shape
        // model.
        if (attributes.hasValue(R.styleable.CardView_cardCornerRadius)) {
            b.setCornerSizes(attributes.getDimension(R.styleable.CardView_cardCornerRadius, 0));
        }

        // Created before setShapeAppearance so the new model is applied to the stroke as well.
        strokeShape = new MaterialShapeDrawable();
        setShapeAppearance(new ShapeAppearanceModel(b));
        // Recycled only after the last attribute has been read.
        attributes.recycle();
    }

    /**
     * Returns the largest inset of the four corners.
     */
    public final float getMaxCornerInset() {
        // Padding has to clear the largest of the four corner insets, so uneven corners are
        // compared.
        float maxCornerInset = Math.max(getEdgeInset(shapeAppearanceModel.topLeftCorner, backgroundShape.j()),
            getEdgeInset(shapeAppearanceModel.topRightCorner, backgroundShape.b.a.f.a(backgroundShape.g())));
        maxCornerInset = Math.max(maxCornerInset,
            getEdgeInset(shapeAppearanceModel.bottomRightCorner, backgroundShape.b.a.g.a(backgroundShape.g())));
        maxCornerInset = Math.max(maxCornerInset,
            getEdgeInset(shapeAppearanceModel.bottomLeftCorner, backgroundShape.b.a.h.a(backgroundShape.g())));
        return maxCornerInset;
    }

    /**
     * Cut corners inset by half the size, e.g. 8 gives 4. Rounded corners inset by
     * size * (1 - cos 45°), e.g. 8 gives about 2.34. Any other treatment gives 0.
     */
    public final float getEdgeInset(ShapeTreatment treatment, float cornerSize) {
        if (treatment instanceof CutCornerTreatment) {
            return cornerSize / 2;
        }
        if (treatment instanceof RoundedCornerTreatment) {
            return (float) (cornerSize * (1 - COS_45));
        }
        return 0;
    }

    /**
     * Returns the max elevation plus the corner inset when corner overlap is active.
     */
    public final float getMaxElevationPadding() {
        // Vertical padding uses 1.5 times the max elevation, e.g. elevation 4 with no corner inset
        // gives 6.
        return cardView.getMaxCardElevation() * 1.5f + (isCornerOverlapActive() ? getMaxCornerInset() : 0);
    }

    /**
     * Returns the layer of ripple, stroke and checked icon, creating it on first use.
     */
    @NonNull
    public final Drawable getCheckedDrawable() {
        // Built lazily with the current shape model. Later shape changes reach it through
        // rippleShape in setShapeAppearance.
        if (rippleDrawable == null) {
            rippleShape = new MaterialShapeDrawable(shapeAppearanceModel);
            rippleDrawable = new RippleDrawable(rippleColor, null, rippleShape);
        }

        // Layer order is ripple, stroke, then the checked icon on top. The icon layer at index 2
        // gets an id so setCheckedIcon can swap it.
        if (checkedLayer == null) {
            StateListDrawable selectable = new StateListDrawable();
            // Without an icon the state list stays empty and the checked state draws nothing.
            if (checkedIcon != null) {
                selectable.addState(CHECKED_STATE_SET, checkedIcon);
            }
            checkedLayer = new LayerDrawable(new Drawable[]{ rippleDrawable, strokeShape, selectable });
            checkedLayer.setId(2, R.id.mtrl_card_checked_layer_id);
        }

        return checkedLayer;
    }

    /**
     * Adds corner radius and edge padding insets to the current background drawable.
     *
     * @param drawable background or foreground drawable
     * @return inset drawable for the card
     */
    @NonNull
    public final Drawable wrapWithInsets(Drawable drawable) {
        int verticalInset = 0;
        int horizontalInset = 0;
        // Without compat padding both insets stay 0 and the drawable is only wrapped.
        if (cardView.getUseCompatPadding()) {
            // Rounded up: elevation 4 and corner inset 2.3 give vertical ceil(6 + 2.3) = 9 and
            // horizontal ceil(4 + 2.3) = 7.
            verticalInset = (int) Math.ceil(getMaxElevationPadding());
            horizontalInset = (int) Math.ceil(cardView.getMaxCardElevation()
                + (isCornerOverlapActive() ? getMaxCornerInset() : 0));
        }
        return new CardInsetDrawable(drawable, horizontalInset, verticalInset, horizontalInset, verticalInset);
    }

    /**
     * set card check icon
     *
     * @param checkedIcon check icon drawable
     */
    public final void setCheckedIcon(@Nullable Drawable checkedIcon) {
        this.checkedIcon = checkedIcon;
        if (checkedIcon != null) {
            // Mutated before wrapping, so the tint affects this icon alone and not other users of
            // the same drawable.
            checkedIcon = DrawableCompat.wrap(checkedIcon.mutate());
            this.checkedIcon = checkedIcon;
            DrawableCompat.setTintList(this.checkedIcon, checkedIconTint);
        }
        // Before the layer exists the icon is only stored, and getCheckedDrawable picks it up
        // later.
        if (checkedLayer != null) {
            StateListDrawable selectable = new StateListDrawable();
            if (checkedIcon != null) {
                selectable.addState(CHECKED_STATE_SET, this.checkedIcon);
            }
            checkedLayer.setDrawableByLayerId(R.id.mtrl_card_checked_layer_id, selectable);
        }
    }

    /**
     * set shape appearance
     *
     * @param shapeAppearanceModel shape appearance model
     */
    public final void setShapeAppearance(@NonNull ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        backgroundShape.setShapeAppearanceModel(shapeAppearanceModel);
        backgroundShape.w = !backgroundShape.m();
        if (strokeShape != null) {
            strokeShape.setShapeAppearanceModel(shapeAppearanceModel);
        }
        // The ripple shape exists only after getCheckedDrawable has run.
        if (rippleShape != null) {
            rippleShape.setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    /**
     * is corner overlap active
     *
     * @return whether corner overlap prevention and compat padding are both in effect
     */
    public final boolean isCornerOverlapActive() {
        return cardView.getPreventCornerOverlap() && backgroundShape.m() && cardView.getUseCompatPadding();
    }

    /**
     * update content Padding
     */
    public final void updateContentPadding() {
        float contentPadding = 0;

        // The corner inset counts when corner overlap is prevented and either m() is false or
        // compat padding is on.
        if ((cardView.getPreventCornerOverlap() && !backgroundShape.m()) || isCornerOverlapActive()) {
            contentPadding = getMaxCornerInset();
        }

        // Subtract the inset implied by the card view radius.
        if (cardView.getPreventCornerOverlap() && cardView.getUseCompatPadding()) {
            // For example, radius 8 removes about 2.34, so a corner inset of 4 leaves about 1.66.
            contentPadding -= (float) ((1 - COS_45) * cardView.getCardViewRadius());
        }
        // The cast truncates toward zero, so 1.66 becomes 1. A negative result shrinks the padding
        // below the bounds.
        int contentPaddingAdjustment = (int) contentPadding;
        cardView.g(bounds.left + contentPaddingAdjustment, bounds.top + contentPaddingAdjustment,
            bounds.right + contentPaddingAdjustment, bounds.bottom + contentPaddingAdjustment);
    }

    /**
     * update background
     */
    public final void updateBackground() {
        // Once backgroundSet is true only the foreground is rewrapped, and the card background is
        // left as set.
        if (!backgroundSet){
            cardView.setBackgroundInternal(wrapWithInsets(backgroundShape));
        }
        cardView.setForeground(wrapWithInsets(foregroundDrawable));
    }

    /**
     * update ripple color
     */
    public final void updateRippleColor() {
        int[] rippleColor = RippleUtils.a;
        if (rippleDrawable != null) {
            rippleDrawable.setColor(this.rippleColor);
        }
    }

    /**
     * Sets the color list on the background shape.
     *
     * @param rippleColor color list
     */
    public final void setRippleColor(ColorStateList rippleColor) {
        backgroundShape.o(rippleColor);
    }

    /**
     * update stroke
     */
    public final void updateStroke() {
        strokeShape.u(strokeWidth, strokeColor);
    }
}
