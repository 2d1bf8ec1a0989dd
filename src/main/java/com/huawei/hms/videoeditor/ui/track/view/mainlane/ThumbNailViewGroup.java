/*
 * Lays out clip thumbnail views side by side as the main editing lane, with neighbours overlapping
 * by their handles and transitions, and draws transition icons at the seams and an add-tail button
 * after the last clip. Touches drive the state in moveStatus. When idle, horizontal or
 * multi-finger gestures go to the parent LaneScrollView. A press on a selected clip's handle trims
 * it, a long press sorts clips, and outside callers drag a new asset in through the onDragAddAsset
 * methods. Sorting and dragging draw square first-frame thumbnails in place of the children,
 * reordered through longPressIndexList. A main-looper handler repeats each step every few
 * milliseconds while the finger is near a screen edge.
 */
package com.huawei.hms.videoeditor.ui.track.view.mainlane;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.huawei.hms.videoeditor.apk.support.RefreshAction;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.track.accessibility.MainLaneAccessHelper;
import com.huawei.hms.videoeditor.ui.track.data.ThumbNailTrackData;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.LaneScrollView;
import com.huawei.hms.videoeditor.ui.track.view.base.BaseLaneViewGroup;
import com.huawei.hms.videoeditor.ui.track.view.base.BaseTrackView;
import com.huawei.hms.videoeditor.ui.track.view.utils.BitmapRecycler;
import com.huawei.hms.videoeditor.ui.track.view.utils.FeedbackUtil;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asset track.
 */
public class ThumbNailViewGroup extends BaseLaneViewGroup {
    // moveStatus: 0 none, 1 trimming the left handle, 2 trimming the right handle,
    // 3 long-press sorting, 4 dragging in a new asset
    private static final String TAG = "ThumbNailViewGroup";

    /**
     * minimum time for trimming
     */
    private static final int TRIM_TIME_MIN = 100;

    /**
     * Message codes for mHandler. Each one pairs a kind of fast move (trim, drag-in or sort) with
     * a direction, and handleMessage posts it again for as long as the matching fast flag stays
     * set.
     */
    private static final int CLIP_FAST_LEFT = 1;

    private static final int CLIP_FAST_RIGHT = 2;

    private static final int DRAG_FAST_LEFT = 3;

    private static final int DRAG_FAST_RIGHT = 4;

    private static final int SORT_FAST_LEFT = 5;

    private static final int SORT_FAST_RIGHT = 6;

    /**
     * Delay in milliseconds between repeated fast-move steps, so one trim, sort or drag step runs
     * about every 8 ms while the finger stays in an edge zone.
     */
    private static final int FAST_MOVE_TIME_INTERVAL = 8;

    /**
     * Side length in pixels of the square transition icon. onLayout centres each icon on a seam
     * using HALF_TRAN_SIZE on every side.
     */
    private static final int TRAN_SIZE = SizeUtils.dp2Px(18f);

    private static final int HALF_TRAN_SIZE = TRAN_SIZE >> 1;

    /**
     * Margin kept inside the visible screen for the sort area, margin added around the drag-in
     * row, and the pixel step of each fast trim.
     */
    private static final int LONG_PRESS_OVER_DIS = SizeUtils.dp2Px(16f);

    /**
     * Offsets smaller than one dp are ignored by moveAndSort, moveAndClip and moveAndDrag, so
     * jitter does not move thumbnails or trigger redraws.
     */
    private static final int MIN_RESPONSE_DIS = SizeUtils.dp2Px(1f);

    /**
     * Inset on every side of each non-pressed sort thumbnail, which leaves a visible gap between
     * neighbours.
     */
    private static final int LONG_PRESS_MARGIN = SizeUtils.dp2Px(1.5f);

    /**
     * Outset of the pressed thumbnail on its left, top and bottom, so it is drawn larger than the
     * others.
     */
    private static final int LONG_PRESS_OVER_SIZE = SizeUtils.dp2Px(2f);

    /**
     * Corner radius of the rounded clip path around every sort thumbnail.
     */
    private static final int LONG_PRESS_CORNER = SizeUtils.dp2Px(4f);

    /**
     * Distance from the screen edge that starts fast scrolling while sorting or dragging
     */
    private static final int SORT_EDGE_RANGE = SizeUtils.dp2Px(100f);

    /**
     * During trimming, the recorded finger position is clamped to stay at least this far from
     * either screen edge. fastMoveAndClip also passes this distance as the finger position for
     * each of its steps.
     */
    private static final int CLIP_EDGE_RANGE = SizeUtils.dp2Px(60f);

    /**
     * Pixel tolerance for a right-handle trim. Within it, the clip end snaps to the position from
     * checkAlignmentTime; once the offset reaches it, the snap is released.
     */
    private static final int ALIGNMENT_RANGE = SizeUtils.dp2Px(3f);

    /**
     * The total width displayed at the end
     */
    public static final int TAIL_WIDTH = SizeUtils.dp2Px(120f);

    /**
     * Opaque colour used to fill the add-tail button background.
     */
    private static final int TAIL_BG_COLOR = 0xFF2D2D2D;

    /**
     * Half the side of the add icon inside the tail button, so the icon is drawn 12 dp square.
     */
    private final int halfTailIconSize = SizeUtils.dp2Px(6f);

    /**
     * Text size in pixels for the tail button label, applied to tailTextPaint on every draw.
     */
    private final int tailTextSize = SizeUtils.dp2Px(10f);

    /**
     * Bitmaps decoded or created for drawing, recycled when detached
     */
    private List<Bitmap> drawBitmaps = new ArrayList<>();

    /**
     * The data source of the clips currently displayed
     */
    private List<ThumbNailTrackData> trackDataList;

    /**
     * Rectangles of the transition icons between clips
     */
    private List<Rect> tranRectList;

    /**
     * Icons of the tail and of the transitions
     */
    private Bitmap addTailIcon;

    /**
     * Icon drawn at a seam whose right-hand clip has isAddTrans set. tranAdd is drawn at every
     * other visible seam.
     */
    private Bitmap tranChange;

    private Bitmap tranAdd;

    /**
     * Placeholder bitmap for the asset being dragged in
     */
    private Bitmap dragHolderBitmap;

    /**
     * Width and height recorded in onSizeChanged. viewHeight is also the side of each square sort
     * thumbnail when moveAndSort and moveAndDrag clamp the pressed one.
     */
    private int viewWidth;

    private int viewHeight;

    /**
     * TimeLineView bitmaps and rectangles to be drawn when being dragged
     */
    private List<Bitmap> longPressBitmapList;

    /**
     * Thumbnail rectangles in view coordinates, indexed by their position when the list was built,
     * so downViewIndex selects the pressed one. Sorting moves these rectangles but never reorders
     * this list.
     */
    private List<RectF> longPressRectList;

    /**
     * The TimeLineView's corresponding clip position List is saved. The index and longPressRectList stored in this List are one-to-one correspondences.
     */
    private List<Integer> longPressIndexList;

    /**
     * The Rectangle to be drawn is kept to avoid frequent creation
     */
    private RectF longPressDrawPos;

    /**
     * Slot in longPressIndexList now held by the pressed thumbnail or the drag placeholder. It is
     * -1 when no sort or drag-in is running, and getDragAddIndex returns it.
     */
    private int curDownViewIndex = -1;

    /**
     * Location of this view in the window
     */
    private final int[] windowLocation = new int[2];

    /**
     * When dragging, the last effective position of the finger
     */
    private float lastDragX;

    /**
     * While sorting, the minimum x of the movable area
     */
    private float dragMinX;

    /**
     * While sorting, the maximum x of the movable area
     */
    private float dragMaxX;

    /**
     * Start x of the thumbnail row when the long press begins
     */
    private float dragThumbStart;

    /**
     * End x of the thumbnail row when the long press begins
     */
    private float dragThumbEnd;

    /**
     * While dragging in an asset, the minimum boundary of the movable area
     */
    private float longPressMinX;

    /**
     * While dragging in an asset, the maximum boundary of the movable area
     */
    private float longPressMaxX;

    /**
     * Pixel offset added up over a left-handle trim. While moveStatus is 1, onLayout starts the
     * row at this x instead of 0; dealClipMoveStatus resets it to 0.
     */
    private float clipOffsetX;

    /**
     * Whether fast scrolling while sorting is running
     */
    private boolean isFastSort;

    /**
     * Whether fast scrolling while trimming is running
     */
    private boolean isFastClip;

    /**
     * Whether fast scrolling while dragging in an asset is running
     */
    private boolean isFastDrag;

    /**
     * Whether it is currently aligned or not
     */
    public boolean isAlignment;

    /**
     * Whether the gesture has been handed to the parent scroll view
     */
    private boolean eventGivenParent;

    /**
     * Reused to measure the tail label width in RTL.
     */
    private Rect textBounds;

    /**
     * Background bounds of the add-tail button, rebuilt on each draw.
     */
    private RectF tailRect;

    private Paint tailPaint;

    /**
     * X where the add-tail button starts. onLayout sets it from the end of the last clip, and
     * onSingleTapUp uses it for hit testing.
     */
    private int tailDrawStart;

    /**
     * Anti-aliased paint shared by icon, transition and thumbnail bitmap draws.
     */
    private Paint iconPaint;

    private RectF tailIconRect;

    /**
     * White anti-aliased paint for the tail label. Its horizontal scale is set to -1 or 1 on each
     * draw, depending on the layout direction.
     */
    private TextPaint tailTextPaint;

    /**
     * Whether there is a tail
     */
    private boolean isAddTail;

    /**
     * Enclosing scroll view
     */
    private LaneScrollView parentScrollView;

    /**
     * Runs fast-move steps on the main thread. Each message does one step and posts itself again
     * after FAST_MOVE_TIME_INTERVAL, so one loop keeps going until its flag is cleared or the
     * messages are removed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
                // A message that arrives after every fast flag has been cleared ends the loop
                // here, without a step and without posting again.
                if (!isFastClip && !isFastDrag && !isFastSort) {
                    return;
                }
                // Removes all pending messages before posting the next one, so a change of
                // direction never leaves two loops running at once.
                this.removeCallbacksAndMessages(null);
                switch (msg.what) {
                    case CLIP_FAST_LEFT: {
                        fastMoveAndClip(true);
                        this.sendEmptyMessageDelayed(CLIP_FAST_LEFT, FAST_MOVE_TIME_INTERVAL);
                        break;
                    }
                    case CLIP_FAST_RIGHT: {
                        fastMoveAndClip(false);
                        this.sendEmptyMessageDelayed(CLIP_FAST_RIGHT, FAST_MOVE_TIME_INTERVAL);
                        break;
                    }
                    case SORT_FAST_LEFT: {
                        fastMoveAndSort(true);
                        this.sendEmptyMessageDelayed(SORT_FAST_LEFT, FAST_MOVE_TIME_INTERVAL);
                        break;
                    }
                    case SORT_FAST_RIGHT: {
                        fastMoveAndSort(false);
                        this.sendEmptyMessageDelayed(SORT_FAST_RIGHT, FAST_MOVE_TIME_INTERVAL);
                        break;
                    }
                    case DRAG_FAST_LEFT : {
                        fastMoveAndDrag(true);
                        this.sendEmptyMessageDelayed(DRAG_FAST_LEFT, FAST_MOVE_TIME_INTERVAL);
                        break;
                    }
                    case DRAG_FAST_RIGHT : {
                        fastMoveAndDrag(false);
                        this.sendEmptyMessageDelayed(DRAG_FAST_RIGHT, FAST_MOVE_TIME_INTERVAL);
                        break;
                    }
                    default:
                        break;
                }
            }
    };

    /**
     * Updates the floating duration label each time the parent lane scrolls, because which clip
     * can show its own label depends on the scroll position.
     */
    private final LaneScrollView.OnTrackScrollChangeListener trackScrollListener =
                (horizontalView, scrolledX, nowX, lastX, scrolledY)->{
                    reFreshFloatTime();
            };

    /**
     * Chooses where the duration label of the selected clip, or of the current main lane asset, is
     * drawn. If that clip's current time is more than half a screen width of time past its start,
     * the clip hides its own label and the scroll view draws the duration instead. Otherwise the
     * clip shows its label and the scroll view gets 0. For example, if half the screen equals 3000
     * ms, a clip starting at 1000 with current time 5000 passes 4000, so the scroll view draws it.
     */
    public void reFreshFloatTime() {
        if (parentScrollView == null) {
            return;
        }
        // While a trim, sort or drag-in is running, the scroll view draws no floating duration.
        if (moveStatus != 0) {
            parentScrollView.setDrawDuration(0);
            return;
        }
        int count = getChildCount();
        boolean isSelectedDrawn = false;
        long selectedDuration = 0;
        ThumbnailTrackView childView;
        ThumbNailTrackData data;
        for (int i = 0; i < count; i++) {
            childView = (ThumbnailTrackView) getChildAt(i);
            // Only the first clip handed to the scroll view counts; every later clip hides its
            // label.
            if (isSelectedDrawn) {
                childView.setShowDuration(false);
                continue;
            }
            // The cast assumes every child is a ThumbnailTrackView with non-null track data.
            data = childView.mTrackData;
            if (!data.isSelected && !data.isCurMainLaneAsset) {
                childView.setShowDuration(false);
                continue;
            }
            // currentTime > startTime + time of half the screen width
            if (data.curTime > data.startTime + TimeLineUtil.xToTime(halfScreenWidth, data.intervalRatio)) {
                childView.setShowDuration(false);
                selectedDuration = childView.mTrackData.duration;
                isSelectedDrawn = true;
            } else {
                childView.setShowDuration(true);
            }
        }
        parentScrollView.setDrawDuration(selectedDuration);
    }

    /**
     * Builds the group and then runs init to create the paints, lists, gesture detector and
     * accessibility helper.
     */
    public ThumbNailViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Creates the lists, rectangles, paths and paints once, so drawing and layout can reuse them
     * without allocating for each frame.
     */
    private void init(Context context, AttributeSet attrs) {
        trackDataList = new ArrayList<>();
        drawBitmaps = new ArrayList<>();
        tranRectList = new ArrayList<>();
        longPressBitmapList = new ArrayList<>();
        longPressRectList = new ArrayList<>();
        longPressIndexList = new ArrayList<>();
        longPressDrawPos = new RectF();
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Tap and long-press callbacks go to ThumbNailGestureListener through the gestureDetector
        // field.
        gestureDetector = new GestureDetectorCompat(context, new ThumbNailGestureListener());
        tailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tailPaint.setColor(TAIL_BG_COLOR);
        tailRect = new RectF();
        tailIconRect = new RectF();

        tailTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        tailTextPaint.setColor(0xFFFFFFFF);

        textBounds = new Rect();

        // The accessibility helper becomes the view's delegate. The hover, key and focus handlers
        // below forward events to it.
        touchHelper = new MainLaneAccessHelper(this);
        ViewCompat.setAccessibilityDelegate(this, touchHelper);

    }

    /**
     * Stops any fast-move loop, removes the scroll listener, and clears the cached scroll view so
     * getParentScrollView finds and registers it again on the next call. It then recycles the
     * bitmaps made for drawing; the draw methods check isRecycled and decode them again when
     * needed.
     */
    @Override
    public void onDetachedFromWindow() {
        mHandler.removeCallbacksAndMessages(null);
        if (parentScrollView != null) {
            parentScrollView.removeOnTrackScrollChangeListener(trackScrollListener);
        }
        parentScrollView = null;
        BitmapRecycler.recycleBitmaps(drawBitmaps);
        super.onDetachedFromWindow();
    }

    /**
     * Passes focus changes to the accessibility helper so it can update its virtual focus.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (touchHelper != null){
            touchHelper.onFocusChanged(gainFocus,direction,previouslyFocusedRect);
        }
    }

    /**
     * During a sort or drag-in (states 3 and 4), the child views are not drawn; only the square
     * thumbnails are, each clipped to a rounded rectangle. In every other state, the add-tail
     * button is drawn below the children, and the transition icons are drawn above them only when
     * idle.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (moveStatus == 3 || moveStatus == 4) {
            int drawSize = longPressRectList.size();
            int index;
            // In these states nothing is drawn unless downViewIndex points into the thumbnail
            // list.
            if (downViewIndex >= 0 && downViewIndex < drawSize) {
                for (index = 0; index < drawSize; index++) {
                    if (index == downViewIndex) {
                        continue;
                    }
                    RectF rectF = longPressRectList.get(index);
                    // Each non-pressed thumbnail is shrunk by LONG_PRESS_MARGIN on every side. For
                    // example, a 0..60 square is drawn over 1.5 dp to 60 minus 1.5 dp.
                    longPressDrawPos.left = rectF.left + LONG_PRESS_MARGIN;
                    longPressDrawPos.top = rectF.top + LONG_PRESS_MARGIN;
                    longPressDrawPos.right = rectF.right - LONG_PRESS_MARGIN;
                    longPressDrawPos.bottom = rectF.bottom - LONG_PRESS_MARGIN;
                    canvas.save();
                    longClipPath.reset();
                    longClipPath.addRoundRect(longPressDrawPos, LONG_PRESS_CORNER, LONG_PRESS_CORNER, Path.Direction.CW);
                    canvas.clipPath(longClipPath);
                    canvas.drawBitmap(longPressBitmapList.get(index), null, longPressDrawPos, iconPaint);
                    canvas.restore();
                }
                // The pressed thumbnail is drawn after the loop so it lies on top of its
                // neighbours. It grows by LONG_PRESS_OVER_SIZE on the left, top and bottom and by
                // LONG_PRESS_MARGIN on the right.
                RectF rectF = longPressRectList.get(downViewIndex);
                longPressDrawPos.left = rectF.left - LONG_PRESS_OVER_SIZE;
                longPressDrawPos.top = rectF.top - LONG_PRESS_OVER_SIZE;
                longPressDrawPos.right = rectF.right + LONG_PRESS_MARGIN;
                longPressDrawPos.bottom = rectF.bottom + LONG_PRESS_OVER_SIZE;
                canvas.save();
                longClipPath.reset();
                longClipPath.addRoundRect(longPressDrawPos, LONG_PRESS_CORNER, LONG_PRESS_CORNER, Path.Direction.CW);
                canvas.clipPath(longClipPath);
                canvas.drawBitmap(longPressBitmapList.get(downViewIndex), null, longPressDrawPos, iconPaint);
                canvas.restore();
            }
        } else {
            // The add button is drawn only while isAddTail is false.
            if (!isAddTail) { drawAddTail(canvas); }
            super.dispatchDraw(canvas);
            //Transitions are only drawn here while nothing is being moved
            if (moveStatus == 0) { drawTransition(canvas); }
        }
    }

    /**
     * Paths kept as fields and reset before each use, which avoids allocating them on every frame.
     */
    private final Path longClipPath = new Path();

    private final Path tailPath = new Path();

    /**
     * The accessibility helper may consume a hover event first, for explore-by-touch. Otherwise
     * normal view handling runs.
     */
    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        return touchHelper != null ? touchHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event)
                : super.dispatchHoverEvent(event);
    }

    /**
     * Gives key events to the accessibility helper first, so its virtual items can be moved
     * between and activated with keys.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return touchHelper != null ? touchHelper.dispatchKeyEvent(event) || super.dispatchKeyEvent(event)
                : super.dispatchKeyEvent(event);
    }

    /**
     * Draws the add-tail button after the last clip
     *
     * @param canvas: Draw the canvas
     */
    private void drawAddTail(Canvas canvas) {
        //Don't show when there is no data
        if (trackDataList.isEmpty()) {
            return;
        }
        // Draws the tail button after the last clip: a dark rounded background, a centred add icon
        // and a label. When there are no clips it returns early; in RTL the label paint is
        // mirrored.
        if (isRtl){
            //RTL：left,right is opposite.
            tailTextPaint.setTextScaleX(-1);
        }else{
            tailTextPaint.setTextScaleX(1);
        }
        tailRect.top = 0;
        tailRect.bottom = viewHeight;
        tailRect.left = tailDrawStart;
        tailRect.right = tailDrawStart + TAIL_WIDTH;
        tailPath.reset();
        // Eight radii in pairs for top-left, top-right, bottom-right and bottom-left. Only the
        // right corners are rounded, so the left edge sits square against the last clip.
        tailPath.addRoundRect(tailRect, new float[]{0, 0, BaseTrackView.BORDER_CONNER, BaseTrackView.BORDER_CONNER,
                BaseTrackView.BORDER_CONNER, BaseTrackView.BORDER_CONNER, 0, 0}, Path.Direction.CW);
        canvas.drawPath(tailPath, tailPaint);
        //Make sure bitmap has resources
        if (addTailIcon == null || addTailIcon.isRecycled()) {
            addTailIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_add_tail);
            drawBitmaps.add(addTailIcon);
        }
        // The icon starts 3 dp inside the tail and is centred vertically on half the view height.
        int padding = SizeUtils.dp2Px(3f);
        int itemCenterY = getHeight() >> 1;
        tailIconRect.top = itemCenterY - halfTailIconSize;
        tailIconRect.bottom = itemCenterY + halfTailIconSize;
        tailIconRect.left = tailDrawStart + padding;
        tailIconRect.right = tailIconRect.left + (halfTailIconSize << 1);
        canvas.drawBitmap(addTailIcon, null, tailIconRect, iconPaint);
        //Add text
        String strTailAdd = getResources().getString(R.string.add_tail);
        tailTextPaint.setTextSize(tailTextSize);
        Paint.FontMetrics fontMetrics = tailTextPaint.getFontMetrics();
        // Centres the font box on itemCenterY. fontMetrics.top is negative, so subtracting it
        // moves from the box top down to the baseline. For example, with top -10, bottom 3 and
        // centre 20, the baseline is 20 - 6.5 + 10 = 23.5.
        float baseline = itemCenterY - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top;
        float startX = tailIconRect.right + padding;
        // With a text scale of -1 the label extends leftward from startX, so the start moves right
        // by the label width. The text then still covers the span just after the icon.
        if (isRtl){
            tailTextPaint.getTextBounds(strTailAdd,0,strTailAdd.length(),textBounds);
            startX = tailIconRect.right + padding + textBounds.width();
        }
        canvas.drawText(strTailAdd, startX, baseline, tailTextPaint);
    }

    /**
     * Draws the transition icons between clips that are not selected
     *
     * @param canvas Draw the canvas
     */
    private void drawTransition(Canvas canvas) {
        // Only runs when onLayout has built at least one seam rectangle, meaning at least two
        // clips were laid out in the non-trim branch.
        if (tranRectList.isEmpty()) {
            return;
        }
        // Both icons are decoded lazily and registered in drawBitmaps for recycling on detach.
        if (tranChange == null || tranChange.isRecycled()) {
            tranChange = BitmapFactory.decodeResource(getResources(), R.drawable.icon_zhuanchang_done);
            drawBitmaps.add(tranChange);
        }
        if (tranAdd == null || tranAdd.isRecycled()) {
            tranAdd = BitmapFactory.decodeResource(getResources(), R.drawable.iconzhuanchang_add);
            drawBitmaps.add(tranAdd);
        }
        BaseTrackView trackView;
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        // Seam i-1 lies between child i-1 and child i. Its icon is drawn only when neither clip
        // next to it is selected, because a selected clip shows its own handles over the seam.
        boolean isLastSelect = ((ThumbnailTrackView) getChildAt(0)).mTrackData.isSelected;
        for (int i = 1; i < childCount; i++) {
            // Stops once the children outnumber the seam rectangles from the last layout, so the
            // list is never read past its end.
            if (i > tranRectList.size()) {
                break;
            }
            trackView = (ThumbnailTrackView) getChildAt(i);
            boolean isCurSelect = ((ThumbNailTrackData) trackView.mTrackData).isSelected;
            boolean isSeamShown = !isLastSelect && !isCurSelect;
            isLastSelect = isCurSelect;
            if (isSeamShown) {
                if (((ThumbNailTrackData) trackView.mTrackData).isAddTrans) {
                    canvas.drawBitmap(tranChange, null, tranRectList.get(i - 1), iconPaint);
                } else {
                    canvas.drawBitmap(tranAdd, null, tranRectList.get(i - 1), iconPaint);
                }
            }
        }
    }

    /**
     * On first use, walks up the ancestors to the first LaneScrollView, caches it and registers
     * the scroll listener once. It returns null when there is no such ancestor. The cache is kept
     * until onDetachedFromWindow clears it.
     */
    @Override
    public LaneScrollView getParentScrollView() {
        if (parentScrollView == null) {
            ViewParent viewParent = getParent();
            while (viewParent != null) {
                if (viewParent instanceof LaneScrollView){
                    parentScrollView = (LaneScrollView) viewParent;
                    parentScrollView.addOnTrackScrollChangeListener(trackScrollListener);
                    break;
                }
                viewParent = viewParent.getParent();
            }
        }
        return parentScrollView;
    }

    /**
     * Callback for sorting and for clicks on transitions
     */
    private OnMainLaneActionListener mainLaneActionListener;

    private MainLaneAccessHelper touchHelper;

    /**
     * Stores the size used for the tail height and for clamping sort and drag thumbnails.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * At ACTION_DOWN, clears the flags left from the last gesture and records the start x.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initFlags();
            downX = ev.getX();
        }
        //When not in the dragging state
        if (((moveStatus == 0) && (ev.getPointerCount() >= 2
                || Math.abs(ev.getX() - downX) > scaledTouchSlop))) {
            // chang Track view intercept event
            changeTrackHorizontalScrollViewIntercept(true);
            // When idle, a second finger or a horizontal move beyond touch slop gives the gesture
            // to the parent scroll view. The event is not consumed here, and eventGivenParent then
            // stops onLongPress from starting a sort. While trimming, sorting or dragging in, this
            // check is skipped.
            eventGivenParent = true;
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Places the children left to right. Each child is shifted left by its transition-in length,
     * and each next child starts two handle widths before the previous right edge. For example, a
     * first child from 0 to 200 with 10 px handles puts the next child's start at 180 minus its
     * transition length.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        int viewDrawX = 0;
        ThumbnailTrackView childView;
        int childLeft;
        int childRight;
        int childTop = 0;
        //While trimming, the clips are laid out without transition rectangles
        if (moveStatus == 1 || moveStatus == 2) {
            // During a left-handle trim the row starts at clipOffsetX instead of 0. In both trim
            // states the seam rectangles from before the trim are kept.
            if (moveStatus == 1) {
                viewDrawX = (int) clipOffsetX;
            }
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (!(child instanceof ThumbnailTrackView)) {
                    continue;
                }
                childView = (ThumbnailTrackView) child;
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                childLeft = (int) (viewDrawX - childView.getTransInLen());
                childRight = childWidth + childLeft;
                childView.layout(childLeft, childTop, childRight, childTop + childHeight);
                // Consecutive children overlap by both handle widths, so the visible content of
                // each clip starts where the last one ends.
                viewDrawX = childRight - (BaseTrackView.HANDLES_WIDTH << 1);
            }
        } else {
            // When not trimming, the seam rectangles are rebuilt on every layout, one for each
            // child after the first.
            tranRectList.clear();
            int tranSizeCenter = (bottom - top) >> 1 ;
            int tranTop = tranSizeCenter - HALF_TRAN_SIZE;
            int tranBottom = tranSizeCenter + HALF_TRAN_SIZE;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (!(child instanceof ThumbnailTrackView)) {
                    continue;
                }
                childView = (ThumbnailTrackView) child;
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                childLeft = (int) (viewDrawX - childView.getTransInLen());
                // A positive real end position overrides the measured width. The right edge
                // becomes that position plus two handle widths, rounded by adding 0.5 before the
                // cast.
                double realEndXPosition = childView.getRealEndPosition();
                if (realEndXPosition <= 0) {
                    childRight = childWidth + childLeft;
                } else {
                    childRight = (int) (realEndXPosition + (BaseTrackView.HANDLES_WIDTH << 1) + 0.5);
                }
                childView.layout(childLeft, childTop, childRight, childTop + childHeight);
                if (i > 0) {
                    // The transition icon is centred horizontally at the middle of the
                    // transition-in span, just past the left handle, and vertically on the view's
                    // centre.
                    Rect rect = new Rect(childLeft + BaseTrackView.HANDLES_WIDTH
                            + ((int) childView.getTransInLen() >> 1) - HALF_TRAN_SIZE,
                            tranTop,
                            childLeft + BaseTrackView.HANDLES_WIDTH
                            + ((int) childView.getTransInLen() >> 1) + HALF_TRAN_SIZE,
                            tranBottom);
                    tranRectList.add(rect);
                }
                viewDrawX = childRight - (BaseTrackView.HANDLES_WIDTH << 1);
            }
        }
        // The tail starts one handle width plus 1 dp after the end of the last clip's content.
        tailDrawStart = viewDrawX + BaseTrackView.HANDLES_WIDTH + SizeUtils.dp2Px(1f);
    }

    /**
     * Each child is measured with an AT_MOST 0 width spec and then reports its own real width. The
     * group width is the sum of each child's real width minus its transition-in length, minus
     * twice FRAME_WIDTH for each child, plus half the screen width and one FRAME_WIDTH. The height
     * is that of the tallest child.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST);
        float measureWidth = 0;
        int measureHeight = 0;
        int childCount = getChildCount();
        ThumbnailTrackView childView;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (!(child instanceof ThumbnailTrackView)) {
                continue;
            }
            childView = (ThumbnailTrackView) child;
            childView.measure(childWidthSpec, childWidthSpec);
            measureWidth = childView.getMeasureRealWidth() - childView.getTransInLen() + measureWidth;
            measureHeight = Math.max(measureHeight, childView.getMeasuredHeight());
        }
        // For example, two children of 300 and 200 px with transitions of 0 and 40 give 460 - 4 ×
        // FRAME_WIDTH + screenWidth / 2 + FRAME_WIDTH.
        measureWidth = measureWidth - childCount * (TrackData.FRAME_WIDTH << 1) + (screenWidth >> 1)
                + TrackData.FRAME_WIDTH;
        setMeasuredDimension((int) measureWidth, measureHeight);
    }

    /**
     * Receives the sort start, sort finish and transition click callbacks. When it is null, these
     * actions are not reported.
     */
    public void setMainLaneActionListener(OnMainLaneActionListener mainLaneActionListener) {
        this.mainLaneActionListener = mainLaneActionListener;
    }

    public OnMainLaneActionListener getMainLaneActionListener() {
        return mainLaneActionListener;
    }

    public boolean isAddTail() {
        return isAddTail;
    }

    /**
     * The flag decides whether the add-tail button is drawn and can be tapped, and whether
     * dealActionUp adds the tail index to the sort result.
     */
    public void setAddTail(boolean addTail) {
        isAddTail = addTail;
        requestLayout();
    }


    /**
     * Handle the TimeLineView Data correction state
     *
     * @param index: Current downViewIndex
     * @param event: MotionEvent
     */
    private void dealClipMoveStatus(int index, MotionEvent event) {
        // Chooses trim mode for the pressed clip. A tail or missing view leaves moveStatus at 0.
        // On a selected clip, a hit on the left handle gives 1 and a hit on the right handle gives
        // 2. The down x is converted into the child's coordinates; y is used as is because
        // children are laid out from top 0.
        moveStatus = 0;
        ThumbnailTrackView trackView = (ThumbnailTrackView) getChildAt(index);
        if (trackView == null || trackView.mTrackData == null || trackView.mTrackData.isTail) {
            return;
        }
        //Only a selected clip can be trimmed by its handles
        if (trackView.mTrackData.isSelected) {
            if (trackView.leftHandleRect.contains(downX - trackView.getLeft(), downY)) {
                moveStatus = 1;
            } else if (trackView.rightHandleRect.contains(downX - trackView.getLeft(), downY)) {
                moveStatus = 2;
            }
            // onClipBegin is reported before any onClip call made by this trim gesture.
            if (moveStatus != 0 && trackTouchListener != null) {
                trackTouchListener.onClipBegin(trackView.mTrackData.uuid);
            }
        }
        // Starts each trim with no left offset before the inherited preparation runs.
        if (moveStatus != 0) {
            clipOffsetX = 0;
            prepareClipAndMove(event);
        }
    }

    /**
     * Resets the flags of fast moving, alignment and event handling
     */
    private void initFlags() {
        // Called at every ACTION_DOWN, on up and on cancel. It stops any fast-move loop, clears
        // the fast and alignment flags, gives the gesture back to this view, and marks no
        // vibration as pending. It also tells the scroll view that sorting and trimming have
        // ended.
        mHandler.removeCallbacksAndMessages(null);
        isFastClip = false;
        isFastSort = false;
        isFastDrag = false;
        isAlignment = false;
        eventGivenParent = false;
        isVibrate = true;
        if (parentScrollView != null) {
            parentScrollView.setInLongPressSort(false);
        }
        setTrackHorizontalTrimStatus(false);
    }

    /**
     * Cancel resets the transient flags and redraws.
     */
    @Override
    public void dealActionCancel() {
        initFlags();
        invalidate();
    }

    /**
     * The base class sets downViewIndex first. A negative value means the press is not on a clip,
     * so no trim mode can start.
     */
    @Override
    public void dealActionDown(MotionEvent event) {
        super.dealActionDown(event);
        if (downViewIndex < 0) {
            return;
        }
        dealClipMoveStatus(downViewIndex, event);
    }

    private boolean isCancelOrUp = true;

    /**
     * Handles a move for a sort or a trim and returns true to consume it; any other state returns
     * false. A sort measures dx in view x from the last sort position, while a trim measures it in
     * raw screen x from lastPressDownRawX.
     */
    @Override
    public boolean dealActionMove(MotionEvent event) {
        int downViewIndexInner = downViewIndex;
        if (downViewIndexInner < 0) {
            return false;
        }
        float x = event.getX();
        float rawX = getRealX();
        boolean shouldFastMove;
        float dx = moveStatus == 3 ? x - lastPressDownX : rawX - lastPressDownRawX;
        if (moveStatus == 3) {
            boolean isInLeftSlid = isInSortLeftSlid();
            boolean isInRightSlid = isInSortRightSlid();
            shouldFastMove = isInLeftSlid || isInRightSlid;
            // Entering an edge zone starts one handler loop in the matching direction. Later moves
            // inside the zone do nothing more, because the loop does the moving.
            if (shouldFastMove) {
                if (!isFastSort) {
                    isFastSort = true;
                    mHandler.sendEmptyMessage(isInLeftSlid ? SORT_FAST_LEFT : SORT_FAST_RIGHT);
                }
            } else {
                // The first move after leaving the zone only stops the loop. Normal sorting
                // resumes from the next move.
                if (isFastSort) {
                    mHandler.removeMessages(SORT_FAST_LEFT);
                    mHandler.removeMessages(SORT_FAST_RIGHT);
                    isFastSort = false;
                } else if (moveAndSort(dx, x)) {
                    invalidate();
                }
            }
            return true;
        } else if (moveStatus == 1 || moveStatus == 2) {
            // Trimming follows the same edge-zone pattern as sorting, using the trim zones and
            // CLIP messages.
            shouldFastMove = isInLeftSlid() || isInRightSlid();
            if (shouldFastMove) {
                if (!isFastClip) {
                    isFastClip = true;
                    mHandler.sendEmptyMessage(isInLeftSlid() ? CLIP_FAST_LEFT : CLIP_FAST_RIGHT);
                }
            } else {
                if (isFastClip) {
                    isFastClip = false;
                    mHandler.removeMessages(CLIP_FAST_LEFT);
                    mHandler.removeMessages(CLIP_FAST_RIGHT);
                } else {
                    // In RTL, dx is negated so the trim follows the mirrored layout.
                    if (moveAndClip((isRtl ? -1 : 1) * dx, rawX)) {
                        invalidate();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * @param dragAddAssetTime Time at which the dragged asset is inserted
     */
    private void prepareDragAddAsset(long dragAddAssetTime) {
        // Builds the thumbnails for dragging a new asset in. Each clip gets a square of view
        // height starting at x 0, and a placeholder square is inserted before the first clip whose
        // time range contains dragAddAssetTime. Ranges include both ends, so a time on a shared
        // boundary goes to the earlier clip. If no clip matches, there is no placeholder and
        // downViewIndex stays 0.
        longPressBitmapList.clear();
        longPressRectList.clear();
        longPressIndexList.clear();
        downViewIndex = 0;
        curDownViewIndex = -1;
        lastDragX = 0;
        //Update the position of this view in the window
        getLocationInWindow(windowLocation);
        if (dragHolderBitmap == null || dragHolderBitmap.isRecycled()) {
            // A 1x1 bitmap, made once, is stretched over the placeholder square when drawn, and is
            // registered in drawBitmaps for recycling.
            dragHolderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            drawBitmaps.add(dragHolderBitmap);
        }
        int trackHeight = getHeight();
        ThumbNailTrackData trackData;
        int childCount = getChildCount();
        int placeHolderDrawCount = 0;
        float startX = 0;
        float endX;
        ThumbnailTrackView childAt;
        for (int i = 0; i < childCount; i++) {
            childAt = (ThumbnailTrackView) getChildAt(i);
            trackData = childAt.mTrackData;
            if (trackData == null || trackData.isTail) {
                //The tail is not included
                continue;
            }
            //The placeholder is placed before the clip that contains the insertion time
            if (placeHolderDrawCount == 0 && trackData.startTime <= dragAddAssetTime && trackData.endTime >= dragAddAssetTime) {
                placeHolderDrawCount = 1;
                //The placeholder becomes the pressed item
                downViewIndex = i;
                longPressBitmapList.add(dragHolderBitmap);
                endX = startX + trackHeight;
                longPressRectList.add(new RectF(startX, 0, endX, trackHeight));
                longPressIndexList.add(i);
                startX = endX;
            }
            //Record the first frame of each clip to draw
            longPressBitmapList.add(childAt.getFirstFrameBitmap());
            //Record the rectangle of the clip and its index shifted by the placeholder
            endX = startX + trackHeight;
            longPressRectList.add(new RectF(startX, 0, endX, trackHeight));
            // Clips after the placeholder shift their index by one, so each index equals the
            // position of its rectangle. For example, with three clips and a time in clip 1, the
            // rects are c0, P, c1, c2, the indexes are 0, 1, 2, 3, and downViewIndex is 1.
            longPressIndexList.add(i + placeHolderDrawCount);
            startX = endX;
        }
        //Allow LaneScrollView to know that it's in a sort state
        if (parentScrollView != null) {
            // Tells the scroll view that a sort-style drag is in progress.
            parentScrollView.setInLongPressSort(true);
        }
    }

    /**
     * Builds the sort thumbnails for a long press. Each non-tail clip gets a square of view
     * height, placed so the pressed clip's square is centred under the finger. The movable range
     * is the visible screen in view coordinates, inset by LONG_PRESS_OVER_DIS.
     */
    private void prepareLongPress() {
        int childCount = getChildCount();
        curDownViewIndex = downViewIndex;
        longPressBitmapList.clear();
        longPressRectList.clear();
        longPressIndexList.clear();
        int trackHeight = getHeight();
        float startX;
        float endX;
        getLocationInWindow(windowLocation);
        //The movable area is limited to the visible screen, in this view's coordinates
        if (isRtl){
            // In RTL the visible range is mirrored: the minimum is windowLocation[0] - screenWidth
            // + LONG_PRESS_OVER_DIS and the maximum is windowLocation[0] - LONG_PRESS_OVER_DIS.
            dragMinX = -(screenWidth - windowLocation[0]) + LONG_PRESS_OVER_DIS;
            dragMaxX = -(screenWidth - windowLocation[0]) + screenWidth - LONG_PRESS_OVER_DIS;
        }else{
            // For example, with the view at window x -300, a 1080 px screen and a 48 px margin,
            // the pressed thumbnail may move between 348 and 1332.
            dragMinX = -windowLocation[0] + LONG_PRESS_OVER_DIS;
            dragMaxX = -windowLocation[0] + screenWidth - LONG_PRESS_OVER_DIS;
        }
        // With height 60, press x 500 and pressed index 2, the row starts at 500 - 30 - 120 = 350,
        // so the pressed square spans 470 to 530.
        startX = pressDownX - (trackHeight >> 1) - downViewIndex * trackHeight;
        dragThumbStart = startX;
        for (int i = 0; i < childCount; i++) {
            ThumbnailTrackView childAt = (ThumbnailTrackView) getChildAt(i);
            ThumbNailTrackData trackData = childAt.mTrackData;
            if (trackData == null || trackData.isTail) {
                //Not included in drag list
                continue;
            }
            longPressBitmapList.add(childAt.getFirstFrameBitmap());
            //Record the rectangle of the clip and the index of its view
            endX = startX + trackHeight;
            longPressRectList.add(new RectF(startX, 0, endX, trackHeight));
            // The index recorded is the child index, which is also the position of the rectangle
            // while the tail is skipped at the end.
            longPressIndexList.add(i);
            startX = endX;
        }
        // dragThumbStart and dragThumbEnd keep the span of the whole row as it was when the long
        // press began.
        dragThumbEnd = startX;
        CommonUtils.logFloat(CommonUtils.newBuilderWith(" windowLocationX = ").append(windowLocation[0])
                .append(" , dragMinX = ").append(dragMinX)
                .append(" , dragMaxX = ").append(dragMaxX)
                .append(" , start = ").append(dragThumbStart)
                .append(" , end = "), dragThumbEnd,"ThumbNailViewGroup");
        //Allow LaneScrollView to know that it's in a sort state
        if (parentScrollView != null) {
            parentScrollView.setInLongPressSort(true);
        }
    }

    /**
     * Ends the gesture. A sort reports the new order, and a trim relays out and then reports its
     * end. In every case moveStatus returns to 0, the flags are reset and the view redraws.
     */
    @Override
    public void dealActionUp() {
        mHandler.removeCallbacksAndMessages(null);
        if (moveStatus == 3) {
            int newPositionIndex = -1;
            curDownViewIndex = newPositionIndex;
            // Finds the slot where the pressed clip ended up. It stays -1 if the clip is not
            // found.
            for (int i = 0; i < longPressIndexList.size(); i++) {
                if (longPressIndexList.get(i) == downViewIndex) {
                    newPositionIndex = i;
                    break;
                }
            }
            if (mainLaneActionListener != null) {
                // Appends the next index when the list is shorter than the child count, so the
                // order passed on also covers the tail child. For example, with c0, c1, c2 and a
                // tail, and c0 moved last: 1, 2, 0 becomes 1, 2, 0, 3 and the new position is 2.
                if (isAddTail) {
                    if (longPressIndexList.size() < getChildCount()) {
                        longPressIndexList.add(longPressIndexList.size());
                    }
                }
                // The listener gets a copy, so clearing or reusing longPressIndexList later does
                // not change what it received.
                mainLaneActionListener.onSortAssetFinish(new ArrayList<>(longPressIndexList), newPositionIndex);
            }
        } else if (moveStatus == 1 || moveStatus == 2) {
            // The layout is requested first, and the clip-end action is posted to run later on the
            // main thread.
            requestLayout();
            //Perform the ClipEnd's callback after the layout request
            post(new RefreshAction(this, 4));
        }
        if (moveStatus != 0) {
            moveStatus = 0;
        }
        initFlags();
        invalidate();
    }

    /**
     * Trims continuously while the finger stays near the screen edge.
     *
     * @param leftDirection: Move whether direction
     */
    private void fastMoveAndClip(boolean leftDirection) {
        // One fast-trim step moves the handle LONG_PRESS_OVER_DIS pixels toward the edge, mirrored
        // in RTL. It passes the inner edge of the edge zone as the finger position, so
        // lastPressDownRawX stays at that boundary. For example, a left step in LTR uses dx -48
        // and x equal to CLIP_EDGE_RANGE.
        int direction = leftDirection ? -1 : 1;
        if (isRtl){
            direction = direction * -1;
        }
        float dx = LONG_PRESS_OVER_DIS * direction;
        float minX = direction == 1 ? screenWidth - CLIP_EDGE_RANGE : CLIP_EDGE_RANGE;
        boolean hasMove = moveAndClip(dx, minX);
        // The offset goes to the scroll view's setTrimLeft only when the trim actually changed.
        if (hasMove) {
            if (parentScrollView != null) {
                parentScrollView.setTrimLeft(dx);
            }
            invalidate();
        }
    }

    /**
     * Sorts continuously while the finger stays near the screen edge.
     *
     * @param leftDirection: Move whether direction
     */
    private void fastMoveAndSort(boolean leftDirection) {
        // Moves the pressed thumbnail 6 dp toward the edge on each step, mirrored in RTL.
        // moveAndSort in fast mode also shifts the other thumbnails the opposite way.
        int direction;
        direction = leftDirection ? -1 : 1;
        if (isRtl){
            direction = direction * -1;
        }
        float offsetX = SizeUtils.dp2Px(6f) * direction;
        float rawX = lastPressDownX + offsetX;
        boolean hasMove = moveAndSort(offsetX, rawX);
        if (hasMove) {
            invalidate();
        } else {
            // When a step does not move, the fast-sort loop stops.
            if (isFastSort) {
                mHandler.removeMessages(SORT_FAST_LEFT);
                mHandler.removeMessages(SORT_FAST_RIGHT);
                isFastSort = false;
            }
        }
    }

    /**
     * Moves the pressed sort thumbnail by dx and keeps it inside dragMinX to dragMaxX with a width
     * of viewHeight. lastPressDownX is clamped so the thumbnail's centre stays in range. For
     * example, with a minimum of 348 and height 60, it is never below 378. Then at most one
     * neighbour that the centre has passed is swapped.
     */
    private boolean moveAndSort(float dx, float rawX) {
        if (Math.abs(dx) < MIN_RESPONSE_DIS) {
            //If the offset is very small, skip this drawn frame
            return false;
        }
        // Direction comes from the sign of dx, so a negative offset checks neighbours in earlier
        // slots.
        boolean leftDirection = dx < 0;
        if (downViewIndex < 0 || downViewIndex >= longPressRectList.size()) {
            return false;
        }
        RectF downViewRectF = longPressRectList.get(downViewIndex);
        if (downViewRectF == null) {
            return false;
        }
        //Limit the pressed rectangle to the movable area
        downViewRectF.left += dx;
        downViewRectF.right += dx;
        if (downViewRectF.left < dragMinX) {
            downViewRectF.left = dragMinX;
            downViewRectF.right = dragMinX + viewHeight;
        }
        if (downViewRectF.right > dragMaxX) {
            downViewRectF.right = dragMaxX;
            downViewRectF.left = dragMaxX - viewHeight;
        }
        //Limited translation position must not exceed the movable area
        lastPressDownX = Math.min(Math.max(rawX, dragMinX + (viewHeight >> 1)), dragMaxX - (viewHeight >> 1));
        // Only in fast mode is the row shifted under the pressed thumbnail, which is how the row
        // scrolls while the finger stays at an edge.
        if (isFastSort) {
            //While fast scrolling, move the other rectangles the opposite way
            offsetSortRect(dx);
        }
        sortBitmap(leftDirection);
        return downViewRectF.left >= dragMinX && downViewRectF.right <= dragMaxX;
    }


    /**
     * Applies one trim step to the pressed clip. It returns true when the clip changed and the
     * pressed child was asked to lay out again.
     */
    private boolean moveAndClip(float dx, float rawX) {
        if (downViewIndex < 0 || downViewIndex >= trackDataList.size() ||  Math.abs(dx) < MIN_RESPONSE_DIS) {
            return false;
        }
        if(downViewIndex >= trackDataList.size()) {
            return false;
        }
        ThumbNailTrackData data = trackDataList.get(downViewIndex);
        if(data == null) {
            return false;
        }
        // An offset larger than half the screen is treated as no movement.
        if(Math.abs(dx) > halfScreenWidth) {
            dx = 0;
        }
        // Only a right-handle trim, and only outside fast mode, snaps to the alignment position.
        if (isFastClip == false && moveStatus == 2) {
            long originEndTime = data.endTime;
            long originStartTime = data.startTime;
            // Clips of 200 or less in end minus start time skip snapping and clear any alignment.
            if (originEndTime - originStartTime > 200) {
                //Clips longer than 200ms snap to the alignment position
                double alignPos = checkAlignmentTime(originEndTime, originStartTime);
                // Compares pixel positions: the clip's end time multiplied by intervalRatio,
                // against the alignment position from checkAlignmentTime.
                double originEndPos = originEndTime * data.intervalRatio;
                double offset = Math.abs((originEndPos + dx) - alignPos);
                //Not aligned yet and close enough: align
                if (!isAlignment && offset < ALIGNMENT_RANGE) {
                    // For example, with an end at 1000 px, alignment at 1005 and dx 3, the offset
                    // is 2. dx becomes 5 so the end lands on 1005, and a vibration is marked as
                    // due.
                    dx = (float) (alignPos - originEndPos);
                    //Update the current rawX
                    rawX = lastPressDownRawX + dx;
                    isAlignment = true;
                    isVibrate = false;
                }
                //Already aligned, unaligned once offset has crossed the threshold
                if (isAlignment && offset >= ALIGNMENT_RANGE) {
                    // Leaving the tolerance releases the snap, so the next approach can snap
                    // again.
                    isAlignment = false;
                }
                //Already aligned and vibrated: hold the position while within the range
                if (isAlignment && isVibrate) {
                    // While aligned and after the vibration, moves that keep the end within
                    // tolerance are dropped, so the handle holds its place.
                    if (offset < ALIGNMENT_RANGE) {
                        return false;
                    }
                }
                // The vibration happens once for each snap, on the step that made it.
                if (!isVibrate) {
                    FeedbackUtil.vibrate(this, 0);
                    isVibrate = true;
                }
            } else {
                isAlignment = false;
                isVibrate = true;
            }
        }

        //Keep the recorded finger position away from the screen edges
        rawX = Math.max(rawX, CLIP_EDGE_RANGE);
        // The clamped position becomes the start for the next dx, so moves near the edges do not
        // build up beyond the edge zones.
        rawX = Math.min(rawX, screenWidth - CLIP_EDGE_RANGE);
        lastPressDownRawX = rawX;

        // dx shrinks to what the trim limits allow and comes back as the offset actually applied
        // in pixels.
        dx = calculationTrimTime(data, dx);
        //Moving beyond the left end and beyond the right end does not need to trigger invalidate.
        boolean hasMove = Math.abs(dx) > 0;

        if (hasMove) {
            // Only a left-handle trim shifts the row start. A right-handle trim changes just the
            // end.
            if (moveStatus == 1) {
                clipOffsetX += dx;
            }
            //The clip data has changed, lay out the clip again
            View childView = getChildAt(downViewIndex);
            if (childView != null) {
                childView.requestLayout();
            }
        }
        return hasMove;
    }

    /**
     * Sends a click with a clip uuid, or with an empty string for taps that deselect or miss every
     * clip.
     */
    public void preformTrackClick(String uuid) {
        if (trackTouchListener != null) {
            trackTouchListener.onClick(uuid);
        }
    }

    /**
     * Turns detected taps and long presses into transition clicks, tail clicks, clip selection and
     * the start of sorting.
     */
    public class ThumbNailGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            SmartLog.d(TAG, "[ThumbNailGestureListener] onDown !");
            return true;
        }

        /**
         * Handles a single tap on a transition, the tail or a clip
         *
         * @param e Motion Event.
         * @return Whether it is processed; true if processed.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Tap priority is a transition icon first, then the add-tail button, then a clip.
            SmartLog.d(TAG, "[ThumbNailGestureListener] onSingleTapUp !");
            //Check whether the click position is on a transition
            int tranIndex = -1;
            // Seam index i is the transition before child i + 1, and that index is what
            // onTranspositionClick receives.
            for (int i = 0; i < tranRectList.size(); i++) {
                if (tranRectList.get(i).contains((int) e.getX(), (int) e.getY())) {
                    tranIndex = i;
                    break;
                }
            }
            if (tranIndex >= 0) {
                if (mainLaneActionListener != null) {
                    mainLaneActionListener.onTranspositionClick(tranIndex);
                }
                return true;
            }
            // The tail button counts only when the press hit no clip and the down x lies inside
            // the tail span.
            boolean add = false;
            //Not pressing on any clip but on the tail
            if (downViewIndex < 0 && downX > tailDrawStart && downX < tailDrawStart + TAIL_WIDTH) {
                add = true;
            }
            // The add click is sent only when isAddTail is false and clips exist, which are the
            // same conditions under which the button is drawn.
            if (!isAddTail && !trackDataList.isEmpty() && add) {
                if (trackTouchListener != null) {
                    trackTouchListener.onClick("tail_add");
                }
                return true;
            }

            // A tap outside every clip sends an empty uuid.
            if (downViewIndex < 0 || downViewIndex >= getChildCount()) {
                preformTrackClick("");
                return true;
            }

            BaseTrackView view = (ThumbnailTrackView) getChildAt(downViewIndex);
            // The selection is toggled. A selected clip reports an empty uuid, and an unselected
            // one reports its uuid.
            boolean isSelect = !view.isViewSelect();
            preformTrackClick(isSelect ? view.getUuid() : "");
            invalidate();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // If only one pointer remains but its id is above 0, another finger has taken part in
            // the gesture, so no sort starts.
            if (e.getPointerCount() == 1 && e.getPointerId(0) > 0) {
                SmartLog.i(TAG, "onLongPress but has other point in screen!");
                return;
            }
            if (getRealAssetCount() == 1) {
                //A single clip cannot be sorted
                return;
            }
            if (isTailPress()) {
                //Pressing the tail itself does not respond to long pressing
                return;
            }
            //Start sorting only if the gesture was not given to the parent
            if (!eventGivenParent && moveStatus == 0 && downViewIndex >= 0) {
                if (mainLaneActionListener != null) {
                    mainLaneActionListener.onSortAssetStart();
                }
                // Enters sort state, records the press positions and the parent's scroll position,
                // vibrates, and builds the thumbnails. The next draw then shows them instead of
                // the children.
                moveStatus = 3;
                pressDownX = e.getX();
                lastPressDownX = pressDownX;
                //Record the raw position of the event and the scroll position of the parent
                pressDownRawX = e.getRawX();
                parentScrollX = getTrackHorizontalScrollX();
                FeedbackUtil.vibrate(ThumbNailViewGroup.this, 0);
                prepareLongPress();
                invalidate();
            }
        }
    }

    /**
     * Moves at most one neighbour across the pressed thumbnail's centre for each call. The
     * neighbour's rectangle shifts one height the other way, two slots swap and curDownViewIndex
     * follows. For example, with height 60 and slots A 0..60, B 60..120, P 120..180: if P moves
     * left so its centre is 110, B's right edge of 120 passes it. B moves to 120..180, the order
     * becomes A, P, B, and the slot goes from 2 to 1.
     */
    private void sortBitmap(boolean leftDirection) {
        if (downViewIndex < 0 || downViewIndex >= longPressRectList.size()) {
            return;
        }
        RectF rectF = longPressRectList.get(downViewIndex);
        int viewHeight = getHeight();
        float offset1 = (rectF.left + rectF.right) / 2;
        // Nothing is swapped unless the pressed slot is valid.
        if (curDownViewIndex < 0 || curDownViewIndex >= longPressIndexList.size()) {
            return;
        }
        if (leftDirection) {
            for (int i = 0; i < longPressIndexList.size(); i++) {
                int realIndex = longPressIndexList.get(i);
                if (curDownViewIndex > i && longPressRectList.get(realIndex).right > offset1) {
                    longPressRectList.get(realIndex).left = longPressRectList.get(realIndex).left + viewHeight;
                    longPressRectList.get(realIndex).right = longPressRectList.get(realIndex).right + viewHeight;
                    Collections.swap(longPressIndexList, i, i + 1);
                    curDownViewIndex--;
                    break;
                }
            }
        } else {
            for (int i = 0; i < longPressIndexList.size(); i++) {
                int realIndex = longPressIndexList.get(i);
                // Moving right, the first later slot whose left edge is before the centre moves
                // back one height and swaps with the slot before it.
                if (curDownViewIndex < i && longPressRectList.get(realIndex).left < offset1) {
                    longPressRectList.get(realIndex).left = longPressRectList.get(realIndex).left - viewHeight;
                    longPressRectList.get(realIndex).right = longPressRectList.get(realIndex).right - viewHeight;
                    Collections.swap(longPressIndexList, i, i - 1);
                    curDownViewIndex++;
                    break;
                }
            }
        }
    }

    /**
     * Shifts every non-pressed thumbnail by -dx, so while fast sorting the row slides under the
     * pressed one. With fewer than two thumbnails it stops the fast loop.
     */
    private void offsetSortRect(float dx) {
        int indexSize = longPressIndexList.size();
        if (longPressIndexList.isEmpty() || indexSize < 2) {
            isFastSort = false;
            mHandler.removeMessages(SORT_FAST_LEFT);
            mHandler.removeMessages(SORT_FAST_RIGHT);
            return;
        }
        int leftIndexPos = longPressIndexList.get(0);
        int rightIndexPos = longPressIndexList.get(indexSize - 1);
        boolean leftIsDown = leftIndexPos == downViewIndex;
        boolean rightIsDown = rightIndexPos == downViewIndex;
        // If the pressed thumbnail is already first or last in the order and lies entirely past
        // its only neighbour, no further reordering is possible. The fast loop then stops instead
        // of shifting the row.
        if (leftIsDown || rightIsDown) {
            int downViewIndexTemp = leftIsDown ? leftIndexPos : rightIndexPos;
            if (leftIndexPos != rightIndexPos) {
                downViewIndexTemp = leftIsDown ? longPressIndexList.get(1) : longPressIndexList.get(indexSize - 2);
            }
            RectF leftOrRightRect = longPressRectList.get(downViewIndexTemp);
            RectF downRect = longPressRectList.get(downViewIndex);
            if (leftOrRightRect == null || downRect == null) {
                return;
            }
            if (leftIsDown && downRect.right <= leftOrRightRect.left
                    || rightIsDown && downRect.left >= leftOrRightRect.right) {
                isFastSort = false;
                mHandler.removeMessages(SORT_FAST_LEFT);
                mHandler.removeMessages(SORT_FAST_RIGHT);
                SmartLog.d(TAG, "offsetPositions left or right return!");
                return;
            }
        }
        int realPosition;
        RectF leftOffsetRect;
        for (int i = 0; i < indexSize; i++) {
            realPosition = longPressIndexList.get(i);
            if (realPosition == downViewIndex) {
                continue;
            }
            leftOffsetRect = longPressRectList.get(realPosition);
            if (leftOffsetRect != null) {
                leftOffsetRect.left = leftOffsetRect.left - dx;
                leftOffsetRect.right = leftOffsetRect.right - dx;
            }
        }
    }

    /**
     * Moves the drag-in placeholder by dx between longPressMinX and longPressMaxX minus one
     * height. It then swaps neighbours through sortBitmap and returns true only while the
     * placeholder is strictly inside those limits.
     */
    private boolean moveAndDrag(float dx, float rawX) {
        if (downViewIndex < 0 || downViewIndex >= longPressRectList.size()) {
            return false;
        }
        // A move back toward the row while the finger is still outside its range, within half a
        // height of the limit, is not applied. Only the finger position is recorded and any fast
        // drag stops. For example, with a limit of 800 and height 60, a left move at x 790 is not
        // applied.
        boolean canDrag = ((dx < 0) && (rawX > longPressMaxX - (viewHeight >> 1)))
                || ((dx >= 0) && (rawX < longPressMinX + (viewHeight >> 1)));
        if (canDrag) {
            this.lastDragX = Math.max(BaseTrackView.HANDLES_WIDTH, Math.min(rawX, viewWidth));
            if (isFastDrag) {
                mHandler.removeMessages(DRAG_FAST_LEFT);
                mHandler.removeMessages(DRAG_FAST_RIGHT);
                isFastDrag = false;
            }
            return false;
        }

        if (Math.abs(dx) < MIN_RESPONSE_DIS) {
            //If the offset is very small, skip this drawn frame
            return false;
        }
        RectF downViewRect = longPressRectList.get(downViewIndex);
        // The recorded x is clamped between one handle width and the view width.
        this.lastDragX = Math.max(BaseTrackView.HANDLES_WIDTH, Math.min(rawX, viewWidth));
        //Limit the pressed rectangle to the movable area
        downViewRect.left += dx;
        downViewRect.left = Math.max(longPressMinX, downViewRect.left);
        downViewRect.left = Math.min(longPressMaxX - viewHeight, downViewRect.left);
        downViewRect.right = downViewRect.left + viewHeight;
        boolean leftDirection = dx < 0;
        sortBitmap(leftDirection);
        lastDragX = rawX;
        //Moved only while the rectangle is inside the boundaries
        return downViewRect.left > longPressMinX && downViewRect.left < longPressMaxX - viewHeight;
    }

    /**
     * False means a vibration is due on the next alignment check of a right-handle trim. initFlags
     * sets it back to true.
     */
    public boolean isVibrate = true;

    /**
     * Images are trimmed by changing their start and end times directly, while other assets are
     * limited by their source trim times.
     */
    private float calculationTrimTime(ThumbNailTrackData trackData, float dx) {
        return trackData.assetType == HVEAsset.HVEAssetType.IMAGE
                ? calculationImageTrimTime(trackData, dx) : calculationVideoTrimTime(trackData, dx);
    }

    /**
     * Turns the pixel offset into a change of trim time. For the left handle a positive dx trims
     * more from the start. For the right handle dx is negated, so dragging right reduces
     * trimOutTime and lengthens the clip.
     */
    private float calculationVideoTrimTime(ThumbNailTrackData trackData, float dx) {
        long realMoveTrimTime =
                TimeLineUtil.xToTime(moveStatus == 1 ? dx : -dx, trackData.intervalRatio);
        if (moveStatus == 1) {
            // Stops the left handle when there is nothing left to extend, or when a fast trim has
            // brought the clip down to TRIM_TIME_MIN.
            if ((trackData.trimInTime <= 0 && dx < 0) || (isFastClip && trackData.endTime - trackData.startTime <= TRIM_TIME_MIN)) {
                SmartLog.d(TAG, "calculationVideoTrimTime MOVE_LEFT end!");
                return 0;
            }
            // When trimInTime is 20 or less and the handle extends, the rest is released in one
            // step. trimInTime divided by speed is reported as negative, and its pixel width is
            // returned. For example, 15 at speed 1 reports -15.
            if (trackData.trimInTime <= 20 && dx < 0) {
                if (trackTouchListener != null) {
                    long temp = (long) (trackData.trimInTime / trackData.speed);
                    trackTouchListener.onClip(trackData.uuid, -temp, true, true);
                    return TimeLineUtil.timeToX(-temp, trackData.intervalRatio);
                }
            }
            // The new trim-in time is clamped to between 0 and originLength - trimOutTime -
            // TRIM_TIME_MIN, so at least TRIM_TIME_MIN of source always remains. For example, with
            // a length of 5000 and a trim-out of 1000, the most allowed is 3900. A trim-in of 3800
            // plus 300 becomes 3900, a real change of 100, and dx is recomputed from that.
            long newTrimInTime = trackData.trimInTime + realMoveTrimTime;
            //Upper limit of the trim-in time
            long newTrimInClipTime = trackData.originLength - trackData.trimOutTime - TRIM_TIME_MIN;
            //Clamp the trim-in time to the allowed range
            if (newTrimInTime < 0 || newTrimInTime > newTrimInClipTime) {
                newTrimInTime = Math.min(newTrimInClipTime, Math.max(0, newTrimInTime));
                realMoveTrimTime = newTrimInTime - trackData.trimInTime;
                //Calculate the realDx value to return
                dx = TimeLineUtil.timeToX(realMoveTrimTime, trackData.intervalRatio);
            }
        } else {
            // The right handle has the same stop conditions, based on trimOutTime.
            if ((trackData.trimOutTime <= 0 && dx > 0)
                    || (isFastClip && trackData.endTime - trackData.startTime <= TRIM_TIME_MIN)) {
                SmartLog.d(TAG, "calculationVideoTrimTime MOVE_RIGHT end!");
                return 0;
            }
            // The small-remainder release for the right handle returns straight away, so the
            // shared report below does not run a second time.
            if (trackData.trimOutTime <= 20 && dx > 0) {
                if (trackTouchListener != null) {
                    long offset20Time = (long) (trackData.trimOutTime / trackData.speed);
                    //DX returns to the real Dx displayed at the UI level
                    dx = TimeLineUtil.timeToX(offset20Time, trackData.intervalRatio);
                    trackTouchListener.onClip(trackData.uuid, -offset20Time, false, true);
                    SmartLog.d(TAG, "calculationVideoTrimTime MOVE_RIGHT data.trimOutTime = " + trackData.trimOutTime);
                    return dx;
                }
            }
            // The new trim-out time is clamped the same way, to between 0 and originLength -
            // trimInTime - TRIM_TIME_MIN.
            long newTrimOutTime = trackData.trimOutTime + realMoveTrimTime;
            //Upper limit of the trim-out time
            long newTrimOutClipTime = trackData.originLength - trackData.trimInTime - TRIM_TIME_MIN;
            //Clamp the trim-out time to the allowed range
            if (newTrimOutTime < 0 || newTrimOutTime > newTrimOutClipTime) {
                newTrimOutTime = Math.min(newTrimOutClipTime, Math.max(0, newTrimOutTime));
                realMoveTrimTime = newTrimOutTime - trackData.trimOutTime;
                //Calculate the realDx value to return
                dx = TimeLineUtil.timeToX(-realMoveTrimTime, trackData.intervalRatio);
            }
        }
        // Only a non-zero change is reported. The boolean tells the listener which handle moved.
        if (Math.abs(realMoveTrimTime) > 0) {
            if (trackTouchListener != null) {
                trackTouchListener.onClip(trackData.uuid, realMoveTrimTime, moveStatus == 1, true);
            }
        }
        return dx;
    }

    /**
     * Images have no source trim, so the start or end time on the data changes directly, and at
     * least TRIM_TIME_MIN of duration is always kept.
     */
    private float calculationImageTrimTime(ThumbNailTrackData trackData, float dx) {
        long realMoveTrimTime =
                TimeLineUtil.xToTime(moveStatus == 1 ? dx : -dx, trackData.intervalRatio);
        if (moveStatus == 1) {
            long offset = trackData.startTime + realMoveTrimTime;
            // For example, with start 0, end 1000 and a change of 950, only 50 would remain. The
            // change drops to 1000 - 100 - 0 = 900, so the start becomes 900 and dx is recomputed.
            if (trackData.endTime - offset < TRIM_TIME_MIN) {
                realMoveTrimTime = trackData.endTime - TRIM_TIME_MIN - trackData.startTime;
                //Calculate the realDx value to return
                dx = TimeLineUtil.timeToX(realMoveTrimTime, trackData.intervalRatio);
            }
            trackData.startTime += realMoveTrimTime;
        } else {
            long offset = trackData.endTime - realMoveTrimTime;
            // The right handle keeps endTime at least TRIM_TIME_MIN after startTime in the same
            // way.
            if (offset - trackData.startTime < TRIM_TIME_MIN) {
                realMoveTrimTime = trackData.endTime - (trackData.startTime + TRIM_TIME_MIN);
                dx = TimeLineUtil.timeToX(-realMoveTrimTime, trackData.intervalRatio);
            }
            trackData.endTime -= realMoveTrimTime;
        }
        if (Math.abs(realMoveTrimTime) > 0) {
            if (trackTouchListener != null) {
                trackTouchListener.onClip(trackData.uuid, realMoveTrimTime, moveStatus == 1, true);
            }
        }
        return dx;
    }

    /**
     * Returns the slot where the drag-in placeholder now sits, or -1 when no drag-in is running.
     */
    public int getDragAddIndex() {
        return curDownViewIndex;
    }

    /**
     * Ends a drag-in. It clears the thumbnails, indexes, positions and window location, returns to
     * idle and releases the scroll view's sort state.
     */
    public void onDragAddAssetEnd() {
        longPressBitmapList.clear();
        longPressRectList.clear();
        longPressIndexList.clear();
        downViewIndex = -1;
        curDownViewIndex = -1;
        lastDragX = 0;
        moveStatus = 0;
        windowLocation[0] = 0;
        windowLocation[1] = 0;
        if (parentScrollView != null) {
            parentScrollView.setInLongPressSort(false);
        }
        invalidate();
    }

    /**
     * Starts dragging a new asset into this view
     *
     * @param dragAddAssetTime Start time of a dragged asset.
     */
    public void onDragAddAssetBegin(long dragAddAssetTime) {
        // Ignored while a trim, sort or other drag-in is running. Otherwise the first
        // onDragAddAssetMove call will place the row.
        if (moveStatus != 0) {
            return;
        }
        moveStatus = 4;
        isDragAddAssetInit = false;
        prepareDragAddAsset(dragAddAssetTime);
    }

    private boolean isDragAddAssetInit;

    public void onDragAddAssetMove(float viewX, float viewY) {
        // On the first move, the whole row is shifted so the placeholder is centred under viewX,
        // but its left edge is never below one handle width. The limits are set to the row span
        // widened by LONG_PRESS_OVER_DIS and clamped to the view. For example, with height 60,
        // placeholder index 1 and x 400, the shift is 400 - 30 - 60 = 310, and the placeholder
        // spans 370 to 430.
        if (!isDragAddAssetInit) {
            // Initialize the location and limits when move events arrive
            curDownViewIndex = downViewIndex;
            lastDragX = viewX;

            final int trackHeight = getHeight();
            float deltaX = Math.max(BaseTrackView.HANDLES_WIDTH,
                    viewX - (trackHeight >> 1) - (downViewIndex * trackHeight));

            float minX = 0, maxX = 0;
            final int count = longPressRectList.size();
            for (int i = 0; i < count; i++) {
                RectF r = longPressRectList.get(i);
                r.left += deltaX;
                r.right += deltaX;
                if (i == 0) {
                    minX = r.left;
                }
                if (i == (count - 1)) {
                    maxX = r.right;
                }
            }

            // Initial limitation
            longPressMinX = Math.max(BaseTrackView.HANDLES_WIDTH, minX - LONG_PRESS_OVER_DIS);
            longPressMaxX = Math.min(viewWidth, maxX + LONG_PRESS_OVER_DIS);
            FeedbackUtil.vibrate(ThumbNailViewGroup.this, 0);
            isDragAddAssetInit = true;
            invalidate();
            return;
        }
        // Later moves take dx from the last recorded x.
        float dx = viewX - lastDragX;
        boolean leftDirection = dx < 0;

        boolean canFastSort = false;
        float screenX;
        // Converts to screen x, mirrored in RTL. A fast drag starts only when the finger is in the
        // edge zone on the side it is moving toward.
        if (isRtl){
            screenX = -viewX + windowLocation[0];
            canFastSort = (!leftDirection && screenX < SORT_EDGE_RANGE) || (leftDirection && screenX > screenWidth - SORT_EDGE_RANGE);
        }else{
            screenX = viewX + windowLocation[0];
            canFastSort = (leftDirection && screenX < SORT_EDGE_RANGE) || (!leftDirection && screenX > screenWidth - SORT_EDGE_RANGE);
        }
        if (canFastSort) {
            if (!isFastDrag) {
                isFastDrag = true;
                mHandler.sendEmptyMessage(leftDirection ? DRAG_FAST_LEFT : DRAG_FAST_RIGHT);
            }
        } else {
            // Outside the edge zones the fast loop stops and the placeholder follows the finger
            // directly.
            if (isFastDrag) {
                mHandler.removeMessages(DRAG_FAST_LEFT);
                mHandler.removeMessages(DRAG_FAST_RIGHT);
                isFastDrag = false;
            }
            if (moveAndDrag(dx, viewX)) {
                invalidate();
            }
        }
    }

    /**
     * Drags the new asset and scrolls continuously while the finger stays near the screen edge.
     *
     * @param leftDirection: Move whether direction
     */
    private void fastMoveAndDrag(boolean leftDirection) {
        // Each fast step moves the placeholder 6 dp and scrolls the parent by the same amount only
        // if the placeholder moved. The window location is then read again, because scrolling
        // moved the view on screen.
        int direction = leftDirection ? -1 : 1;
        int deltaX = SizeUtils.dp2Px(6f) * direction;
        float offsetX = deltaX;
        if (moveAndDrag(offsetX, lastDragX + offsetX)) {
            if (parentScrollView != null) {
                parentScrollView.scrollTo(parentScrollView.getScrollX() + deltaX, 0);
            }
            invalidate();
            getLocationInWindow(windowLocation);
        }
    }

    /**
     * Static entry point that lets other classes run this group's private notifyClipEnd.
     */
    public static void callOnClipEnd(ThumbNailViewGroup viewGroup){
        viewGroup.notifyClipEnd();
    }

    /**
     * Reports the end of a trim with the pressed clip's uuid. Nothing is sent when the pressed
     * index is out of range or no listener is set.
     */
    private void notifyClipEnd() {
        if (trackTouchListener != null) {
            if (downViewIndex >= 0 && downViewIndex < getChildCount()) {
                ThumbnailTrackView trackView = (ThumbnailTrackView) getChildAt(downViewIndex);
                if (trackView == null) {
                    trackTouchListener.onClipEnd("");
                } else {
                    trackTouchListener.onClipEnd(trackView.getUuid());
                }
            }
        }
    }

    /**
     * True only when the press is on the last child and that child is a tail view.
     */
    private boolean isTailPress() {
        int tailIndex = getChildCount() - 1;
        if (downViewIndex != tailIndex) {
            return false;
        }
        boolean isTailPress = false;
        if (tailIndex >= 0) {
            View child = getChildAt(tailIndex);
            if (child instanceof ThumbnailTrackView) {
                isTailPress = ((ThumbnailTrackView) child).isTail();
            }
        }
        return isTailPress;
    }

    /**
     * Counts children that are ThumbnailTrackView but not a tail, so a lane with one clip plus a
     * tail counts as one.
     */
    private int getRealAssetCount() {
        int childCount = getChildCount();
        int count = 0;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof ThumbnailTrackView) {
                count += ((ThumbnailTrackView) view).isTail() ? 0 : 1;
            }
        }
        return count;
    }

    /**
     * True relays out every child and the group; false only redraws them.
     */
    public void updateDraw(boolean measure) {
        int count = getChildCount();
        if (measure) {
            for (int i = 0; i < count; i++) {
                getChildAt(i).requestLayout();
            }
            requestLayout();
        } else {
            for (int i = 0; i < count; i++) {
                getChildAt(i).invalidate();
            }
            invalidate();
        }
    }

    /**
     * Initialization refresh
     *
     * @param list: TimeLineView data
     */
    public void refreshList(List<ThumbNailTrackData> list) {
        // Reuses child views by position. The first children take the new data, views beyond the
        // new size are removed from the end backwards so indexes stay valid, and new views are
        // created for extra entries. Null entries leave their view unchanged. The list must not be
        // null, and it is kept as trackDataList, which moveAndClip indexes by downViewIndex.
        int conut = list.size();
        int childCount = getChildCount();
        if (conut == childCount) {
            //Same number of clips: update the views
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                ThumbNailTrackData datum = list.get(i);
                if (view instanceof BaseTrackView && datum != null) {
                    ((BaseTrackView) view).updateTrackData(datum);
                }
            }
        } else if (conut < childCount) {
            //Assets are reduced
            for (int i = 0; i < conut; i++) {
                View view = getChildAt(i);
                ThumbNailTrackData datum = list.get(i);
                if (view instanceof BaseTrackView && datum != null) {
                    ((BaseTrackView) view).updateTrackData(datum);
                }
            }
            //Delete extra asset views
            for (int i = childCount - 1; i >= conut; i--) {
                removeView(getChildAt(i));
            }
        } else {
            //Update the existing views
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                ThumbNailTrackData datum = list.get(i);
                if (view instanceof BaseTrackView && datum != null) {
                    ((BaseTrackView) view).updateTrackData(datum);
                }
            }
            //Add additional Assets
            for (int i = childCount; i < conut; i++) {
                ThumbNailTrackData datum = list.get(i);
                ThumbnailTrackView addView = new ThumbnailTrackView(mContext, datum);
                addView(addView);
            }
        }
        // Stores the caller's list reference, so later changes the caller makes to that list show
        // up in trimming.
        trackDataList = list;
    }

    /**
     * Listener for sorting and transition actions on the main lane
     */
    public interface OnMainLaneActionListener {
        /**
         * Called when sorting by long press starts
         */
        void onSortAssetStart();

        /**
         * Called when sorting by long press finishes
         *
         * @param sortIndexList   New order of the clip indexes
         * @param curSelectIndex: New position of the pressed clip
         */
        void onSortAssetFinish(List<Integer> sortIndexList, int curSelectIndex);

        /**
         * Callback for clicking on a transition
         *
         * @param index: Index of the clicked transition
         */
        void onTranspositionClick(int index);
    }

}
