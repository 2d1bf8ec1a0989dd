/*
 * Draws a timeline strip of thin colored lines, one row per kind of track item (sticker, text,
 * adjust, effect, picture-in-picture), and hides the row that matches the current
 * firstMenuSelectedID. The constructor or updateTrackData fills dataMap from a ThumbLineData.
 * onDraw then stacks the rows from TOP_PADDING down and records the picture-in-picture row's y in
 * pipY. The tap handler uses pipY to hit-test the thumbnails drawn under that row. Width follows
 * duration and intervalRatio through TimeLineUtil.timeToX, while height is fixed at construction
 * and is usually taken from calcViewHeight.
 */
package com.huawei.hms.videoeditor.ui.track.view.childlane;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.ThumbNailMemoryCache;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.track.data.ThumbLineData;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.LaneScrollView;
import com.huawei.hms.videoeditor.ui.track.view.utils.BitmapRecycler;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScrollLineTrackView extends View {

    /**
     * Receives the uuid of the tapped picture-in-picture thumbnail, or an empty string when the
     * tap hits none.
     */
    public interface OnTrackClickListener {
        void onClickPip(String uuid);
    }

    private static final int PIP_SIZE = SizeUtils.dp2Px(12.0f);

    private static final String ADJUST = "ADJUST";

    private static final int ADJUST_COLOR = -3963152;

    private static final String EFFECT = "EFFECT";

    private static final int EFFECT_COLOR = -7765513;

    private static final String PIP = "PIP";

    private static final int PIP_BORDER_WIDTH = SizeUtils.dp2Px(1.5f);

    private static final int LINE_WIDTH = SizeUtils.dp2Px(1f);

    private static final int PIP_LINE_HEIGHT = SizeUtils.dp2Px(3f);

    private static final int LINE_INTERVAL = SizeUtils.dp2Px(2f);

    private static final int TOP_PADDING = SizeUtils.dp2Px(3f);

    private static final int PIP_COLOR = -11234842;

    private static final String STICKER = "STICKER";

    private static final int STICKER_COLOR = -1672046;

    private static final String TAG = "ScrollLineTrackView";

    private static final String WORD = "WORD";

    private static final int WORD_COLOR = -954770;

    /**
     * Bitmaps decoded by this view, so onDetachedFromWindow can recycle them together.
     */
    private final List<Bitmap> allBitmaps = new ArrayList<>();

    /**
     * Rows keyed by type name; cleanDataMap puts an empty list under all five keys, so later
     * lookups find a list.
     */
    private final HashMap<String, List<ThumbLineData.ThumbLineLocation>> dataMap = new HashMap<>();

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Sets intercept on the enclosing LaneScrollView and returns false, so the scroll
        // container takes over the drag.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LaneScrollView scrollView = getScrollView();
            if (scrollView != null) {
                scrollView.setIntercept(true);
            }
            return false;
        }

        // Returning true on down lets the detector keep receiving the gesture, so single taps
        // reach onSingleTapUp.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (onTrackClickListener == null) {
                return super.onSingleTapUp(e);
            }
            // No rows, no data, or no listener-independent hits all end in an empty uuid, which
            // callers get as the no-hit case.
            List<ThumbLineData.ThumbLineLocation> pipList = dataMap.get(PIP);
            if (pipList == null || pipList.isEmpty() || thumbLineData == null) {
                onTrackClickListener.onClickPip("");
                return true;
            }
            RectF rectF = new RectF();
            String uuid = "";
            // Walks from the last item back, so where thumbnails overlap, the one drawn later and
            // on top wins; the rectangle rebuilds drawPipLine's outer thumbnail box from the pipY
            // of the last draw.
            for (int i = pipList.size() - 1; i >= 0; i--) {
                ThumbLineData.ThumbLineLocation location = pipList.get(i);
                float centerX = TrackData.FRAME_WIDTH + TimeLineUtil.timeToX(location.start, intervalRatio);
                rectF.left = centerX - PIP_SIZE;
                rectF.right = centerX + PIP_SIZE;
                rectF.top = pipY + PIP_LINE_HEIGHT + SizeUtils.dp2Px(2f);
                rectF.bottom = rectF.top + (PIP_SIZE << 1);
                if (rectF.contains(e.getX(), e.getY())) {
                    uuid = location.uuid;
                    break;
                }
            }
            onTrackClickListener.onClickPip(uuid);
            return true;
        }
    };

    private GestureDetectorCompat gestureDetector;

    private Bitmap holderBitmap;

    private Paint linePaint;

    private OnTrackClickListener onTrackClickListener;

    private Bitmap pipBgBitmap;

    private Paint pipPaint;

    private RectF pipRect;

    private float pipY;

    private LaneScrollView scrollView;

    private ThumbLineData thumbLineData;

    private double intervalRatio;

    private long timeLineDuration;

    private int viewHeight;

    private int viewWidth;

    public ScrollLineTrackView(Context context) {
        this(context, null);
    }

    public ScrollLineTrackView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLineTrackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Builds a view of fixed size; width is timeToX(duration, ratio) plus FRAME_WIDTH of padding
     * on each side, so items are offset by FRAME_WIDTH when drawn.
     */
    public ScrollLineTrackView(Context context, ThumbLineData lineData, long duration, double ratio, int height) {
        this(context);
        thumbLineData = lineData;
        timeLineDuration = duration;
        intervalRatio = ratio;
        cleanDataMap();
        addTrackDataToMap(lineData);
        viewWidth = ((int) TimeLineUtil.timeToX(duration, ratio)) + (TrackData.FRAME_WIDTH << 1);
        viewHeight = height;
    }

    /**
     * Copies each location list into its row unless that row's menu id is selected: 105 drops pip,
     * 103 stickers, 104 text, 107 adjust, 106 effects. Null data leaves the rows empty.
     */
    private void addTrackDataToMap(ThumbLineData lineData) {
        if (lineData == null) {
            return;
        }
        List<ThumbLineData.ThumbLineLocation> pipList = dataMap.get(PIP);
        if (pipList != null && lineData.firstMenuSelectedID != 105) {
            pipList.addAll(lineData.pipLocations);
        }
        List<ThumbLineData.ThumbLineLocation> stickerList = dataMap.get(STICKER);
        if (stickerList != null && lineData.firstMenuSelectedID != 103) {
            stickerList.addAll(lineData.stickerLocations);
        }
        List<ThumbLineData.ThumbLineLocation> textList = dataMap.get(WORD);
        if (textList != null && lineData.firstMenuSelectedID != 104) {
            textList.addAll(lineData.textLocations);
        }
        List<ThumbLineData.ThumbLineLocation> adjustList = dataMap.get(ADJUST);
        if (adjustList != null && lineData.firstMenuSelectedID != 107) {
            adjustList.addAll(lineData.adjustLocations);
        }
        List<ThumbLineData.ThumbLineLocation> effectList = dataMap.get(EFFECT);
        if (effectList != null && lineData.firstMenuSelectedID != 106) {
            effectList.addAll(lineData.effectLocations);
        }
    }

    /**
     * Counts non-empty rows that stay visible for the menu id and adds TOP_PADDING above and below
     * when any exist; for example, menu 102 with only stickers and effects gives 2*2dp + 2*3dp =
     * 10dp. Menu 101 also adds room for the thumbnail block (interval, stick, 2*PIP_SIZE, 4dp).
     * Any unlisted id gives 0.
     */
    public static int calcViewHeight(ThumbLineData lineData) {
        if (lineData == null) {
            return 0;
        }
        int hasPip = lineData.pipLocations.isEmpty() ? 0 : 1;
        int hasSticker = lineData.stickerLocations.isEmpty() ? 0 : 1;
        int hasText = lineData.textLocations.isEmpty() ? 0 : 1;
        int hasEffect = lineData.effectLocations.isEmpty() ? 0 : 1;
        int hasAdjust = lineData.adjustLocations.isEmpty() ? 0 : 1;
        int lineCount;
        int menuId = lineData.firstMenuSelectedID;
        switch (menuId) {
            case 101:
            case 105:
                lineCount = FrameworkDrmFactory.sumFour(hasSticker, hasText, hasEffect, hasAdjust);
                break;
            case 102:
                lineCount = hasPip + hasSticker + hasText + hasEffect + hasAdjust;
                break;
            case 103:
            case 104:
                lineCount = hasPip + hasEffect + hasAdjust;
                break;
            case 106:
                lineCount = hasPip + hasSticker + hasText + hasAdjust;
                break;
            case 107:
                lineCount = FrameworkDrmFactory.sumFour(hasPip, hasSticker, hasText, hasEffect);
                break;
            default:
                lineCount = 0;
                break;
        }
        // The result is rounded to the nearest pixel by adding 0.5 before truncating.
        int hasLine = lineCount > 0 ? TOP_PADDING << 1 : 0;
        float lineHeight = (((float) (lineCount * LINE_INTERVAL)) + ((float) hasLine)) + (lineData.firstMenuSelectedID == 101 ? ((float) (LINE_INTERVAL + (PIP_SIZE << 1) + PIP_LINE_HEIGHT)) + ((float) SizeUtils.dp2Px(4f)) : 0.0f);
        SmartLog.d(TAG, "lineCount = " + lineCount + " , lineHeight = " + lineHeight);
        return (int) (lineHeight + 0.5f);
    }

    private void cleanDataMap() {
        dataMap.put(STICKER, new ArrayList<>());
        dataMap.put(WORD, new ArrayList<>());
        dataMap.put(ADJUST, new ArrayList<>());
        dataMap.put(EFFECT, new ArrayList<>());
        dataMap.put(PIP, new ArrayList<>());
    }

    /**
     * Picks the row color by type, then draws each location as a horizontal segment from its start
     * to its end time; null entries are skipped.
     */
    private void drawLintByType(List<ThumbLineData.ThumbLineLocation> list, String type, float top, Canvas canvas) {
        if (STICKER.equals(type)) {
            linePaint.setColor(STICKER_COLOR);
        } else if (WORD.equals(type)) {
            linePaint.setColor(WORD_COLOR);
        } else if (ADJUST.equals(type)) {
            linePaint.setColor(ADJUST_COLOR);
        } else if (EFFECT.equals(type)) {
            linePaint.setColor(EFFECT_COLOR);
        } else {
            linePaint.setColor(0);
        }
        for (int i = 0; i < list.size(); i++) {
            ThumbLineData.ThumbLineLocation location = list.get(i);
            if (location != null) {
                float startX = TrackData.FRAME_WIDTH + TimeLineUtil.timeToX(location.start, intervalRatio);
                canvas.drawLine(startX, top, startX + TimeLineUtil.timeToX(location.end - location.start, intervalRatio), top, linePaint);
            }
        }
    }

    /**
     * Draws pip segments like other rows; for menu 101 it also draws a short vertical tick at each
     * start and a thumbnail centered on that x.
     */
    private void drawPipLine(List<ThumbLineData.ThumbLineLocation> list, float top, Canvas canvas) {
        linePaint.setColor(PIP_COLOR);
        if (pipBgBitmap == null || pipBgBitmap.isRecycled()) {
            pipBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hua);
            allBitmaps.add(pipBgBitmap);
        }
        boolean isPip = thumbLineData != null && thumbLineData.firstMenuSelectedID == 101;
        for (int i = 0; i < list.size(); i++) {
            ThumbLineData.ThumbLineLocation location = list.get(i);
            if (location != null) {
                float startX = TrackData.FRAME_WIDTH + TimeLineUtil.timeToX(location.start, intervalRatio);
                canvas.drawLine(startX, top, startX + TimeLineUtil.timeToX(location.end - location.start, intervalRatio), top, linePaint);
                if (isPip) {
                    // Thumbnail comes from the shared cache keyed by path, trimIn and a 48dp size;
                    // a missing or recycled one falls back to the placeholder bitmap.
                    Bitmap bitmap = ThumbNailMemoryCache.getInstance().getCachedBitmap(location.path, location.trimIn, SizeUtils.dp2Px(48.0f));
                    if (bitmap == null || bitmap.isRecycled()) {
                        if (holderBitmap == null || holderBitmap.isRecycled()) {
                            holderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blur_menu);
                            allBitmaps.add(holderBitmap);
                        }
                        bitmap = holderBitmap;
                    }
                    canvas.drawLine(startX, top - (LINE_WIDTH >> 1), startX, top + PIP_LINE_HEIGHT, linePaint);
                    pipRect.left = startX - PIP_SIZE;
                    pipRect.right = startX + PIP_SIZE;
                    pipRect.top = top + PIP_LINE_HEIGHT + SizeUtils.dp2Px(2f);
                    pipRect.bottom = pipRect.top + (PIP_SIZE << 1);
                    // The image is drawn inset by the border width, then the rect is restored and
                    // raised 2dp so the background frame drawn next surrounds it.
                    pipRect.inset(PIP_BORDER_WIDTH, PIP_BORDER_WIDTH);
                    canvas.drawBitmap(bitmap, null, pipRect, pipPaint);
                    pipRect.inset(-PIP_BORDER_WIDTH, -PIP_BORDER_WIDTH);
                    pipRect.top -= SizeUtils.dp2Px(2f);
                    canvas.drawBitmap(pipBgBitmap, null, pipRect, pipPaint);
                }
            }
        }
    }

    /**
     * Looks up the nearest LaneScrollView ancestor once and caches it; it returns null while no
     * such ancestor exists and retries on the next call.
     */
    private LaneScrollView getScrollView() {
        if (scrollView == null) {
            for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
                if (parent instanceof LaneScrollView) {
                    this.scrollView = (LaneScrollView) parent;
                    return this.scrollView;
                }
            }
        }
        return scrollView;
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        pipPaint = new Paint(1);
        linePaint = new Paint(1);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth((float) LINE_WIDTH);
        pipRect = new RectF();
        cleanDataMap();
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
    }

    /**
     * For menu 101 the view is shifted down 4dp, matching the extra 4dp that calcViewHeight adds
     * for that menu.
     */
    @Override // android.view.View
    public void layout(int l, int t, int r, int b) {
        if (thumbLineData == null || thumbLineData.firstMenuSelectedID != 101) {
            super.layout(l, t, r, b);
        } else {
            super.layout(l, SizeUtils.dp2Px(4f) + t, r, SizeUtils.dp2Px(4f) + b);
        }
    }

    /**
     * Recycles every decoded bitmap; drawing again re-decodes them, since both draw paths check
     * isRecycled.
     */
    @Override // android.view.View
    public void onDetachedFromWindow() {
        BitmapRecycler.recycleBitmaps(allBitmaps);
        super.onDetachedFromWindow();
    }

    /**
     * Rows are stacked in a fixed order (sticker, text, adjust, effect, pip), and only drawn rows
     * advance top by LINE_INTERVAL, so hidden or empty rows leave no gap.
     */
    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (thumbLineData == null || dataMap.isEmpty()) {
            return;
        }
        float top = (float) TOP_PADDING;
        List<ThumbLineData.ThumbLineLocation> stickerList = dataMap.get(STICKER);
        // Menus 103 and 104 both hide the sticker and text rows here, the same rule calcViewHeight
        // uses.
        boolean hideSticker = 103 == thumbLineData.firstMenuSelectedID || 104 == thumbLineData.firstMenuSelectedID;
        if (!hideSticker && stickerList != null && !stickerList.isEmpty()) {
            drawLintByType(stickerList, STICKER, top, canvas);
            top += (float) LINE_INTERVAL;
        }
        List<ThumbLineData.ThumbLineLocation> textList = dataMap.get(WORD);
        if (!hideSticker && textList != null && !textList.isEmpty()) {
            drawLintByType(textList, WORD, top, canvas);
            top += (float) LINE_INTERVAL;
        }
        boolean hideAdjust = 107 == thumbLineData.firstMenuSelectedID;
        List<ThumbLineData.ThumbLineLocation> adjustList = dataMap.get(ADJUST);
        if (!hideAdjust && adjustList != null && !adjustList.isEmpty()) {
            drawLintByType(adjustList, ADJUST, top, canvas);
            top += (float) LINE_INTERVAL;
        }
        boolean hideEffect = 106 == thumbLineData.firstMenuSelectedID;
        List<ThumbLineData.ThumbLineLocation> effectList = dataMap.get(EFFECT);
        if (!hideEffect && effectList != null && !effectList.isEmpty()) {
            drawLintByType(effectList, EFFECT, top, canvas);
            top += (float) LINE_INTERVAL;
        }
        // Stored even when the pip row is not drawn, because the tap handler reads it to place the
        // hit rectangles.
        pipY = top;
        List<ThumbLineData.ThumbLineLocation> pipList = dataMap.get(PIP);
        if (105 != thumbLineData.firstMenuSelectedID && pipList != null && !pipList.isEmpty()) {
            drawPipLine(pipList, top, canvas);
        }
    }

    /**
     * Measure specs are ignored; the size is always the one computed from duration, ratio and the
     * given height.
     */
    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Recomputes width with the current ratio and asks for a new layout; the height does not
     * change.
     */
    public void updateDuration(long duration) {
        timeLineDuration = duration;
        viewWidth = ((int) TimeLineUtil.timeToX(duration, intervalRatio)) + (TrackData.FRAME_WIDTH << 1);
        requestLayout();
    }

    public void updateIntervalRatio(double ratio) {
        intervalRatio = ratio;
        viewWidth = ((int) TimeLineUtil.timeToX(timeLineDuration, intervalRatio)) + (TrackData.FRAME_WIDTH << 1);
        requestLayout();
    }

    /**
     * Rebuilds the rows and redraws without a relayout, so the height set at construction stays as
     * it was.
     */
    public void updateTrackData(ThumbLineData lineData) {
        thumbLineData = lineData;
        cleanDataMap();
        addTrackDataToMap(lineData);
        invalidate();
    }

    /**
     * All touches go through the gesture detector, whose result decides whether this view consumes
     * the event.
     */
    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void setOnTrackClickListener(OnTrackClickListener listener) {
        onTrackClickListener = listener;
    }
}
