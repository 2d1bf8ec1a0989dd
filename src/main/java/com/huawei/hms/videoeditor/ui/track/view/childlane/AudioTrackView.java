/*
 * Draws one audio clip on the timeline: the volume waveform, a row of property badges, the
 * footprint markers and the fade-in and fade-out curves. drawViewContent runs these steps in a
 * fixed order on top of the base view's drawing. The waveform reads volume samples from
 * AudioVolumeMemoryCache by asset path and maps each sample time to an x position using
 * intervalRatio and speed. Badges are placed left to right through the shared fields offset, dir,
 * textBottomY and textWith, which drawProperties sets before calling the other badge methods. On
 * each draw, drawPoint tells an optional listener which footprint sits under the current time, or
 * -1 when none does.
 */
package com.huawei.hms.videoeditor.ui.track.view.childlane;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice.ChangeVoiceHelper;
import com.huawei.hms.videoeditor.ui.track.avthumbnail.AudioVolumeMemoryCache;
import com.huawei.hms.videoeditor.ui.track.data.AudioTrackData;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.base.ChildBaseTrackView;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;

import java.util.Iterator;
import java.util.List;

public class AudioTrackView extends ChildBaseTrackView<AudioTrackData> {

    /**
     * When this value is passed to the constructor, drawPoint keeps the footprint under the
     * current time at normal size and reports -1 to the listener.
     */
    public static final int AUDIO_LANE_TYPE = 1;

    /**
     * Any type other than AUDIO_LANE_TYPE, this one included, lets drawPoint enlarge the footprint
     * under the current time and report its time.
     */
    public static final int AUDIO_FOOT_TYPE = 2;

    public static final int BG_COLOR = 0x1AFFFFFF;

    /**
     * Sets where the quadratic control point of a fade curve sits, as a fraction of the fade
     * width: for a 100 px fade the control point is 20 px in from the clip edge, so the curve
     * bends close to that edge.
     */
    public static final float FADE_QUAD_PRE = 0.2f;

    public static final int FADE_BORDER_COLOR = 0x14FFFFFF;

    public static final int FADE_COVER_COLOR = 0x14FFFFFF;

    public static final int FADE_OFFSET = 2;

    // 脚印选中判定的距离阈值
    public static final int FOCUS_POINT_OFFSET = SizeUtils.dp2Px(1.5f);

    // 波形上下偏移
    public static final int WAVE_OFFSET = SizeUtils.dp2Px(1);

    private static final String TAG = "AudioTrackView";

    private static final int POINT_COLOR = 0xFFD1A738;

    /**
     * 脚印的大小
     */
    private static final int POINT_SIZE = SizeUtils.dp2Px(3);

    /**
     * Stroke width of the footprint found within FOCUS_POINT_OFFSET of the current time; it also
     * fixes the vertical position of the footprint row in drawPoint.
     */
    private static final int POINT_FOCUS_SIZE = SizeUtils.dp2Px(6);

    /**
     * 为 {@link #AUDIO_LANE_TYPE} 时不绘制选中的脚印
     */
    private int type = 0;

    private Paint wavePaint;

    private Paint pointPaint;

    private Paint fadePaint;

    /**
     * Paths and paints are created once in init and reset before each use, so drawing makes no new
     * objects per frame.
     */
    private Path waveTopPath;

    private Path waveBottomPath;

    private Path fadePath;

    /**
     * Decoded only when null or recycled, so the audioType that picks the resource is read only on
     * that first decode.
     */
    private Bitmap musicIcon;

    private Bitmap muteIcon;

    private Bitmap changeVoiceIcon;

    private Bitmap speedIcon;

    /**
     * Width of the most recently measured badge text, multiplied by dir, so it is negative in RTL;
     * each badge method overwrites it.
     */
    public float textWith = 0;

    /**
     * 1 for left-to-right layout and -1 for RTL, set at the start of each drawProperties call.
     */
    public int dir;

    /**
     * X position where the next badge starts; each badge method moves it past its own badge plus
     * PROPERTIES_PADDING.
     */
    public float offset = 0;

    /**
     * Text baseline computed in drawProperties and reused by drawSpeed and drawChangeVoice, so all
     * badge texts line up.
     */
    public float textBottomY = 0;

    private OnSelectAudioPointListener onSelectAudioPointListener;

    /**
     * init does not read type, so assigning type after init is fine.
     */
    public AudioTrackView(Context context, AudioTrackData trackData, int type) {
        super(context, trackData);
        init(context, trackData);
        this.type = type;
    }

    /**
     * Draws nothing when the cache holds no samples for this asset path. Otherwise it picks the
     * wave colour from audioType and draws only the upper, filled form of the waveform.
     */
    private void drawAudioWave(Canvas canvas, @NonNull AudioTrackData trackData) {
        List<HVEAudioVolumeObject> audioVolumeArray = AudioVolumeMemoryCache.getInstance().getCacheVolume(trackData.assetPath);
        if (audioVolumeArray == null || audioVolumeArray.isEmpty()) {
            SmartLog.i(TAG, "drawAudioWave return,cacheVolume is empty!");
            SmartLog.i("AUDIO_WAVE_DTS_TAG", "drawAudioWave return,cacheVolume is empty!");
            return;
        }
        SmartLog.i("AUDIO_WAVE_DTS_TAG", "drawAudioWave cacheVolume.first = " + audioVolumeArray.get(0).getTime() + " , cacheVolume.end = " + audioVolumeArray.get(audioVolumeArray.size() - 1).getTime() + " , cacheVolume.size = " + audioVolumeArray.size());

        // Each audioType value checked here has its own colour; any other value falls back to
        // wave_color_4.
        if (trackData.audioType == 101) {
            wavePaint.setColor(getResources().getColor(R.color.wave_color_5));
        } else if (trackData.audioType == 100) {
            wavePaint.setColor(getResources().getColor(R.color.wave_color_6));
        } else if (trackData.audioType == 104) {
            wavePaint.setColor(getResources().getColor(R.color.color_ff7f98f9));
        } else if (trackData.audioType == 105) {
            wavePaint.setColor(getResources().getColor(R.color.wave_color_7));
        } else {
            wavePaint.setColor(getResources().getColor(R.color.wave_color_4));
        }
        drawAudioWaveTop(canvas, trackData, audioVolumeArray);
    }

    private void drawAudioWaveBoth(Canvas canvas, @NonNull AudioTrackData trackData, @NonNull List<HVEAudioVolumeObject> volumeArray) {
        waveTopPath.reset();
        waveBottomPath.reset();
        float perX = TrackData.FRAME_WIDTH;
        boolean isStart = false;
        int center = getHeight() >> 1;
        int cacheVolumesSize = volumeArray.size();
        long trimInTime = (long) (trackData.trimInTime / trackData.speed);
        long lastTime = 0;
        for (int i = 0; i < cacheVolumesSize; i++) {
            HVEAudioVolumeObject volume = volumeArray.get(i);
            if (volume == null) {
                continue;
            }
            long volumeTime = volume.getTime();
            long volumeTrimTime = (long) (volumeTime / trackData.speed);
            long volumeCropTime = volumeTrimTime - trimInTime;

            // 跳过被左边裁剪, 或者被裁剪进视范围的音量波形
            if (volumeCropTime + trackData.startTime < trackData.drawStartTime) {
                continue;
            }

            if (!isStart) {
                // 计算绘制起始位置
                perX = perX + TimeLineUtil.timeToX(trackData.drawStartTime - trackData.startTime, trackData.intervalRatio);
                waveTopPath.moveTo(perX, center + WAVE_OFFSET);
                waveBottomPath.moveTo(perX, center - WAVE_OFFSET);
                isStart = true;
                lastTime = volumeTime;
            }

            int amplitude = (int) Math.abs(((float) volume.getVolume() / volume.getMaxValue()) * center);
            perX += (float) ((volumeTime - lastTime) * trackData.intervalRatio / trackData.speed);
            waveTopPath.lineTo(perX, center - amplitude);
            waveBottomPath.lineTo(perX, center + amplitude);
            if (cacheVolumesSize == i + 1) {
                float padding = (float) ((trackData.originLength - volumeTime) * trackData.intervalRatio / trackData.speed);
                if (padding < 0) {
                    break;
                }
                perX += padding;
                waveTopPath.lineTo(perX, center - amplitude);
                waveBottomPath.lineTo(perX, center + amplitude);
                break;
            }
            if (trackData.startTime + volumeCropTime > trackData.drawEndTime) {
                break;
            }
            lastTime = volumeTime;
        }
        waveTopPath.lineTo(perX, center + WAVE_OFFSET);
        waveTopPath.close();
        waveBottomPath.lineTo(perX, center - WAVE_OFFSET);
        waveBottomPath.close();
        wavePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(waveTopPath, wavePaint);
        canvas.drawPath(waveBottomPath, wavePaint);
    }

    /**
     * Builds one closed, filled path. It starts at a baseline, runs a line to each visible
     * sample's height and returns to the baseline. The baseline is the view height minus 2 ×
     * POINT_SIZE, which leaves a strip below it for footprints. A sample's height is volume /
     * maxValue × center, so a sample at its maximum reaches y = 0.
     */
    private void drawAudioWaveTop(Canvas canvas, @NonNull AudioTrackData trackData, @NonNull List<HVEAudioVolumeObject> volumeArray) {
        waveTopPath.reset();
        boolean isStart = false;
        float perX = TrackData.FRAME_WIDTH;
        int center = getHeight() - (POINT_SIZE << 1);
        int cacheVolumesSize = volumeArray.size();
        // Source times are divided by speed so they can be compared with startTime, drawStartTime
        // and drawEndTime on the timeline: trimInTime 2000 at speed 2 becomes 1000.
        long trimInTime = (long) (trackData.trimInTime / trackData.speed);
        long lastTime = 0;
        for (int i = 0; i < cacheVolumesSize; i++) {
            HVEAudioVolumeObject volume = volumeArray.get(i);
            if (volume == null) {
                continue;
            }
            long volumeTime = volume.getTime();
            long volumeTrimTime = (long) (volumeTime / trackData.speed);
            // Offset of the sample from the clip's start on the timeline. For sample time 5000,
            // speed 2 and trimInTime 2000 this is 2500 − 1000 = 1500, so with startTime 10000 the
            // sample sits at 11500.
            long volumeCropTime = volumeTrimTime - trimInTime;

            // 跳过被左边裁剪, 或者被裁剪进视范围的音量波形
            if (volumeCropTime + trackData.startTime < trackData.drawStartTime) {
                continue;
            }

            if (!isStart) {
                // 计算绘制起始位置
                perX = (float) ((volumeTime - trackData.trimInTime) / trackData.speed * trackData.intervalRatio + perX);
                waveTopPath.moveTo(perX, center + WAVE_OFFSET);
                SmartLog.i("AUDIO_WAVE_DTS_TAG", "start drawAudioWave volumeTime = " + volumeTime);
                isStart = true;
                lastTime = volumeTime;
            }

            // Each later sample moves x by its time gap divided by speed times intervalRatio: a 40
            // ms gap at speed 2 and intervalRatio 0.1 gives 2 px.
            perX += (float) ((volumeTime - lastTime) * trackData.intervalRatio / trackData.speed);
            waveTopPath.lineTo(perX, center - Math.abs(((float) volume.getVolume() / volume.getMaxValue()) * center));
            // After the last sample, the line is held at that sample's height up to originLength
            // so the waveform reaches the clip end. A sample lying past originLength gives
            // negative padding, and then the line is not extended.
            if (cacheVolumesSize == i + 1) {
                float padding = (float) ((trackData.originLength - volumeTime) * trackData.intervalRatio / trackData.speed);
                if (padding < 0) {
                    break;
                }
                perX += padding;
                waveTopPath.lineTo(perX, center - Math.abs(((float) volume.getVolume() / volume.getMaxValue()) * center));
                break;
            }
            // The first sample past drawEndTime has already been added to the path, so the path
            // still covers the right edge of the visible range before the loop stops.
            if (trackData.startTime + volumeCropTime > trackData.drawEndTime) {
                SmartLog.i("AUDIO_WAVE_DTS_TAG", "end drawAudioWave volumeTime = " + volumeTime);
                break;
            }
            lastTime = volumeTime;
        }
        // Drops back to the baseline and closes the path, so the FILL style shades the area under
        // the line.
        waveTopPath.lineTo(perX, center + WAVE_OFFSET);
        waveTopPath.close();
        wavePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(waveTopPath, wavePaint);
    }

    /**
     * Returns early when neither fade time is positive. Each active side gets two shaded regions,
     * one above and one below the centre. Each region is bounded by a quadratic curve from the
     * centre at the clip edge out to the fade width at the top or bottom edge, and by the clip's
     * vertical edge. The outer corners sit 2 px beyond the view's top and bottom, so the border
     * stroke along those edges falls outside the view.
     */
    private void drawFadeInOut(Canvas canvas, AudioTrackData trackData) {
        if (trackData.fadeInTime <= 0 && trackData.fadeOutTime <= 0) {
            return;
        }
        int height = getHeight();
        int center = height >> 1;
        int verOffset = height >> 2;
        int startX = TrackData.FRAME_WIDTH - 2;
        // 左
        if (trackData.fadeInTime > 0) {
            // The fade duration converted to pixels. The control point sits FADE_QUAD_PRE × v in
            // from the edge and a quarter of the view height away from the centre.
            float v = TimeLineUtil.timeToX(trackData.fadeInTime, trackData.intervalRatio);
            fadePath.reset();
            fadePath.moveTo(startX, center);
            fadePath.quadTo(startX + (v * FADE_QUAD_PRE), center - verOffset, startX + v, -2);
            fadePath.lineTo(startX, -2);
            fadePath.close();
            drawFade(canvas);
            fadePath.reset();
            fadePath.moveTo(startX, center);
            fadePath.quadTo(startX + (v * FADE_QUAD_PRE), center + verOffset, startX + v, height + 2);
            fadePath.lineTo(startX, height + 2);
            fadePath.close();
            drawFade(canvas);
        }
        // 右
        if (trackData.fadeOutTime > 0) {
            // Same shape mirrored from the right edge, which sits 2 px outside the right
            // FRAME_WIDTH border, just as startX sits 2 px inside the left one.
            int endX = getWidth() - TrackData.FRAME_WIDTH + 2;
            float v = TimeLineUtil.timeToX(trackData.fadeOutTime, trackData.intervalRatio);
            fadePath.reset();
            fadePath.moveTo(endX, center);
            fadePath.quadTo(endX - (v * FADE_QUAD_PRE), center - verOffset, endX - v, -2);
            fadePath.lineTo(endX, -2);
            fadePath.close();
            drawFade(canvas);
            fadePath.reset();
            fadePath.moveTo(endX, center);
            fadePath.quadTo(endX - (v * FADE_QUAD_PRE), center + verOffset, endX - v, height + 2);
            fadePath.lineTo(endX, height + 2);
            fadePath.close();
            drawFade(canvas);
        }
    }

    /**
     * Fills the current fadePath and then strokes it. Style and colour are set on every call
     * because one paint serves both passes.
     */
    private void drawFade(Canvas canvas) {
        fadePaint.setStyle(Paint.Style.FILL);
        fadePaint.setColor(FADE_COVER_COLOR);
        canvas.drawPath(fadePath, fadePaint);
        fadePaint.setStyle(Paint.Style.STROKE);
        fadePaint.setColor(FADE_BORDER_COLOR);
        canvas.drawPath(fadePath, fadePaint);
    }

    /**
     * With no footprints, it reports -1 and returns. Footprints outside the trimmed range are
     * skipped, and each remaining one is drawn at the x its time maps to. A footprint within
     * FOCUS_POINT_OFFSET of the current-time x becomes the focused one. If several are that close,
     * the last one in iteration order is the one reported.
     */
    private void drawPoint(Canvas canvas, AudioTrackData trackData) {
        if (ArrayUtil.isEmpty(trackData.footPrints)) {
            if (onSelectAudioPointListener != null) {
                onSelectAudioPointListener.onAudioPointSelected(-1f);
            }
            return;
        }
        float currentPosition = -1f;
        // Keeps the centre of a focused footprint half its size plus 1 dp above the bottom, so
        // even the enlarged point stays inside the view.
        int perY = getHeight() - (POINT_FOCUS_SIZE >> 1) - SizeUtils.dp2Px(1);
        Iterator<Float> iterator = trackData.footPrints.iterator();
        // X of the current time: with curTime 12000, startTime 10000 and intervalRatio 0.1, this
        // is FRAME_WIDTH + 200.
        double currentStartX = TrackData.FRAME_WIDTH + ((trackData.curTime - trackData.startTime) * trackData.intervalRatio);
        while (iterator.hasNext()) {
            float audioTime = iterator.next();
            // Bounds are in timeline units: with trimInTime 2000 at speed 2, footprints before
            // 1000 are skipped, and likewise those after (originLength − trimOutTime) / speed.
            if (audioTime < trackData.trimInTime / trackData.speed || audioTime > (trackData.originLength - trackData.trimOutTime) / trackData.speed) {
                continue;
            }

            double floatStartX = TrackData.FRAME_WIDTH
                + ((audioTime - trackData.trimInTime / trackData.speed) * trackData.intervalRatio);
            if (Math.abs(floatStartX - currentStartX) < FOCUS_POINT_OFFSET) {
                // In lane mode a focused footprint keeps normal size and currentPosition stays -1,
                // so the listener never gets a selection.
                if (type != AUDIO_LANE_TYPE) {
                    currentPosition = audioTime;
                    pointPaint.setStrokeWidth(POINT_FOCUS_SIZE);
                } else {
                    pointPaint.setStrokeWidth(POINT_SIZE);
                }
            } else {
                pointPaint.setStrokeWidth(POINT_SIZE);
            }
            canvas.drawPoint((float) floatStartX, perY, pointPaint);
        }

        // Called on every draw, so the listener sees the selection change as the current time
        // moves, including -1 when no footprint is close enough.
        if (onSelectAudioPointListener != null) {
            SmartLog.d(TAG, "onAudioPointSelected : " + currentPosition);
            onSelectAudioPointListener.onAudioPointSelected(currentPosition);
        }
    }

    /**
     * Draws the first badge, with the audio type icon and the clip name, and sets up the shared
     * layout state for the speed, mute and voice badges. Badge width is text width plus three
     * paddings plus PROPERTIES_ICON_SIZE.
     */
    private void drawProperties(Canvas canvas, AudioTrackData trackData) {
        int resId = trackData.audioType == 101 ? R.drawable.icon_mini_music
            : trackData.audioType == 100 ? R.drawable.icon_mini_sound
            : trackData.audioType == 104 ? R.drawable.icon_mini_original_separation
            : trackData.audioType == 105 ? R.drawable.edit_menu_read_mini : R.drawable.icon_mini_sound_effect;
        if (musicIcon == null || musicIcon.isRecycled()) {
            musicIcon = BitmapFactory.decodeResource(getResources(), resId);
            allBitmaps.add(musicIcon);
        }

        // Subtraction binds tighter than the shift, so this is (ICON_SIZE − TEXT_SIZE) / 2, which
        // centres the smaller name icon vertically in the badge.
        propertiesIconRect.top = PROPERTIES_TOP_MARGIN + (PROPERTIES_ICON_SIZE - PROPERTIES_TEXT_SIZE >> 1);
        propertiesIconRect.left = TrackData.FRAME_WIDTH + (PROPERTIES_PADDING << 1);
        propertiesIconRect.right = propertiesIconRect.left + PROPERTIES_TEXT_SIZE;
        propertiesIconRect.bottom = propertiesIconRect.top + PROPERTIES_TEXT_SIZE;
        dir = isRtl ? -1 : 1;
        String name = trackData.audioName;
        textWith = propertiesTextPaint.measureText(name) * dir;

        offset = propertiesIconRect.left - PROPERTIES_PADDING;
        propertiesBgRect.top = PROPERTIES_TOP_MARGIN;
        propertiesBgRect.bottom = propertiesBgRect.top + PROPERTIES_ICON_SIZE;
        propertiesBgRect.left = offset;
        propertiesBgRect.right = propertiesBgRect.left + textWith + (PROPERTIES_PADDING * 3) + PROPERTIES_ICON_SIZE;


        canvas.drawRoundRect(propertiesBgRect, PROPERTIES_BG_CORNER, PROPERTIES_BG_CORNER, propertiesBgPaint);
        canvas.drawBitmap(musicIcon, null, propertiesIconRect, propertiesPaint);

        Paint.FontMetrics fontMetrics = propertiesTextPaint.getFontMetrics();
        // Centres the font's full height (bottom − top) on the point PROPERTIES_HEIGHT / 2 below
        // the top margin. Subtracting fontMetrics.top, which is negative, moves from the top of
        // that box down to the baseline.
        textBottomY = (PROPERTIES_HEIGHT >> 1) + PROPERTIES_TOP_MARGIN - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top;
        // In RTL the negative textWith is added to the x; in LTR the text starts two paddings
        // after the icon.
        canvas.drawText(name,
            (dir == -1 ? textWith : 0) + propertiesIconRect.right + (PROPERTIES_PADDING << 1), textBottomY,
            propertiesTextPaint);
        // Moves offset past this badge. The icon rect then gets the full PROPERTIES_ICON_SIZE
        // height for the following badges.
        offset = (int) (propertiesBgRect.right + PROPERTIES_PADDING);
        propertiesIconRect.top = PROPERTIES_TOP_MARGIN;
        propertiesIconRect.bottom = propertiesIconRect.top + PROPERTIES_ICON_SIZE;
        // These calls set the left-to-right order of the later badges; each starts where the
        // previous one moved offset.
        drawSpeed(canvas, trackData);
        drawMute(canvas, trackData);
        drawChangeVoice(canvas, trackData);
    }

    /**
     * Skipped when speedType is NULL. It relies on the badge top, bottom, dir and textBottomY that
     * drawProperties just set.
     */
    private void drawSpeed(Canvas canvas, AudioTrackData trackData) {
        if (trackData.speedType == TrackData.SpeedType.NULL) {
            return;
        }

        if (speedIcon == null || speedIcon.isRecycled()) {
            speedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_speed);
            allBitmaps.add(speedIcon);
        }

        String name = trackData.speedText;
        propertiesIconRect.left = offset;
        propertiesIconRect.right = propertiesIconRect.left + PROPERTIES_ICON_SIZE;
        textWith = propertiesTextPaint.measureText(name) * dir;

        propertiesBgRect.left = offset;
        propertiesBgRect.right = +propertiesBgRect.left + textWith + (PROPERTIES_PADDING * 3) + PROPERTIES_ICON_SIZE;
        canvas.drawRoundRect(propertiesBgRect, PROPERTIES_BG_CORNER, PROPERTIES_BG_CORNER, propertiesBgPaint);
        canvas.drawBitmap(speedIcon, null, propertiesIconRect, propertiesPaint);
        canvas.drawText(name,
            (dir == -1 ? textWith : 0) + propertiesIconRect.right + PROPERTIES_PADDING, textBottomY,
            propertiesTextPaint);
        offset = (int) (propertiesBgRect.right + PROPERTIES_PADDING);
    }

    /**
     * Draws only an icon, with no background or text, when the clip is muted, then moves offset by
     * the icon width plus padding.
     */
    private void drawMute(Canvas canvas, AudioTrackData trackData) {
        if (trackData.isMute) {
            if (muteIcon == null || muteIcon.isRecycled()) {
                muteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sound);
                allBitmaps.add(muteIcon);
            }
            propertiesIconRect.left = offset;
            propertiesIconRect.right = propertiesIconRect.left + PROPERTIES_ICON_SIZE;
            canvas.drawBitmap(muteIcon, null, propertiesIconRect, propertiesPaint);
            offset = (int) (propertiesIconRect.right + PROPERTIES_PADDING);
        }
    }

    /**
     * Shown only when isChangeVoice is set. The label is the string resource that voiceTypeNameMap
     * gives for changeVoiceType.
     */
    private void drawChangeVoice(Canvas canvas, AudioTrackData trackData) {
        if (!trackData.isChangeVoice) {
            return;
        }

        if (changeVoiceIcon == null || changeVoiceIcon.isRecycled()) {
            changeVoiceIcon = BitmapFactory.decodeResource(getResources(), R.drawable.edit_menu_change_voice);
            allBitmaps.add(changeVoiceIcon);
        }

        String name = getResources().getString(ChangeVoiceHelper.voiceTypeNameMap.get(trackData.changeVoiceType));
        propertiesIconRect.left = offset;
        propertiesIconRect.right = propertiesIconRect.left + PROPERTIES_ICON_SIZE;
        textWith = propertiesTextPaint.measureText(name) * dir;

        propertiesBgRect.left = offset;
        propertiesBgRect.right = +propertiesBgRect.left + textWith + (PROPERTIES_PADDING * 3) + PROPERTIES_ICON_SIZE;
        canvas.drawRoundRect(propertiesBgRect, PROPERTIES_BG_CORNER, PROPERTIES_BG_CORNER, propertiesBgPaint);
        canvas.drawBitmap(changeVoiceIcon, null, propertiesIconRect, propertiesPaint);
        canvas.drawText(name,
            (dir == -1 ? textWith : 0) + propertiesIconRect.right + PROPERTIES_PADDING, textBottomY,
            propertiesTextPaint);
        offset = (int) (propertiesBgRect.right + PROPERTIES_PADDING);
    }

    /**
     * Sets the base view's background colour and creates the paths and paints that the drawing
     * methods reuse.
     */
    private void init(Context context, AudioTrackData trackData) {
        super.viewBgColor = BG_COLOR;
        waveTopPath = new Path();
        waveBottomPath = new Path();
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setStyle(Paint.Style.FILL);
        fadePath = new Path();
        fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeWidth(POINT_SIZE);
        pointPaint.setColor(POINT_COLOR);
        // With a round cap, drawPoint draws a filled circle whose diameter is the stroke width, so
        // POINT_SIZE and POINT_FOCUS_SIZE are point diameters.
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Order matters: the waveform lies under the badges and footprints, and the fades are drawn
     * last so they cover everything at the clip edges.
     */
    @Override
    public void drawViewContent(Canvas canvas) {
        super.drawViewContent(canvas);
        drawAudioWave(canvas, mTrackData);
        drawProperties(canvas, mTrackData);
        drawPoint(canvas, mTrackData);
        drawFadeInOut(canvas, mTrackData);
    }

    /**
     * Receives the time of the footprint under the current time, or -1f when there is none or in
     * lane mode.
     */
    public interface OnSelectAudioPointListener {
        void onAudioPointSelected(float curPoint);
    }

    public OnSelectAudioPointListener getOnSelectAudioPointListener() {
        return onSelectAudioPointListener;
    }

    /**
     * Passing null stops the per-draw selection callbacks.
     */
    public void setOnSelectAudioPointListener(OnSelectAudioPointListener onSelectAudioPointListener) {
        this.onSelectAudioPointListener = onSelectAudioPointListener;
    }
}
