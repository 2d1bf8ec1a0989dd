/*
 * Draws one timeline lane for music. An empty or null list shows an "add music" icon and label
 * that follow the parent's horizontal scroll. Otherwise each entry gets a filled waveform from
 * cached volume samples and a row of footprint dots, with a fixed badge drawn over them. The width
 * comes from the timeline duration scaled by the interval ratio, and onMeasure rebuilds the clip
 * path that onDraw uses. On attach the view finds the nearest LaneScrollView ancestor and listens
 * to its scroll; on detach it unregisters and recycles every bitmap it decoded. Taps pass through
 * a gesture detector to preformTrackClick, and hover, key and focus events go to an accessibility
 * helper.
 */
package com.huawei.hms.videoeditor.ui.track.view.childlane;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.track.accessibility.MusicCollectionAccessHelper;
import com.huawei.hms.videoeditor.ui.track.avthumbnail.AudioVolumeMemoryCache;
import com.huawei.hms.videoeditor.ui.track.data.AudioTrackData;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.LaneScrollView;
import com.huawei.hms.videoeditor.ui.track.view.base.BaseTrackView;
import com.huawei.hms.videoeditor.ui.track.view.utils.BitmapRecycler;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MusicCollectionView extends View {

    /**
     * Translucent white, drawn after clipping, so it fills only the area between the two frame
     * margins.
     */
    private static final int MUSIC_BG_COLOR = 0x1AFFFFFF;

    private static final String TAG = MusicCollectionView.class.getSimpleName();

    private static final int FOOT_POINT_COLOR = 0xFFD1A738;

    /**
     * Serves both as the dot stroke width and as the space kept clear at the bottom: the wave
     * baseline sits two of these above the bottom, and the dots sit one of these plus 1dp above
     * it.
     */
    private static final int FOOT_POINT_SIZE = SizeUtils.dp2Px(3);

    /**
     * The wave path starts and closes this far below its baseline, so even all-zero samples
     * enclose a thin filled strip.
     */
    public static final int WAVE_OFFSET = SizeUtils.dp2Px(1);

    private static final int ADD_ICON_SIZE = SizeUtils.dp2Px(14f);

    /**
     * Stored as given. Null and empty are treated the same everywhere here and select add-music
     * mode.
     */
    private final List<AudioTrackData> dataList;

    /**
     * Every bitmap decoded by the draw methods is added here so onDetachedFromWindow can recycle
     * them. A recycled icon is decoded again on the next draw and added again.
     */
    private final List<Bitmap> allBitmaps = new ArrayList<>();

    private final GestureDetector.SimpleOnGestureListener gestureListener =
        new GestureDetector.SimpleOnGestureListener() {

            // Returning true claims the gesture; otherwise the detector would not see the rest of
            // it and onSingleTapUp would never fire.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                preformTrackClick();
                return true;
            }
        };

    private final LaneScrollView.OnTrackScrollChangeListener trackScrollListener =
        new LaneScrollView.OnTrackScrollChangeListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, boolean post) {
                // Only the add-music layout depends on scroll position, so scrolling in collection
                // mode causes no redraw.
                if (dataList == null || dataList.isEmpty()) {
                    trackScrollX = scrollX;
                    invalidate();
                }
            }
        };

    private RectF iconRect;

    private RectF bgRect;

    private Paint iconPaint;

    private Paint bgPaint;

    private TextPaint textPaint;

    private Bitmap addMusicIcon;

    private Bitmap musicIcon;

    private Paint footPointPaint;

    private Path topPath;

    private Path bottomPath;

    private Path drawPath;

    // Click listen
    private GestureDetectorCompat gestureDetectorCompat;

    private LaneScrollView trackScrollView;

    /**
     * Horizontal scroll of the LaneScrollView ancestor. It is seeded on attach and updated only in
     * add-music mode.
     */
    private float trackScrollX;

    private long timeLineDuration;

    /**
     * Pixels per unit of timeline time, used for the view width. Only the constructor replaces a
     * non-positive value with the default.
     */
    private double intervalRatio;

    private Paint collectionPaint;

    private boolean isRtl;

    public BaseTrackView.OnTrackTouchListener trackTouchListener;

    private MusicCollectionAccessHelper accessHelper;

    /**
     * Example: if timeToX gives 1000 and FRAME_WIDTH is 20, the width is 1000 + 40 = 1040, with a
     * 20px frame margin on each side outside the clip.
     */
    private int realWidth;

    public MusicCollectionView(Context context, List<AudioTrackData> dataList, long timeLineDuration, double intervalRatio) {
        super(context);
        this.dataList = dataList;
        this.timeLineDuration = timeLineDuration;
        this.intervalRatio = intervalRatio;
        if (intervalRatio <= 0) {
            this.intervalRatio = TimeLineUtil.NORMAL_INTERVAL_RATIO;
        }
        realWidth = (int) TimeLineUtil.timeToX(timeLineDuration, this.intervalRatio) + (TrackData.FRAME_WIDTH << 1);
        init(context);
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // The helper gets the event first; super handles it when the helper is null or doesn't
        // consume it.
        return accessHelper != null ? accessHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event) : super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return accessHelper != null ? accessHelper.dispatchKeyEvent(event) || super.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initScrollViewListener();
    }

    @Override
    public void onDetachedFromWindow() {
        // remove listener from scrollView (none when no LaneScrollView held the view).
        if (trackScrollView != null) {
            trackScrollView.removeOnTrackScrollChangeListener(trackScrollListener);
        }
        // Cleared so the next attach searches the ancestors again, since initScrollViewListener
        // returns early while this is set.
        trackScrollView = null;
        if (allBitmaps != null) {
            // Any later draw after reattach decodes the icons again, because both draw methods
            // check isRecycled.
            BitmapRecycler.recycleBitmaps(allBitmaps);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.save();
        // clip the canvas to the track area
        canvas.clipPath(drawPath);
        canvas.drawColor(MUSIC_BG_COLOR);
        // Set on every draw because textPaint is shared by both layouts and isRtl is read only
        // once, in init.
        if (isRtl) {
            textPaint.setTextScaleX(-1);
        } else {
            textPaint.setTextScaleX(1);
        }
        if (dataList == null || dataList.isEmpty()) {
            drawAddMusic(canvas);
        } else {
            drawCollectionMusic(canvas);
        }
        canvas.restore();
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (accessHelper != null) {
            accessHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are ignored: the size is always realWidth by the fixed lane
        // height.
        setMeasuredDimension(realWidth, TrackData.CHILD_LANE_TRACK_HEIGHT);
        // Rebuilt on every measure so the clip follows width changes from updateDuration and
        // updateIntervalRatio, which request a layout.
        drawPath.reset();
        drawPath.addRect(new RectF(TrackData.FRAME_WIDTH, 0, realWidth - TrackData.FRAME_WIDTH, TrackData.CHILD_LANE_TRACK_HEIGHT), Path.Direction.CCW);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector; its result decides whether this view keeps the
        // gesture, and onDown makes that true.
        return gestureDetectorCompat.onTouchEvent(event);
    }

    public void setTrackTouchListener(BaseTrackView.OnTrackTouchListener trackTouchListener) {
        this.trackTouchListener = trackTouchListener;
    }

    private void init(Context context) {
        iconRect = new RectF();
        bgRect = new RectF();
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Black at about 30% alpha, the rounded background behind the collection badge.
        bgPaint.setColor(0x4D000000);
        bgPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(BaseTrackView.PROPERTIES_TEXT_SIZE);

        topPath = new Path();
        bottomPath = new Path();

        collectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        collectionPaint.setStyle(Paint.Style.FILL);
        collectionPaint.setColor(getResources().getColor(R.color.wave_color_5));

        gestureDetectorCompat = new GestureDetectorCompat(context, gestureListener);
        drawPath = new Path();
        // for collection
        footPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        footPointPaint.setStyle(Paint.Style.STROKE);
        footPointPaint.setStrokeWidth(FOOT_POINT_SIZE);
        footPointPaint.setColor(FOOT_POINT_COLOR);
        footPointPaint.setStrokeCap(Paint.Cap.ROUND);
        // Read once at construction; onDraw and both draw paths use this stored value.
        isRtl = ScreenBuilderUtil.isRTL();
        accessHelper = new MusicCollectionAccessHelper(this);
        ViewCompat.setAccessibilityDelegate(this, accessHelper);
    }

    // Init the watcher and get the start scrollX.
    private void initScrollViewListener() {
        // Prevents registering the listener twice when attached again without a detach in between.
        if (trackScrollView != null) {
            return;
        }
        ViewParent parent = getParent();
        // Walks the whole ancestor chain, and the first LaneScrollView found wins. With none,
        // trackScrollView stays null and trackScrollX stays 0.
        while (parent != null) {
            if (parent instanceof LaneScrollView) {
                trackScrollView = (LaneScrollView) parent;
                // Seeds the offset so the first draw is placed correctly before any scroll
                // callback arrives.
                trackScrollX = trackScrollView.getScrollX();
                trackScrollView.addOnTrackScrollChangeListener(trackScrollListener);
                return;
            }
            parent = parent.getParent();
        }
    }

    private void drawAddMusic(Canvas canvas) {
        if (addMusicIcon == null || addMusicIcon.isRecycled()) {
            addMusicIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_music);
            allBitmaps.add(addMusicIcon);
        }
        // offsetY is the baseline that centres the text box on centerY. Example: top -30, bottom
        // 8, centerY 40 give 40 - 19 + 30 = 51, so the text spans 21 to 59, centred on 40.
        int centerY = getHeight() >> 1;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float offsetY = centerY - (metrics.bottom - metrics.top) / 2 - metrics.top;
        int dir = isRtl ? -1 : 1;
        float textWidth = textPaint.measureText(getContext().getString(R.string.add_music));
        textWidth *= dir;

        // Adding the scroll offset keeps the icon near the visible left edge as the lane scrolls.
        iconRect.left = TrackData.FRAME_WIDTH * 1.5f + trackScrollX;
        // Clamp so the icon and label stop before the right frame. Example: width 1040, text 60,
        // FRAME_WIDTH 20, icon 42 give 1040 - 60 - 40 - 42 = 898, so a computed left of 930
        // becomes 898.
        iconRect.left = Math.min(realWidth - textWidth - (TrackData.FRAME_WIDTH << 1) - ADD_ICON_SIZE, iconRect.left);
        iconRect.right = iconRect.left + ADD_ICON_SIZE;
        // Centres the icon vertically: bottom is (height + size) / 2 and top is one icon size
        // above it.
        iconRect.bottom = (getHeight() + ADD_ICON_SIZE) >> 1;
        iconRect.top = iconRect.bottom - ADD_ICON_SIZE;
        canvas.drawBitmap(addMusicIcon, null, iconRect, iconPaint);

        float textOffsetX = iconRect.right;
        // textWidth was multiplied by dir, so in RTL this moves the start by the negated measured
        // width.
        textOffsetX += dir == -1 ? textWidth : 0;
        textOffsetX += BaseTrackView.PROPERTIES_PADDING;
        canvas.drawText(getContext().getString(R.string.add_music), textOffsetX, offsetY, textPaint);
    }

    private void drawCollectionMusic(Canvas canvas) {
        int dir = isRtl ? -1 : 1;
        for (int i = 0; i < dataList.size(); i++) {
            AudioTrackData audioTrackData = dataList.get(i);
            // Skips null entries and entries whose draw range is empty or inverted.
            if (audioTrackData == null || audioTrackData.drawEndTime <= audioTrackData.drawStartTime) {
                continue;
            }
            // Samples are looked up by asset path. An entry with no cached samples gets neither a
            // waveform nor footprint dots.
            List<HVEAudioVolumeObject> hveAudioVolumeObjectList = AudioVolumeMemoryCache.getInstance().getCacheVolume(audioTrackData.assetPath);
            if (hveAudioVolumeObjectList == null || hveAudioVolumeObjectList.isEmpty()) {
                continue;
            }
            drawMusicWaveTop(canvas, audioTrackData, hveAudioVolumeObjectList);
            drawFootPoint(canvas, audioTrackData);
        }

        // key icon
        if (musicIcon == null || musicIcon.isRecycled()) {
            musicIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mini_music);
            allBitmaps.add(musicIcon);
        }
        // Draw the key text round rect
        String text = getResources().getString(R.string.musiccollection);

        // Shift binds looser than minus, so this is (ICON_SIZE - TEXT_SIZE) / 2. Example: 48 and
        // 36 give a 6px inset, centring a text-size square icon in the badge.
        iconRect.top = BaseTrackView.PROPERTIES_TOP_MARGIN + (BaseTrackView.PROPERTIES_ICON_SIZE - BaseTrackView.PROPERTIES_TEXT_SIZE >> 1);
        // The badge starts one padding in from the frame and the icon two, leaving one padding
        // between the badge edge and the icon.
        iconRect.left = TrackData.FRAME_WIDTH + (BaseTrackView.PROPERTIES_PADDING << 1);
        iconRect.right = iconRect.left + BaseTrackView.PROPERTIES_TEXT_SIZE;
        iconRect.bottom = iconRect.top + BaseTrackView.PROPERTIES_TEXT_SIZE;

        textPaint.setTextSize(BaseTrackView.PROPERTIES_TEXT_SIZE);
        float textWidth = textPaint.measureText(text);
        textWidth *= dir;

        bgRect.top = BaseTrackView.PROPERTIES_TOP_MARGIN;
        bgRect.bottom = BaseTrackView.PROPERTIES_TOP_MARGIN + BaseTrackView.PROPERTIES_ICON_SIZE;
        bgRect.left = TrackData.FRAME_WIDTH + BaseTrackView.PROPERTIES_PADDING;
        // The badge spans the icon, the text and two paddings; in RTL textWidth carries the -1
        // factor applied above.
        bgRect.right = iconRect.right + textWidth + (BaseTrackView.PROPERTIES_PADDING << 1);

        canvas.drawRoundRect(bgRect, BaseTrackView.PROPERTIES_BG_CORNER, BaseTrackView.PROPERTIES_BG_CORNER, bgPaint);
        canvas.drawBitmap(musicIcon, null, iconRect, iconPaint);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Same centring formula as drawAddMusic, but centred in a band of PROPERTIES_HEIGHT below
        // the top margin.
        float textY = BaseTrackView.PROPERTIES_TOP_MARGIN + (BaseTrackView.PROPERTIES_HEIGHT >> 1)
                - (metrics.bottom - metrics.top) / 2 - metrics.top;

        float textOffsetX = iconRect.right;
        textOffsetX += dir == -1 ? textWidth : 0;
        textOffsetX += BaseTrackView.PROPERTIES_PADDING;
        canvas.drawText(text, textOffsetX, textY, textPaint);
    }

    private void drawFootPoint(Canvas canvas, @NonNull AudioTrackData audioTrackData) {
        if (ArrayUtil.isEmpty(audioTrackData.footPrints)) {
            return;
        }
        // All dots share one row, one dot size plus 1dp above the bottom edge.
        int viewHeight = getHeight() - FOOT_POINT_SIZE - SizeUtils.dp2Px(1);
        // Get the foot points properties.
        Collection<Float> footPoints = audioTrackData.footPrints;
        // Precedence makes this startTime - (trimInTime / speed), the x where footprint time 0
        // falls. Example: startTime 2000, trimIn 1000, speed 2 give 1500; at ratio 0.1 that is 150
        // + FRAME_WIDTH.
        double startX = audioTrackData.startTime - audioTrackData.trimInTime / audioTrackData.speed;
        startX *= audioTrackData.intervalRatio;
        startX += TrackData.FRAME_WIDTH;
        for (float x : footPoints) {
            // Only footprints inside the kept range [trimIn / speed, (originLength - trimOut) /
            // speed] are drawn. Example: with a lower bound of 500, x = 600 passes and lands at 60
            // + 150 + FRAME_WIDTH.
            if (x < audioTrackData.trimInTime / audioTrackData.speed || x > (audioTrackData.originLength - audioTrackData.trimOutTime) / audioTrackData.speed) {
                continue;
            }
            float drawX = (float) (x * audioTrackData.intervalRatio + startX);
            float drawY = viewHeight;
            canvas.drawPoint(drawX, drawY, footPointPaint);
        }
    }

    private void drawMusicWaveTop(Canvas canvas, @NonNull AudioTrackData audioTrackData, @NonNull List<HVEAudioVolumeObject> hveAudioVolumeObjects) {
        canvas.save();
        topPath.reset();

        float left = TrackData.FRAME_WIDTH;
        // The baseline is raised by two dot sizes so the footprint row below stays clear of the
        // wave.
        int viewHeight = getHeight() - (FOOT_POINT_SIZE << 1);
        // draw top left to right.
        int amplitudeWidth = hveAudioVolumeObjects.size();
        long preTimeStamp = 0;
        boolean first = true;
        // The trim is converted into timeline time so it can be subtracted from speed-scaled
        // sample times.
        long trimInTime = (long) (audioTrackData.trimInTime / audioTrackData.speed);
        for (int j = 0; j < amplitudeWidth; j++) {
            HVEAudioVolumeObject hveAudioVolumeObject = hveAudioVolumeObjects.get(j);
            if (hveAudioVolumeObject == null) {
                continue;
            }
            long currentTimeStamp = hveAudioVolumeObject.getTime();
            // Sample time becomes an offset on the timeline measured from the clip's startTime.
            long offsetTime = (long) (currentTimeStamp / audioTrackData.speed);
            offsetTime -= trimInTime;
            // Samples before the visible draw range are skipped, so the path starts at the first
            // visible sample.
            if (offsetTime + audioTrackData.startTime < audioTrackData.drawStartTime) {
                continue;
            }
            // The first kept sample fixes the start x from its own timeline position. Setting
            // preTimeStamp makes its delta zero, and moveTo at the baseline lets the fill close
            // cleanly.
            if (first) {
                left = (float) (((audioTrackData.startTime + offsetTime)) * audioTrackData.intervalRatio + left);
                topPath.moveTo(left, viewHeight + WAVE_OFFSET);
                preTimeStamp = currentTimeStamp;
                first = false;
            }
            // Source-time gap scaled by ratio / speed. Example: samples 100 apart at ratio 0.1 and
            // speed 2 are 5px apart.
            float deltaPx = (float) ((currentTimeStamp - preTimeStamp) * audioTrackData.intervalRatio / audioTrackData.speed);
            left += deltaPx;
            // Height is the volume fraction of the available height. Example: volume 50 of max 100
            // with viewHeight 60 puts the point at y 30; abs folds negative volumes upward.
            topPath.lineTo(left, viewHeight - Math.abs((float) hveAudioVolumeObject.getVolume() / hveAudioVolumeObject.getMaxValue() * viewHeight));
            // At the last sample the wave is extended flat to the end of the source. A sample past
            // originLength gives a negative tail and stops with no extension.
            if (amplitudeWidth == j + 1) {
                float tailPx = (float) ((audioTrackData.originLength - currentTimeStamp) * audioTrackData.intervalRatio / audioTrackData.speed);
                if (tailPx < 0) {
                    break;
                }
                left += tailPx;
                topPath.lineTo(left, viewHeight - Math.abs((float) hveAudioVolumeObject.getVolume() / hveAudioVolumeObject.getMaxValue() * viewHeight));
                break;
            }
            // The first sample beyond drawEndTime is still drawn before stopping, so the wave
            // reaches the end of the range.
            if (offsetTime + audioTrackData.startTime > audioTrackData.drawEndTime) {
                break;
            }
            preTimeStamp = currentTimeStamp;
        }
        // Drops back to the baseline and closes the shape so the fill is bounded.
        topPath.lineTo(left, viewHeight + WAVE_OFFSET);
        topPath.close();
        collectionPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(topPath, collectionPaint);
        canvas.restore();
    }

    /**
     * Draws the same samples mirrored above and below the vertical centre as two filled paths that
     * share one x progression.
     */
    private void drawMusicWaveBoth(Canvas canvas, @NonNull AudioTrackData audioTrackData, @NonNull List<HVEAudioVolumeObject> hveAudioVolumeObjects) {
        topPath.reset();
        bottomPath.reset();
        float left = TrackData.FRAME_WIDTH;
        int centerY = getHeight() >> 1;
        // draw top left to right.
        int amplitudeWidth = hveAudioVolumeObjects.size();
        long preTimeStamp = 0;
        boolean first = true;
        long trimInTime = (long) (audioTrackData.trimInTime / audioTrackData.speed);
        for (int j = 0; j < amplitudeWidth; j++) {
            HVEAudioVolumeObject hveAudioVolumeObject = hveAudioVolumeObjects.get(j);
            if (hveAudioVolumeObject == null) {
                continue;
            }
            long currentTimeStamp = hveAudioVolumeObject.getTime();
            long offsetTime = (long) (currentTimeStamp / audioTrackData.speed);
            offsetTime -= trimInTime;
            if (offsetTime + audioTrackData.startTime < audioTrackData.drawStartTime) {
                continue;
            }
            if (first) {
                // Unlike drawMusicWaveTop, the start x comes from drawStartTime rather than from
                // the first kept sample's time.
                left += TimeLineUtil.timeToX(audioTrackData.drawStartTime, audioTrackData.intervalRatio);
                topPath.moveTo(left, centerY + WAVE_OFFSET);
                bottomPath.moveTo(left, centerY - WAVE_OFFSET);
                preTimeStamp = currentTimeStamp;
                first = false;
            }
            // One offset, truncated to whole pixels, is applied upward on the top path and
            // downward on the bottom path.
            int topOffset = (int) Math.abs((float) hveAudioVolumeObject.getVolume() / hveAudioVolumeObject.getMaxValue() * centerY);
            float deltaPx = (float) ((currentTimeStamp - preTimeStamp) * audioTrackData.intervalRatio / audioTrackData.speed);
            left += deltaPx;
            topPath.lineTo(left, centerY - topOffset);
            bottomPath.lineTo(left, centerY + topOffset);
            if (amplitudeWidth == j + 1) {
                float tailPx = (float) ((audioTrackData.originLength - currentTimeStamp) * audioTrackData.intervalRatio / audioTrackData.speed);
                if (tailPx < 0) {
                    break;
                }
                left += tailPx;
                topPath.lineTo(left, centerY - topOffset);
                bottomPath.lineTo(left, centerY + topOffset);
                break;
            }
            if (offsetTime + audioTrackData.startTime > audioTrackData.drawEndTime) {
                break;
            }
            preTimeStamp = currentTimeStamp;
        }
        topPath.lineTo(left, centerY + WAVE_OFFSET);
        topPath.close();
        bottomPath.lineTo(left, centerY - WAVE_OFFSET);
        bottomPath.close();
        // draw path
        collectionPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(topPath, collectionPaint);
        canvas.drawPath(bottomPath, collectionPaint);
    }

    public void preformTrackClick() {
        if (trackTouchListener != null) {
            // The event string depends on the mode: the add prompt or the collection.
            String event = dataList == null || dataList.isEmpty() ? "CLICK_ADD_AUDIO" : "CLICK_AUDIO_COLLECTION";
            trackTouchListener.onClick(event);
        }
    }

    /**
     * Use true when the width may have changed, so onMeasure runs and rebuilds the clip path;
     * false only redraws.
     */
    public void updateDraw(boolean remeasure) {
        if (remeasure) {
            requestLayout();
        } else {
            invalidate();
        }
    }

    public void updateDuration(long timeLineDuration) {
        this.timeLineDuration = timeLineDuration;
        // Same width formula as the constructor. requestLayout reruns onMeasure so the size and
        // clip follow.
        this.realWidth = (int) TimeLineUtil.timeToX(timeLineDuration, this.intervalRatio) + (TrackData.FRAME_WIDTH << 1);
        requestLayout();
    }

    public void updateIntervalRatio(double intervalRatio) {
        // Stored as given, without the constructor's fallback for non-positive values.
        this.intervalRatio = intervalRatio;
        this.realWidth = (int) TimeLineUtil.timeToX(timeLineDuration, this.intervalRatio) + (TrackData.FRAME_WIDTH << 1);
        requestLayout();
    }

    public boolean isAddMusic() {
        return dataList == null || dataList.isEmpty();
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // Moves the view 4dp down by shifting both top and bottom, so its height is unchanged.
        super.layout(l, t + SizeUtils.dp2Px(4), r, b + SizeUtils.dp2Px(4));
    }
}
