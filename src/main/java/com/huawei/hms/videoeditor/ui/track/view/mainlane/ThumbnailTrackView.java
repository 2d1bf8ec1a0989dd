/*
 * Draws one clip on an editing timeline track. The clip is drawn as a row of square thumbnails
 * from ThumbNailMemoryCache, with tinted overlays for enter and leave animations, dark triangles
 * for transitions, and a row of property badges. dealClipPath builds the clip outline in showPath,
 * which drawProperties and drawTail stroke as a focus border. drawViewContent gives tail clips a
 * black fill with a logo and label; every other clip is drawn as thumbnails, then the center
 * layer, then badges, so each layer paints over the one before. The badge helpers share the offset
 * field as a running x cursor, so the order in which they are called sets their order on screen.
 */
package com.huawei.hms.videoeditor.ui.track.view.mainlane;

import static com.huawei.hms.videoeditor.ui.track.data.TrackData.FRAME_WIDTH;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.ThumbNailMemoryCache;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice.ChangeVoiceHelper;
import com.huawei.hms.videoeditor.ui.track.data.ThumbNailTrackData;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.base.BaseTrackView;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;

import java.text.NumberFormat;

/**
 * 缩略图轨道View
 *
 */
public class ThumbnailTrackView extends BaseTrackView<ThumbNailTrackData> {
    /**
     * Tag for the SmartLog warnings written when a thumbnail bitmap is missing or recycled.
     */
    private static final String TAG = "ThumbnailTrackView";

    /**
     * Fill color for the transition triangles drawn in drawCenterLayer.
     */
    private static final int TRANS_COLOR = 0x4D000000;
    // 图片缩略图对齐的默认裁剪时间基准
    private static final int IMAGE_DEFAULT_TRIM_TIME = 2147480647;
    // 动画绘制区域颜色
    private int animInColor = 0x7F5AADA0;
    /**
     * Both animation colors are replaced in init by resource colors, so these starting values hold
     * only until the constructor finishes.
     */
    private int animOutColor = 0x7FC26246;

    // 缩略图绘制区域
    private RectF thumbnailRect;
    // 缩略图画笔
    private Paint thumbnailPaint;

    // 缩略图
    private Bitmap thumbnailBitmap;

    /**
     * Reused for each animation overlay; top and bottom are set on every drawCenterLayer call,
     * left and right for each overlay.
     */
    private RectF animRect;
    /**
     * Shared fill paint for animation and transition overlays; its color is set right before each
     * draw.
     */
    private Paint centerLayerPaint;
    /**
     * Reset and rebuilt for each transition triangle so no path is allocated per frame.
     */
    private Path transPath;

    /**
     * Side of the square tail logo, also used as the band height that centers the tail label text.
     */
    private static final int PLAY_ICON_SIZE = SizeUtils.dp2Px(10f);

    // 尾贴图标
    private Bitmap playIcon;

    /**
     * White stroke, 2dp wide, that outlines showPath when the clip has focus.
     */
    private Paint focusBorderPaint;

    /**
     * Each icon is decoded on first use, or again if it was recycled, and is then added to
     * allBitmaps.
     */
    private Bitmap filterIcon;
    private Bitmap beautifyIcon;
    private Bitmap stabilizationIcon;
    private Bitmap adjustIcon;
    private Bitmap speedIcon;
    private Bitmap muteIcon;
    private Bitmap invertedIcon;
    private Bitmap changeVoiceIcon;

    /**
     * Running x cursor for badges: drawProperties resets it, and each drawn badge moves it past
     * itself plus one padding.
     */
    public int offset;
    /**
     * Width of the last measured badge text; each text badge overwrites it.
     */
    public float textWith = 0f;// 文字的宽度
    /**
     * Baseline shared by all badge texts, computed once per drawProperties pass.
     */
    public float textBottomY = 0f;// 属性图标文字的基线
    /**
     * When false, the duration badge is not painted, but its space is still reserved because
     * offset still advances.
     */
    private boolean showDuration = true;

    /**
     * Calls init after the base constructor so the paints and shapes exist before any draw pass.
     */
    public ThumbnailTrackView(Context context, ThumbNailTrackData trackData) {
        super(context, trackData);
        init(context, trackData);
    }

    /**
     * Allocates the shapes and paints once; draw passes then mutate them instead of creating new
     * ones per frame.
     */
    private void init(Context context, ThumbNailTrackData trackData) {
        thumbnailRect = new RectF();
        thumbnailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Resource colors override the field defaults.
        animInColor = getResources().getColor(R.color.color_green_50);
        animOutColor = getResources().getColor(R.color.color_red_50);

        centerLayerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerLayerPaint.setStyle(Paint.Style.FILL);

        animRect = new RectF();
        transPath = new Path();

        focusBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusBorderPaint.setStyle(Paint.Style.STROKE);
        // Half of the stroke width falls outside showPath, so the border extends about 1dp past
        // the clip outline.
        focusBorderPaint.setStrokeWidth(SizeUtils.dp2Px(2f));
        focusBorderPaint.setColor(Color.WHITE);
    }

    /**
     * Rebuilds showPath from track state: a rectangle whose corners depend on the clip's role,
     * trimmed by the slanted edges of the transitions when the clip is not selected.
     */
    @Override
    public void dealClipPath() {
        int transInLen = (int) getTransInLen();
        int transOutLen = (int) getTransOutLen();
        // Unselected clips are inset by half a border on each side. For example, if BORDER_WIDTH
        // were 4, the rectangle would span FRAME_WIDTH+2 to FRAME_WIDTH+realWidth-2.
        int borderWidth = mTrackData.isSelected ? 0 : BORDER_WIDTH >> 1;

        showPath.reset();
        Path path = new Path();

        RectF rectF = new RectF(FRAME_WIDTH + borderWidth,
            0,
            FRAME_WIDTH + mTrackData.realWidth - borderWidth,
            mTrackData.viewHeight);
        // Selected clips keep square corners so the selection frame fits closely.
        if (mTrackData.isSelected) {
            path.addRect(rectF, Path.Direction.CW);
        } else {
            // Picture-in-picture clips get all four corners rounded.
            if (mTrackData.isPip) {
                path.addRoundRect(rectF, BORDER_CONNER, BORDER_CONNER, Path.Direction.CW);
            } else {
                // The radii come in pairs: top-left, top-right, bottom-right, bottom-left. Tail
                // clips therefore round only their right corners.
                if (mTrackData.isTail) {
                    path.addRoundRect(rectF,
                        new float[] {
                            0, 0, BORDER_CONNER, BORDER_CONNER, BORDER_CONNER, BORDER_CONNER, 0, 0
                        },
                        Path.Direction.CW);
                } else {
                    // The first asset rounds only its left corners; the clips after it stay square
                    // so neighbouring clips join edge to edge.
                    if (mTrackData.assetIndex == 0) {
                        path.addRoundRect(rectF,
                            new float[] {
                                BORDER_CONNER, BORDER_CONNER, 0, 0, 0, 0, BORDER_CONNER, BORDER_CONNER
                            },
                            Path.Direction.CW);
                    } else {
                        path.addRect(rectF, Path.Direction.CW);
                    }
                }
            }
        }

        // With no transitions, or when selected, the corner shape is used unchanged.
        if (mTrackData.isSelected || (transInLen <= 0 && transOutLen <= 0)) {
            showPath.addPath(path);
        } else {
            // Builds a trapezoid whose top-left corner is shifted right by transInLen and whose
            // bottom-right corner is shifted left by transOutLen. With borderWidth 2, transInLen
            // 30, transOutLen 20 and realWidth 200, the corners are (F+2,h), (F+30,0), (F+198,0)
            // and (F+180,h).
            Path leftTriPath = new Path();
            leftTriPath.moveTo(FRAME_WIDTH + borderWidth, mTrackData.viewHeight);
            leftTriPath.lineTo(FRAME_WIDTH + transInLen, 0);
            leftTriPath.lineTo(FRAME_WIDTH + mTrackData.realWidth - borderWidth, 0);
            leftTriPath.lineTo(FRAME_WIDTH + mTrackData.realWidth - transOutLen, mTrackData.viewHeight);
            leftTriPath.close();

            // Intersecting keeps the rounded corners and adds the slants. If Path.op reports
            // failure, showPath falls back to the trapezoid alone, without corner rounding.
            if (!showPath.op(path, leftTriPath, Path.Op.INTERSECT)) {
                showPath.reset();
                showPath.addPath(leftTriPath);
            }
        }
    }

    /**
     * Tail clips skip thumbnails and badges entirely; the order of the other calls sets the paint
     * stacking.
     */
    @Override
    public void drawViewContent(Canvas canvas) {
        if (mTrackData.isTail) {
            drawTail(canvas, mTrackData);
        } else {
            drawThumbnails(canvas, mTrackData);
            drawCenterLayer(canvas, mTrackData);
            drawProperties(canvas, mTrackData);
        }
    }

    /**
     * 绘制属性
     *
     * @param canvas canvas
     * @param trackData trackData
     */
    public void drawProperties(Canvas canvas, @NonNull ThumbNailTrackData trackData) {
        // Badges start after getStartX, so on unselected clips they clear the incoming transition
        // slant.
        offset = getStartX() + PROPERTIES_PADDING;
        textWith = 0f;// 文字的宽度
        Paint.FontMetrics fontMetrics = propertiesTextPaint.getFontMetrics();
        // Centers the text vertically in the badge band. With a top margin of 4, a height of 16,
        // font top -10 and bottom 3, the baseline is 4+8-6.5+10 = 15.5.
        textBottomY = PROPERTIES_TOP_MARGIN + (PROPERTIES_HEIGHT >> 1) - (fontMetrics.bottom - fontMetrics.top) / 2
            - fontMetrics.top;
        // The duration badge goes first; the call order below fixes the order of the remaining
        // badges.
        initDrawProperties(canvas, trackData);
        drawSpeed(canvas, trackData);
        drawMute(canvas, trackData);
        drawFilter(canvas, trackData);
        drawAdjust(canvas, trackData);
        drawBeauty(canvas, trackData);
        drawStabilization(canvas, trackData);
        drawReverse(canvas, trackData);
        drawChangeVoice(canvas, trackData);
        // Focus is 1 only for the current main-lane asset when firstMenuId equals 101.
        int focus = mTrackData.isCurMainLaneAsset
            && mTrackData.firstMenuId == 101 ? 1 : 0;
        // 绘制边框
        if (!mTrackData.isPip && !mTrackData.isSelected && focus == 1) {
            // The border is drawn only on focused clips that are neither pip nor selected, using
            // the same outline as the clip shape.
            canvas.drawPath(showPath, focusBorderPaint);
        }
    }

    /**
     * Sets the vertical bounds of the shared background and icon rects used by every later badge,
     * then lays out the duration badge only for selected clips or the current main-lane asset.
     */
    private void initDrawProperties(Canvas canvas, ThumbNailTrackData drawTrackData) {
        propertiesBgRect.top = PROPERTIES_TOP_MARGIN;
        propertiesBgRect.bottom = PROPERTIES_TOP_MARGIN + PROPERTIES_HEIGHT;
        // Centers the icon within the badge band.
        propertiesIconRect.top = PROPERTIES_TOP_MARGIN + ((PROPERTIES_HEIGHT - PROPERTIES_ICON_SIZE) >> 1);
        propertiesIconRect.bottom = propertiesIconRect.top + PROPERTIES_ICON_SIZE;
        if (drawTrackData.isSelected || mTrackData.isCurMainLaneAsset) {
            // Integer division truncates to one decimal place: 12345 becomes 123, then 12.3. The
            // plural form is chosen by the truncated integer, 12.
            float duration = drawTrackData.duration / 100 / 10f;
            String txt = getResources().getQuantityString(R.plurals.seconds_time,
                (int) duration, NumberFormat.getInstance().format(duration));
            textWith = propertiesTextPaint.measureText(txt);// 文字的宽度
            // In RTL, r1 flips the sign of the text-width term in the background width, and r2
            // moves the text start left by its own width.
            int r1 = isRtl ? -1 : 1;// 右写
            int r2 = isRtl ? (int) (textWith * -1) : 0;// 右写
            propertiesBgRect.left = offset;
            propertiesBgRect.right = propertiesBgRect.left + textWith * r1 + (PROPERTIES_PADDING << 1);
            if (showDuration) {
                canvas.drawRoundRect(propertiesBgRect, PROPERTIES_BG_CORNER, PROPERTIES_BG_CORNER, propertiesBgPaint);
                canvas.drawText(txt, offset + PROPERTIES_PADDING + r2, textBottomY, propertiesTextPaint);
            }
            // Advances the cursor even when showDuration is false, so the badges that follow keep
            // their place.
            offset = (int) (propertiesBgRect.right + PROPERTIES_PADDING);
        }
    }

    /**
     * Draws a badge holding an icon and text. The background width is text plus icon plus three
     * paddings: before the icon, between icon and text, and after the text.
     */
    private void drawSpeed(Canvas canvas, ThumbNailTrackData trackData) {
        if (trackData.speedType != TrackData.SpeedType.NULL) {
            if (speedIcon == null || speedIcon.isRecycled()) {
                speedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_speed);
                allBitmaps.add(speedIcon);
            }
            String txt = mTrackData.speedText;
            propertiesIconRect.left = offset + PROPERTIES_PADDING;
            propertiesIconRect.right = propertiesIconRect.left + PROPERTIES_ICON_SIZE;
            textWith = propertiesTextPaint.measureText(txt);// 文字的宽度

            propertiesBgRect.left = offset;
            // For example, with text 20, icon 12 and padding 4, the background is 20+12+12 = 44
            // wide.
            propertiesBgRect.right = propertiesBgRect.left + textWith + PROPERTIES_ICON_SIZE + (PROPERTIES_PADDING * 3);
            canvas.drawRoundRect(propertiesBgRect, PROPERTIES_BG_CORNER, PROPERTIES_BG_CORNER, propertiesBgPaint);
            canvas.drawBitmap(speedIcon, null, propertiesIconRect, propertiesPaint);
            canvas.drawText(txt, propertiesIconRect.right + PROPERTIES_PADDING, textBottomY, propertiesTextPaint);
            offset = (int) (propertiesBgRect.right + PROPERTIES_PADDING);
        }
    }

    private void drawMute(Canvas canvas, ThumbNailTrackData trackData) {
        // Shown when the clip is flagged mute or its volume is zero or less.
        if (trackData.isMute || trackData.volume <= 0) {
            if (muteIcon == null || muteIcon.isRecycled()) {
                muteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sound);
                allBitmaps.add(muteIcon);
            }
            // Icon-only badges have no background; the icon sits at the cursor, and the cursor
            // moves by the icon size plus one padding.
            propertiesIconRect.left = offset;
            propertiesIconRect.right = propertiesIconRect.left + PROPERTIES_ICON_SIZE;
            canvas.drawBitmap(muteIcon, null, propertiesIconRect, propertiesPaint);
            offset = (int) (propertiesIconRect.right + PROPERTIES_PADDING);
        }
    }

    private void drawFilter(Canvas canvas, ThumbNailTrackData trackData) {
        if (trackData.isAddFilters) {
            if (filterIcon == null || filterIcon.isRecycled()) {
                filterIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_filter);
                allBitmaps.add(filterIcon);
            }
            propertiesIconRect.left = offset;
            propertiesIconRect.right = propertiesIconRect.left + PROPERTIES_ICON_SIZE;
            canvas.drawBitmap(filterIcon, null, propertiesIconRect, propertiesPaint);
            offset = (int) (propertiesIconRect.right + PROPERTIES_PADDING);
        }
    }

    private void drawAdjust(Canvas canvas, ThumbNailTrackData trackData) {
        if (trackData.isAddAdjustments) {
            if (adjustIcon == null || adjustIcon.isRecycled()) {
                adjustIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_adjust);
                allBitmaps.add(adjustIcon);
            }
            propertiesIconRect.left = offset;
            propertiesIconRect.right = propertiesIconRect.left + PROPERTIES_ICON_SIZE;
            canvas.drawBitmap(adjustIcon, null, propertiesIconRect, propertiesPaint);
            offset = (int) (propertiesIconRect.right + PROPERTIES_PADDING);
        }
    }

    private void drawBeauty(Canvas canvas, ThumbNailTrackData trackData) {
        if (trackData.isAddBeautify) {
            if (beautifyIcon == null || beautifyIcon.isRecycled()) {
                beautifyIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_beautify);
                allBitmaps.add(beautifyIcon);
            }
            propertiesIconRect.left = offset;
            propertiesIconRect.right = propertiesIconRect.left + PROPERTIES_ICON_SIZE;
            canvas.drawBitmap(beautifyIcon, null, propertiesIconRect, propertiesPaint);
            offset = (int) (propertiesIconRect.right + PROPERTIES_PADDING);
        }
    }

    private void drawChangeVoice(Canvas canvas, ThumbNailTrackData trackData) {
        if (trackData.isChangeVoice) {
            if (changeVoiceIcon == null || changeVoiceIcon.isRecycled()) {
                changeVoiceIcon = BitmapFactory.decodeResource(getResources(), R.drawable.edit_menu_change_voice);
                allBitmaps.add(changeVoiceIcon);
            }
            // The label is looked up through voiceTypeNameMap using the clip's changeVoiceType;
            // the badge is then sized like the speed badge.
            String txt = getResources().getString(
                ChangeVoiceHelper.voiceTypeNameMap.get(mTrackData.changeVoiceType));
            propertiesIconRect.left = offset + PROPERTIES_PADDING;
            propertiesIconRect.right = propertiesIconRect.left + PROPERTIES_ICON_SIZE;
            textWith = propertiesTextPaint.measureText(txt);// 文字的宽度

            propertiesBgRect.left = offset;
            propertiesBgRect.right = propertiesBgRect.left + textWith + PROPERTIES_ICON_SIZE + (PROPERTIES_PADDING * 3);
            canvas.drawRoundRect(propertiesBgRect, PROPERTIES_BG_CORNER, PROPERTIES_BG_CORNER, propertiesBgPaint);
            canvas.drawBitmap(changeVoiceIcon, null, propertiesIconRect, propertiesPaint);
            canvas.drawText(txt, propertiesIconRect.right + PROPERTIES_PADDING, textBottomY, propertiesTextPaint);
            offset = (int) (propertiesBgRect.right + PROPERTIES_PADDING);
        }
    }

    private void drawStabilization(Canvas canvas, ThumbNailTrackData trackData) {
        if (trackData.isAddStabilization) {
            if (stabilizationIcon == null || stabilizationIcon.isRecycled()) {
                stabilizationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_prevent_udder);
                allBitmaps.add(stabilizationIcon);
            }
            propertiesIconRect.left = offset;
            propertiesIconRect.right = propertiesIconRect.left + PROPERTIES_ICON_SIZE;
            canvas.drawBitmap(stabilizationIcon, null, propertiesIconRect, propertiesPaint);
            offset = (int) (propertiesIconRect.right + PROPERTIES_PADDING);
        }
    }

    private void drawReverse(Canvas canvas, ThumbNailTrackData trackData) {
        if (trackData.isReversed) {
            if (invertedIcon == null || invertedIcon.isRecycled()) {
                invertedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_inverted);
                allBitmaps.add(invertedIcon);
            }
            propertiesIconRect.left = offset;
            propertiesIconRect.right = propertiesIconRect.left + PROPERTIES_ICON_SIZE;
            canvas.drawBitmap(invertedIcon, null, propertiesIconRect, propertiesPaint);
            offset = (int) (propertiesIconRect.right + PROPERTIES_PADDING);
        }
    }

    /**
     * Fills the view with black, draws the logo square at the top margin two paddings inside the
     * frame, and puts the tail label to its right.
     */
    private void drawTail(Canvas canvas, @NonNull ThumbNailTrackData trackData) {
        canvas.drawColor(Color.BLACK);
        if (playIcon == null || playIcon.isRecycled()) {
            playIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tail_logo);
            allBitmaps.add(playIcon);
        }
        propertiesBgRect.top = PROPERTIES_TOP_MARGIN;
        propertiesBgRect.bottom = PROPERTIES_TOP_MARGIN + PLAY_ICON_SIZE;
        propertiesBgRect.left = FRAME_WIDTH + (PROPERTIES_PADDING << 1);
        propertiesBgRect.right = propertiesBgRect.left + PLAY_ICON_SIZE;
        canvas.drawBitmap(playIcon, null, propertiesBgRect, propertiesPaint);

        String txt = getResources().getString(R.string.tail);
        Paint.FontMetrics fontMetrics = propertiesTextPaint.getFontMetrics();
        // Same centering formula as textBottomY, but centered on the logo height instead of the
        // badge band.
        float baseline = propertiesBgRect.top + (PLAY_ICON_SIZE >> 1) - (fontMetrics.bottom - fontMetrics.top) / 2 -
            fontMetrics.top;

        // In RTL, shifts the label left by its measured width so it ends where it would otherwise
        // start.
        int r = isRtl ? (int) (propertiesTextPaint.measureText(txt) * -1f) : 0;// 右写
        canvas.drawText(txt, PROPERTIES_PADDING + propertiesBgRect.right + r, baseline, propertiesTextPaint);
        // Uses the same focus rule as drawProperties, because tail clips never reach
        // drawProperties.
        int focus = mTrackData.isCurMainLaneAsset
            && mTrackData.firstMenuId == 101 ? 1 : 0;
        // 绘制边框
        if (!mTrackData.isPip && !mTrackData.isSelected && focus == 1) {
            canvas.drawPath(showPath, focusBorderPaint);
        }
    }

    /**
     * Returns the x where visible content begins: FRAME_WIDTH plus the incoming transition width
     * on unselected clips, or 0 when there is no track data.
     */
    private int getStartX() {
        if (mTrackData == null) {
            return 0;
        }
        return FRAME_WIDTH + (mTrackData.isSelected ? 0 : (int) getTransInLen());
    }

    /**
     * 绘制动画效果和转场
     *
     * @param canvas     canvas
     * @param trackData trackData
     */
    public void drawCenterLayer(Canvas canvas, @NonNull ThumbNailTrackData trackData) {
        // Overlays are drawn between the thumbnails and the badges. Animation shading appears only
        // while the clip is selected; transition triangles appear whenever their time is positive.
        animRect.top = 0f;
        animRect.bottom = trackData.viewHeight;
        // 绘制入场和出场动画
        if (trackData.isSelected) {
            // Enter shading runs from the left content edge, with its width converted from time to
            // x by timeToX.
            if (trackData.enterAnimationDuration > 0) {
                centerLayerPaint.setColor(animInColor);
                animRect.left = FRAME_WIDTH;
                animRect.right = FRAME_WIDTH + TimeLineUtil.timeToX(trackData.enterAnimationDuration,
                    trackData.intervalRatio);
                canvas.drawRect(animRect, centerLayerPaint);
            }

            if (trackData.leaveAnimationDuration > 0) {
                centerLayerPaint.setColor(animOutColor);
                // Leave shading is anchored to the view's right content edge, getWidth() minus
                // FRAME_WIDTH.
                animRect.right = getWidth() - FRAME_WIDTH;
                animRect.left = getWidth() - FRAME_WIDTH -
                        TimeLineUtil.timeToX(trackData.leaveAnimationDuration, trackData.intervalRatio);
                canvas.drawRect(animRect, centerLayerPaint);
            }
        }

        // 绘制转场
        if (trackData.transInTime > 0) {
            // Triangle with corners at top-left, top-left plus transInWidth, and bottom-left, so
            // it narrows toward the bottom.
            centerLayerPaint.setColor(TRANS_COLOR);
            transPath.reset();
            transPath.moveTo(FRAME_WIDTH, 0);
            int transInWidth = (int) TimeLineUtil.timeToX(trackData.transInTime, trackData.intervalRatio);
            transPath.lineTo(FRAME_WIDTH + transInWidth, 0);
            transPath.lineTo(FRAME_WIDTH, trackData.viewHeight);
            transPath.close();
            canvas.drawPath(transPath, centerLayerPaint);
        }

        if (trackData.transOutTime > 0) {
            centerLayerPaint.setColor(TRANS_COLOR);
            transPath.reset();
            // Mirror triangle at the right edge: bottom-right, bottom-right minus transOutWidth,
            // and top-right.
            int endX = getWidth() - FRAME_WIDTH;
            transPath.moveTo(endX, trackData.viewHeight);
            int transOutWidth = (int) TimeLineUtil.timeToX(trackData.transOutTime, trackData.intervalRatio);
            transPath.lineTo(endX - transOutWidth, trackData.viewHeight);
            transPath.lineTo(endX, 0);
            transPath.close();
            canvas.drawPath(transPath, centerLayerPaint);
        }
    }

    /**
     * 绘制缩略图，包括视频和图片
     *
     * @param canvas     canvas
     * @param trackData trackData
     */
    public void drawThumbnails(Canvas canvas, @NonNull ThumbNailTrackData trackData) {
        // Images repeat a single frame; videos sample frames over time.
        if (trackData.assetType == HVEAsset.HVEAssetType.IMAGE) {
            drawImageThumbnails(canvas, trackData);
        } else {
            drawVideoThumbnails(canvas, trackData);
        }
    }

    /**
     * 图片缩略图
     *
     * @param canvas     canvas
     * @param trackData trackData
     */
    public void drawImageThumbnails(Canvas canvas, @NonNull ThumbNailTrackData trackData) {
        // Every tile shows the same bitmap fetched at time 0, so only the horizontal alignment
        // depends on the trim.
        double timeStep = trackData.preThumbNalTime;
        // Shifts the start x by the trim difference, in pixels and rounded, then wraps it into one
        // tile width. With tile 50 and ratio 0.01, a difference of 1200 gives -12, and -1200 gives
        // 11 % 50 - 50 = -39. Both cases start at or left of FRAME_WIDTH.
        int offset = (int) -(trackData.intervalRatio * (trackData.trimInTime - IMAGE_DEFAULT_TRIM_TIME) + 0.5);
        // 根据裁剪偏移的正负，将起点对齐到缩略图宽度
        if ((trackData.trimInTime - IMAGE_DEFAULT_TRIM_TIME) >= 0) {
            offset = offset % trackData.viewHeight;
        } else {
            offset = offset % trackData.viewHeight - trackData.viewHeight;
        }
        // Tiles are square: each one is viewHeight wide.
        int left = FRAME_WIDTH + offset;

        thumbnailRect.top = 0f;
        thumbnailRect.bottom = trackData.viewHeight;
        double time = trackData.startTime;

        // The visible window is widened by one step on each side; tiles outside it are skipped,
        // but left still advances so later tiles stay aligned.
        long minTime = (long) (trackData.drawStartTime - timeStep);
        long maxTime = (long) (trackData.drawEndTime + timeStep);
        // Runs one step past endTime so the last partial tile is covered.
        while (time <= trackData.endTime + trackData.preThumbNalTime) {
            thumbnailRect.left = left;
            thumbnailRect.right = left + trackData.viewHeight;
            if (time < minTime || time > maxTime) {
                time += trackData.preThumbNalTime;
                left += trackData.viewHeight;
                continue;
            }
            genTimeThumbNailBitmap(trackData.assetPath, 0);
            if (null != thumbnailBitmap && !thumbnailBitmap.isRecycled()) {
                canvas.drawBitmap(thumbnailBitmap, null, thumbnailRect, thumbnailPaint);
            } else {
                SmartLog.w(TAG, "drawImageThumbnails bitmap is null or isRecycled!");
            }
            time += trackData.preThumbNalTime;
            left += trackData.viewHeight;
        }
    }

    /**
     * 视频缩略图
     *
     * @param canvas     canvas
     * @param trackData trackData
     */
    public void drawVideoThumbnails(Canvas canvas, @NonNull ThumbNailTrackData trackData) {
        // The ratio of trimmed source length to timeline duration. With originLength 10000, both
        // trims at 1000 and duration 4000, it is 2.0; dividing by it turns source times into
        // timeline units.
        float playTimeRatio = (trackData.originLength - trackData.trimInTime - trackData.trimOutTime)
            / (float) trackData.duration;// 播放的时间比
        // 先获取裁剪左侧，第一个时间点的x的坐标
        long trimInTime = trackData.trimInTime;
        long startTime = trackData.startTime;
        double intervalRatio = trackData.intervalRatio;
        long drawStartTime = trackData.drawStartTime;
        // 计算图片的整数偏移量
        int offset = (int) ((drawStartTime - (long) (startTime - (trimInTime / playTimeRatio)))
                * intervalRatio + 0.5);
        int offsetValue = offset % trackData.viewHeight;
        // 减去裁剪部分对应的偏移量
        offset -= (int) ((trimInTime * intervalRatio / playTimeRatio) + 0.5);
        // 算上偏移值除去多余绘制的缩略图对应时间
        double time = drawStartTime - startTime;
        // Snaps back to a tile boundary measured from the untrimmed start. With ratio 0.1, tile
        // 50, drawStart-start 1000 and trim/ratio 300, offset goes 130, then 100, then 70, and
        // time goes 1000, then 700, then back to 1000 after the add below.
        if (offsetValue != 0) {
            time = time - (offsetValue / intervalRatio);
            offset -= offsetValue;
        }
        int left = FRAME_WIDTH + offset;
        // Time now counts from the untrimmed start in timeline units.
        time += trimInTime / playTimeRatio;

        thumbnailRect.top = 0f;
        thumbnailRect.bottom = trackData.viewHeight;

        // Loop bound: the trim shift plus drawEndTime plus one step, so the tile crossing the
        // right edge is drawn.
        long preThumbNalTime = (long) ((trimInTime / playTimeRatio) + trackData.drawEndTime
                + trackData.preThumbNalTime);
        while (time < preThumbNalTime) {
            thumbnailRect.left = left;
            thumbnailRect.right = left + trackData.viewHeight;
            // Converts timeline-unit time back to source time; at ratio 2.0, a time of 1000
            // becomes 2000.
            long timeReal = (long) ((trackData.originLength - trackData.trimInTime
                    - trackData.trimOutTime) / (float) trackData.duration * time);
            genTimeThumbNailBitmap(trackData.assetPath, timeReal);
            if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
                canvas.drawBitmap(thumbnailBitmap, null, thumbnailRect, thumbnailPaint);
            } else {
                // get and draw default bitmap when thumbnailBitmap is null or recycled
                thumbnailBitmap = ThumbNailMemoryCache.getInstance()
                    .getCachedBitmap(
                        trackData.assetPath,
                        trackData.trimInTime,
                        SizeUtils.dp2Px(48f));
                if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
                    canvas.drawBitmap(thumbnailBitmap, null, thumbnailRect, thumbnailPaint);
                }
                SmartLog.w(TAG, "drawVideoThumbnails bitmap is null or isRecycled! time = " + timeReal);
            }
            time += trackData.preThumbNalTime;
            left += trackData.viewHeight;
        }
    }

    /**
     * 从缓存获取缩略图
     */
    public void genTimeThumbNailBitmap(String assetPath, long startTime) {
        // Clamps negative times to 0. The result goes into the shared thumbnailBitmap field, which
        // callers must read right away and which may be null.
        long tempStartTime = startTime;
        if (tempStartTime < 0) {
            tempStartTime = 0;
        }
        // get thumbnail bitmap
        thumbnailBitmap = ThumbNailMemoryCache.getInstance()
                .getCachedBitmap(assetPath, tempStartTime, SizeUtils.dp2Px(48f));
    }

    /**
     * 获取第一帧的bitmap
     *
     * @return 第一帧bitmap
     */
    public Bitmap getFirstFrameBitmap() {
        // Returns the cached frame at trimInTime. If none is found, it returns a 1x1 dp RGB_565
        // placeholder registered in allBitmaps, so the result is never null.
        Bitmap bitmap = null;

        if (mTrackData != null) {
            bitmap = ThumbNailMemoryCache.getInstance()
                    .getCachedBitmap(mTrackData.assetPath, mTrackData.trimInTime,
                        SizeUtils.dp2Px(48f));
        }

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(SizeUtils.dp2Px(1), SizeUtils.dp2Px(1), Bitmap.Config.RGB_565);
            allBitmaps.add(bitmap);
        }
        return bitmap;
    }

    /**
     * 获取轨道左边的转场宽度
     *
     * @return 入场转场宽度
     */
    public float getTransInLen() {
        // Transition time times intervalRatio: 500 at a ratio of 0.1 gives 50 px. Returns 0
        // without track data.
        if (mTrackData != null) {
            return (float) (getTransInTime() * mTrackData.intervalRatio);
        } else {
            return 0f;
        }
    }

    /**
     * 获取轨道右边的转场宽度
     *
     * @return 出场转场宽度
     */
    public float getTransOutLen() {
        // Same conversion as getTransInLen, applied to the outgoing transition.
        if (mTrackData != null) {
            return (float) (getTransOutTime() * mTrackData.intervalRatio);
        } else {
            return 0f;
        }
    }

    /**
     * 获取入场转场的时长
     *
     * @return 入场转场的时间
     */
    public long getTransInTime() {
        return (mTrackData == null) ? 0 : mTrackData.transInTime;
    }

    /**
     * 获取出场转场的时长
     *
     * @return 出场转场的时间
     */
    public long getTransOutTime() {
        return (mTrackData == null) ? 0 : mTrackData.transOutTime;
    }

    /**
     * 获取实际轨道在屏幕的结束位置
     *
     * @return 轨道实际结束位置
     */
    public double getRealEndPosition() {
        // Returns -1 as a marker when there is no track data; otherwise endTime scaled to pixels.
        if (mTrackData == null) {
            return -1;
        } else {
            return mTrackData.endTime * mTrackData.intervalRatio;
        }
    }

    /**
     * 检查该轨道是否为尾贴标识
     *
     * @return 返回尾贴标签
     */
    public boolean isTail() {
        // False when no track data is attached.
        return mTrackData == null ? false : mTrackData.isTail;
    }

    /**
     * Redraws only when the value actually changes; hiding the duration keeps its space in the
     * badge row.
     */
    public void setShowDuration(boolean showDuration) {
        if (this.showDuration != showDuration) {
            this.showDuration = showDuration;
            invalidate();
        }
    }
}
