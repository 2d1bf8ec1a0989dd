/*
 * Holds the whole state in isLike and mScale; onDraw paints from them, and both setters only
 * change them and ask for a redraw. A tap goes through setHasLike before the listener is told, so
 * the listener always sees the new value.
 */
package com.huawei.hms.videoeditor.ui.template.view.likeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A like (favourite) toggle: a ring when not liked, a filled dot when liked. A tap flips the
 * state with a short scale animation and tells the listener the new state.
 */
public class LikeView extends View {
    /**
     * Length in milliseconds of the 0.6-to-1.0 scale animation.
     */
    private static final long ANIMATION_DURATION = 200L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean isLike = false;

    /**
     * Multiplies the drawn radius: 1 at rest, rising from 0.6 during an animation.
     */
    private float mScale = 1.0f;

    private OnLikeListeners mOnLikeListeners;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(v -> {
            // The state is flipped before the listener runs, so like() receives the value now
            // shown.
            setHasLike(!isLike);
            if (mOnLikeListeners != null) {
                mOnLikeListeners.like(isLike);
            }
        });
    }

    public interface OnLikeListeners {
        void like(boolean isLike);
    }

    public void setOnLikeListeners(OnLikeListeners listeners) {
        this.mOnLikeListeners = listeners;
    }

    /**
     * Shows the state with the scale animation.
     */
    public void setHasLike(boolean like) {
        this.isLike = like;
        // The circle grows from 60% to full size; each update stores the value and redraws.
        ValueAnimator animator = ValueAnimator.ofFloat(0.6f, 1.0f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> {
            mScale = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Shows the state at once, without animation.
     */
    public void setNoAnimalLike(boolean like) {
        this.isLike = like;
        mScale = 1.0f;
        invalidate();
    }

    public boolean isLike() {
        return isLike;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 100x80 view gives min 80 / 2 = 40, * 0.8 = 32 at full scale, or 19.2 at the
        // animation's start.
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.8f * mScale;
        mPaint.setColor(isLike ? Color.rgb(0xE6, 0x45, 0x66) : Color.WHITE);
        mPaint.setStyle(isLike ? Paint.Style.FILL : Paint.Style.STROKE);
        // The stroke is a fifth of the radius (6.4 for a radius of 32) and straddles the circle's
        // edge, so the white ring reaches half that width beyond the radius.
        mPaint.setStrokeWidth(radius / 5f);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
