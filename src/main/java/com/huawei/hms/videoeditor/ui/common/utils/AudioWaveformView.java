/*
 * Draws audio volume samples as a filled waveform mirrored about the vertical center, in three
 * segments: samples at or before startTime, samples strictly between startTime and endTime, and
 * samples at or after endTime. A time maps to x as spaceWidth + time * minLengthByTime. When
 * drawNumber is 1 or less, the first and last segments fade through horizontal gradients. Samples
 * arrive through setAudioDatas and are copied into the drawn list on each draw. Time and data
 * setters request a redraw with postInvalidate, which can be called from a non-UI thread.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * audio waveform class
 *
 */
@SuppressLint("ViewConstructor")
public class AudioWaveformView extends View {
    private static final int MICRO_FILM_COLOR = Color.parseColor("#E6FFFFFF");

    private static final String TAG = "AudioWaveformView";

    private static final int AUDIO_START = 1;

    private static final int AUDIO_MID = 2;

    private static final int AUDIO_END = 3;

    /**
     * wave start paint
     */
    private Paint startWaveFormPaint;

    private Paint endWaveFormPaint;

    /**
     * wave center paint
     */
    private Paint mWaveFormPaint;

    /**
     * wave background color paint
     */
    private Paint mWaveBackgroundPaint;

    /**
     * widget width
     */
    private int width;

    /**
     * widget height
     */
    private int height;

    /**
     * transparent end color of the fade gradients
     */
    private int startColor;

    /**
     * opaque end color of the fade gradients
     */
    private int endColor;

    /**
     * volume samples currently drawn
     */
    private List<HVEAudioVolumeObject> audioDatas = new CopyOnWriteArrayList<>();

    /**
     * Holds the list reference passed to setAudioDatas, not a copy, so the caller's later changes
     * show up on the next draw.
     */
    private List<HVEAudioVolumeObject> saveAudioData = new ArrayList<>();

    /**
     * pixels per unit of time
     */
    private float minLengthByTime = 0.1F;

    private int drawIndex = 0;

    /**
     * Padding of 63dp. It is added before every sample's x and to the measured width.
     */
    private int spaceWidth = SizeUtils.dp2Px(63f);

    private long startTime = 0L;

    private long endTime = 0L;

    private int drawNumber;

    public AudioWaveformView(Context context, long originLength, int height, int width, long startTime, long endTime,
        int drawNumber) {
        super(context);
        // With a null context, init is skipped and every field keeps its default.
        if (context == null) {
            return;
        }
        this.height = height;
        this.width = width;
        this.startTime = startTime;
        this.endTime = endTime;
        this.drawNumber = drawNumber;
        // Pixels per time unit over the full asset length. For example, width 1000 and
        // originLength 20000 give 0.05. originLength must be positive for a finite scale.
        minLengthByTime = (float) width / originLength;
        startColor = Color.parseColor("#00FFFFFF");
        endColor = Color.parseColor("#FFFFFFFF");
        init();
    }

    /**
     * Builds one segment as two closed paths, the upper and lower halves, merged and filled with
     * that segment's paint. startWave..endWave bounds the path, and startTitle..endTitle bounds
     * the gradient. endPointCenter is startTime's x without padding, and startPointCenter is
     * endTime's x without padding.
     */
    private void drawWave(Canvas canvas, int type) {
        float centerY = getMeasuredHeight() >> 1;
        final Path bottomPath = new Path();
        final Path topPath = new Path();
        float startWave = 0;
        float endWave = 0;

        float startTitle = 0;
        float endTitle = 0;
        float endPointCenter = startTime * minLengthByTime;
        float startPointCenter = endTime * minLengthByTime;
        switch (type) {
            // Start segment. With spaceWidth 189 and startTime at x 100, 100 - 189 < 0, so
            // startWave is 189 and endTitle is 289. With startTime at x 500, startWave is 500 and
            // endTitle is 689.
            case 1:
                endTitle = endPointCenter + spaceWidth;
                endWave = endTitle;
                if (endPointCenter - spaceWidth > 0) {
                    startWave = endPointCenter;
                } else {
                    startWave = spaceWidth;
                }
                startTitle = startWave;
                break;
            case 2:
                startTitle = spaceWidth + endPointCenter;
                startWave = endPointCenter + spaceWidth;
                endTitle = startPointCenter + spaceWidth;
                endWave = startPointCenter + spaceWidth;
                break;
            // End segment. It runs from endTime's padded x to one extra spaceWidth beyond it, so
            // the fade covers the right padding.
            case 3:
                startTitle = startPointCenter + spaceWidth;
                endTitle = startPointCenter + spaceWidth * 2;
                startWave = startTitle;
                endWave = endTitle;
                break;
            default:
                break;
        }

        bottomPath.moveTo(startWave, centerY);
        topPath.moveTo(startWave, centerY);

        // Clamps each half to at least 5% of the half-height, so silent samples still draw a thin
        // band. With centerY 50, the band covers at least y 47.5 to 52.5.
        double maxTopLimit = centerY * 0.95;
        double maxDownLimit = centerY * 1.05;
        // If no data has been saved, the previous drawn samples are kept and redrawn.
        if (saveAudioData != null && saveAudioData.size() != 0) {
            audioDatas.clear();
            audioDatas.addAll(saveAudioData);
        }
        for (HVEAudioVolumeObject audioVolumeObject : audioDatas) {
            if (audioVolumeObject == null) {
                FrameworkDrmFactory.appendAndLogInfo(CommonUtils.newBuilder("audioDatas is null index = "), drawIndex,
                    TAG);
                continue;
            }
            long time = audioVolumeObject.getTime();
            // Routes each sample by time: at or before startTime goes to the start segment,
            // strictly between goes to the middle, and at or after endTime goes to the end. If
            // startTime equals endTime, a sample at that time is drawn in both outer segments.
            if (type == AUDIO_START && time <= startTime) {
                bottomPath.lineTo(
                    Math.max(0, spaceWidth + minLengthByTime * time),
                    (float) Math.min(centerY - getAudioValue(audioVolumeObject), maxTopLimit));
                topPath.lineTo(
                    Math.max(0, spaceWidth + minLengthByTime * time),
                    (float) Math.max(centerY + getAudioValue(audioVolumeObject), maxDownLimit));
            } else if (type == AUDIO_MID && (time > startTime && time < endTime)) {
                bottomPath.lineTo(
                    Math.max(0, spaceWidth + minLengthByTime * time),
                    (float) Math.min(centerY - getAudioValue(audioVolumeObject), maxTopLimit));
                topPath.lineTo(
                    Math.max(0, spaceWidth + minLengthByTime * time),
                    (float) Math.max(centerY + getAudioValue(audioVolumeObject), maxDownLimit));
            } else if (type == AUDIO_END && time >= endTime) {
                bottomPath.lineTo(
                    Math.max(0, spaceWidth + minLengthByTime * time),
                    (float) Math.min(centerY - getAudioValue(audioVolumeObject), maxTopLimit));
                topPath.lineTo(
                    Math.max(0, spaceWidth + minLengthByTime * time),
                    (float) Math.max(centerY + getAudioValue(audioVolumeObject), maxDownLimit));
            }
        }
        // Each half returns to the center line at endWave before closing, so the fill stays
        // between the curve and the center.
        bottomPath.lineTo(endWave, centerY);
        topPath.lineTo(endWave, centerY);
        bottomPath.close();
        topPath.close();
        bottomPath.addPath(topPath);
        if (type == AUDIO_START) {
            Shader shader = new LinearGradient(
                startTitle,
                0,
                endTitle,
                0,
                startColor,
                endColor,
                Shader.TileMode.CLAMP);
            // The gradient is only assigned for a single copy; otherwise the paint keeps its solid
            // color. A shader, once set, stays on the paint for later draws.
            if (drawNumber <= 1) {
                startWaveFormPaint.setShader(shader);
            }
            canvas.drawPath(bottomPath, startWaveFormPaint);
        } else if (type == AUDIO_MID) {
            canvas.drawPath(bottomPath, mWaveFormPaint);
        } else if (type == AUDIO_END) {
            Shader shader = new LinearGradient(
                startTitle,
                0,
                endTitle,
                0,
                endColor,
                startColor,
                Shader.TileMode.CLAMP);
            if (drawNumber <= 1) {
                endWaveFormPaint.setShader(shader);
            }
            canvas.drawPath(bottomPath, endWaveFormPaint);
        }
    }

    /**
     * Scales volume to pixels as volume * (height / 2) / (maxValue - 5000). For example, height
     * 100, volume 2000 and maxValue 25000 give 2000 * 50 / 20000 = 5 px.
     */
    private float getAudioValue(HVEAudioVolumeObject audioVolumeObject) {
        float den = audioVolumeObject.getMaxValue() - 5000;
        return audioVolumeObject.getVolume() * (Math.abs(getMeasuredHeight()) >> 1) / den;
    }

    private void init() {
        startWaveFormPaint = new Paint();
        startWaveFormPaint.setAntiAlias(true);
        startWaveFormPaint.setColor(MICRO_FILM_COLOR);
        startWaveFormPaint.setStyle(Paint.Style.FILL);
        startWaveFormPaint.setStrokeWidth(5);

        endWaveFormPaint = new Paint();
        endWaveFormPaint.setAntiAlias(true);
        endWaveFormPaint.setColor(MICRO_FILM_COLOR);
        endWaveFormPaint.setStyle(Paint.Style.FILL);
        endWaveFormPaint.setStrokeWidth(5);

        mWaveFormPaint = new Paint();
        mWaveFormPaint.setAntiAlias(true);
        mWaveFormPaint.setColor(MICRO_FILM_COLOR);
        mWaveFormPaint.setStyle(Paint.Style.FILL);
        mWaveFormPaint.setStrokeWidth(5);

        mWaveBackgroundPaint = new Paint();
        mWaveBackgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mWaveBackgroundPaint.setColor(MICRO_FILM_COLOR);
        mWaveBackgroundPaint.setStrokeWidth(5);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Segments are drawn left to right, each as its own path and paint.
        drawWave(canvas, AUDIO_START);
        drawWave(canvas, AUDIO_MID);
        drawWave(canvas, AUDIO_END);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With several copies only the left padding is added. A single copy also gets right
        // padding for the end segment's extra spaceWidth.
        if (drawNumber > 1) {
            setMeasuredDimension(width + spaceWidth, height);
        } else {
            setMeasuredDimension(width + spaceWidth * 2, height);
        }
    }

    public void refreshView(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        postInvalidate();
    }

    /**
     * Stores the reference only; the copy into audioDatas happens at the next draw.
     */
    public void setAudioDatas(List<HVEAudioVolumeObject> audioDatas) {
        saveAudioData = audioDatas;
        postInvalidate();
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        postInvalidate();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        postInvalidate();
    }

    public void refresh() {
        postInvalidate();
    }

}
