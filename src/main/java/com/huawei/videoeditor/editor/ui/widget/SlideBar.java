/*
 * A custom slider view that draws a row of tick dots and a ring marking the current value, snapped
 * to the nearest tick, with text labels. It turns touches into a clamped level that it reports to
 * registered listeners. Each onDraw first rebuilds the tick positions in mPointPosition, and the
 * thumb position, dot skipping and touch snapping all read that list, so touches before the first
 * draw change nothing. Layout is computed on a 360dp by 60dp reference and rescaled in
 * onSizeChanged; when the view is taller than wide, every x/y pair is swapped. In PROGRESS_MODE
 * the maximum follows a PlayBackProgress source and durations are shown; in FILTER_LEVEL_MODE the
 * maximum becomes 10 whenever a value is set.
 */
package com.huawei.videoeditor.editor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.videoeditor.editor.ui.PlayBackProgress;
import com.huawei.videoeditor.editor.ui.PlayBackProgress.BackProgressListener;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义进度条
 *
 */
public class SlideBar extends View implements OnGestureListener, BackProgressListener {
    /**
     * Filled thumb dot radius while pressed, 2.5dp, against 1.5dp (SPECIAL_POINT_RADIUS) when
     * idle.
     */
    private static final float CENTER_POINT_SELECTED_RADIUS = ScreenUtils.dp2px(5) / 2f;

    /**
     * Radius in dp of ordinary and decorative tick dots, converted with dip2px at each draw.
     */
    private static final float NORMAL_POINT_RADIUS_DP = 0.75f;

    private static final float SPECIAL_POINT_RADIUS = ScreenUtils.dp2px(3) / 2f;

    /**
     * Ring radius around the thumb: 12dp idle, 18dp pressed (next constant); dots inside the ring
     * are not drawn.
     */
    private static final float CIRCLE_RADIUS = ScreenUtils.dp2px(24) / 2f;

    private static final float CIRCLE_SELECTED_RADIUS = ScreenUtils.dp2px(36) / 2f;

    private static final float CIRCLE_STROKE_WIDTH_DP = 1.5f;

    /**
     * Upper bound in pixels for the label text size resolved from the theme.
     */
    private static final int MAX_TEXT_SIZE = 36;

    /**
     * 0.90 * 255 = 229.5, rounded to 230.
     */
    private static final int ALPHA_NORMAL = Math.round(0.90f * 255);

    /**
     * 0.20 * 255 = 51, so decorative dots are much fainter than ticks.
     */
    private static final int ALPHA_DECORATIVE = Math.round(0.20f * 255);

    /**
     * In FILTER_LEVEL_MODE this gives 10 intervals: 9 inner ticks between the two end points.
     */
    private static final int NORMAL_POINT_NUM = 10;

    /**
     * Fainter dots inside each FILTER_LEVEL_MODE interval, cutting it into quarters.
     */
    private static final int DECORATIVE_POINT_NUM = 3;

    private static final int LEFT_OR_RIGHT_PADDING = ScreenUtils.dp2px(32);

    /**
     * 圆圈与两端文字之间预留的安全距离，用于判断是否绘制两端文字
     */
    private static final int SAFE_OFFSET = ScreenUtils.dp2px(10);

    /**
     * Reference size on which positions are computed before onSizeChanged scales them to the real
     * view.
     */
    private static final float STANDARD_WIDTH = ScreenUtils.dp2px(360);

    private static final float STANDARD_HEIGHT = ScreenUtils.dp2px(60);

    /**
     * Divisor applied to level and maximum before formatting labels; integer division truncates,
     * e.g. 59999 gives 59.
     */
    private static int ONE_SECOND = 1 * 1000;

    /**
     * Offsets in dp inside the 60dp reference height: dots 22dp from the edge, labels 20dp from
     * the dots (24dp in the vertical layout).
     */
    private static int POINT_MARGIN_BOTTOM = 22;

    private static int TEXT_MARGIN_POINT = 20;

    private static int TEXT_MARGIN_POINT_LAND = 24;

    /**
     * Tolerance used when comparing float positions and sizes.
     */
    private static final float FLOAT_COMPARE_PARAM = 0.001F;

    private Context mContext;

    private Mode mMode = Mode.PROGRESS_MODE;

    /**
     * 标杆宽度
     */
    private float mWidth = ScreenUtils.dp2px(360);

    /**
     * 标杆高度
     */
    private float mHeight = ScreenUtils.dp2px(60);

    /**
     * 刻度点的Y坐标
     */
    private float mPointY = STANDARD_HEIGHT - ScreenUtils.dp2px(22);

    /**
     * Label baseline 20dp above the dots; both are recomputed in onSizeChanged.
     */
    private float mTextY = mPointY - ScreenUtils.dp2px(20);

    /**
     * 每个标杆点之间的间距
     */
    private float mPointGap = ScreenUtils.dp2px(4);

    /**
     * 标杆首个开始点的X位置，标准换算后单位
     */
    private float mPointStartX = LEFT_OR_RIGHT_PADDING + SPECIAL_POINT_RADIUS;

    /**
     * 标杆结束点的X位置
     */
    private float mPointEndX = mWidth - LEFT_OR_RIGHT_PADDING - SPECIAL_POINT_RADIUS;

    /**
     * 画笔
     */
    private Paint mPaint = new Paint();

    /**
     * 当前主题颜色
     */
    private int mColor;

    /**
     * Start point, ordinary ticks and end point in ascending order along the long axis, rebuilt on
     * every draw; decorative dots are excluded, so the thumb and touches snap only to these.
     */
    private ArrayList<Float> mPointPosition = new ArrayList<>();

    /**
     * 手势检测器
     */
    private GestureDetector mDetector = new GestureDetector(this);

    /**
     * Playback source this view listens to; registered in setPlayBackProgress and released in
     * destroy.
     */
    private PlayBackProgress mPlayBackProgress = null;

    private ArrayList<OnSeekBarChangeListener> mListeners = new ArrayList<OnSeekBarChangeListener>();

    /**
     * Current value, kept within 0..mWholeLevel by updateLevel(int).
     */
    private int mLevel = 0;

    private int mWholeLevel = 100;

    /**
     * True while a finger is down; enlarges the thumb and hides all labels.
     */
    private boolean mIsSelected = false;

    /**
     * 是否为横向布局（宽大于高）
     */
    private boolean mIsPort = true;

    public SlideBar(Context context) {
        this(context, null);
        mContext = context;
    }

    /**
     * mContext is assigned before initParam because initParam reads the theme through it.
     */
    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initParam();
    }

    /**
     * Notifies and redraws only when the pressed state actually flips, so one callback goes out
     * per press and per release.
     */
    private void changePressedState(boolean isPressed) {
        if (mIsSelected != isPressed) {
            mIsSelected = isPressed;
            for (OnSeekBarChangeListener listener : mListeners) {
                listener.longPressedStateChanged(this, isPressed);
            }
            invalidate();
        }
    }

    /**
     * The end points are also entries of mPointPosition, so the loop skips them by tolerance
     * instead of drawing them a second time with the small radius.
     */
    private void drawBackgroundPoint(Canvas canvas) {
        initPaint();
        drawPoint(canvas, mPointEndX, SPECIAL_POINT_RADIUS);
        drawPoint(canvas, mPointStartX, SPECIAL_POINT_RADIUS);
        mPaint.setAlpha(ALPHA_NORMAL);
        for (float point : mPointPosition) {
            // 开头点和结束点为特殊点，绘制时已经单独绘制，此时跳过
            if (Math.abs(mPointStartX - point) < FLOAT_COMPARE_PARAM
                || Math.abs(mPointEndX - point) < FLOAT_COMPARE_PARAM) {
                continue;
            }
            drawPoint(canvas, point, ScreenUtils.dip2px(mContext, NORMAL_POINT_RADIUS_DP));
        }
    }

    private void drawCircle(Canvas canvas) {
        float centerPositon = getCenterPositon();
        initPaint();
        // Pressed state picks a 2.5dp dot with an 18dp ring, idle a 1.5dp dot with a 12dp ring.
        float radius = mIsSelected ? CENTER_POINT_SELECTED_RADIUS : SPECIAL_POINT_RADIUS;
        canvas.drawCircle(mIsPort ? centerPositon : mPointY, mIsPort ? mPointY : centerPositon, radius,
            mPaint);
        // Switching to stroke after the filled dot keeps the ring hollow.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ScreenUtils.dip2px(mContext, CIRCLE_STROKE_WIDTH_DP));
        if (mIsSelected) {
            canvas.drawCircle(mIsPort ? centerPositon : mPointY, mIsPort ? mPointY : centerPositon,
                CIRCLE_SELECTED_RADIUS, mPaint);
        } else {
            canvas.drawCircle(mIsPort ? centerPositon : mPointY, mIsPort ? mPointY : centerPositon,
                CIRCLE_RADIUS, mPaint);
        }
    }

    /**
     * Must run first in onDraw: it rebuilds mPointPosition, which drawPoint, getCenterPositon and
     * the later draw steps read.
     */
    private void drawDecorativePoint(Canvas canvas) {
        mPointPosition.clear();
        mPointPosition.add(mPointStartX);

        // 基本刻度没有，要根据实际情况进行添加
        int pointNum = NORMAL_POINT_NUM - 1;
        int decorativeNum = DECORATIVE_POINT_NUM;
        if (mMode == Mode.PROGRESS_MODE) {
            // Example: span 280px with gap 4px gives round(70) - 1 = 69 inner ticks,
            // normalPointGap 280 / 70 = 4, and a list of 71 entries.
            pointNum = Math.round((mPointEndX - mPointStartX) / mPointGap) - 1;
            decorativeNum = 0;
        }

        // 每格长度：总宽度除以刻度数量
        float normalPointGap = (mPointEndX - mPointStartX) / (pointNum + 1);
        // Filter example: span 280px gives normalPointGap 28 and decorativePointGap 7, so each
        // interval gets dots at +7, +14, +21 and a tick at +28.
        float decorativePointGap = decorativeNum != 0 ? normalPointGap / (decorativeNum + 1F) : 0;
        float left = mPointStartX;
        List<Float> decorativePoint = new ArrayList<Float>();
        // The last pass (i = pointNum + 1) adds only decorative dots; the end point is appended
        // after the loop.
        for (int i = 1; i <= pointNum + 1; i++) {
            // 小刻度，放在decorativePoint中，绘制时使用特殊样式
            for (int j = 1; j <= decorativeNum; j++) {
                left += decorativePointGap;
                decorativePoint.add(left);
            }

            // 普通刻度，放在mPointPosition中，绘制时使用普通样式
            if (i <= pointNum) {
                if (decorativeNum > 0) {
                    left += decorativePointGap;
                } else {
                    left += normalPointGap;
                }
                mPointPosition.add(left);
            }
        }

        mPointPosition.add(mPointEndX);
        initPaint();
        mPaint.setAlpha(ALPHA_DECORATIVE);
        for (float deco : decorativePoint) {
            drawPoint(canvas, deco, ScreenUtils.dip2px(mContext, NORMAL_POINT_RADIUS_DP));
        }
    }

    /**
     * Dots whose centre lies within the current ring radius of the thumb are skipped so the ring
     * is not crossed; in the vertical layout x becomes the y coordinate and mPointY the x
     * coordinate.
     */
    private void drawPoint(Canvas canvas, float x, float radius) {
        float circleRadius = mIsSelected ? CIRCLE_SELECTED_RADIUS : CIRCLE_RADIUS;
        if (Math.abs(getCenterPositon() - x) <= (circleRadius + FLOAT_COMPARE_PARAM)) {
            return;
        }
        canvas.drawCircle(mIsPort ? x : mPointY, mIsPort ? mPointY : x, radius, mPaint);
    }

    /**
     * Draws nothing while pressed; otherwise the end labels are drawn only when the thumb is far
     * enough from them, and the current value follows the thumb in bold.
     */
    private void drawText(Canvas canvas) {
        if (!mIsSelected) {
            String textCurrent;
            String textStart = "";
            String textEnd = "";
            if (mMode == Mode.PROGRESS_MODE) {
                textStart = Utils.formatDuration(mContext, 0);
                textCurrent = Utils.formatDuration(mContext, mLevel / ONE_SECOND);
                textEnd = Utils.formatDuration(mContext, mWholeLevel / ONE_SECOND);
            } else {
                // Filter mode shows only the number; the start and end texts stay empty.
                textCurrent = String.format("%d", mLevel);
            }
            initPaint();
            mPaint.setTextAlign(Paint.Align.CENTER);
            TypedValue resourceId = new TypedValue();
            mContext.getTheme()
                    .resolveAttribute(com.huawei.hms.videoeditor.ui.R.attr.hvTextAppearanceSubTitle2, resourceId,
                        true);
            int textSize = getResources().getDimensionPixelSize(resourceId.resourceId);
            textSize = textSize > MAX_TEXT_SIZE ? MAX_TEXT_SIZE : textSize;

            mPaint.setTextSize(textSize);
            float currentPostion = getCenterPositon();
            // Pressed ring diameter 36dp plus 10dp: the start label appears only when the thumb is
            // more than 46dp past the start point, and likewise for the end.
            float safeX = (CIRCLE_SELECTED_RADIUS * 2) + SAFE_OFFSET;
            float startSafeX = safeX + mPointStartX;
            float endSafeX = mPointEndX - safeX;
            // In the vertical layout y runs along the track and is the text baseline, so adding
            // half the text size centres the text roughly on the tick.
            float correctTextTop = mPaint.getTextSize() / 2;
            if (currentPostion > startSafeX) {
                String startText = textStart;
                float x = mIsPort ? mPointStartX : mTextY;
                float y = mIsPort ? mTextY : (mPointStartX + correctTextTop);
                // In right-to-left horizontal layout the value runs from the end point back to the
                // start (see getCenterPositon), so the start point shows the total and the end
                // point zero.
                if (Utils.isRtl() && mIsPort) {
                    // 时长格式化字符串为英文环境（"00:00:00"），此时绘制位置应该在进度条启动点
                    startText = textEnd;
                    x = mPointStartX;
                    y = mTextY;
                }
                canvas.drawText(startText, x, y, mPaint);
            }
            if (currentPostion < endSafeX) {
                String endText = textEnd;
                float x = mIsPort ? mPointEndX : mTextY;
                float y = mIsPort ? mTextY : (mPointEndX + correctTextTop);
                if (Utils.isRtl() && mIsPort) {
                    // 时长格式化字符串为英文环境（"00:00:00"），此时绘制位置应该在进度条结束点
                    endText = textStart;
                    x = mPointEndX;
                    y = mTextY;
                }
                canvas.drawText(endText, x, y, mPaint);
            }

            mPaint.setTextSize(textSize);
            mPaint.setFakeBoldText(true);
            canvas.drawText(textCurrent, mIsPort ? currentPostion : mTextY, mIsPort ? mTextY : (currentPostion +
                correctTextTop), mPaint);
        }
    }

    /**
     * Maps mLevel onto the track, e.g. start 40, end 320, level 37 of 100 gives 40 + 0.37 * 280 =
     * 143.6, then snaps to the nearer tick (144 with ticks at 140 and 144). Requires
     * mPointPosition to be filled, which drawDecorativePoint does before any caller.
     */
    private float getCenterPositon() {
        int size = mPointPosition.size();
        float oldCenter = mPointPosition.get(size - 1);
        float center = (float) mLevel / (float) mWholeLevel * (mPointEndX - mPointStartX) + mPointStartX;

        if (Utils.isRtl() && mIsPort) {
            center = mPointEndX - ((float) mLevel / (float) mWholeLevel) * (mPointEndX - mPointStartX);
        }

        if (center <= mPointPosition.get(0)) {
            return mPointPosition.get(0);
        }
        if (center >= mPointPosition.get(size - 1)) {
            return mPointPosition.get(size - 1);
        }
        float last = mPointPosition.get(0);
        for (float point : mPointPosition) {
            if (center >= last && center <= point) {
                // An exact midpoint goes to the lower tick.
                return center - last > (point - center) ? point : last;
            }
            last = point;
        }
        // Reached when center is NaN, e.g. mWholeLevel and mLevel both 0, since every comparison
        // then fails; the thumb sits on the end point.
        return oldCenter;
    }

    /**
     * Resets everything so alignment, stroke style and bold text set by earlier draw steps do not
     * leak into the next one.
     */
    private void initPaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        mPaint.setAlpha(ALPHA_NORMAL);
    }

    /**
     * Resolves the theme's colorPrimaryDark into the colour used for every dot, ring and label.
     */
    private void initParam() {
        TypedValue resourceId = new TypedValue();
        mContext.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, resourceId, true);
        mColor = getResources().getColor(resourceId.resourceId, mContext.getTheme());
    }

    /**
     * Snaps a touch coordinate to the nearest tick and converts that tick to a level; ignored
     * until the first draw has filled the list.
     */
    private void updateLevel(float x) {
        int size = mPointPosition.size();
        if (size > 0) {
            // 找到距离触点最近的刻度
            float nearestPoint = -1F;
            float last = mPointPosition.get(0);
            for (float point : mPointPosition) {
                if (x >= last && x <= point) {
                    // Equal distance picks the lower tick, as in getCenterPositon.
                    nearestPoint = x - last > (point - x) ? point : last;
                    break;
                }
                // True only on the first pass, when the touch lies before the first tick.
                if (x < last) {
                    nearestPoint = last;
                    break;
                }
                last = point;
            }
            // nearestPoint stays -1 only when the touch lies beyond the last tick.
            if (nearestPoint < 0) {
                nearestPoint = mPointPosition.get(size - 1);
            }
            // Example: tick 144, start 40, end 320, maximum 100 gives round(104 / 280 * 100) = 37.
            int level = Math.round((nearestPoint - mPointStartX) / (mPointEndX - mPointStartX) * mWholeLevel);

            // 进度和时间转换时使用镜像布局的数值，否则滑动条手势方向与进度变化不匹配
            if (Utils.isRtl() && mIsPort) {
                level = Math.round((mPointEndX - nearestPoint) / (mPointEndX - mPointStartX) * mWholeLevel);
            }

            updateLevel(level);
        }
    }

    /**
     * Clamps to 0..mWholeLevel, e.g. -5 gives 0 and 150 with maximum 100 gives 100. Listeners and
     * a redraw follow only on a real change, and the third argument is true for every source,
     * including setProgress and onPlayBack.
     */
    private void updateLevel(int nowLevel) {
        int level = mLevel;
        mLevel = nowLevel > 0 ? nowLevel : 0;
        mLevel = mLevel < mWholeLevel ? mLevel : mWholeLevel;
        if (level != mLevel) {
            for (OnSeekBarChangeListener listener : mListeners) {
                listener.onProgressChanged(this, mLevel, true);
            }
            invalidate();
        }
    }

    public void destroy() {
        if (mPlayBackProgress != null) {
            mPlayBackProgress.removeListener(this);
        }
    }

    public int getLevel() {
        return mLevel;
    }

    /**
     * 获取控件最大值
     *
     * @return 最大值
     */
    public int getMax() {
        return mWholeLevel;
    }

    public Mode getMode() {
        return mMode;
    }

    /**
     * 获取当前值
     *
     * @return 当前值
     */
    public int getProgress() {
        return mLevel;
    }

    /**
     * The gesture callbacks do nothing; all touch handling lives in onTouchEvent.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDecorativePoint(canvas);
        drawBackgroundPoint(canvas);
        drawCircle(canvas);
        drawText(canvas);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPlayBack(int now, int duration, boolean isTouched) {
        // Only playback updates flagged as touched move the slider, and only in PROGRESS_MODE.
        if (isTouched && mMode == Mode.PROGRESS_MODE) {
            mWholeLevel = duration;
            updateLevel(now);
        }
    }

    @Override
    public void onPlayWholeTime(int duration) {
        if (mMode == Mode.PROGRESS_MODE) {
            mWholeLevel = duration;
        }
        // Redraws in either mode, even when the maximum stays unchanged.
        invalidate();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * The longer side becomes the track. When the size changes, positions restart from the
     * reference values and are scaled, e.g. reference end point 360 - 32 - 1.5 = 326.5dp becomes
     * 653dp on a 720dp track.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        mIsPort = width > height;
        float newWidth = mIsPort ? width : height;
        float newHeight = mIsPort ? height : width;
        if ((Math.abs(newWidth - mWidth) > FLOAT_COMPARE_PARAM) || (Math.abs(newHeight - mHeight) > FLOAT_COMPARE_PARAM)) {
            mPointEndX = STANDARD_WIDTH - LEFT_OR_RIGHT_PADDING - SPECIAL_POINT_RADIUS;
            mPointStartX = LEFT_OR_RIGHT_PADDING + SPECIAL_POINT_RADIUS;
            if (mIsPort) {
                mPointY = STANDARD_HEIGHT - ScreenUtils.dp2px(POINT_MARGIN_BOTTOM);
                mTextY = mPointY - ScreenUtils.dp2px(TEXT_MARGIN_POINT);
            } else if (Utils.isRtl()) {
                mPointY = ScreenUtils.dp2px(POINT_MARGIN_BOTTOM);
                mTextY = mPointY + ScreenUtils.dp2px(TEXT_MARGIN_POINT_LAND);
            } else {
                mPointY = STANDARD_HEIGHT - ScreenUtils.dp2px(POINT_MARGIN_BOTTOM);
                mTextY = mPointY - ScreenUtils.dp2px(TEXT_MARGIN_POINT_LAND);
            }
            mPointY = (mPointY / STANDARD_HEIGHT) * newHeight;
            mTextY = (mTextY / STANDARD_HEIGHT) * newHeight;

            // The gap scales against the previous mWidth rather than the reference, so it follows
            // the last gap: 4dp at 360dp becomes 8dp at 720dp.
            mPointGap = (mPointGap / mWidth) * newWidth;
            mPointStartX = (mPointStartX / STANDARD_WIDTH) * newWidth;
            mPointEndX = (mPointEndX / STANDARD_WIDTH) * newWidth;

            mWidth = newWidth;
            mHeight = newHeight;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Only the coordinate along the track matters; it is Y in the vertical layout.
        float x = mIsPort ? event.getX() : event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                changePressedState(true);
                for (OnSeekBarChangeListener listener : mListeners) {
                    listener.onStartTrackingTouch(this);
                }
                updateLevel(x);
                break;
            case MotionEvent.ACTION_MOVE:
                updateLevel(x);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                changePressedState(false);
                for (OnSeekBarChangeListener listener : mListeners) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }

        // Returning true keeps the MOVE and UP events of the gesture coming to this view;
        // performClick runs for every event.
        mDetector.onTouchEvent(event);
        performClick();
        return true;
    }

    /**
     * Acts only in FILTER_LEVEL_MODE, fixing the maximum at 10 before applying the value.
     */
    public void setLevel(int level) {
        if (mMode == Mode.FILTER_LEVEL_MODE) {
            // 实际需求和最大值的比例来计算
            mWholeLevel = 10;
            updateLevel(level);
        }
    }

    /**
     * Neither redraws nor resets the maximum; the new mode shows at the next draw or value update.
     */
    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * Appends without a duplicate check, so a listener added twice is notified twice; none is ever
     * removed.
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListeners.add(listener);
    }

    /**
     * The argument is used directly, so null throws NullPointerException; destroy only unregisters
     * the source set last.
     */
    public void setPlayBackProgress(PlayBackProgress back) {
        mPlayBackProgress = back;
        mPlayBackProgress.addListener(this);
    }

    /**
     * 设置当前值
     *
     * @param progress 当前值
     */
    public void setProgress(int progress) {
        if (mMode == Mode.FILTER_LEVEL_MODE) { // 实际需求和最大值的比例来计算
            mWholeLevel = 10;
            updateLevel(progress);
        }
        // In PROGRESS_MODE the current maximum is kept, so the value is clamped against the last
        // known duration.
        if (mMode == Mode.PROGRESS_MODE) {
            updateLevel(progress);
        }
    }

    /**
     * 设置值
     *
     * @param currentProgress 当前进度
     * @param progressMax     最大值
     */
    public void setProgress(int currentProgress, int progressMax) {
        // Ignored outside PROGRESS_MODE.
        if (mMode == Mode.PROGRESS_MODE) {
            mWholeLevel = progressMax;
            updateLevel(currentProgress);
        }
    }

    /**
     * 自定义进度条模式
     */
    public enum Mode {
        /**
         * 播放进度
         */
        PROGRESS_MODE,

        /**
         * 滤镜强度
         */
        FILTER_LEVEL_MODE
    }

    /**
     * 自定义进度条监听对象
     */
    public interface OnSeekBarChangeListener {
        /**
         * Called when a press starts (ACTION_DOWN) and when it ends (UP or CANCEL), only on a real
         * change.
         */
        void longPressedStateChanged(SlideBar slideBar, boolean isPress);

        /**
         * Called after each change of the clamped level, from touch or from setters.
         */
        void onProgressChanged(SlideBar slideBar, int level, boolean isPress);

        /**
         * Called on every ACTION_DOWN, before the touched level is applied.
         */
        void onStartTrackingTouch(SlideBar slideBar);

        /**
         * Called on every ACTION_UP and ACTION_CANCEL.
         */
        void onStopTrackingTouch(SlideBar slideBar);
    }
}
