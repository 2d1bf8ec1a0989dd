/*
 * A custom View that draws a time-selection slider and turns touch positions into a float progress
 * between mMin and mMax. It draws end labels, an optional 15-second mark, a dotted background
 * track and a ring-shaped thumb. onSizeChanged fixes the orientation and the start and end pixel
 * positions, and every pixel-to-progress conversion reads them, so meaningful values need a layout
 * pass first. Touches write mProgress directly; on release, either autoAdjustSection animates the
 * thumb to a section mark, or a plain view animation clears the drag flag. Listeners receive
 * integer progress through getProgress, which rounds the optionally section-snapped value.
 */
package com.huawei.videoeditor.editor.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;

import java.math.BigDecimal;

/**
 * 底部时间设置seekbar
 */
public class TimeSetSeekBar extends View {

    /**
     * Inset in dp added to the start padding to form mLeft, the pixel origin of the section marks.
     */
    private final static int WIDTH = 20;
    /**
     * Radius in dp of the thumb ring; drawPoint also uses it to hide any dot or mark that would
     * fall inside the ring.
     */
    private final static float THUMB_RADIUS = 12f;
    private final static float SPECIAL_POINT_RADIUS = 1.5f;
    /**
     * These values are proportions of a 64-unit reference height: in horizontal mode the track
     * sits at (64 - 22) / 64 = 0.65625 of the height and the text baseline at (64 - 48) / 64 =
     * 0.25.
     */
    private final static float STANDAR_PADDING_BOTTOM = 22;
    private final static float STANDAR_TEXT_MARGIN_BOTTOM = 48;
    private final static float STANDAR_HEIGHT = 64;
    private static final float NORMAL_POINT_RADIUS_DP = 0.75f;

    /**
     * Inset in dp of the track from both ends of the long axis; onSizeChanged turns these into
     * mStartPosition and mEndPosition.
     */
    private final static int SEEK_BAR_PADDING_START = 32;
    private final static int SEEK_BAR_PADDING_END = 32;

    /** 底部背景小白点的间隔 */
    private static final int BACKGROUND_POINT_GAP = 4;
    /**
     * Seconds passed to Utils.formatDuration for the start label and the 15-second mark label.
     */
    private static final int TIME_TEN_SECONDS = 10;
    private static final int TIME_FIFTEEN_SECONDS = 15;

    /** progress 越过十五秒的值 */
    private static final int PROGRESS_VALUE_OF_15S = 17;

    // 画笔
    private Paint mPaint;

    /**
     * Scratch rectangle that Paint.getTextBounds writes into during onMeasure.
     */
    private Rect mRectText;

    // 刻度文字大小
    private int mSectionTextSize;

    // 最小值
    private float mMin;

    // 最大值
    private float mMax;

    // 进度值
    float mProgress;
    /**
     * Last section value passed, read only by the fallback branch of processProgress, which moves
     * it by one mSectionValue whenever progress crosses half a section from it.
     */
    private float mPreSecValue;

    // 是否可滑动
    private boolean mIsSupportAdjustProgress;

    // 动画执行时长
    private long mAnimDuration;

    /**
     * Progress span of one section, (mMax - mMin) / mSectionCount; with a range of 0..100 and 10
     * sections it is 10.
     */
    private float mSectionValue;

    /**
     * Pixel length of one section along the track, recomputed on every measure and size change.
     */
    private float mSectionOffset;

    private int mThumbColor;

    private int mThumbRadius;

    /**
     * Seeds mLeft in onMeasure, but mLeft is then replaced whenever isShowSectionText is set,
     * which the constructor always does.
     */
    private int mThumbRadiusOnDragging;

    private int mSecondTrackColor;

    private int mSecondTrackSize;

    private int mTrackSize;

    private boolean isShowSectionText;

    private int mSectionCount;

    private int mSectionTextInterval;

    private boolean isAutoAdjustSectionMark;

    /**
     * Enables progress snapping to sections and, through initConfigByPriority, the snap animation
     * on release.
     */
    private boolean isSeekBySection;

    /**
     * Set by the first touch down on the thumb or track and cleared by setProgress, so a progress
     * value set in code is not snapped.
     */
    private boolean triggerSeekBySection;

    /**
     * True only while a gesture that began on the thumb is active; the release animations clear
     * it.
     */
    boolean isThumbOnDragging;

    /**
     * Pixel origin of the section marks used by autoAdjustSection and isThumbTouched; onMeasure
     * sets it.
     */
    private float mLeft;

    /**
     * Decided in onSizeChanged as width > height; in vertical mode the track runs top to bottom
     * and touches use Y.
     */
    private boolean mIsHorizontal = true;
    /**
     * Long-axis pixels where mMin and mMax sit; both stay zero until onSizeChanged runs.
     */
    private float mStartPosition = 0;
    private float mEndPosition = 0;
    /**
     * Cross-axis coordinates of the track line and the label baseline.
     */
    private float mLinePosition = 0;
    private float mTextLinePosition = 0;
    /**
     * When true, the 15-second mark and its label are drawn, and background dots near the mark are
     * skipped.
     */
    private boolean mIsNeedDrawSecondPoint;

    OnProgressChangedListener mProgressListener;

    /**
     * Integer labels keyed by section index, filled by initSectionTextArray; onMeasure reads
     * entries 0 and mSectionCount.
     */
    private SparseArray<String> mSectionTextArray = new SparseArray<>();

    public TimeSetSeekBar(Context context) {
        this(context, null);
    }

    public TimeSetSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeSetSeekBar(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read with defaults, then initConfigByPriority repairs inconsistent
        // combinations, so values read here may change afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeSetSeekBar, defStyleAttr, 0);
        mMin = a.getFloat(R.styleable.TimeSetSeekBar_rslbMin, 0);
        mMax = a.getFloat(R.styleable.TimeSetSeekBar_rslbMax, 100);
        mProgress = a.getFloat(R.styleable.TimeSetSeekBar_rslbProgress, mMin);
        mTrackSize = a.getDimensionPixelSize(R.styleable.TimeSetSeekBar_rslbTrackSize, ScreenUtils.dp2px(2));
        mSecondTrackSize = a.getDimensionPixelSize(R.styleable.TimeSetSeekBar_rslbSecondTrackSize, mTrackSize);
        mThumbRadius = a.getDimensionPixelSize(R.styleable.TimeSetSeekBar_rslbThumbRadius,
                mTrackSize + ScreenUtils.dp2px(4));
        mThumbRadiusOnDragging = a.getDimensionPixelSize(R.styleable.TimeSetSeekBar_rslbThumbRadiusOnDragging,
                (mTrackSize << 1) + ScreenUtils.dp2px(4));
        mSectionCount = a.getInteger(R.styleable.TimeSetSeekBar_rslbSectionCount, 10);
        mSecondTrackColor = a.getColor(R.styleable.TimeSetSeekBar_rslbSecondTrackColor,
                ContextCompat.getColor(context, R.color.color_yellow));
        int defaultThumbColor = mSecondTrackColor;
        mThumbColor = a.getColor(R.styleable.TimeSetSeekBar_rslbThumbColor, defaultThumbColor);
        // Always true, so onMeasure always takes its text branch.
        isShowSectionText = true;
        mSectionTextSize = a.getDimensionPixelSize(R.styleable.TimeSetSeekBar_rslbSectionTextSize,
                ScreenUtils.sp2px(10));
        isSeekBySection = a.getBoolean(R.styleable.TimeSetSeekBar_rslbSeekBySection, false);
        mSectionTextInterval = a.getInteger(R.styleable.TimeSetSeekBar_rslbSectionTextInterval, 1);
        isAutoAdjustSectionMark = a.getBoolean(R.styleable.TimeSetSeekBar_rslbAutoAdjustSectionMark, false);
        int duration = a.getInteger(R.styleable.TimeSetSeekBar_rslbAnimDuration, -1);
        // A missing or negative duration falls back to 200 ms.
        mAnimDuration = duration < 0 ? 200 : duration;

        setEnabled(true);
        a.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Centered alignment lets drawText place each label by its center x.
        mPaint.setTextAlign(Paint.Align.CENTER);
        mRectText = new Rect();

        mIsSupportAdjustProgress = true;
        mIsNeedDrawSecondPoint = true;
        initConfigByPriority();
    }

    /**
     * 自动调整seekbar到整数刻度线上
     */
    private void autoAdjustSection() {
        // Works in pixels: section marks sit at mLeft + index * mSectionOffset.
        float currLeft = getThumbCenterX();
        boolean isPosOnSection = false;

        float secLeft = 0;
        int index;
        // Stops at the first mark at or before the thumb and within one section of it; if none
        // matches, index ends at mSectionCount + 1 and secLeft holds the last mark checked.
        for (index = 0; index <= mSectionCount; index++) {
            secLeft = index * mSectionOffset + mLeft;
            if (secLeft <= currLeft && currLeft - secLeft <= mSectionOffset) {
                break;
            }
        }

        // The thumb pixel is rounded to one decimal, and it counts as on the mark only when that
        // rounded value equals secLeft within 1e-7.
        float currLeftScale = BigDecimal.valueOf(currLeft).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        if (Math.abs(currLeftScale - secLeft) < 0.0000001) {
            isPosOnSection = true;
        }

        AnimatorSet aniSet = new AnimatorSet();
        if (!isPosOnSection) {
            ValueAnimator progressAnim;
            // Picks the nearer neighbouring mark: with mLeft 60, offset 80 and the thumb at 250,
            // the loop stops at index 2 (mark 220); 30 <= 40, so the thumb moves to 220, while a
            // thumb at 270 goes to 60 + 80 * 3 = 300.
            if (currLeft - secLeft <= mSectionOffset / 2) {
                progressAnim = ValueAnimator.ofFloat(currLeft, secLeft);
            } else {
                progressAnim = ValueAnimator.ofFloat(currLeft, mLeft + mSectionOffset * (index + 1));
            }
            progressAnim.setInterpolator(new LinearInterpolator());
            // Each frame converts the animated pixel back to progress, so listeners see every
            // intermediate value with fromUser true.
            progressAnim.addUpdateListener(animation -> {
                if (animation.getAnimatedValue() != null) {
                    mProgress = calculateProgress((float) animation.getAnimatedValue());
                }
                processProgress();
                invalidate();
                if (mProgressListener != null) {
                    mProgressListener.onProgressChanged(TimeSetSeekBar.this, getProgress(), true);
                }
            });
            aniSet.setDuration(mAnimDuration).playTogether(progressAnim);
        }

        // The same completion listener is attached whether or not a movement animation was added
        // to the set.
        aniSet.addListener(mAnimatorListenerAdapter);
        aniSet.start();
    }

    /**
     * 计算Progress
     */
    final float calculateProgress(float left) {
        // When adjusting is switched off, touches and snap animations leave progress unchanged.
        if (!mIsSupportAdjustProgress) {
            return mProgress;
        }

        float maxPos = mEndPosition > mStartPosition ? mEndPosition : mStartPosition;
        float minPos = mEndPosition > mStartPosition ? mStartPosition : mEndPosition;
        float totalDist = Math.abs(mEndPosition - mStartPosition);
        // Clamps the pixel into the track, then measures from mStartPosition. With start 96, end
        // 904 and a range of 0..100, pixel 500 gives 404 * 100 / 808 = 50, and pixel 950 clamps to
        // 904 and gives 100.
        float currDist = Math.abs((left > maxPos ? maxPos : (left < minPos ? minPos : left)) - mStartPosition);
        return currDist * (mMax - mMin) / totalDist + mMin;
    }

    /**
     * 画底部背景小白点
     *
     * @param canvas
     */
    private void drawBackgroundPoint(Canvas canvas) {
        int gap = ScreenUtils.dp2px(BACKGROUND_POINT_GAP);
        // The dot count is the track length divided by a 4dp gap, rounded, and the length is then
        // split into count + 1 equal gaps so no dot lands on an end. With 808 px and a 12 px gap,
        // count is round(67.3) = 67 and dotGap is 808 / 68, about 11.9.
        int count = Math.round(Math.abs(mEndPosition - mStartPosition) / gap);
        float dotGap = Math.abs(mEndPosition - mStartPosition) / (count + 1);
        mPaint.setColor(mThumbColor);
        float left = mStartPosition < mEndPosition ? mStartPosition : mEndPosition;
        // Pixel position of progress PROGRESS_VALUE_OF_15S, using the same mapping as
        // getThumbCenterX.
        float fifteenSecondsX = mIsHorizontal && Utils.isRtl() ? mStartPosition
                - Math.abs(mStartPosition - mEndPosition) / (mMax - mMin)
                * (PROGRESS_VALUE_OF_15S - mMin) : mStartPosition + Math.abs(mStartPosition - mEndPosition) / (mMax
                - mMin) * (PROGRESS_VALUE_OF_15S - mMin);
        for (int i = 1; i <= count; i++) {
            float tempLeft = i * dotGap + left;
            // Dots closer than one gap to the 15-second mark are left out, so the mark stands
            // apart.
            if (mIsNeedDrawSecondPoint && Math.abs(fifteenSecondsX - tempLeft) < dotGap) {
                continue;
            }
            drawPoint(canvas, tempLeft, ScreenUtils.dip2px(getContext(), NORMAL_POINT_RADIUS_DP));
        }
    }

    /**
     * 画点
     *
     * @param canvas 画布
     * @param tempX  坐标
     * @param radius 半径
     */
    private void drawPoint(Canvas canvas, float tempX, float radius) {
        float thumbRadius = ScreenUtils.dip2px(getContext(), THUMB_RADIUS);
        // Any point within the ring radius of the thumb center is skipped, so dots and marks never
        // show inside the ring.
        if (Math.abs(tempX - getThumbCenterX()) <= thumbRadius) {
            return;
        }
        // In vertical mode the coordinates swap: the long axis becomes y and the track line
        // becomes x.
        canvas.drawCircle(mIsHorizontal ? tempX : mLinePosition,
                mIsHorizontal ? mLinePosition : tempX,
                radius,
                mPaint);
    }

    private void drawText(Canvas canvas, String text, float left) {
        canvas.drawText(text,
                mIsHorizontal ? left : mTextLinePosition,
                mIsHorizontal ? mTextLinePosition : left,
                mPaint);
    }

    private void drawTextAndPoint(Canvas canvas) {
        // Resets the style to FILL, which undoes the STROKE that drawThumb leaves on the shared
        // paint; onDraw depends on this method running first.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mThumbColor);
        float radius = ScreenUtils.dip2px(getContext(), SPECIAL_POINT_RADIUS);
        drawPoint(canvas, mStartPosition, radius);
        drawPoint(canvas, mEndPosition, radius);
        String startText = Utils.formatDuration(getContext(), TIME_TEN_SECONDS);
        // Unlike the other labels, the end label comes from a string resource rather than
        // formatDuration.
        String endText = getContext().getString(R.string.str_ten_second);
        drawText(canvas, startText, mStartPosition);
        drawText(canvas, endText, mEndPosition);
        if (mIsNeedDrawSecondPoint) {
            float fifteenSecondsX = mIsHorizontal && Utils.isRtl() ? mStartPosition
                    - Math.abs(mStartPosition - mEndPosition) / (mMax - mMin)
                    * (PROGRESS_VALUE_OF_15S - mMin) : mStartPosition + Math.abs(mStartPosition - mEndPosition) / (mMax
                    - mMin) * (PROGRESS_VALUE_OF_15S - mMin);
            drawPoint(canvas, fifteenSecondsX, radius);
            String fifteenSecondsText = Utils.formatDuration(getContext(), TIME_FIFTEEN_SECONDS);
            drawText(canvas, fifteenSecondsText, fifteenSecondsX);
        }
    }

    private void drawThumb(Canvas canvas) {
        float x = getThumbCenterX();

        float drawX = mIsHorizontal ? x : mLinePosition;
        float drawY = mIsHorizontal ? mLinePosition : x;

        mPaint.setColor(mThumbColor);
        // The center dot uses the FILL style set earlier in onDraw; the ring then switches the
        // shared paint to a 1dp stroke.
        canvas.drawCircle(drawX, drawY, ScreenUtils.dip2px(getContext(), 1.5f), mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ScreenUtils.dip2px(getContext(), 1f));
        canvas.drawCircle(drawX, drawY, ScreenUtils.dip2px(getContext(), THUMB_RADIUS), mPaint);
    }

    /**
     * 根据进度获取对应的中心点
     */
    final float getThumbCenterX() {
        // Maps progress linearly from mStartPosition toward mEndPosition, and subtracts in
        // horizontal RTL, where the start is the right end. With start 96, end 904 and a range of
        // 0..100, progress 25 gives 96 + 8.08 * 25 = 298.
        return mIsHorizontal && Utils.isRtl() ? mStartPosition - Math.abs(mStartPosition - mEndPosition) / (mMax
                - mMin) * (mProgress - mMin) : mStartPosition + Math.abs(mStartPosition - mEndPosition) / (mMax
                - mMin) * (mProgress - mMin);
    }

    /**
     * refresh view after modify some parameters
     */
    private void initConfigByPriority() {
        // An empty range would divide by zero in every pixel conversion, so it is replaced with
        // 0..100.
        if (Math.abs(mMax - mMin) < 0.0000001) {
            mMin = 0;
            mMax = 100;
        }

        if (mMin > mMax) {
            float tmp = mMax;
            mMax = mMin;
            mMin = tmp;
        }
        // Progress is clamped only after the bounds are put in order, so it always ends up within
        // mMin..mMax here.
        if (mProgress < mMin) {
            mProgress = mMin;
        }
        if (mProgress > mMax) {
            mProgress = mMax;
        }

        if (mSecondTrackSize < mTrackSize) {
            mSecondTrackSize = mTrackSize;
        }
        // Each thumb radius must exceed the second track size; otherwise it is rebuilt from that
        // size plus 4dp.
        if (mThumbRadius <= mSecondTrackSize) {
            mThumbRadius = mSecondTrackSize + ScreenUtils.dp2px(4);
        }
        if (mThumbRadiusOnDragging <= mSecondTrackSize) {
            mThumbRadiusOnDragging = (mSecondTrackSize << 1) + ScreenUtils.dp2px(4);
        }
        if (mSectionCount <= 0) {
            mSectionCount = 10;
        }
        mSectionValue = (mMax - mMin) / mSectionCount;
        if (mSectionTextInterval <= 0) {
            mSectionTextInterval = 1;
        }
        initSectionTextArray();

        // Snapping starts from mMin, or from mSectionValue when progress starts elsewhere, and it
        // forces the snap animation on release.
        if (isSeekBySection) {
            mPreSecValue = mMin;
            if (mProgress != mMin) {
                mPreSecValue = mSectionValue;
            }
            isAutoAdjustSectionMark = true;
        }
    }

    private void initSectionTextArray() {
        // Labels are thinned only when the interval exceeds 1 and the section count is even;
        // interval 2 with 10 sections keeps indices 0, 2, up to 10. Values are truncated, so a
        // range of 0..25 in 10 sections starts with 0, 2, 5, 7.
        boolean interval = mSectionTextInterval > 1 && mSectionCount % 2 == 0;
        for (int i = 0; i <= mSectionCount; i++) {
            float value = mMin + i * mSectionValue;
            if (interval && i % mSectionTextInterval != 0) {
                continue;
            }
            mSectionTextArray.put(i, "" + (int) value);
        }
    }

    /**
     * 触摸的点是否在滑块上
     *
     * @param event 事件
     * @return true 在滑块上
     */
    private boolean isThumbTouched(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        } else {
            // The thumb x is measured rightward from mLeft, and y is the view's vertical center;
            // the hit area is a circle of radius mLeft + 8dp around that point.
            float x = Math.abs(mEndPosition - mStartPosition) / (mMax - mMin) * (mProgress - mMin) + mLeft;
            float y = getMeasuredHeight() / 2f;
            return (event.getX() - x) * (event.getX() - x) + (event.getY() - y) * (event.getY() - y) <= (mLeft
                    + ScreenUtils.dp2px(8)) * (mLeft + ScreenUtils.dp2px(8));
        }
    }

    private boolean isTrackTouched(MotionEvent event) {
        // True when the view is enabled and the touch lies inside the padded content box.
        return isEnabled() && event.getX() >= getPaddingStart() && event.getX() <= getMeasuredWidth()
                - getPaddingEnd() && event.getY() >= getPaddingTop() && event.getY() <= getMeasuredHeight()
                - getPaddingBottom();
    }

    private float processProgress() {
        // Works on a copy, so mProgress itself is never changed here. Snapping only shapes the
        // value getProgress returns, and only after a touch down has set triggerSeekBySection.
        float progress = mProgress;
        if (isSeekBySection && triggerSeekBySection) {
            float halfSection = mSectionValue / 2;
            if (progress == mMin || progress == mMax) {
                return progress;
            }

            // 落在某个区间内时取最近的刻度值
            for (int i = 0; i <= mSectionCount; i++) {
                // Marks are i * mSectionValue, without adding mMin. A progress strictly above a
                // mark and up to the next one rounds to the nearer mark: with a section of 10, 24
                // gives 20 and 26 gives 30.
                float currSecValue = i * mSectionValue;
                if (currSecValue < progress && currSecValue + mSectionValue >= progress) {
                    progress = currSecValue + halfSection > progress ? currSecValue : currSecValue + mSectionValue;
                    return progress;
                }
            }

            // 判断是否在区间最左或者最右边
            if (progress >= mPreSecValue) {
                progress = progress < mPreSecValue + halfSection ? mPreSecValue : (mPreSecValue += mSectionValue);//控制进度过整数刻度
            } else {
                progress = progress < mPreSecValue - halfSection ? (mPreSecValue -= mSectionValue) : mPreSecValue;//控制进度过整数刻度
            }
        }
        return progress;
    }

    public int getProgress() {
        // Math.round rounds half up, so 24.5 reports 25; each call reruns processProgress.
        float progress = processProgress();
        return Math.round(progress);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Order matters: labels and marks set FILL, the background dots reuse it, and the thumb is
        // drawn last so it sits on top.
        drawTextAndPoint(canvas);
        drawBackgroundPoint(canvas);
        drawThumb(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isShowSectionText) {
            // Sets the label text size on the shared paint before any drawText call uses it.
            mPaint.setTextSize(mSectionTextSize);
            mPaint.getTextBounds("j", 0, 1, mRectText);
        }

        mLeft = getPaddingStart() + mThumbRadiusOnDragging;
        if (isShowSectionText) {
            mPaint.setTextSize(mSectionTextSize);
            String leftSideText = mSectionTextArray.get(0);
            mPaint.getTextBounds(leftSideText, 0, leftSideText.length(), mRectText);

            // With section text shown, mLeft ends up as the start padding plus WIDTH dp; the
            // bounds measured here only fill mRectText.
            mLeft = getPaddingStart() + ScreenUtils.dp2px(WIDTH);

            String rightSideText = mSectionTextArray.get(mSectionCount);
            mPaint.getTextBounds(rightSideText, 0, rightSideText.length(), mRectText);
        }
        // The positions are still zero on a measure that comes before the first onSizeChanged,
        // which gives an offset of 0 until the size is known.
        mSectionOffset = Math.abs(mEndPosition - mStartPosition) / mSectionCount;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Keys must match those written in onSaveInstanceState.
            mProgress = bundle.getFloat("progress");

            Parcelable superData = bundle.getParcelable("save_instance");
            super.onRestoreInstanceState(superData);

            // Restoring goes through setProgress, so listeners hear the saved value with fromUser
            // false, and section snapping is reset.
            setProgress(mProgress);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable superData = super.onSaveInstanceState();

        bundle.putParcelable("save_instance", superData);
        bundle.putFloat("progress", mProgress);

        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mIsHorizontal = w > h;
        if (mIsHorizontal) {
            // A height of 64 px, for example, puts the track at 42 and the labels at 16.
            mLinePosition = h * ((STANDAR_HEIGHT - STANDAR_PADDING_BOTTOM) / STANDAR_HEIGHT);
            mTextLinePosition = h * ((STANDAR_HEIGHT - STANDAR_TEXT_MARGIN_BOTTOM) / STANDAR_HEIGHT);
            mStartPosition = ScreenUtils.dp2px(SEEK_BAR_PADDING_START);
            mEndPosition = w - ScreenUtils.dp2px(SEEK_BAR_PADDING_END);
            // In horizontal RTL the start and end swap, so progress grows leftwards.
            if (Utils.isRtl()) {
                mStartPosition = mEndPosition;
                mEndPosition = ScreenUtils.dp2px(SEEK_BAR_PADDING_START);
            }
        } else {
            // Vertical progress always grows downward; only the label and track columns swap sides
            // between RTL and LTR.
            mStartPosition = ScreenUtils.dp2px(SEEK_BAR_PADDING_START);
            mEndPosition = h - ScreenUtils.dp2px(SEEK_BAR_PADDING_END);
            if (Utils.isRtl()) {
                mLinePosition = w * 0.34375f;
                mTextLinePosition = w * 0.75f;
            } else {
                mTextLinePosition = w * 0.25f;
                mLinePosition = w * 0.65625f;
            }
        }
        mSectionOffset = Math.abs(mEndPosition - mStartPosition) / mSectionCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Vertical bars follow the touch Y instead of X.
        float x = mIsHorizontal ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Progress jumps straight to the touch point, so a tap anywhere seeks.
                mProgress = calculateProgress(x);
                performClick();

                // Keeps parent views from taking over the gesture while it lasts; release hands
                // control back.
                getParent().requestDisallowInterceptTouchEvent(true);

                isThumbOnDragging = isThumbTouched(event);
                if ((isThumbOnDragging || isTrackTouched(event))) {
                    // The first touch on the thumb or track turns on section snapping until
                    // setProgress clears it.
                    if (isSeekBySection && !triggerSeekBySection) {
                        triggerSeekBySection = true;
                    }
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                mProgress = calculateProgress(x);
                processProgress();
                invalidate();
                if (mProgressListener != null) {
                    mProgressListener.onProgressChanged(TimeSetSeekBar.this, getProgress(), true);
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);

                if (isAutoAdjustSectionMark) {
                    // The snap starts after mAnimDuration. Otherwise, a view animation that
                    // changes no property acts as a timer that clears isThumbOnDragging after
                    // mAnimDuration, plus 300 ms when the gesture did not start on the thumb.
                    postDelayed(() -> autoAdjustSection(), mAnimDuration);
                } else {
                    animate().setDuration(mAnimDuration).setStartDelay(isThumbOnDragging ? 0 : 300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    isThumbOnDragging = false;
                                    invalidate();
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    isThumbOnDragging = false;
                                    invalidate();
                                }
                            }).start();
                }
                // These fire at release, before any snap animation finishes, so their values can
                // differ from the later getProgressOnFinally.
                if (mProgressListener != null) {
                    mProgressListener.onProgressChanged(TimeSetSeekBar.this, getProgress(), true);
                    mProgressListener.getProgressOnActionUp(TimeSetSeekBar.this, getProgress());
                }
                break;
            default:
        }

        // Always consumes the event so that move and up events keep arriving for this view.
        return true;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * 点击事件
     *
     * @return true-消费了此次事件
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * set enabled state
     *
     * @param enabled state
     */
    @Override
    public final void setEnabled(boolean enabled) {
        // Being final, this method cannot be overridden, so the constructor's call never reaches
        // subclass code.
        super.setEnabled(enabled);
    }

    public void setIsSupportAdjustProgress(boolean isSupportAdjustProgress) {
        // When false, calculateProgress returns the current value, which freezes both touch
        // seeking and snap animations.
        mIsSupportAdjustProgress = isSupportAdjustProgress;
    }

    public void setNeedDrawSecondPoint(boolean needDrawSecondPoint) {
        mIsNeedDrawSecondPoint = needDrawSecondPoint;
    }

    /**
     * 监听seekbar状态接口
     */
    public interface OnProgressChangedListener {

        /**
         * 当进度变化的时候触发
         *
         * @param bar       实例view
         * @param progress  进度值
         * @param fromUser  是否用户主动拖拽触发
         */
        void onProgressChanged(TimeSetSeekBar bar, int progress, boolean fromUser);

        /**
         * 同getProgressOnFinally，但是比 getProgressOnFinally 提前触发，手指离开屏幕的时候就会触发
         *
         * @param bar
         * @param progress
         */
        void getProgressOnActionUp(TimeSetSeekBar bar, int progress);

        /**
         * 手指抬起后调整动画结束时触发，或者 setProgress 时触发
         *
         * @param bar
         * @param progress
         * @param fromUser
         */
        void getProgressOnFinally(TimeSetSeekBar bar, int progress, boolean fromUser);
    }

    /**
     * set the listener to interact with
     *
     * @param listener listener
     */
    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        // A null listener turns off every callback; each call site checks for null.
        mProgressListener = listener;
    }

    /**
     * 设置进度，并更新UI
     *
     * @param progress 进度
     */
    public void setProgress(float progress) {
        // The value is stored as given; unlike the constructor path, it is not clamped to
        // mMin..mMax.
        mProgress = progress;
        if (isSeekBySection) {
            // A progress value set in code is not snapped until the next touch down.
            triggerSeekBySection = false;
        }

        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), false);
            mProgressListener.getProgressOnFinally(this, getProgress(), false);
        }
        // postInvalidate can be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * 拖动动画执行完成回调
     */
    private AnimatorListenerAdapter mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            // Re-derives progress from the thumb pixel, which also clamps it into mMin..mMax.
            mProgress = calculateProgress(getThumbCenterX());
            isThumbOnDragging = false;
            invalidate();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Only a finished snap reports getProgressOnFinally; a cancelled one just settles
            // state and redraws.
            mProgress = calculateProgress(getThumbCenterX());
            isThumbOnDragging = false;
            invalidate();

            if (mProgressListener != null) {
                mProgressListener.getProgressOnFinally(TimeSetSeekBar.this, getProgress(), true);
            }
        }
    };
}
