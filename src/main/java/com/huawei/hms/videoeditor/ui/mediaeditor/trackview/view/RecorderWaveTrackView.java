/*
 * Draws one audio clip on the editing timeline as a filled, mirrored volume waveform over a tinted
 * strip, topped by a label with a music icon and the clip name, and lets the user trim either end
 * by dragging. Volume samples come from the list already stored on the asset or, when that is
 * empty, from a background task that asks the asset for samples across the trimmed range and saves
 * them back when done. Both sources post a message to a handler on a private worker thread. The
 * handler copies the samples, keeps those inside the trim window (with times divided by playback
 * speed) and requests a redraw. Each draw copies that filtered list into the visible list and
 * builds the waveform from it. The constructors create the worker thread and handler through init,
 * so setWaveAsset and setDataSource depend on a constructor having run; beRemoved stops the thread
 * and recycles the bitmaps.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.trackview.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioVolumeCallback;
import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.common.utils.TimeLineUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.viewmodel.EditPreviewViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wave Track View
 *
 */
public class RecorderWaveTrackView extends BaseTrackView {
    public static final String TAG = RecorderWaveTrackView.class.getSimpleName();

    public Paint mWaveFormPaint;

    /**
     * Playback speed of the clip; when it is not 1, sample times are divided by it before
     * filtering, so at speed 2 a sample at 4000 is placed at 2000.
     */
    public float mSpeed = 1.0f;

    public Paint mWaveFade;

    public Path fadePath;

    public PorterDuff.Mode mPorterDuffMode = PorterDuff.Mode.ADD;

    /**
     * With top and bottom, makes the waveform's minimum band be computed only once, on the first
     * draw, from that draw's centre line.
     */
    public boolean isFirst = true;

    public double top = 0d;

    public double bottom = 0d;

    public Paint mNomalPointPaint;

    public Paint mTextPaint;

    public Bitmap mMusicLogo;

    public Paint mWaveBackgroundPaint;

    public Context mContext;

    public RecorderWaveTrackView(Context context) {
        super(context, null);
        mContext = context;
        init();
    }

    public RecorderWaveTrackView(Activity context, EditPreviewViewModel viewModel) {
        super(context, viewModel);
        mContext = context;
        init();
    }

    /**
     * Worker thread behind handler; created once in init and quit in beRemoved, after which posted
     * messages are no longer handled.
     */
    public HandlerThread handlerThread = null;

    public Handler handler = null;

    /**
     * Set when the asset reports the end of its samples; while set, further callback samples are
     * ignored and setWaveAsset starts no new fetch. setDragOffset clears it.
     */
    public boolean audioDataFinish = false;

    public int index;

    public int endIndex;

    public float maxHeight;

    public int maxIndex = 0;

    public final List<Float> footPrints = new ArrayList<>();

    /**
     * Samples gathered by the background fetch or setDataSource; the same list object goes into
     * every message, and the handler copies its contents rather than keeping it.
     */
    public final List<HVEAudioVolumeObject> audioVolumeObjectList = new ArrayList<>();

    /**
     * Runs on the worker thread. What 1 only refreshes the drawing from new samples; what 2 also
     * writes the samples back to the asset and seeds maxValue. Both end with postInvalidate
     * because this thread is not the UI thread. A null viewModel drops the message, and every
     * message is reported as handled.
     */
    class WaveCallback implements Handler.Callback {
        public WaveCallback() {
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (viewModel == null) {
                return true;
            }
            switch (msg.what) {
                case 1:
                    // Replaced rather than appended to, because each message carries the whole
                    // accumulated list, not only the new samples.
                    audioVolumeObjects.clear();
                    audioVolumeObjects.addAll((List<HVEAudioVolumeObject>) msg.obj);
                    if (audioVolumeObjects.size() > 0) {
                        audioObjectValues =
                            getAudioObjectValues(audioVolumeObjects, timeInPoint, timeInPoint + bRealDuration);
                        postInvalidate();
                    }
                    break;
                case 2:
                    audioVolumeObjects.clear();
                    audioVolumeObjects.addAll((List<HVEAudioVolumeObject>) msg.obj);
                    if (audioVolumeObjects.size() > 0) {
                        ((HVEAudioAsset) getAsset()).setAudioList(audioVolumeObjects);
                        audioObjectValues =
                            getAudioObjectValues(audioVolumeObjects, timeInPoint, timeInPoint + bRealDuration);
                        for (HVEAudioVolumeObject hveAudioVolumeObject : audioObjectValues) {
                            // Only the first sample sets maxValue, unless that leaves it at zero,
                            // in which case the next sample tries; an already non-zero maxValue is
                            // kept.
                            if (maxValue == 0) {
                                maxValue = hveAudioVolumeObject.getMaxValue() - 10000;
                            }
                        }
                        postInvalidate();
                    }
                    break;
                default:
                    SmartLog.d(TAG, "WaveCallback run in default case");
            }
            return true;
        }
    }

    public Xfermode xfermode;

    /**
     * False while a trim drag is in progress, so onDraw keeps the current minLengthByTime;
     * handleCutEvent sets it back to true.
     */
    public boolean isStepCanChange = true;

    public long timeInPoint;

    public long timeOutPoint;

    /**
     * Copy-on-write because the worker thread replaces its contents while cutVideo reads it during
     * trimming.
     */
    public final List<HVEAudioVolumeObject> audioVolumeObjects = new CopyOnWriteArrayList<>();

    public float maxValue = 0.0f;

    /**
     * Samples inside the trim window as last computed by the handler; copied into
     * visibleAudioVolumeObjects on each draw.
     */
    public List<HVEAudioVolumeObject> audioObjectValues;

    public final List<HVEAudioVolumeObject> visibleAudioVolumeObjects = new ArrayList<>();

    /**
     * Horizontal pixels per unit of sample time; onDraw resets it to 10 whenever no trim is in
     * progress.
     */
    public float minLengthByTime = 10;

    public GetThumbNailTask getThumbNailTask;

    public Paint mWaveTextBackgroundPaint;

    /**
     * Returns a new list of the samples whose time lies in begin..end inclusive, skipping null
     * entries. At a speed other than 1 each kept sample is a fresh copy with its time divided by
     * the speed, so the asset's own objects keep their times; at speed 1 the originals are added.
     * Null or empty input yields the immutable empty list, so callers must not add to it. Example:
     * speed 0.5 with window 0..3000 turns a sample at 2000 into 4000, which is dropped.
     */
    private List<HVEAudioVolumeObject> getAudioObjectValues(List<HVEAudioVolumeObject> originAudioVolumeObjects, long begin, long end) {
        if (originAudioVolumeObjects != null && originAudioVolumeObjects.size() > 0) {
            List<HVEAudioVolumeObject> audioVolumeObjects = new ArrayList<>();
            for (HVEAudioVolumeObject hveAudioVolumeObject : originAudioVolumeObjects) {
                if (hveAudioVolumeObject == null) {
                    continue;
                }
                if (this.mSpeed != 1) {
                    long time = (long) (hveAudioVolumeObject.getTime() / this.mSpeed);
                    HVEAudioVolumeObject newTemp =
                        new HVEAudioVolumeObject(hveAudioVolumeObject.getTime(), hveAudioVolumeObject.getVolume(),
                            hveAudioVolumeObject.getMaxValue());
                    newTemp.setTime(time);
                    if (time >= begin && time <= end) {
                        audioVolumeObjects.add(newTemp);
                    }
                } else {
                    if (hveAudioVolumeObject.getTime() >= begin && hveAudioVolumeObject.getTime() <= end) {
                        audioVolumeObjects.add(hveAudioVolumeObject);
                    }
                }
            }
            return audioVolumeObjects;
        }
        return Collections.emptyList();
    }
    /**
     * Half-height of a sample's bar in pixels: view height times volume divided by the sample's
     * max value less 100. For a 96 px view, volume 50 and max value 200 this gives 96 * 50 / 100 =
     * 48. A max value of exactly 100 makes the divisor zero, so the float result becomes infinite
     * or NaN.
     */
    private float getAudioValue(HVEAudioVolumeObject statisticValue) {
        float average = (float)(statisticValue.getMaxValue() - 100);
        int mAudioValue = statisticValue.getVolume();
        return Math.abs(getMeasuredHeight()) * mAudioValue / average;
    }

    @Override
    public void beRemoved() {
        // The base class's bitmaps and this class's own list (which holds the music icon) are
        // recycled separately.
        recycleBitmap(super.bitmaps);
        recycleBitmap(bitmaps);
        if (mMusicLogo != null) {
            mMusicLogo = null;
        }
        if (handlerThread != null) {
            // quitSafely lets messages already due run, then ends the looper.
            handlerThread.quitSafely();
        }
    }

    /**
     * Pixel width of the clip: duration divided by one ruler interval's time, times the interval
     * width, less the trimmed start and end offsets and the spacing. A duration of 10000 with
     * interval time 1000 and width 100 gives 1000 px before those deductions.
     */
    @Override
    public double getRealWidth() {
        return getbRealDuration() / TimeLineUtils.getIntervalTime(intervalLevel) * intervalWidth - startMovedOffset - endMovedOffset - spaceWidth;
    }

    // Computes the visible index range around the current time (five intervals on each side)
    public void handleCurrentTimeChange() {
        // Example: duration 10000, real width 1000, interval time 1000 and current offset 2000
        // give a range of -3000..7000, clamped to 0..7000, so index is 0 and endIndex is 700.
        if (getAsset() != null) {
            double offsetTime = currentTime - getAsset().getStartTime();
            double rangeStart = offsetTime - TimeLineUtils.getIntervalTime(intervalLevel) * 5.0;
            double rangeEnd = TimeLineUtils.getIntervalTime(intervalLevel) * 5.0 + offsetTime;
            double visibleStart = !(rangeStart < 0.0) ? rangeStart : 0.0;
            double visibleEnd = rangeEnd > getAsset().getDuration() ? getAsset().getDuration() : rangeEnd;
            index = (int) (getRealWidth() * visibleStart / getAsset().getDuration());
            endIndex = (int) (getRealWidth() * visibleEnd / getAsset().getDuration());
        }
    }

    public List<Bitmap> bitmaps = new ArrayList<>();


    /**
     * Handles one step of a trim drag. direction is the pixel change; type 0 moves the start
     * handle, any other type the end handle. A positive step that would leave the width at or
     * below the minimum is ignored, and a negative step that would reach the maximum width is cut
     * down to the room left. Each accepted step converts the handle's moved offset into cutTime,
     * refilters the visible samples, applies snapping and resizes the view.
     */
    @Override
    public void cutVideo(int direction, int type, MotionEvent ev) {
        if (direction == 0 || (direction > 0 && getRealWidth() - direction <= getMinWidth())) {
            return;
        }
        if (direction < 0 && getRealWidth() - direction >= getMaxWidth()) {
            direction = (int) (getRealWidth() - getMaxWidth());
        }
        // Freezes minLengthByTime in onDraw for the rest of the drag.
        isStepCanChange = false;
        boolean flag = false;
        totalOffset += direction;
        // Pixels converted to time: with interval time 1000 and interval width 100, a step of -20
        // px becomes -200.
        long offsetTime =
            (long) BigDecimalUtil.mul(TimeLineUtils.getIntervalTime(getIntervalLevel()), BigDecimalUtil.div(direction, getIntervalWidth()));
        long intervalTime_totaloffset =
            (long) BigDecimalUtil.mul(TimeLineUtils.getIntervalTime(getIntervalLevel()), BigDecimalUtil.div(totalOffset, getIntervalWidth()));
        if (type == 0) {
            // Stops the start handle from being pulled back past time zero, measured both from the
            // trim-in point and from the clip's start on the timeline.
            if (offsetTime < 0 && !((timeInPoint + cutTime + offsetTime) >= 0)) {
                return;
            }
            if (offsetTime < 0 && !((getAsset().getStartTime() + cutTime + offsetTime) >= 0)) {
                return;
            }
            // flag marks a step that lengthens the clip, the start handle dragged left here or the
            // end handle dragged right below; handleAdsorb receives it.
            if (direction < 0) {
                flag = true;
            }
            // The offset is recorded before the snap check, so while the handle stays within
            // adsorbWidth of the last snap point the drag keeps accumulating but nothing else is
            // updated.
            startMovedOffset += direction;
            if (lastAdsorbX > 0 && Math.abs(getStartX() - lastAdsorbX) < adsorbWidth) {
                return;
            } else {
                lastAdsorbX = -1;
            }
            handleScrollViewDrag(ev);
            cutTime = (long) BigDecimalUtil.mul(TimeLineUtils.getIntervalTime(intervalLevel), BigDecimalUtil.div(startMovedOffset, intervalWidth));
        } else {
            if (offsetTime < 0 && !((timeOutPoint + cutTime + offsetTime) >= 0)) {
                return;
            }
            if (direction > 0) {
                flag = true;
            }
            endMovedOffset += direction;
            if (lastAdsorbX > 0 && Math.abs(getStartX() + getRealWidth() - lastAdsorbX) < adsorbWidth) {
                return;
            } else {
                lastAdsorbX = -1;
            }
            handleScrollViewDrag(ev);
            cutTime = (long) BigDecimalUtil.mul(TimeLineUtils.getIntervalTime(intervalLevel), BigDecimalUtil.div(endMovedOffset, intervalWidth));
        }
        // A start drag moves the window's lower bound by the total dragged time; an end drag
        // subtracts that time from the upper bound.
        visibleAudioVolumeObjects.clear();
        SmartLog.e("SJQQ", "timeInPoint + totalTime = " + (timeInPoint + intervalTime_totaloffset) + " (timeInPoint + realDuration) = " + (timeInPoint + bRealDuration));
        if (type == 0) {
            visibleAudioVolumeObjects.addAll(getAudioObjectValues(audioVolumeObjects, timeInPoint + intervalTime_totaloffset, timeInPoint + bRealDuration));
        } else {
            visibleAudioVolumeObjects.addAll(getAudioObjectValues(audioVolumeObjects, timeInPoint, timeInPoint + bRealDuration - intervalTime_totaloffset));
        }
        handleAdsorb(flag, type);
        resetWidth();
        post(this::invalidate);
    }

    /**
     * Pixels dragged since the last handleCutEvent, which resets it when a trim ends.
     */
    public int totalOffset = 0;

    /**
     * Commits a finished trim through the view model. A zero drag only resets totalOffset. A
     * negative (lengthening) drag is limited to the amount trimmed off that side: type 1 uses
     * trim-in and type -1 trim-out, so with trim-in 500 a drag of -800 becomes -500.
     * isStepCanChange is restored only when a non-zero drag is committed.
     */
    @Override
    public void handleCutEvent(long dragWidth, int type) {
        totalOffset = 0;
        if (dragWidth == 0) {
            return;
        }
        if(dragWidth < 0){
            if(type == 1 && -dragWidth > getAsset().getTrimIn()){
                dragWidth = -getAsset().getTrimIn();
            }else if(type == -1 && -dragWidth > getAsset().getTrimOut()){
                dragWidth = -getAsset().getTrimOut();
            }
        }
        getViewModel().cutAudio(getAsset(), dragWidth, type);
        isStepCanChange = true;
    }

    /**
     * Draws one vertical bar per visible sample, placed relative to the first visible sample's
     * time rather than the trim-in point; each bar reaches getAudioValue above and below the
     * rectangle's centre.
     */
    public void onDrawWaveLine(Canvas canvas, RectF rectF) {
        float midValue = rectF.centerY();
        if (visibleAudioVolumeObjects != null && visibleAudioVolumeObjects.size() > 0) {
            long start = visibleAudioVolumeObjects.get(0).getTime();
            for (HVEAudioVolumeObject audioVolumeObject : visibleAudioVolumeObjects) {
                float top = midValue - getAudioValue(audioVolumeObject);
                float bottom = midValue + getAudioValue(audioVolumeObject);
                canvas.drawLine((audioVolumeObject.getTime() - start) * minLengthByTime, top, (audioVolumeObject.getTime() - start) * minLengthByTime, bottom, mWaveFormPaint);
            }
        }
    }

        /**
         * Builds the filled waveform: an upper and a lower path start at the left edge on the
         * centre line, step through each visible sample's x, and return to the centre line at the
         * last sample's x; both are closed, merged and filled in one call. Samples whose x lies
         * beyond the right edge are skipped. The min and max against top and bottom keep a band at
         * least 5 percent of the centre height on each side, so with a centre of 50 a near-silent
         * sample still spans 47.5 to 52.5.
         */
        public void onDrawWaveFormLine(Canvas canvas, RectF rectF) {
            float midValue = rectF.centerY();
            maxHeight = midValue;
            Path upperPath = new Path();
            Path lowerPath = new Path();
            upperPath.moveTo(rectF.left, midValue);
            lowerPath.moveTo(rectF.left, midValue);
            float last = rectF.left;
            if (isFirst) {
                top = BigDecimalUtil.mul(0.95, midValue);
                bottom = BigDecimalUtil.mul(1.05, midValue);
                isFirst = false;
            }
            // Whenever the handler has produced a filtered list, it replaces the visible list on
            // every draw.
            if (audioObjectValues != null) {
                visibleAudioVolumeObjects.clear();
                visibleAudioVolumeObjects.addAll(audioObjectValues);
            }
            for (HVEAudioVolumeObject audioVolumeObject : visibleAudioVolumeObjects) {
                // Example: with minLengthByTime 10, a sample 30 time units after the trim-in point
                // sits at x 300. Because last stays at the left edge, Math.max only keeps points
                // from falling left of the rectangle.
                float x = (audioVolumeObject.getTime() - timeInPoint) * minLengthByTime;
                if (x <= rectF.right) {
                    upperPath.lineTo(Math.max(last, x), (float) Math.min(midValue - getAudioValue(audioVolumeObject), top));
                    lowerPath.lineTo(Math.max(last, x), (float) Math.max( getAudioValue(audioVolumeObject)+midValue, bottom));
                }
            }
            maxIndex = visibleAudioVolumeObjects.size();
            if (visibleAudioVolumeObjects.size() > 0) {
                upperPath.lineTo((visibleAudioVolumeObjects.get(visibleAudioVolumeObjects.size() - 1).getTime() - timeInPoint) * minLengthByTime, midValue);
                lowerPath.lineTo((visibleAudioVolumeObjects.get(visibleAudioVolumeObjects.size() - 1).getTime() - timeInPoint) * minLengthByTime, midValue);
            }

            SmartLog.e(TAG, "------绘制-----");
            upperPath.close();
            lowerPath.close();

            upperPath.addPath(lowerPath);

            canvas.drawPath(upperPath, mWaveFormPaint);
        }

    /**
     * Called from both constructors; the thread and handler are created only when absent, so a
     * repeat call reuses them while still replacing every paint.
     */
    public void init() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("WaveThread");
            handlerThread.start();
        }
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper(), new WaveCallback());
        }

        mWaveFormPaint = new Paint();
        mWaveFormPaint.setAntiAlias(true);
        mWaveFormPaint.setColor(Color.parseColor("#FF4ABEA1"));
        mWaveFormPaint.setStyle(Paint.Style.FILL);

        mWaveBackgroundPaint = new Paint();
        mWaveBackgroundPaint.setColor(Color.parseColor("#1AFFFFFF"));
        mWaveBackgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mWaveBackgroundPaint.setStrokeWidth(5);

        mNomalPointPaint = new Paint();
        mNomalPointPaint.setAntiAlias(true);
        mNomalPointPaint.setStrokeCap(Paint.Cap.ROUND);
        mNomalPointPaint.setColor(Color.parseColor("#FFD1A738"));
        mNomalPointPaint.setStyle(Paint.Style.FILL);
        mNomalPointPaint.setStrokeWidth(ScreenUtil.dp2px(4));

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.parseColor("#FFFFFFFF"));
        mTextPaint.setTypeface(Typeface.create("Huawei-Sans", Typeface.NORMAL));
        mTextPaint.setTextSize(ScreenUtil.dp2px(9));
        mWaveFade = new Paint();
        mWaveFade.setAntiAlias(true);
        mWaveFade.setColor(Color.parseColor("#40818181"));
        mWaveFade.setStyle(Paint.Style.FILL_AND_STROKE);
        // Built from mPorterDuffMode at this point, so changing that field later does not change
        // the xfermode.
        xfermode = new PorterDuffXfermode(mPorterDuffMode);

        mWaveTextBackgroundPaint = new Paint();
        mWaveTextBackgroundPaint.setColor(Color.parseColor("#40000000"));
        mWaveTextBackgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mWaveTextBackgroundPaint.setStrokeWidth(5);
    }


    /**
     * Draw order sets layering: the base class first, then the tinted strip, the waveform over it
     * and the label on top. The strip runs 10000 px wide from 3 dp to 30 dp, matching the fixed
     * width set in onMeasure.
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        SmartLog.e("SJQxxx", "visibleAudioVolumeObjects = " + visibleAudioVolumeObjects.size() + "audioVolumeObjects = " + audioVolumeObjects.size());
        // Refreshes index and endIndex before anything is drawn.
        handleCurrentTimeChange();
        RectF rectF = new RectF(0, ScreenUtil.dp2px(3), 10000, ScreenUtil.dp2px(30));
        if (isStepCanChange) {
            minLengthByTime = 10;
            SmartLog.i("WaveSpeed", "minLengthByTime：" + minLengthByTime + "    realDuration：" + bRealDuration);
        }

        super.onDraw(canvas);
        onDrawWaveBackground(canvas, rectF);
        onDrawWaveFormLine(canvas, rectF);
        onDrawText(canvas);
    }

    /**
     * Square corners while the track is selected, 4 dp rounded corners otherwise.
     */
    public void onDrawWaveBackground(Canvas canvas, RectF rectF) {
        if (isClicked) {
            canvas.drawRect(rectF, mWaveBackgroundPaint);
        } else {
            canvas.drawRoundRect(rectF, ScreenUtil.dp2px(4), ScreenUtil.dp2px(4), mWaveBackgroundPaint);
        }
    }

    /**
     * Draws nothing unless the asset is an HVEAudioAsset with a non-empty name. The icon is
     * decoded once, before the name check, and registered in bitmaps so beRemoved recycles it. The
     * dark box spans from 4 px left of the icon to 6 dp past the text width, and 4 px above and
     * below the icon.
     */
    private void onDrawText(Canvas canvas) {
        if (getAsset() == null) {
            return;
        }
        if (!(getAsset() instanceof HVEAudioAsset)) {
            return;
        }
        if (mMusicLogo == null) {
            mMusicLogo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_mini_music);
            bitmaps.add(mMusicLogo);
        }
        String musicName = ((HVEAudioAsset) getAsset()).getAudioName();
        if (StringUtil.isEmpty(musicName)) return;
        float length = mTextPaint.measureText(musicName);

        // The label starts 4 dp to the right of the clip's start plus its frame.
        float startX = getStartX() + frameWidth + ScreenUtil.dp2px(4);
        float startY = ScreenUtil.dp2px(6) - 4;
        float endX = startX + length + mMusicLogo.getWidth() + ScreenUtil.dp2px(6);
        float endY = ScreenUtil.dp2px(6) + mMusicLogo.getHeight() + 4;

        canvas.drawRoundRect(startX - 4, startY, endX, endY, ScreenUtil.dp2px(2), ScreenUtil.dp2px(2), mWaveTextBackgroundPaint);
        canvas.drawBitmap(mMusicLogo, startX, ScreenUtil.dp2px(6), mTextPaint);
        Rect rect = new Rect();
        // 将文本宽度存入rect中
        mTextPaint.getTextBounds(musicName, 0, musicName.length(), rect);
        // Text sits right of the icon with a 4 dp gap, its baseline 4 dp above the view's vertical
        // centre.
        canvas.drawText(musicName, startX + mMusicLogo.getWidth() + ScreenUtil.dp2px(4), getMeasuredHeight() / 2.0f - ScreenUtil.dp2px(4), mTextPaint);
    }

    /**
     * Ignores the parent's constraints: width is always 10000 px and height 32 dp, and that height
     * feeds getAudioValue.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(10000, ScreenUtil.dp2px(32));
    }

    /**
     * Only INVISIBLE cancels the sample fetch; GONE and VISIBLE leave it running.
     */
    @Override
    public void onVisibilityChanged(@NonNull View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        if (visibility == View.INVISIBLE) {
            if (getThumbNailTask != null) {
                getThumbNailTask.cancel(true);
            }
        }
    }

    /**
     * Stores whatever the fetch has gathered so far on the asset.
     */
    public void setAudioData() {
        ((HVEAudioAsset) getAsset()).setAudioList(audioVolumeObjectList);
    }

    /**
     * Fetches samples for the trimmed range, timeInPoint to timeInPoint plus bRealDuration, on a
     * background thread; the asset delivers them through the callback.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetThumbNailTask extends AsyncTask<Void, Void, Void> {
        /**
         * Kept apart from the view's maxValue; taken from the first sample less 10000 and sent as
         * arg1.
         */
        public float maxValue = 0;
        public long lastTime = 0;

        public GetThumbNailTask() {
        }

        @Override
        public Void doInBackground(Void... voids) {
            ((HVEAudioAsset) getAsset()).getThumbNail(timeInPoint, timeInPoint + bRealDuration, new HVEAudioVolumeCallback() {
                @Override
                public void onAudioAvailable(HVEAudioVolumeObject hveAudioVolumeObject) {
                    if (viewModel == null) {
                        return;
                    }
                    // If the view model no longer holds this asset, the fetch is cancelled and
                    // dropped so later samples stop.
                    if (!viewModel.isAudioAssetExist(getAsset()) && getThumbNailTask != null) {
                        getThumbNailTask.cancel(true);
                        getThumbNailTask = null;
                        return;
                    }
                    if (hveAudioVolumeObject == null) {
                        return;
                    }
                    if (GetThumbNailTask.this.isCancelled()) {
                        return;
                    }
                    if (!audioDataFinish) {
                        if (maxValue == 0) {
                            maxValue = hveAudioVolumeObject.getMaxValue() - 10000;
                        }
                        audioVolumeObjectList.add(hveAudioVolumeObject);
                        // Sends are throttled by sample time: after a send at 0, samples at 5 and
                        // 8 are only collected, while 12 triggers a send and becomes lastTime. The
                        // first sample sends only if its time exceeds 10.
                        if ((hveAudioVolumeObject.getTime() - lastTime) > 10) {
                            lastTime = hveAudioVolumeObject.getTime();
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.arg1 = (int) maxValue;
                            msg.obj = audioVolumeObjectList;
                            handler.sendMessage(msg);
                        }
                    }
                }

                // Marks the fetch finished, saves the full list on the asset and sends a final
                // message so samples held back by the throttle get drawn.
                @Override
                public void onAudioEnd() {
                    audioDataFinish = true;
                    ((HVEAudioAsset) getAsset()).setAudioList(audioVolumeObjectList);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = (int) maxValue;
                    msg.obj = audioVolumeObjectList;
                    Log.i("xxx", "onAudioEnd send msg to ui !!!");
                    handler.sendMessage(msg);
                }
            });
            return null;
        }
    }

    /**
     * Starting a drag cancels any running fetch and clears audioDataFinish, so the next
     * setWaveAsset with no stored samples fetches again.
     */
    @Override
    public void setDragOffset(double dragOffset) {
        super.setDragOffset(dragOffset);
        if(getThumbNailTask != null){
            getThumbNailTask.cancel(true);
            getThumbNailTask = null;
        }
        audioDataFinish = false;
    }

    /**
     * Adds one sample from outside and sends the full list at once, without the throttle used by
     * the fetch.
     */
    public void setDataSource(HVEAudioVolumeObject audioVolumeObject) {
        SmartLog.e(TAG, "-------数据来了");
        audioVolumeObjectList.add(audioVolumeObject);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = (int) maxValue;
        msg.obj = audioVolumeObjectList;
        handler.sendMessage(msg);
    }

    public void setEditViewModel(EditPreviewViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Speed is read first so later filtering uses this asset's speed. Stored samples are reused
     * through message 2; otherwise earlier samples are cleared and a new fetch starts, but only if
     * none has finished since the last drag. With audioDataFinish still set and no stored samples,
     * no data is requested.
     */
    public void setWaveAsset(HVEAudioAsset waveAsset) {
        mSpeed = waveAsset.getSpeed();
        setAsset(waveAsset);
        timeInPoint = waveAsset.getTrimIn();
        timeOutPoint = waveAsset.getTrimOut();
        startDuration = waveAsset.getStartTime();
        bRealDuration = waveAsset.getDuration();
        setMaxCutTime(waveAsset.getOriginLength());
        // Emptied here; the handler refills it when the queued message runs.
        audioVolumeObjects.clear();
        footPrints.clear();
        if (waveAsset.getFootPrintList().size() > 0) {
            footPrints.addAll(waveAsset.getFootPrintList());
        }
        if (waveAsset.getAudioList().size() > 0) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = waveAsset.getAudioList();
            handler.sendMessage(msg);
        } else {
            if (!audioDataFinish) {
                audioVolumeObjectList.clear();
                getThumbNailTask = new GetThumbNailTask();
                getThumbNailTask.execute();
                selectItem();
            }
        }
    }
}
