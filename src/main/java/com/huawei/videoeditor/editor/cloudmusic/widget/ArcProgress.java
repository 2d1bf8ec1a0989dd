/*
 * A ProgressBar that draws its progress as a stroked arc around the view centre, with a filled
 * rounded square in the middle. The arc starts from a side set by the direction attribute. Sizes
 * and colors come from styled attributes, with resource defaults, and are read once in the
 * constructor. onMeasure sizes any dimension that is not exact from the outer radius and the
 * stroke width. onDraw reuses one Paint and resets its style, width and color before drawing each
 * shape.
 */
package com.huawei.videoeditor.editor.cloudmusic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.huawei.videoeditor.R;

public class ArcProgress extends ProgressBar {
    private float outsideRadius;

    private float insideRadius;

    private float progressWidth;

    private int outSideCircleColor;

    private int inSideCircleColor;

    private int progressColor;

    private int direction;

    private Paint paint;

    private float mCornerRadius;

    public ArcProgress(@NonNull Context context) {
        this(context, null);
    }

    public ArcProgress(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.getTheme()
            .obtainStyledAttributes(attrs, R.styleable.ArcProgress, defStyleAttr, 0);
        progressColor = typedArray.getColor(R.styleable.ArcProgress_arcProgressColor,
            ContextCompat.getColor(getContext(), R.color.ai_red));
        outsideRadius = typedArray.getDimension(R.styleable.ArcProgress_arc_outside_radius,
            getContext().getResources().getDimensionPixelSize(R.dimen.arc_outside_radius));
        insideRadius = typedArray.getDimension(R.styleable.ArcProgress_arc_inside_radius,
            getContext().getResources().getDimensionPixelSize(R.dimen.arc_inside_radius));
        outSideCircleColor = typedArray.getColor(R.styleable.ArcProgress_arc_outsideColor,
            ContextCompat.getColor(getContext(), R.color.black60));
        inSideCircleColor = typedArray.getColor(R.styleable.ArcProgress_arc_inside_circlecolor,
            ContextCompat.getColor(getContext(), R.color.ai_black));
        progressWidth = typedArray.getDimension(R.styleable.ArcProgress_arc_progress_width,
            getContext().getResources().getDimensionPixelSize(R.dimen.arc_progress_width));
        // The default 3 matches BOTTOM, so a view without this attribute starts its arc at 90
        // degrees.
        direction = typedArray.getInt(R.styleable.ArcProgress_arc_progress_direction, 3);
        // Recycling returns the pooled array, so every attribute must be read before this call.
        typedArray.recycle();

        mCornerRadius = context.getResources().getDimensionPixelSize(R.dimen.arc_corner_radius);

        paint = new Paint();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();

        float progressCount = getProgress();
        float totalCount = getMax();
        // The values are converted to floats so the division does not truncate. For example,
        // progress 25 of max 100 gives 0.25, and the sweep below is 360 * 0.25 = 90 degrees.
        float angle = (progressCount / totalCount);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        // 画外圈的圆
        paint.setColor(outSideCircleColor);
        paint.setStyle(Paint.Style.STROKE);
        // Alpha 0 makes the outer circle fully transparent. The next setColor call sets alpha
        // again from progressColor, so the arc stays visible.
        paint.setAlpha(0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, outsideRadius, paint);

        // 画圆弧
        paint.setColor(progressColor);
        // The arc's bounding square uses outsideRadius, the same radius as the outer circle, so
        // the arc traces over that circle's path.
        RectF oval = new RectF(centerX - outsideRadius, centerY - outsideRadius, centerX + outsideRadius,
            centerY + outsideRadius);
        // With useCenter false, only the curved stroke is drawn and no wedge is filled back to the
        // centre.
        canvas.drawArc(oval, DirectionEnum.getDegree(direction), 360 * angle, false, paint);

        // 画内部的圆矩形
        paint.setColor(inSideCircleColor);
        paint.setStyle(Paint.Style.FILL);
        // FILL with stroke width 0 clears the arc's stroke settings before the inner shape is
        // drawn.
        paint.setStrokeWidth(0);
        paint.setAntiAlias(true);

        // insideRadius is used here as the full side length. With a width of 100 and insideRadius
        // 40, the square spans 30 to 70 horizontally.
        RectF rectF = new RectF((getWidth() - insideRadius) / 2, (getHeight() - insideRadius) / 2,
            (getWidth() + insideRadius) / 2, (getHeight() + insideRadius) / 2);
        canvas.drawRoundRect(rectF, mCornerRadius, mCornerRadius, paint);

        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMeasure = widthMeasureSpec;
        int heightMeasure = heightMeasureSpec;
        // The preferred size adds the outer diameter and twice the stroke width. For example,
        // radius 20 and width 4 give 48.
        int preferSize = (int) ((outsideRadius * 2) + (progressWidth * 2));
        // An AT_MOST or UNSPECIFIED spec is replaced by an exact preferSize, ignoring any limit
        // from the parent. Only an EXACTLY spec is kept.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthMeasure = MeasureSpec.makeMeasureSpec(preferSize, MeasureSpec.EXACTLY);
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasure = MeasureSpec.makeMeasureSpec(preferSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasure, heightMeasure);
    }

    enum DirectionEnum {
        /**
         * Start angles use Canvas degrees, measured clockwise from the right-hand side of the
         * circle, so 90 is the bottom and 270 is the top.
         */
        LEFT(0, 180.f), TOP(1, 270.f), RIGHT(2, 0.f), BOTTOM(3, 90f);

        private final int direction;

        private final float degree;

        DirectionEnum(int direction, float degree) {
            this.direction = direction;
            this.degree = degree;
        }

        /**
         * Because getDirection falls back to RIGHT, an unmatched code such as 7 starts at 0
         * degrees.
         */
        public static float getDegree(int direction) {
            DirectionEnum directionEnum = getDirection(direction);
            return directionEnum == null ? 0 : directionEnum.getDegree();
        }

        public static DirectionEnum getDirection(int direction) {
            for (DirectionEnum directionEnum : DirectionEnum.values()) {
                if (directionEnum.equalsDescription(direction)) {
                    return directionEnum;
                }
            }
            return RIGHT;
        }

        public final boolean equalsDescription(int direction) {
            return direction == this.direction;
        }

        public final float getDegree() {
            return degree;
        }
    }
}
