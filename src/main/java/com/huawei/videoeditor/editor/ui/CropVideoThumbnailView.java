/*
 * Draws a horizontal strip of video thumbnails with a crop frame, two crop bars and a pointer, and
 * turns touch drags into crop start and end times reported through mOnCropListener. After layout,
 * initViews sizes the cells, picks how many extra frames each cell can reveal and builds
 * mPreviewRectList, taking pixels from the VideoThumbnailLoader cache or requesting them, and
 * mThumbnailLoadListener fills the cells in later. Holding a crop bar still for LONG_PRESS_LIMIT
 * ms posts a Handler message that expands every cell into a stack of in-between frames, animated
 * by mScroller through computeScroll. While expanded, dragging to a strip edge starts a Timer
 * whose ticks move the crop time through the same Handler. Lifting the finger in cancelTouched
 * collapses the stacks and resets the long-press state, and mStackExtendStatus limits listener
 * callbacks to the fully open or fully closed state.
 */
package com.huawei.videoeditor.editor.ui;

import com.huawei.videoeditor.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Scroller;

import com.huawei.videoeditor.editor.data.ThumbnailLoader.ThumbnailLoadListener;
import com.huawei.videoeditor.editor.data.VideoThumbnailLoader;
import com.huawei.videoeditor.editor.param.ThumbnailData;
import com.huawei.videoeditor.editor.tools.ResourceUtils;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Relies on layout state it does not declare and so inherits from CropBaseControllerView
 * (mCropFrameRect, the crop bar rects, mPreviewRect, mOperateState, the crop times, mIsFirst and
 * mOnCropListener), and overrides that class's hooks for hit testing, drag handling and drawing.
 */
public class CropVideoThumbnailView extends CropBaseControllerView implements View.OnTouchListener {
    private final static String TAG = "CropVideoThumbnailView";

    // 裁剪栏位置
    private final static int CROP_POSITION_DIMEN = 11;

    /**
     * Inner grab distance in dp, converted once into OFFSET_CROP_POSITION_IN.
     */
    private final static int OFFSET_CROP_POSITION_DIMEN = 8;

    /**
     * detectTouchedRect caps the frame width at twice this value and lets a touch reach half of
     * that inward from each edge, so a bar can be grabbed at most this many pixels inside the
     * frame.
     */
    private static final int OFFSET_CROP_POSITION_IN = ScreenUtils.dp2px(OFFSET_CROP_POSITION_DIMEN);

    /**
     * When no long press is active, a bar dragged to within this distance of the other crop
     * position stops following the finger toward it.
     */
    private final static int MIN_CROP_POSITION = ScreenUtils.dp2px(CROP_POSITION_DIMEN);

    /**
     * How far outside a bar, beyond the bar's own width, a touch still grabs it.
     */
    private final static int OFFSET_CROP_POSITION = ScreenUtils.dp2px(CROP_POSITION_DIMEN);

    // 默认预览层数
    private final static int DEFAULT_PREVIEW_STACK_NUM = 4;

    // 启动判断是否是长按事件消息
    private static final int MSG_START_CHECK_LONG_PRESS = 100;

    // 启动自滑动消息
    private static final int MSG_START_SCROLL_LONG_PRESS = 101;

    // 鼠标距裁剪栏位置判断不动距离
    private static final int LONG_PRESS_X_OFFSET = 10;

    // 长按选中起始时间
    private static final int LONG_PRESS_LIMIT = 300;

    // 每次自滑动对应的时间(ms)，用于计算自滑动距离
    private static final int SCROLL_TIME = 200;

    // 自滑动间隔(ms)
    private static final int SCROLL_AUTO_TIME = 100;

    // 保存时间
    private final List<Integer> TIME_LIST = new ArrayList<>();

    // 保存堆叠预览图的时间
    private static final List<Integer> SAVE_TIME_LIST = new ArrayList<>();

    // 打开或关闭过程总时间
    private static final int SCROLL_DURATION = 500;

    // 每个预览格的时间间隔
    private int mDurationStep;

    // 堆叠预览的时间间隔
    private int mStackDurationStep;

    // 每屏显示预览个数
    private int mPreviewUnitNum;

    // 预览图宽
    private int mPreviewUnitWidth;

    // 预览图高
    private int mPreviewUnitHeight;

    // 预览堆叠层数
    private int mPreviewStackNum;

    // 预览堆叠倍率
    private float mPXToTimeAmplification;

    // 未展开时每像素对应的时间
    private float mPXToTime;

    // 长按状态
    boolean mIsLongPress;

    // 是否在滑动中
    boolean mIsInScroll;

    // 左滑或右滑标志
    private boolean mIsScrollToLeft;

    //是否第一次进入自滑动
    private boolean mIsStartScroll;

    // 是否停止加载新的缩略图
    private boolean mIsStopAddTime;

    //长按点击起始位置
    private int mLongPressStartX = 0;

    //长按点击当前位置
    private int mLongPressCurrentX = 0;

    // 距列表边缘 距离为滑动距离
    private int mScrollPosition;

    /**
     * Serves cache lookups, takes requests for uncached times, receives removeAll calls for
     * TIME_LIST and SAVE_TIME_LIST when the stack opens, closes or is rebuilt, and is released
     * through release().
     */
    private VideoThumbnailLoader mThumbnailsLoader;

    // 缩略图预览UI集合
    List<PreviewStack> mPreviewRectList;

    // 自动滑动
    private Timer mTimer;

    // 自动滑动计时
    private TimerTask mAutoScrollCallBack;

    /**
     * 裁剪位置偏移量
     */
    private int mCropOffset = 0;
    // 抖动数据
    private int mOldPosition;

    /**
     * 是否正在收起预览条
     */
    private boolean mIsClosed;

    /**
     * 是否正在展开预览条
     */
    private boolean mIsOpened;

    // 预览条展开折叠状态
    private enum STACK_EXTEND_STATUS {OPENING, OPENED, CLOSING, CLOSED}

    /**
     * computeScroll moves OPENING to OPENED and CLOSING to CLOSED when the scroller finishes; crop
     * and pointer callbacks fire only in OPENED or CLOSED, so the listener sees no intermediate
     * animation values.
     */
    private STACK_EXTEND_STATUS mStackExtendStatus = STACK_EXTEND_STATUS.CLOSED;

    // 转屏时是否需要滑动
    private boolean mShouldNotMoveWhenConfig = false;

    // 展开前时间
    private float mLeftCropTimeOpening;
    /**
     * Real crop times captured by openStackPreview; updateFrameRect divides their span by
     * mPXToTimeAmplification to get the frame width at full expansion.
     */
    private float mRightCropTimeOpening;

    // 展开前裁剪条位置
    private int mLeftCropPosAtOpening;
    /**
     * Frame edges captured when expansion starts; updateFrameRect pins the edge of the bar being
     * held here while the opposite edge moves as the stacks open or close.
     */
    private int mRightCropPosAtOpening;

    /**
     * Used only as an animation clock: startScroll runs from 0 to a positive or negative distance,
     * and computeScroll turns currX / finalX into a 0..1 fraction.
     */
    private Scroller mScroller;

    /**
     * Kept for formatting the crop duration text in drawTimeText.
     */
    private Context mContext;

    /**
     * Built with the no-argument Handler constructor, so messages run on the thread that created
     * the view; the auto-scroll Timer only posts here, which keeps crop calculations off the Timer
     * thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by startCheckLongPress and rescheduled by updateCheckLongPress; it only
                // arrives if the finger stayed within LONG_PRESS_X_OFFSET for LONG_PRESS_LIMIT ms.
                case MSG_START_CHECK_LONG_PRESS:
                    // 启动缩略图堆并自滑动
                    mIsLongPress = true;
                    // mIsLongPress is set before opening so that the move handlers switch to
                    // mPXToTimeAmplification and the edge auto-scroll check becomes active.
                    openStackPreview();
                    break;
                case MSG_START_SCROLL_LONG_PRESS:
                    // One tick of edge auto-scroll, posted every SCROLL_AUTO_TIME ms by the Timer.
                    calculateWhenAutoScroll();
                    break;
                default:
                    break;
            }
        }
    };

    // 预览条属性
    static class PreviewStack {
        /**
         * Base cell shown when collapsed; its time is the start of the cell's time range, and its
         * pixels are drawn in place of stacked frames that have no pixels yet.
         */
        private Preview preview;

        /**
         * Number of extra frames the cell can reveal, set to mPreviewStackNum in
         * calculatePreviewUnit; addPreviews builds indices 1 to stackNum.
         */
        private int stackNum;

        /**
         * Stacked frames for the current layout; only those near the visible area are added, and
         * the list is cleared before each rebuild and by clearPreviews.
         */
        private List<Preview> stackPreview;

        public PreviewStack(Preview preview) {
            this.preview = preview;
        }

        public Preview getPreview() {
            return preview;
        }

        public int getStackNum() {
            return stackNum;
        }

        public List<Preview> getStackPreview() {
            return stackPreview;
        }

        public void setStackNum(int stackNum) {
            this.stackNum = stackNum;
        }

        public void setStackPreview(List<Preview> stackPreview) {
            this.stackPreview = stackPreview;
        }
    }

    // 预览属性
    static class Preview {

        /**
         * 时间
         */
        int time;

        /**
         * 位置
         */
        private Rect position;

        /**
         * Pixel rows drawn with Canvas.drawBitmap(int[]...); null makes the draw methods fall back
         * to a black rect or to the base cell's pixels.
         */
        private int[] colors;

        /**
         * 未扩展时的位置
         */
        private Rect defaultPosition;

        /**
         * 扩展后的位置
         */
        private Rect defaultScrollPosition;

        public Preview(int time, Rect position) {
            this.time = time;
            this.position = position;
        }

        public int[] getColors() {
            return colors;
        }

        public Rect getDefaultPosition() {
            return defaultPosition;
        }

        public Rect getDefaultScrollPosition() {
            return defaultScrollPosition;
        }

        public Rect getPosition() {
            return position;
        }

        // 获取 Time 属性
        public int getTime() {
            return time;
        }

        public void setColors(int[] colors) {
            this.colors = colors;
        }

        public void setDefaultPosition(Rect defaultPosition) {
            this.defaultPosition = defaultPosition;
        }

        public void setDefaultScrollPosition(Rect defaultScrollPosition) {
            this.defaultScrollPosition = defaultScrollPosition;
        }

        public void setPosition(Rect position) {
            this.position = position;
        }
    }

    /**
     * initPreviewParamsAndRects runs here with whatever widths the base set up; initViews
     * recomputes everything after layout, so the cell list is not built until then.
     */
    public CropVideoThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TIME_LIST.clear();
        initPreviewParamsAndRects();
        mScroller = new Scroller(context);
        mThumbnailsLoader = new VideoThumbnailLoader(context);
        mContext = context;
    }

    /**
     * 根据指定的缩放比例添加预览条数据
     *
     * @param rate 展开比例
     */
    private void addAndLoadPreviews(float rate) {
        // addPreviews refills SAVE_TIME_LIST during this pass, so it is emptied first.
        SAVE_TIME_LIST.clear();
        List<Integer> timeList = new ArrayList<>();
        int left;
        int top;
        int right;
        int bottom;
        int firstLeft = 0;
        int firstRight = 0;

        if (mPreviewRectList != null && !mPreviewRectList.isEmpty()) {
            int size = mPreviewRectList.size();
            for (int i = 0; i < size; i++) {
                PreviewStack rect = mPreviewRectList.get(i);
                // Stacked previews are rebuilt from scratch on every animation frame.
                if (rect.getStackPreview() == null) {
                    rect.setStackPreview(new ArrayList<>());
                } else {
                    rect.getStackPreview().clear();
                }

                // Each frame starts from the collapsed defaultPosition, not the previous frame's
                // rect, so the result depends only on rate and mLongPressCurrentX.
                Rect previewRect = rect.getPreview().getDefaultPosition();
                left = previewRect.left;
                top = previewRect.top;
                right = previewRect.left + mPreviewUnitWidth;
                bottom = previewRect.bottom;

                // Signed count of cells, rounded up, between the pressed bar and this cell; with
                // 40 px cells and the bar at x=100, a cell at 140 gives 1 and a cell at 60 gives
                // ceil(-1.0) = -1.
                int currentPosition = (int) Math.ceil((double) (left - mLongPressCurrentX) / mPreviewUnitWidth);
                int positionCur = (int) (currentPosition * getActualScrollWidth() * rate);
                // Fraction of a cell by which the bar sits off the cell grid; 0 when the bar lies
                // on a cell boundary, as in both cases above.
                float unitWidthRate = (float) ((mLongPressCurrentX + mPreviewUnitWidth * currentPosition - left) % mPreviewUnitWidth) / mPreviewUnitWidth;

                // With n = 4 and 40 px cells the scroll width is 160, so at rate 0.5 the cell at
                // 140 moves 80 px right to 220 and the cell at 60 moves 80 px left to -20,
                // spreading cells symmetrically around the bar.
                int positionNext = (int) (unitWidthRate * getActualScrollWidth() * rate);
                // The crop time under the held bar; any state other than right cropping uses the
                // left time.
                int currentTimePos = mOperateState == OPERATE_STATE.RIGHT_CROPPING ? mRightCropTime : mLeftCropTime;

                // Left edge of cell i in the fully expanded layout, where every cell spans (n+1)
                // cell widths, shifted so the held crop time lands under the bar; with width 1000,
                // n = 4, 60000 ms and left time 6000 at x=300, cell 0 starts at 300 - 500 = -200.
                int positionBuff = (int) (mLongPressCurrentX - (float)currentTimePos / mVideoDuration * mPreviewViewWidth * (mPreviewStackNum + 1) + mPreviewUnitWidth * i * (mPreviewStackNum + 1));
                // On the final opening frame (rate 1 and not closing) the cell snaps to
                // positionBuff instead of the interpolated move, so the expanded strip lines up
                // with the crop time rather than the pixel where the press began.
                int moveWidth = rate == 1.0f && !mIsClosed ? positionBuff - left : positionCur - positionNext;

                left += moveWidth;
                right += moveWidth;
                Rect tempRect = new Rect();
                setRect(tempRect, left, top, right, bottom);
                boolean isLast = i == mPreviewRectList.size() - 1;
                // The last cell's stack may be no wider than its share at this rate: one cell plus
                // n scaled cells.
                if (isLast) {
                    int lastStackWidth = (int) (mPreviewUnitWidth * (1 + mPreviewStackNum * rate));
                    if (tempRect.width() > lastStackWidth) {
                        tempRect.right = tempRect.left + lastStackWidth;
                    }

                    // firstRight becomes the right edge of the whole strip; addPreviews uses it to
                    // cut off the last stack's frames.
                    firstRight = tempRect.left + lastStackWidth;
                } else if (i == 0) {
                    firstLeft = tempRect.left;
                }
                rect.getPreview().setPosition(tempRect);

                // Span this stack would cover once fully expanded; it decides whether stacked
                // frames are worth building now.
                int nextRightMax = (int) (previewRect.left + mPreviewUnitWidth * (mPreviewStackNum + 1) + getActualScrollWidth() * currentPosition
                        - getActualScrollWidth() * unitWidthRate);
                Rect nextRect = new Rect();

                nextRect = setRect(nextRect, (int) (previewRect.left + getActualScrollWidth() * currentPosition - getActualScrollWidth() * unitWidthRate),
                        top, nextRightMax, bottom);

                // Stacks whose expanded span misses the visible area get no stacked frames this
                // pass, so their stackPreview stays empty.
                if (isAutoRectInScreen(nextRect)) {
                    addPreviews(rate, firstRight, timeList, isLast, rect, tempRect);
                }
            }
        }

        // Hands the loader the times of every stacked frame just built through removeAll before
        // the uncached ones are requested below.
        if (SAVE_TIME_LIST.size() > 0) {
            mThumbnailsLoader.removeAll(SAVE_TIME_LIST);
        }

        // Only uncached times are requested; mThumbnailLoadListener fills them in when loaded.
        if (timeList.size() > 0) {
            mThumbnailsLoader.startThumbnailsWithTimeArray(timeList);
        }

        // mPreviewRect now spans the expanded strip; getScrollPositionByTime and
        // drawCropPreviewCover read this width.
        mPreviewRect = setRect(mPreviewRect, firstLeft, mPreviewRect.top, firstRight, mPreviewRect.bottom);

        // 判断是否打开或关闭
        if (rate == 0.0f) {
            mIsClosed = false;
        }

        // The last opening frame yields exactly 1, which clears the opening flag.
        if (rate == 1.0f) {
            mIsOpened = false;
        }
    }

    /**
     * True when the rect's right edge lies in [padding, width + padding), its left edge in
     * (padding, width + padding], or it covers the whole visible range.
     */
    protected boolean isAutoRectInScreen(Rect rect) {
        return rect.right >= getViewPadding() && rect.right < mPreviewViewWidth + getViewPadding()
                || rect.left > getViewPadding() && rect.left <= mPreviewViewWidth + getViewPadding()
                || rect.left <= getViewPadding() && rect.right >= mPreviewViewWidth + getViewPadding();
    }

    private void addAndLoadPreviewsByLongPress() {
        // Same rebuild as addAndLoadPreviews at full expansion, but cells come from
        // defaultScrollPosition shifted left by the auto-scroll offset.
        SAVE_TIME_LIST.clear();
        int firstLeft = 0;
        int firstRight = 0;
        List<Integer> timeList = new ArrayList<>(10);
        if (mPreviewRectList != null && !mPreviewRectList.isEmpty()) {
            // Offset that scrolls the expanded strip so the dragged crop time sits near the screen
            // edge the finger is pressing against.
            int position = getTotalScrollPosition();
            int size = mPreviewRectList.size();
            int left;
            int top;
            int right;
            int bottom;
            for (int i = 0; i < size; i++) {
                PreviewStack rect = mPreviewRectList.get(i);
                if (rect.getStackPreview() == null) {
                    rect.setStackPreview(new ArrayList<>(10));
                } else {
                    rect.getStackPreview().clear();
                }

                Rect previewRect = rect.getPreview().getDefaultScrollPosition();
                left = previewRect.left - position;
                top = previewRect.top;
                right = previewRect.left + mPreviewUnitWidth - position;
                bottom = previewRect.bottom;
                Rect tempRect = new Rect();
                setRect(tempRect, left, top, right, bottom);

                boolean isLast = i == mPreviewRectList.size() - 1;
                if (isLast) {
                    // The strip ends one full stack (n + 1 cells) after the last cell's left edge.
                    firstRight = tempRect.left + mPreviewUnitWidth * (mPreviewStackNum + 1);
                } else if (i == 0) {
                    firstLeft = tempRect.left;
                }
                rect.getPreview().setPosition(tempRect);

                // Full expanded span of this stack after scrolling; only its overlap with the
                // screen decides whether frames are built.
                int rightMax = previewRect.left + mPreviewUnitWidth * (mPreviewStackNum + 1) - position;
                Rect nextRect = new Rect();
                setRect(nextRect, previewRect.left - position, previewRect.top, rightMax, previewRect.bottom);
                if (isAutoRectInScreen(nextRect)) {
                    addPreviews(1.0f, firstRight, timeList, isLast, rect, tempRect);
                }
            }
        }

        if (SAVE_TIME_LIST.size() > 0) {
            mThumbnailsLoader.removeAll(SAVE_TIME_LIST);
        }

        if (timeList.size() > 0) {
            mThumbnailsLoader.startThumbnailsWithTimeArray(timeList);
        }

        mPreviewRect = setRect(mPreviewRect, firstLeft, mPreviewRect.top, firstRight, mPreviewRect.bottom);
    }

    /**
     * Builds the stacked frames of one cell at the given rate: frame j sits j scaled cell widths
     * right of the base and shows base time + j * mStackDurationStep, so with step 1500 and n = 4
     * the times are base + 1500, 3000, 4500 and 6000.
     */
    private void addPreviews(float rate, int firstRight, List<Integer> timeList, boolean isLast, PreviewStack rect, Rect tempRect) {
        int curTime;
        int stackNum = rect.getStackNum();
        for (int j = 0; j <= stackNum; j++) {
            // Index 0 is the base cell, already placed by the caller.
            if (j == 0) {
                continue;
            }

            int left = (int) (tempRect.left + mPreviewUnitWidth * j * rate);
            curTime = rect.getPreview().getTime() + mStackDurationStep * j;

            int right = left + mPreviewUnitWidth;
            // Frames of the last stack are cut at the strip's right edge.
            if (isLast && right > firstRight) {
                right = firstRight;
            }

            // Skips frames more than one strip width outside the visible range on either side;
            // skipped frames are neither built nor passed to removeAll.
            if (right < getViewPadding() - mPreviewViewWidth || left > (mPreviewViewWidth << 1) + getViewPadding()) {
                continue;
            }

            // Records the time of every frame that is built, whether or not its pixels are cached.
            SAVE_TIME_LIST.add(curTime);
            Rect tempRect1 = new Rect();
            tempRect1 = setRect(tempRect1, left, tempRect.top, right, tempRect.bottom);
            Preview preview = new Preview(curTime, tempRect1);
            ThumbnailData thumbnailData = generateThumbnailInfo();
            int[] colors = mThumbnailsLoader.loadFromCache(thumbnailData, curTime);

            if (colors != null) {
                preview.setColors(colors);
            } else if (!mIsStopAddTime) {
                timeList.add(curTime);
            }
            rect.getStackPreview().add(preview);
        }
    }

    /**
     * 直接清除缓存的带有堆叠的缩略图数据
     */
    private void clearPreviews() {
        // Empties stacked frames but keeps the base cells, so a collapsed strip draws only base
        // thumbnails.
        if (mPreviewRectList != null && !mPreviewRectList.isEmpty()) {
            for (PreviewStack rect : mPreviewRectList) {
                if (rect.getStackPreview() != null) {
                    rect.getStackPreview().clear();
                }
            }
        }
    }

    /**
     * 开启自动扩张堆叠预览
     */
    final void openStackPreview() {

        // Blocks drag handling in calculateCropFramePositionWhenMoved until addAndLoadPreviews
        // sees rate 1.
        mIsOpened = true;

        // 设置堆叠状态为正在扩展
        mStackExtendStatus = STACK_EXTEND_STATUS.OPENING;

        // Snapshot of edges and times that updateFrameRect interpolates from during the animation.
        mLeftCropPosAtOpening = mCropFrameRect.left;
        mRightCropPosAtOpening = mCropFrameRect.right;

        mLeftCropTimeOpening = mRealLeftCropTime;
        mRightCropTimeOpening = mRealRightCropTime;

        // Distance equals one full expanded stack; computeScroll only uses the ratio currX /
        // finalX, so the value just sets the scroller's resolution over SCROLL_DURATION ms.
        int dis = mPreviewUnitWidth * (mPreviewStackNum + 1);

        // 扩展开始
        mScroller.startScroll(0, 0, dis, 0, SCROLL_DURATION);

        // 取消原有的降低预览量缩略图的获取
        mThumbnailsLoader.removeAll(TIME_LIST);

        // Triggers a draw, which calls computeScroll and starts the animation frames.
        invalidate();
        Log.d(TAG, " openStackPreview");
    }

    @Override
    protected boolean cancelTouched() {
        // Config-change protection only lasts for the drag in progress.
        mShouldNotMoveWhenConfig = false;
        // Only a long press opened the stack, so only then is there something to collapse and a
        // Timer to stop.
        if (mIsLongPress) {
            closeStackPreview();
            stopTimer();
        }
        // Removes the pending long-press message so a short tap does not open the stack after the
        // finger lifts.
        resetCheckLongPress();
        mCropOffset = 0;
        mOldPosition = 0;
        Log.d(TAG, " end touch");
        // The flag tells the listener whether a crop bar, rather than the pointer, was being
        // dragged.
        if (mOperateState != OPERATE_STATE.IDLE) {
            mOnCropListener.onSeekEnd(mOperateState == OPERATE_STATE.LEFT_CROPPING || mOperateState == OPERATE_STATE.RIGHT_CROPPING);
        }
        mOperateState = OPERATE_STATE.IDLE;
        invalidate();
        return true;
    }

    /**
     * 开启自动收缩堆叠预览
     */
    private void closeStackPreview() {

        // Blocks drag handling until the closing animation reaches rate 0.
        mIsClosed = true;

        // 设置堆叠状态为正在收缩
        mStackExtendStatus = STACK_EXTEND_STATUS.CLOSING;

        // Negative distance makes currX / finalX climb from 0 to 1; computeScroll inverts it so
        // rate runs from 1 down to 0.
        int dis = (mPreviewStackNum + 1) * mPreviewUnitWidth;

        mScroller.startScroll(0, 0, -dis, 0, SCROLL_DURATION);

        SAVE_TIME_LIST.clear();

        // The base cell times in TIME_LIST are passed to removeAll here as on opening.
        mThumbnailsLoader.removeAll(TIME_LIST);

        invalidate();
        Log.d(TAG, " closeStackPreview");
    }

    /**
     * 重置长按事件
     */
    private void resetCheckLongPress() {
        // Clearing mIsLongPress sends later drags back to the unexpanded mPXToTime scale.
        mHandler.removeMessages(MSG_START_CHECK_LONG_PRESS);
        mIsLongPress = false;
        mLongPressStartX = 0;
    }

    /**
     * 计算自滑动过程中的数据
     */
    protected void calculateWhenAutoScroll() {
        // Only crop bars auto-scroll; pointer dragging is ignored by the ticks.
        if (mOperateState == OPERATE_STATE.RIGHT_CROPPING) {
            calculateRightWhenAutoScroll();
        } else if (mOperateState == OPERATE_STATE.LEFT_CROPPING) {
            calculateLeftWhenAutoScroll();
        }
    }

    /**
     * 计算左侧边框自滑动过程中的数据
     */
    private void calculateLeftWhenAutoScroll() {
        // Each tick moves the time by mScrollPosition pixels at the expanded scale, about
        // SCROLL_TIME ms; with 12 ms per pixel that is 16 px or 192 ms per 100 ms tick.
        if (mIsScrollToLeft) {
            // The strip scrolls under a finger held at the left edge, so the left bar stays put
            // and the frame's right edge moves right by the same pixels.
            if (mRealLeftCropTime >= mScrollPosition * mPXToTimeAmplification) {
                mRealLeftCropTime = mRealLeftCropTime - mScrollPosition * mPXToTimeAmplification;
                mLeftCropTime = (int) mRealLeftCropTime;
                mCropFrameRect.right = mCropFrameRect.right + mScrollPosition;
            } else {
                // Remaining time shorter than a step: the frame moves only by that time in pixels
                // (150 ms at 10 ms/px gives 15 px), the time stops at 0 and auto-scroll ends.
                mCropFrameRect.right = (int) (mCropFrameRect.right + mRealLeftCropTime / mPXToTimeAmplification);
                mLeftCropTime = 0;
                mRealLeftCropTime = 0;
                stopTimer();
            }
        } else {
            // Moving right stays allowed only while the crop keeps at least
            // Constant.MIN_TRIM_VIDEO_DURATION.
            if (mRealLeftCropTime + Constant.MIN_TRIM_VIDEO_DURATION + mScrollPosition * mPXToTimeAmplification <= mRealRightCropTime) {
                mRealLeftCropTime = mRealLeftCropTime + mScrollPosition * mPXToTimeAmplification;
                mLeftCropTime = (int) mRealLeftCropTime;
                mCropFrameRect.right = mCropFrameRect.right - mScrollPosition;
            } else {
                // Moves the right edge by just the time left before the minimum length, pins the
                // left time there and stops scrolling.
                mCropFrameRect.right = (int) (mCropFrameRect.right
                        - ((mRealRightCropTime - Constant.MIN_TRIM_VIDEO_DURATION) - mRealLeftCropTime) / mPXToTimeAmplification);
                mRealLeftCropTime = mRealRightCropTime - Constant.MIN_TRIM_VIDEO_DURATION;
                mLeftCropTime = (int) mRealLeftCropTime;
                stopTimer();
            }
        }

        // Right bar rect follows the frame's right edge and is centred vertically in the view.
        mRightCropBarRect = setRect(mRightCropBarRect, mCropFrameRect.right,
                (mViewHeight - mCropBarHeight) / 2, mCropFrameRect.right + mCropBarWidth,
                mViewHeight - (mViewHeight - mCropBarHeight) / 2);

        // Stacks are rebuilt against the new scroll offset so the strip appears to slide.
        addAndLoadPreviewsByLongPress();

        if (mOnCropListener != null && (mStackExtendStatus == STACK_EXTEND_STATUS.OPENED || mStackExtendStatus == STACK_EXTEND_STATUS.CLOSED)) {
            mOnCropListener.onLeftCropping(mLeftCropTime, true, true);
        }
    }

    /**
     * 计算右侧边框自滑动过程中的数据
     */
    private void calculateRightWhenAutoScroll() {
        // Mirror of the left-bar logic: scrolling right extends the end up to mVideoDuration,
        // scrolling left shortens it down to the minimum length, and the frame's left edge moves
        // opposite to the time.
        if (!mIsScrollToLeft) {
            if (mVideoDuration >= mRealRightCropTime + mScrollPosition * mPXToTimeAmplification) {
                mRealRightCropTime = mRealRightCropTime + mScrollPosition * mPXToTimeAmplification;
                mRightCropTime = (int) mRealRightCropTime;
                mCropFrameRect.left = mCropFrameRect.left - mScrollPosition;
            } else {
                // Near the video end the frame moves only by the remaining time in pixels, the
                // time is pinned to mVideoDuration and auto-scroll stops.
                mCropFrameRect.left =
                        (int) (mCropFrameRect.left - (mVideoDuration - mRealRightCropTime) / mPXToTimeAmplification);
                mRealRightCropTime = mVideoDuration;
                mRightCropTime = (int) mRealRightCropTime;
                stopTimer();
            }
        } else {
            if (mRealLeftCropTime + Constant.MIN_TRIM_VIDEO_DURATION <= mRealRightCropTime - mScrollPosition * mPXToTimeAmplification) {
                mRealRightCropTime = mRealRightCropTime - mScrollPosition * mPXToTimeAmplification;
                mRightCropTime = (int) mRealRightCropTime;
                mCropFrameRect.left = mCropFrameRect.left + mScrollPosition;
            } else {
                // Pins the end at left time plus the minimum length and moves the frame left edge
                // by the shortfall in pixels.
                mCropFrameRect.left = (int) (mCropFrameRect.left + (mRealLeftCropTime + Constant.MIN_TRIM_VIDEO_DURATION - mRealRightCropTime)
                        / mPXToTimeAmplification);
                mRealRightCropTime = mRealLeftCropTime + Constant.MIN_TRIM_VIDEO_DURATION;
                mRightCropTime = (int) mRealRightCropTime;
                stopTimer();
            }
        }

        // Left bar rect sits just left of the frame's left edge, centred vertically.
        mLeftCropBarRect = setRect(mLeftCropBarRect, mCropFrameRect.left - mCropBarWidth,
                (mViewHeight - mCropBarHeight) / 2, mCropFrameRect.left,
                mViewHeight - (mViewHeight - mCropBarHeight) / 2);

        addAndLoadPreviewsByLongPress();

        if (mOnCropListener != null && (mStackExtendStatus == STACK_EXTEND_STATUS.OPENED || mStackExtendStatus == STACK_EXTEND_STATUS.CLOSED)) {
            mOnCropListener.onRightCropping(mRightCropTime, true);
        }
    }

    /**
     * 绘制预览缩略图
     *
     * @param canvas 视图canvas
     */
    private void drawPreview(Canvas canvas) {
        if (mPreviewRectList != null && mPreviewRectList.size() > 0) {
            int stackPreviewSize;
            int size = mPreviewRectList.size();
            for (int i = 0; i < size; i++) {
                PreviewStack rect = mPreviewRectList.get(i);

                if (rect.getStackPreview() != null && rect.getStackPreview().size() > 0) {
                    stackPreviewSize = rect.getStackPreview().size();
                    // Stacked frames are drawn last to first and the base cell on top, so earlier
                    // frames overlap later ones where they share space.
                    for (int j = stackPreviewSize - 1; j >= 0; j--) {
                        // Stacked frames without pixels borrow the base cell's pixels.
                        drawStackImageInRect(rect.getStackPreview().get(j), canvas, rect.getPreview().getColors(), 0);
                    }
                }

                drawImageInRect(rect.getPreview(), canvas);
            }
        }
    }

    /**
     * 绘制默认预览图
     *
     * @param canvas 视图画布
     * @param rect   位置信息
     */
    private void drawDefaultPreviewRect(Canvas canvas, Rect rect) {
        mPaint.reset();
        mPaint.setColor(Color.BLACK);
        canvas.drawRect(rect, mPaint);
    }

    /**
     * 绘制预览图
     *
     * @param canvas  画布
     * @param preview 预览内容
     */
    private void drawImageInRect(Preview preview, Canvas canvas) {
        // drawBitmap needs a stride no smaller than the drawn width, so the stride is the larger
        // of the cell width and the rect width.
        Rect previewRect = preview.getPosition();
        if (preview.getColors() != null) {
            int width = previewRect.width();
            int stride = mPreviewUnitWidth > previewRect.width() ? mPreviewUnitWidth : previewRect.width();
            // A pixel array too short for the rect would throw; it is logged so the rest of the
            // strip still draws.
            try {
                canvas.drawBitmap(preview.getColors(), 0, stride, previewRect.left, previewRect.top, width, previewRect.height(),
                        false, null);
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e(TAG, "error:" + e.toString());
            }
        } else {
            drawDefaultPreviewRect(canvas, previewRect);
        }
    }

    /**
     * 绘制堆叠预览图
     *
     * @param canvas  画布
     * @param preview 预览
     * @param color   预览视频颜色
     * @param offset  偏移量
     */
    private void drawStackImageInRect(Preview preview, Canvas canvas, int[] color, int offset) {
        Rect previewRect = preview.getPosition();
        // Draws the frame's own pixels, else the borrowed base pixels, else a black rect; unlike
        // drawImageInRect no exception is caught here.
        if (preview.getColors() != null || color != null) {
            int width = previewRect.width();
            int stride = mPreviewUnitWidth > previewRect.width() ? mPreviewUnitWidth : previewRect.width();
            if (preview.getColors() != null) {
                canvas.drawBitmap(preview.getColors(), 0, stride, previewRect.left,
                        previewRect.top, width, previewRect.height(), false, null);
            } else {
                canvas.drawBitmap(color, 0, stride, previewRect.left, previewRect.top, width,
                        previewRect.height(), false, null);
            }
        } else {
            drawDefaultPreviewRect(canvas, previewRect);
        }
    }

    /**
     * 停止自滑动的计时器
     */
    private void stopTimer() {
        // Cleared so the next edge crossing creates a new Timer.
        mIsInScroll = false;
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 开始判断长按事件
     *
     * @param x 当前位置
     */
    private void startCheckLongPress(int x) {
        // The x at press time anchors the 10 px stillness test.
        mLongPressStartX = x;
        mHandler.sendEmptyMessageDelayed(MSG_START_CHECK_LONG_PRESS, LONG_PRESS_LIMIT);
        // With x equal to the anchor this takes the still branch and records the held bar edge as
        // the expansion pivot.
        updateCheckLongPress(x);
    }

    /**
     * 更新长按事件
     *
     * @param x 当前位置
     */
    private void updateCheckLongPress(int x) {
        if (!mIsLongPress) {
            // Moving more than LONG_PRESS_X_OFFSET restarts the 300 ms wait from the new x:
            // starting at 200, a move to 205 keeps the wait, a move to 215 restarts it from 215.
            if (Math.abs(x - mLongPressStartX) > LONG_PRESS_X_OFFSET) {
                mLongPressStartX = x;
                mHandler.removeMessages(MSG_START_CHECK_LONG_PRESS);
                mHandler.sendEmptyMessageDelayed(MSG_START_CHECK_LONG_PRESS, LONG_PRESS_LIMIT);
            } else {
                // Pivot for addAndLoadPreviews: the frame's right edge when dragging the right
                // bar, otherwise its left edge.
                mLongPressCurrentX = mOperateState == OPERATE_STATE.RIGHT_CROPPING ? mCropFrameRect.right : mCropFrameRect.left;
            }
        }
    }

    /**
     * 计算缩略图堆叠过程中边框栏的位置
     *
     * @param scale 缩放比例
     */
    private void updateFrameRect(float scale) {
        int position;
        // Crop span at opening converted to pixels at full expansion, e.g. 10000 ms at 10 ms/px
        // gives 1000 px.
        float timeWidth = mRightCropTimeOpening - mLeftCropTimeOpening;
        int stackWidth = (int) (timeWidth / mPXToTimeAmplification);
        float curStackValue = mPreviewStackNum * scale + 1.0f;
        // Frame width grows linearly from stackWidth/(n+1) to stackWidth; with n = 4 that is 200
        // px at scale 0, 600 at 0.5 and 1000 at 1.
        position = (int) (stackWidth * curStackValue / (mPreviewStackNum + 1));

        switch (mOperateState) {
            case LEFT_CROPPING:
                // Left bar held: left edge pinned, right edge follows the stack growth.
                mCropFrameRect.left = mLeftCropPosAtOpening;
                mCropFrameRect.right = mLeftCropPosAtOpening + position;
                break;
            case RIGHT_CROPPING:
                // Right bar held: right edge pinned, left edge follows the stack growth.
                mCropFrameRect.left = mRightCropPosAtOpening - position;
                mCropFrameRect.right = mRightCropPosAtOpening;
                break;
            case POINTER_MOVING:
                mCropFrameRect.left = mRightCropPosAtOpening - position;
                mCropFrameRect.right = mLeftCropPosAtOpening + position;
                break;
            default:
                int leftTime = (int) mRealLeftCropTime;
                int rightTime = (int) mRealRightCropTime;
                int leftPos = getPositionByTimeWhenFull(leftTime);
                int rightPos = getPositionByTimeWhenFull(rightTime);
                // Equal positions would give zero width and no growth, so the left one is nudged
                // by a pixel.
                if (leftPos == rightPos) {
                    leftPos--;
                }
                int width = rightPos - leftPos;
                position = (int) (width * (mPreviewStackNum * scale + 1.0f));
                mCropFrameRect.left = rightPos - position;
                mCropFrameRect.right = leftPos + position;

                int x = getPositionByTime(mCurrentPointerTime);
                mCurrentPointerRect = setRect(mCurrentPointerRect, x, (mViewHeight - mCurrentPointerHeight) / 2,
                        x + mCurrentPointerWidth, mViewHeight - (mViewHeight - mCurrentPointerHeight) / 2);
                mTouchCurrentPointerRect = setRect(mTouchCurrentPointerRect, mCurrentPointerRect.left - Constant.TOUCH_CROP_OFFSET,
                        mCurrentPointerRect.top, mCurrentPointerRect.right + Constant.TOUCH_CROP_OFFSET, mCurrentPointerRect.bottom);
                break;
        }

        // Base-class recalculation of bar, pointer and mask rects from the new frame edges.
        calculateCropBarAndPointerRectPosition();
        calculatePreviewMaskRect();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Android calls computeScroll on each draw; true means the scroller still has frames, and
        // the last one reports currX equal to finalX.
        if (mScroller.computeScrollOffset()) {
            float fraction = (float) mScroller.getCurrX() / mScroller.getFinalX();
            // For closing, currX / finalX still rises from 0 to 1, so it is inverted into a
            // shrinking rate.
            if (mStackExtendStatus == STACK_EXTEND_STATUS.CLOSING) {
                fraction = 1.0f - fraction;
            }
            addAndLoadPreviews(fraction);
            updateFrameRect(fraction);
            // Requests the next frame, which calls computeScroll again until the scroller
            // finishes.
            postInvalidate();
        } else {
            // Once the animation ends without a long press, stacked frames are dropped; a long
            // press keeps them for auto-scroll.
            if (!mIsLongPress) {
                clearPreviews();
            }
            // Status changes only once per animation even though this branch runs on every later
            // draw.
            if (mStackExtendStatus == STACK_EXTEND_STATUS.OPENING) {
                mStackExtendStatus = STACK_EXTEND_STATUS.OPENED;
            } else if (mStackExtendStatus == STACK_EXTEND_STATUS.CLOSING) {
                mStackExtendStatus = STACK_EXTEND_STATUS.CLOSED;
                // Called once per collapse, when it completes.
                mOnCropListener.updateProgress();
            }
        }
    }

    @Override
    protected boolean detectTouchedRect(int x, int y) {

        // Inner grab zone is half the frame width, capped at OFFSET_CROP_POSITION_IN per side so a
        // wide frame still leaves its middle free.
        int frameWidth = mCropFrameRect.right - mCropFrameRect.left;
        if (frameWidth > OFFSET_CROP_POSITION_IN << 1) {
            frameWidth = OFFSET_CROP_POSITION_IN << 1;
        }
        // Left zone runs from OFFSET_CROP_POSITION plus the bar width outside the left edge to the
        // inner cap; the left bar is tested first, so if both zones contain x the left bar wins.
        if (x >= (mCropFrameRect.left - OFFSET_CROP_POSITION - mCropBarWidth) && x < mCropFrameRect.left + frameWidth / 2
                && (y >= mCropFrameRect.top && y <= mCropFrameRect.bottom)) {
            Log.d(TAG, " touch left start");
            // Offset between finger and edge, added back during the drag so the edge does not jump
            // to the finger.
            mCropOffset = mCropFrameRect.left - x;
            mOperateState = OPERATE_STATE.LEFT_CROPPING;
            startCheckLongPress(mLeftCropBarRect.left + mCropOffset);
            if (mOnCropListener != null) {
                mOnCropListener.onSeekStart();
            }
        } else if (x > mCropFrameRect.right - frameWidth / 2 && x <= (mCropFrameRect.right + OFFSET_CROP_POSITION + mCropBarWidth)
                && (y >= mCropFrameRect.top && y <= mCropFrameRect.bottom)) {
            Log.d(TAG, " touch right start");
            mCropOffset = mCropFrameRect.right - x;
            mOperateState = OPERATE_STATE.RIGHT_CROPPING;
            startCheckLongPress(mRightCropBarRect.right + mCropOffset);
            if (mOnCropListener != null) {
                mOnCropListener.onSeekStart();
            }
        }
        // A touch outside both zones leaves mOperateState unchanged.
        return true;
    }

    @Override
    protected void calculateCropFramePositionWhenMoved(int rawPosition) {
        // 预览条展开或收起过程中不处理移动
        if (!mIsClosed && !mIsOpened) {
            boolean crossRight = false;
            boolean crossLeft = false;
            // 左滑或右滑开始
            if (mOperateState == OPERATE_STATE.LEFT_CROPPING && mIsLongPress) {
                // Edge thresholds differ per bar: the left bar triggers scrolling right at the
                // strip width and scrolling left near padding plus bar width; the right bar at
                // width plus padding minus bar width and at twice the padding.
                crossRight = rawPosition >= mPreviewViewWidth;
                crossLeft = rawPosition <= (getViewPadding() + mCropBarWidth);
            } else if (mOperateState == OPERATE_STATE.RIGHT_CROPPING && mIsLongPress) {
                crossRight = rawPosition >= (mPreviewViewWidth + getViewPadding() - mCropBarWidth);
                crossLeft = rawPosition <= (getViewPadding() << 1);
            }

            boolean startTimer = (crossRight || crossLeft) && mIsLongPress;

            if (startTimer) {
                // Only the first edge crossing creates a Timer; later moves at the edge keep the
                // same direction.
                if (!mIsInScroll) {
                    mIsInScroll = true;
                    // Direction is fixed for the run and read by the tick handlers and
                    // getTotalScrollPosition.
                    mIsScrollToLeft = crossLeft;

                    mTimer = new Timer();
                    mAutoScrollCallBack = new TimerTask() {
                        @Override
                        public void run() {
                            mIsInScroll = true;
                            mHandler.sendEmptyMessage(MSG_START_SCROLL_LONG_PRESS);
                        }
                    };
                    // Zero delay gives an immediate first tick, then every SCROLL_AUTO_TIME ms on
                    // the Timer thread, which only sets the flag and posts to mHandler.
                    mTimer.schedule(mAutoScrollCallBack, 0, SCROLL_AUTO_TIME);
                }
                // Marks that auto-scroll ran, so the first ordinary move afterwards can be
                // absorbed.
                mIsStartScroll = true;
                // 左滑或右滑结束

            } else {
                // Moving off the edge ends auto-scroll.
                stopTimer();

                // A repeated position clears the base class's first-move flag without updating
                // anything.
                if (this.mOldPosition == rawPosition) {
                    mIsFirst = false;
                    // 裁剪时长为最小值时结束自滑动后只记录位置
                } else if (mRightCropTime - mLeftCropTime == Constant.MIN_TRIM_VIDEO_DURATION && mIsLongPress && mIsStartScroll) {
                    // After auto-scroll stops at the minimum length, only the position is
                    // recorded, so the next move computes its delta from here instead of jumping.
                    mIsStartScroll = false;
                    this.mOldPosition = rawPosition;
                }
                // 非长按时，裁剪框接近另一侧且继续向其靠拢则不更新
                else if (mIsLongPress || (mCropOffset + rawPosition < getPositionByTimeWhenFull(mRightCropTime) - MIN_CROP_POSITION ||
                        mOperateState != OPERATE_STATE.LEFT_CROPPING || this.mOldPosition >= rawPosition || this.mOldPosition == 0) &&
                        (mCropOffset + rawPosition > getPositionByTimeWhenFull(mLeftCropTime) + MIN_CROP_POSITION ||
                        mOperateState != OPERATE_STATE.RIGHT_CROPPING || this.mOldPosition <= rawPosition || this.mOldPosition == 0)) {
                    // Reached on a long press, or when the bar is not within MIN_CROP_POSITION of
                    // the other crop position while moving toward it; a first move with
                    // mOldPosition 0 always gets through.
                    if (mOperateState == OPERATE_STATE.LEFT_CROPPING) {
                        calculateLeftCropFramePositionWhenMoved(rawPosition);
                    } else if (mOperateState == OPERATE_STATE.RIGHT_CROPPING) {
                        calculateRightCropFramePositionWhenMoved(rawPosition);
                    }

                    calculateCropBarAndPointerRectPosition();
                    calculatePreviewMaskRect();
                }
            }
        }
    }

    /**
     * 根据位置信息计算左侧裁剪时预览条的位置信息
     *
     * @param rawPosition 当前触摸位置
     */
    private void calculateLeftCropFramePositionWhenMoved(int rawPosition) {
        // The left edge can go no further right than the frame's right edge or the visible strip
        // end.
        int rightEdge = mCropFrameRect.right;
        int maxRight = rightEdge > mPreviewViewWidth + getViewPadding() ? mPreviewViewWidth + getViewPadding()
                : rightEdge;

        if (rawPosition < getViewPadding()) { // 选框位置在预览条之前
            rawPosition = getViewPadding();
        } else if (rawPosition > maxRight) { // 选框在预览条之后
            rawPosition = maxRight;
        }

        // On the first move the delta is forced to zero so the press itself does not shift the
        // time.
        if (mIsFirst) {
            mOldPosition = rawPosition;
        }

        // Pixels convert to time at 60 ms/px collapsed or 12 ms/px expanded (60000 ms over 1000
        // px, n = 4), so a 5 px move is 300 ms or 60 ms.
        float tempTime = mRealLeftCropTime + (rawPosition - mOldPosition) * (mIsLongPress ? mPXToTimeAmplification : mPXToTime);

        // If the crop would fall below the minimum, the position is pulled back by the overshoot
        // converted at the expanded scale and the time is pinned at the minimum.
        if (mRealRightCropTime - tempTime < Constant.MIN_TRIM_VIDEO_DURATION) {
            rawPosition = (int) (rawPosition + (mRealRightCropTime - tempTime - Constant.MIN_TRIM_VIDEO_DURATION) / mPXToTimeAmplification);
            tempTime = mRealRightCropTime - Constant.MIN_TRIM_VIDEO_DURATION;
        }

        // Stored after clamping so the next delta starts from the position actually applied.
        mOldPosition = rawPosition;

        if (tempTime < 0) {
            tempTime = 0;
        } else if (tempTime > mVideoDuration) {
            tempTime = mVideoDuration;
        }

        // Sub-millisecond changes neither notify nor move the frame; mIsFirst suppresses updates
        // until the base class clears it.
        if ((int) tempTime != (int) mRealLeftCropTime) {
            if (!mIsFirst) {
                mRealLeftCropTime = tempTime;
                mLeftCropTime = (int) tempTime;
                if (mOnCropListener != null && (mStackExtendStatus == STACK_EXTEND_STATUS.OPENED || mStackExtendStatus == STACK_EXTEND_STATUS.CLOSED)) {
                    mOnCropListener.onLeftCropping(mLeftCropTime, true, true);
                }
                mCropFrameRect.left = rawPosition;
            }
        }

        // Feeding the new edge into the long-press check restarts the 300 ms wait once the bar has
        // moved more than 10 px.
        updateCheckLongPress(mCropFrameRect.left);
    }

    /**
     * 根据位置信息计算右侧裁剪时预览条的位置信息
     *
     * @param rawPosition 当前触摸位置
     */
    private void calculateRightCropFramePositionWhenMoved(int rawPosition) {
        // The right edge is kept between the frame's left edge (or padding, if larger) and the
        // strip end minus the bar width, measured with the grab offset.
        int leftEdge = mCropFrameRect.left;
        int minLeft;
        // 选框在预览条之前
        if (rawPosition + mCropOffset < (minLeft = leftEdge > getViewPadding() ? leftEdge : getViewPadding())) {
            rawPosition = minLeft;
        } else if (rawPosition + mCropOffset > mPreviewViewWidth + getViewPadding() - mCropBarWidth) {
            // 选框在预览条之后
            rawPosition = mPreviewViewWidth + getViewPadding() - mCropBarWidth;
        }

        // Same zero first delta as the left bar.
        if (mIsFirst) {
            mOldPosition = rawPosition;
        }

        // Truncated to whole milliseconds before the minimum-length and range checks.
        float tempTime = (int) (mRealRightCropTime + (rawPosition - mOldPosition) * (mIsLongPress ? mPXToTimeAmplification : mPXToTime));

        // Below the minimum length the position is pushed back right by the shortfall at the
        // expanded scale and the time pinned at left plus the minimum.
        if (tempTime - mRealLeftCropTime < Constant.MIN_TRIM_VIDEO_DURATION) {
            rawPosition = (int) (rawPosition - (tempTime - mRealLeftCropTime - Constant.MIN_TRIM_VIDEO_DURATION) / mPXToTimeAmplification);
            tempTime = mRealLeftCropTime + Constant.MIN_TRIM_VIDEO_DURATION;
        }

        mOldPosition = rawPosition;

        if (tempTime < 0) {
            tempTime = 0;
        } else if (tempTime > mVideoDuration) {
            tempTime = mVideoDuration;
        }

        // Same integer-millisecond and first-move gating as the left bar before notifying and
        // moving the edge.
        if ((int) tempTime != (int) mRealRightCropTime) {
            if (!mIsFirst) {
                mRealRightCropTime = tempTime;
                mRightCropTime = (int) tempTime;
                if (mOnCropListener != null && (mStackExtendStatus == STACK_EXTEND_STATUS.OPENED || mStackExtendStatus == STACK_EXTEND_STATUS.CLOSED)) {
                    mOnCropListener.onRightCropping(mRightCropTime, true);
                }
                mCropFrameRect.right = rawPosition;
            }
        }

        // Restarts the long-press wait once the right bar moves more than 10 px.
        updateCheckLongPress(mCropFrameRect.right);
    }

    @Override
    protected void calculateCurrentPointerPositionWhenMoved(int rawPosition) {
        // Repeated positions are ignored.
        if (mOldPosition != rawPosition) {
            mOldPosition = rawPosition;

            // The pointer stays inside the frame, inset by half a bar width on each side.
            if (rawPosition < (mCropFrameRect.left + mCropBarWidth / 2)) {
                rawPosition = mCropFrameRect.left + mCropBarWidth / 2;
            } else if (rawPosition > (mCropFrameRect.right - mCropBarWidth / 2)) {
                rawPosition = mCropFrameRect.right - mCropBarWidth / 2;
            }

            // Time comes from the base class's position mapping; an unchanged time skips the
            // callback and the redraw.
            int time = getTimeByPosition(rawPosition);
            // 时间未发生变化,停止响应回调
            if (time != mCurrentPointerTime) {
                mCurrentPointerTime = time;
                if (mOnCropListener != null && (mStackExtendStatus == STACK_EXTEND_STATUS.OPENED || mStackExtendStatus == STACK_EXTEND_STATUS.CLOSED)) {
                    mOnCropListener.onCurrentPointerMoving(mCurrentPointerTime, true);
                }
                mCurrentPointerRect.left = rawPosition;
                mCurrentPointerRect.right = mCurrentPointerRect.left + mCurrentPointerWidth;

                // Pointer moves also feed the long-press check.
                updateCheckLongPress(rawPosition);

                // Touch target is the pointer widened by Constant.TOUCH_CROP_OFFSET on each side.
                mTouchCurrentPointerRect = setRect(mTouchCurrentPointerRect, mCurrentPointerRect.left - Constant.TOUCH_CROP_OFFSET,
                        mCurrentPointerRect.top, mCurrentPointerRect.right + Constant.TOUCH_CROP_OFFSET, mCurrentPointerRect.bottom);
            }

        }
    }

    @Override
    protected void drawCropPreviewCover(Canvas canvas) {

        if (canvas == null) {
            Log.e(TAG, "drawCropPreviewCover: " + "canvas is null");
            return;
        }
        mPaint.reset();
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.crop_preview_cover));
        mPaint.setAntiAlias(true);
        // l dims from the right bar's left edge to the strip end; r dims from the padding to the
        // left bar's right edge; both use the mask rect's vertical extent.
        Rect l = new Rect();
        l.left = mRightCropBarRect.left;
        l.right = mPreviewRect.width() + getViewPadding();
        l.top = mLeftPreviewMaskRect.top;
        l.bottom = mLeftPreviewMaskRect.bottom;
        canvas.drawRect(l, mPaint);
        Rect r = new Rect();
        r.left = getViewPadding();
        r.right = mLeftCropBarRect.right;
        r.top = mLeftPreviewMaskRect.top;
        r.bottom = mLeftPreviewMaskRect.bottom;
        canvas.drawRect(r, mPaint);
    }

    @Override
    protected void drawCropRectBorder(Canvas canvas) {
        if (canvas == null) {
            Log.e(TAG, "drawCropRectBorder: " + "canvas is null");
            return;
        }

        mPaint.reset();

        mPaint.setAntiAlias(true);
        // Stroke rect is widened by half the stroke plus 1 px on each side so the stroke sits
        // outside the frame edges, and inset vertically by the space_6 dimension.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ScreenUtils.dp2px(Constant.CROP_STROKE_WIDTH));
        mPaint.setColor(ResourceUtils.getHighLightColor(getContext()));
        canvas.drawRect( mCropFrameRect.left-ScreenUtils.dp2px(Constant.CROP_STROKE_WIDTH)/2-1, mCropFrameRect.top+Constant.STROKE_WIDTH/2+LayoutHelper.getDimensPixelSize(R.dimen.space_6)-2,
                        mCropFrameRect.right+ScreenUtils.dp2px(Constant.CROP_STROKE_WIDTH)/2+1, mCropFrameRect.bottom-Constant.STROKE_WIDTH/2-LayoutHelper.getDimensPixelSize(R.dimen.space_6)+2,mPaint);
    }

    @Override
    protected boolean shouldShowPointerView() {
        return false;
    }

    @Override
    protected boolean updatePositionWhenMoved(int rawPosition) {
        switch (mOperateState) {
            case LEFT_CROPPING:
                int rightCurrentPosition;
                // Without a long press, the left edge stays at least 1 px left of the position
                // that would make the crop shorter than the minimum, with the grab offset taken
                // off.
                if (rawPosition > (rightCurrentPosition = getPositionByTimeWhenFull(mRightCropTime - Constant.MIN_TRIM_VIDEO_DURATION) - mCropOffset) - 1
                        && !mIsLongPress) {
                    rawPosition = rightCurrentPosition - 1;
                }
                // Positions at or left of the padding are clamped to the padding before the move
                // is processed.
                calculateCropFramePositionWhenMoved(rawPosition <= getViewPadding() ? getViewPadding() : rawPosition);
                invalidate();
                break;
            case RIGHT_CROPPING:

                int leftCurrentPosition;
                // Mirror for the right bar: at least 1 px right of left time plus the minimum.
                if (rawPosition < (leftCurrentPosition = getPositionByTimeWhenFull(mLeftCropTime + Constant.MIN_TRIM_VIDEO_DURATION) - mCropOffset) + 1
                        && !mIsLongPress) {
                    rawPosition = leftCurrentPosition + 1;
                }
                // Positions at or past the strip end are clamped to it.
                calculateCropFramePositionWhenMoved(
                        rawPosition >= mPreviewViewWidth + getViewPadding() ? mPreviewViewWidth + getViewPadding() : rawPosition);
                invalidate();
                break;
            case POINTER_MOVING:
                // The pointer is kept between the two bars.
                if (rawPosition > mRightCropBarRect.left) {
                    rawPosition = mRightCropBarRect.left;
                } else if (rawPosition < mLeftCropBarRect.right) {
                    rawPosition = mLeftCropBarRect.right;
                }
                calculateCurrentPointerPositionWhenMoved(rawPosition);
                invalidate();
                break;
            default:break;
        }
        // Always reports the move as handled.
        return true;
    }

    /**
     * 获取滑动总距离
     *
     * @return 当前位置距起始位置的总距离
     */
    private int getTotalScrollPosition() {
        int position = 0;
        if (mOperateState == OPERATE_STATE.RIGHT_CROPPING) {
            // Right bar: scrolling left places its time two paddings from the left edge, scrolling
            // right places it the strip width minus two bar widths in.
            position = getScrollPositionByTime(mRightCropTime) - (mIsScrollToLeft ?
                    getViewPadding()    <<1 :( mPreviewViewWidth - (mCropBarWidth << 1)));
        } else if (mOperateState == OPERATE_STATE.LEFT_CROPPING) {
            // Left bar: scrolling right places its time one strip width plus padding back,
            // scrolling left leaves it at the left edge.
            position = getScrollPositionByTime(mLeftCropTime) - (!mIsScrollToLeft ? mPreviewViewWidth + getViewPadding() : 0);
        }
        return position;
    }

    /**
     * 根据时间获取在预览区域中的位置
     *
     * @param time 时间ms
     * @return 实际位置
     */
    private int getScrollPositionByTime(int time) {
        // A negative time inside the range is mirrored to its absolute value; a time above
        // mVideoDuration is clamped to it.
        int curTime = time < 0 ? -time : time;

        if (time < -mVideoDuration) {
            curTime = -mVideoDuration;
        }

        if (time > mVideoDuration) {
            curTime = mVideoDuration;
        }

        // Uses the current mPreviewRect width, which addAndLoadPreviews sets to the expanded
        // strip, so the result is an expanded-layout position.
        int drawWidth = mPreviewRect.width();
        return (int) ((float) curTime / mVideoDuration * drawWidth + getViewPadding());
    }

    /**
     * 通过时间获取所在位置
     *
     * @param time 时间（ms）
     * @return 所在x轴位置
     * @see CropVideoThumbnailView#getTimeByPosition(int)
     */
    private int getPositionByTimeWhenFull(int time) {
        // Maps time onto the collapsed strip inside the bar widths: width 1000, bar 20, padding
        // 40, 60000 ms and time 30000 give 960 * 0.5 + 60 = 540.
        int drawWidth = mPreviewViewWidth - mCropBarWidth * 2;
        return (int) (drawWidth * ((float) time / mVideoDuration)) + getViewPadding() + mCropBarWidth;
    }

    /**
     * 获取展开后每个预览格增加的宽度
     *
     * @return 堆叠预览图的总宽度
     */
    private int getActualScrollWidth() {
        // Extra width each cell gains at full expansion, n cells wide.
        return mPreviewUnitWidth * mPreviewStackNum;
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    @Override
    protected void initViews() {
        // Order matters: cell sizes first, then the stack count that depends on the strip width,
        // then the cell list that uses both.
        initPreviewParamsAndRects();
        initPreviewStackNum();
        calculatePreviewUnit();

        calculateCropBarAndPointerRectPosition();
        calculatePreviewMaskRect();
    }

    /**
     * 初始化预览堆叠层数和相关数据
     */
    private void initPreviewStackNum() {
        // About one extra frame per 100 ms per strip pixel, never below DEFAULT_PREVIEW_STACK_NUM:
        // 600000 ms over 1000 px gives 6, 60000 ms gives 0 and so 4; a zero strip width would make
        // the integer division throw.
        mPreviewStackNum = mVideoDuration / (mPreviewRect.width() * 100);
        mPreviewStackNum = mPreviewStackNum >= DEFAULT_PREVIEW_STACK_NUM ? mPreviewStackNum : DEFAULT_PREVIEW_STACK_NUM;
        // Milliseconds per pixel when expanded, since the strip becomes n + 1 times wider; 60000
        // ms, 1000 px and n = 4 give 12.
        mPXToTimeAmplification = (float) mVideoDuration / (mPreviewRect.width() * (mPreviewStackNum + 1));
        // Milliseconds per pixel when collapsed; 60 in the same example.
        mPXToTime = (float) mVideoDuration / mPreviewRect.width();
        // Pixels per auto-scroll tick; since n + 1 exceeds duration / (width * 100), the expanded
        // scale stays below 100 ms/px and this is at least 2.
        mScrollPosition = (int) (SCROLL_TIME / mPXToTimeAmplification);
    }

    /**
     * 初始化预览相关参数和UI
     */
    private void initPreviewParamsAndRects() {
        // Cell height comes from a dimension that depends on orientation, and the width is 9/16 of
        // it.
        mPreviewUnitHeight = LayoutHelper.getDimensPixelSize(LayoutHelper.isPort() ? R.dimen.space_70 : R.dimen.space_50);
        mPreviewUnitWidth = (int) (9 / 16f * mPreviewUnitHeight);
        // Whole cells that fit; the leftover pixels are spread evenly by widening each cell.
        mPreviewUnitNum = mPreviewViewWidth / mPreviewUnitWidth;
        // E.g. 1000 px with 112 px cells gives 8 cells and 104 leftover px, so each cell grows by
        // 13 to 125 and the strip fills exactly.
        mPreviewUnitWidth += (int) Math.floor((double) (mPreviewViewWidth % mPreviewUnitWidth) / mPreviewUnitNum);
        // Height is recomputed from the widened width to keep 9:16, so 125 px wide gives 222 px
        // high.
        mPreviewUnitHeight = (int) (mPreviewUnitWidth / (9 / 16.0));

        // Strip width snaps to a whole number of cells.
        mPreviewViewWidth = mPreviewUnitWidth * mPreviewUnitNum;

        // View height is the vertical padding on both sides plus one cell height.
        mViewHeight = Constant.DEFAULT_CROP_VERTICAL_PADDING << 1;

        mViewHeight += mPreviewUnitHeight;

        // Collapsed strip starts at the horizontal padding; the frame, pointer and touch rects
        // below are laid out inside it.
        mPreviewRect = setRect(mPreviewRect, getViewPadding(), Constant.DEFAULT_CROP_VERTICAL_PADDING,
                getViewPadding() + mPreviewViewWidth, Constant.DEFAULT_CROP_VERTICAL_PADDING + mPreviewUnitHeight);

        // 初始化当前剪裁边框UI
        mCropFrameRect = setRect(mCropFrameRect, getPositionByTimeWhenFull(mLeftCropTime), mPreviewRect.top,
                getPositionByTimeWhenFull(mRightCropTime), mPreviewRect.bottom);

        int x = getPositionByTime(mCurrentPointerTime);

        // 初始化当前位置提示框UI
        mCurrentPointerRect = setRect(mCurrentPointerRect, x, (mViewHeight - mCurrentPointerHeight) / 2, x + mCurrentPointerWidth,
                mViewHeight - (mViewHeight - mCurrentPointerHeight) / 2);
        mTouchCurrentPointerRect = setRect(mTouchCurrentPointerRect, mCurrentPointerRect.left - Constant.TOUCH_CROP_OFFSET, mCurrentPointerRect.top,
                mCurrentPointerRect.right + Constant.TOUCH_CROP_OFFSET, mCurrentPointerRect.bottom);

        //展开状态下，限制预览条的位置
        mClipPathExpended.reset();
        // Clip used whenever the stack is not fully closed, so expanded cells beyond the visible
        // strip are not drawn.
        mClipPathExpended.addRect(getViewPadding(), 0, getViewPadding() + mPreviewViewWidth, mViewHeight, Path.Direction.CW);
    }

    /**
     * 计算每屏缩略图信息和UI
     */
    private void calculatePreviewUnit() {
        // The loader is initialised with the current cell size before any cache lookups.
        if (mThumbnailsLoader != null) {
            mThumbnailsLoader.init(generateThumbnailInfo());
        }

        // 计算每格时间值
        mDurationStep = mVideoDuration / mPreviewUnitNum;
        // Time between stacked frames; 7500 ms cells with n = 4 give 1500 ms, so a cell's frames
        // cover base + 1500 to base + 6000, all still inside the cell's range.
        mStackDurationStep = mDurationStep / (mPreviewStackNum + 1);

        if (mPreviewRectList == null) {
            mPreviewRectList = new ArrayList<>();
        } else {
            mPreviewRectList.clear();
        }
        // TIME_LIST gets the base cell times again; they are passed to removeAll when the stack
        // opens or closes.
        TIME_LIST.clear();

        int left;
        int right;
        int curTime;
        List<Integer> timeList = new ArrayList<>();
        for (int i = 0; i < mPreviewUnitNum; i++) {
            left = mPreviewRect.left + i * mPreviewUnitWidth;
            // The last cell ends at the strip's right edge so rounding leaves no gap.
            right = i == mPreviewUnitNum - 1 ? mPreviewRect.right
                    : mPreviewRect.left + mPreviewUnitWidth * (i + 1);
            curTime = i * mDurationStep;
            Rect rect = setRect(new Rect(), left, mPreviewRect.top, right, mPreviewRect.bottom);

            Preview preview = new Preview(curTime, rect);

            ThumbnailData thumbnailData = generateThumbnailInfo();
            // A zero duration adds nothing to TIME_LIST.
            if (mVideoDuration != 0) {
                TIME_LIST.add(curTime);
            }

            // The listener is cleared on this lookup object before the cache read.
            thumbnailData.listener = null;

            // Cached pixels are shown at once; misses are collected and requested in one batch
            // below.
            int[] colors = mThumbnailsLoader.loadFromCache(thumbnailData, preview.getTime());

            // 直接在缓存中获取预览图
            if (colors != null) {
                preview.setColors(colors);
            } else {
                timeList.add(curTime);
            }

            Rect position = setRect(new Rect(), left, mPreviewRect.top, right, mPreviewRect.bottom);
            preview.setDefaultPosition(position);

            // Expanded position: cell i starts after i full stacks, so with 125 px cells and n = 4
            // cell 2 moves from padding + 250 to padding + 1250.
            position = setRect(new Rect(), left + i * getActualScrollWidth(), mPreviewRect.top, right + i * getActualScrollWidth(),
                    mPreviewRect.bottom);
            preview.setDefaultScrollPosition(position);

            PreviewStack previewStack = new PreviewStack(preview);
            previewStack.setStackNum(mPreviewStackNum);
            mPreviewRectList.add(previewStack);
        }

        if (timeList.size() > 0) {
            Log.d(TAG, "calculatePreviewUnit timeList:" + timeList.toString());
            mThumbnailsLoader.startThumbnailsWithTimeArray(timeList);
        }
    }

    @Override
    protected boolean getShouldNotMoveWhenConfig() {
        return mShouldNotMoveWhenConfig;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Set when the device rotates mid-drag of a crop bar, exposed through
        // getShouldNotMoveWhenConfig and cleared in cancelTouched.
        mShouldNotMoveWhenConfig = mOperateState == OPERATE_STATE.LEFT_CROPPING || mOperateState == OPERATE_STATE.RIGHT_CROPPING;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This clip is applied before save(), so it also limits the bars and pointer drawn after
        // restore().
        if (!mClipPathExpended.isEmpty() && mStackExtendStatus != STACK_EXTEND_STATUS.CLOSED) {
            canvas.clipPath(mClipPathExpended);
        }

        canvas.save();
        canvas.setDrawFilter(Constant.PAINT_FLAG_DRAW_FILTER);
        // The rounded clip applies only when collapsed or collapsing.
        if (!mRoundClipPath.isEmpty() && (mStackExtendStatus == STACK_EXTEND_STATUS.CLOSED || mStackExtendStatus == STACK_EXTEND_STATUS.CLOSING)) {
            canvas.clipPath(mRoundClipPath);
        }

        // Draw order is thumbnails, dimming cover, frame border, then bars and pointer on top.
        drawPreview(canvas);

        drawCropPreviewCover(canvas);

        drawCropRectBorder(canvas);

        canvas.restore();

        drawCropBarsAndPointer(canvas);

        // The duration text is pushed to the listener on every draw.
        drawTimeText();
    }

    private void drawTimeText() {
        int durationTime = mRightCropTime - mLeftCropTime;
        // Milliseconds are divided down to tenths of a second, so 12345 ms passes 123.
        String durationStr = Utils.formatDurationByTenth(mContext, durationTime / 100);
        if (mOnCropListener != null) {
            mOnCropListener.updateCropTimeText(durationStr);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilding only on a changed layout avoids resetting the cell list and thumbnail
        // requests on every pass.
        if (changed) {
            initViews();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Padding is taken off both sides, then the width is snapped to whole cells as in
        // initPreviewParamsAndRects, but here sized from the space_80 dimension.
        mPreviewViewWidth = mViewWidth - 2 * getViewPadding();

        int w = (int) (LayoutHelper.getDimensPixelSize(R.dimen.space_80) * 9 / 16f);
        int num = mPreviewViewWidth / w;
        // Leftover pixels are spread over the cells, as in the 1000 px example where 8 cells of
        // 112 px grow to 125.
        w = w + (int) Math.floor((double) (mPreviewViewWidth % w) / num);
        mPreviewViewWidth = w * num;

        // Height is both paddings plus the snapped cell width at 9:16.
        mViewHeight = (Constant.DEFAULT_CROP_VERTICAL_PADDING << 1) + (int) (w / (9 / 16.0));

        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    /**
     * Only the queuing of uncached stacked frames in addPreviews reads this flag; base cells are
     * still requested.
     */
    public void setStopAddTime(boolean stopAddTime) {
        mIsStopAddTime = stopAddTime;
    }

    public void release() {
        // The loader is used by later cache lookups and requests, so this belongs at the end of
        // the view's use.
        mThumbnailsLoader.releaseContext();
    }

    private ThumbnailLoadListener mThumbnailLoadListener = new ThumbnailLoadListener() {
        @Override
        public void onImagePixelsLoaded(int[] pixels, String name, int width, int height, int time) {
            // Offers each loaded frame to every stack; setPreviewColorAtTime's range check keeps
            // all but the owning cell from searching.
            if (pixels != null && mPreviewRectList != null && mPreviewRectList.size() > 0) {
                int size = mPreviewRectList.size();
                for (int i = 0; i < size; i++) {
                    PreviewStack rect = mPreviewRectList.get(i);
                    setPreviewColorAtTime(pixels, time, rect);
                }
            }
        }

        @Override
        public void onImagePixelsLoaded(Bitmap bitmap, String name, int width, int height, int time) {}
    };

    final void setPreviewColorAtTime(int[] colors, int time, PreviewStack rect) {

        if (rect == null) {
            return;
        }

        Preview preview = rect.getPreview();
        if (preview == null) {
            return;
        }

        // A time outside [base time, base time + mDurationStep) belongs to another cell.
        if (!isInPreviewDuration(preview, time)) {
            return;
        }

        // An exact match on the base time updates the base cell and redraws only its rect.
        if (preview.getTime() == time) {
            preview.setColors(colors);
            invalidate(preview.getPosition());
        } else {
            // Otherwise it searches the cell's stacked frames; none are built while collapsed, so
            // such a result is dropped then.
            if (rect.getStackPreview() == null || rect.getStackPreview().size() <= 0) {
                return;
            }
            int size = rect.getStackPreview().size();
            for (int j = 0; j < size; j++) {
                Preview previewSeg = rect.getStackPreview().get(j);
                if (previewSeg.getTime() == time) {
                    previewSeg.setColors(colors);
                    invalidate(previewSeg.getPosition());
                }
            }
        }
    }

    /**
     * A new object per call, carrying the listener, this view, the base config and the current
     * cell size.
     */
    private ThumbnailData generateThumbnailInfo() {
        return new ThumbnailData(mThumbnailLoadListener, this, mConfig, mPreviewUnitWidth,
                mPreviewUnitHeight);
    }

    /**
     * Half-open range, so a time on a cell boundary belongs to the later cell.
     */
    private boolean isInPreviewDuration(Preview preview, int time) {
        return time >= preview.time && time < preview.time + mDurationStep;
    }
}
