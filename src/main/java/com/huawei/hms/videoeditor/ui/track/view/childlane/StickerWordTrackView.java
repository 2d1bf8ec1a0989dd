/*
 * Draws one child-lane timeline item for a sticker or text asset. The background color is picked
 * from the asset type and word type. The body is either a sticker thumbnail or the word text, with
 * a music icon added when the item has an audio lane. It ends with either a dotted loop-animation
 * line or the in/out animation marks. A sticker bitmap comes from the shared cache keyed by asset
 * path; on a miss, a single background Glide request loads the thumbnail URL, stores a
 * square-scaled copy in glideStickerBitmap and calls postInvalidate so a later draw shows it.
 */
package com.huawei.hms.videoeditor.ui.track.view.childlane;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.hms.videoeditor.commonutils.BitmapUtils;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.ui.common.utils.BitmapCache;
import com.huawei.hms.videoeditor.ui.track.data.StickerWordTrackData;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.base.ChildBaseTrackView;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;

import java.util.concurrent.ExecutionException;

public class StickerWordTrackView extends ChildBaseTrackView<StickerWordTrackData> {
    private static final String TAG = "StickerWordTrackView";
    private static final int STICKER_BG_COLOR = 0xffE67C92;
    private static final int WORLD_BG_COLOR = 0xffF16E6E;
    private static final int WORLD_BG_AUTO_COLOR = 0xffA1876D;
    private static final int WORLD_BG_AUTO_MUSIC_COLOR = 0xffA1986D;
    private static final int WORLD_BG_NORMAL_COLOR = 0xffED955F;
    /**
     * Used as the drawn sticker height and as the Glide request size.
     */
    private static final int STICKER_SIZE = SizeUtils.dp2Px(24);
    private static final int WORD_TEXT_SIZE = SizeUtils.dp2Px(10);
    private static final int LOOP_PATH_COLOR = 0xffffffff;
    private static final int PADDING_START = SizeUtils.dp2Px(10);
    private static final int LOOP_PATH_WIDTH = SizeUtils.dp2Px(1.5f);

    private Bitmap stickerBitmap;
    /**
     * Set from the Glide listener and read in drawSticker; it stays null until a load succeeds.
     */
    private Bitmap glideStickerBitmap;
    private RectF stickerRect;
    private Paint stickerPaint;
    /**
     * Becomes true once a Glide load is submitted and is only reset in init, so a failed or
     * skipped load is not retried for this view.
     */
    private boolean isGlideLoadThumb;
    private Paint loopPaint;
    private PathEffect loopPathEffect;
    /**
     * Dot shape stamped along loopPath by the dash effect.
     */
    private Path loopPointPath;
    private Path loopPath;
    private Bitmap musicIcon;

    public StickerWordTrackView(Context context, StickerWordTrackData trackData) {
        super(context, trackData);
        init(context, trackData);
    }

    private void init(Context context, StickerWordTrackData trackData) {
        isGlideLoadThumb = false;
        // Any other asset type leaves viewBgColor as the base class set it.
        if (trackData.assetType == HVEAsset.HVEAssetType.STICKER) {
            viewBgColor = STICKER_BG_COLOR;
        } else if (trackData.assetType == HVEAsset.HVEAssetType.WORD) {

            if (trackData.wordType == HVEWordAsset.HVEWordAssetType.AUTO) {
                viewBgColor = WORLD_BG_AUTO_COLOR;
            } else if (trackData.wordType == HVEWordAsset.HVEWordAssetType.AUTO_MUSIC) {
                viewBgColor = WORLD_BG_AUTO_MUSIC_COLOR;
            } else if (trackData.wordType == HVEWordAsset.HVEWordAssetType.NORMAL) {
                viewBgColor = WORLD_BG_NORMAL_COLOR;
            } else {
                viewBgColor = WORLD_BG_COLOR;
            }
        }

        loopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        loopPaint.setColor(LOOP_PATH_COLOR);
        loopPaint.setStyle(Paint.Style.STROKE);
        loopPaint.setStrokeWidth(LOOP_PATH_WIDTH);

        loopPath = new Path();
        loopPointPath = new Path();
        // The circle is centered on the origin, so each stamped dot is centered on its point along
        // the line.
        loopPointPath.addCircle(0, 0, SizeUtils.dp2Px(1.5f), Path.Direction.CW);

        stickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        stickerRect = new RectF();
        // Centers the sticker vertically, e.g. a 60 px lane with a 36 px sticker gives top 12 and
        // bottom 48. The right edge depends on the bitmap's aspect ratio and is set in
        // drawStickerBitmap.
        stickerRect.top = (TrackData.CHILD_LANE_TRACK_HEIGHT - STICKER_SIZE) >> 1;
        stickerRect.left = TrackData.FRAME_WIDTH + PADDING_START;
        stickerRect.bottom = stickerRect.top + STICKER_SIZE;

        propertiesTextPaint.setTextSize(WORD_TEXT_SIZE);
    }

    @Override
    public void drawViewContent(Canvas canvas) {
        super.drawViewContent(canvas);

        if (mTrackData.assetType == HVEAsset.HVEAssetType.STICKER) {
            drawSticker(canvas);
        } else if (mTrackData.assetType == HVEAsset.HVEAssetType.WORD) {
            drawWord(canvas);
        }

        // A positive cycle time shows loop dots instead of the in/out marks.
        if (mTrackData.cycleAnimTime > 0) {
            drawLoopAnim(canvas);
        } else {
            drawAnimInOut(canvas, mTrackData);
        }
    }

    private void drawSticker(Canvas canvas) {
        // Re-read on every draw, so a bitmap added to the cache later is picked up without another
        // Glide request.
        stickerBitmap = BitmapCache.getInstance().getCache(mTrackData.assetPath);
        if (stickerBitmap == null || stickerBitmap.isRecycled()) {
            if (!isGlideLoadThumb) {
                loadBitmapByGlide();
            }
        }
        if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
            drawStickerBitmap(canvas, stickerBitmap);
        }
        // This runs after the cached bitmap is drawn, so when both bitmaps exist the Glide one is
        // painted over it in the same rect.
        if (isGlideLoadThumb) {
            if (glideStickerBitmap != null && !glideStickerBitmap.isRecycled()) {
                drawStickerBitmap(canvas, glideStickerBitmap);
            }
        }
    }

    private void drawStickerBitmap(Canvas canvas, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Keeps the height fixed and scales the width, e.g. a 200x100 bitmap with a 36 px size
        // gives a width of 72. A zero height falls back to a square, which avoids dividing by
        // zero.
        if (width == height || height == 0) {
            stickerRect.right = stickerRect.left + STICKER_SIZE;
        } else {
            stickerRect.right = stickerRect.left + (float) (width * STICKER_SIZE) / height;
        }
        canvas.drawBitmap(bitmap, null, stickerRect, stickerPaint);
    }

    private void drawWord(Canvas canvas) {
        if (!StringUtil.isEmpty(mTrackData.wordText)) {
            // Text starts after the left frame handle plus PROPERTIES_PADDING.
            int rightSpace = TrackData.FRAME_WIDTH;
            float contentWidth = propertiesTextPaint.measureText(mTrackData.wordText);
            int offset = 0;
            int measureY = getHeight() >> 1;
            // In RTL the x moves left by the measured text width, e.g. 50 px of text gives an
            // offset of -50.
            if (isRtl) {
                offset = (int) ((contentWidth) * -1f);
            }
            if (mTrackData.hasAudioLane) {
                // The icon spans from a quarter of the height down to half the height plus
                // PROPERTIES_BG_CORNER, and is PROPERTIES_TEXT_SIZE wide.
                propertiesIconRect.top = (getHeight() >> 1) / 2.0f;
                propertiesIconRect.left = (PROPERTIES_PADDING << 1) + rightSpace;
                propertiesIconRect.right = propertiesIconRect.left + PROPERTIES_TEXT_SIZE;
                propertiesIconRect.bottom = (getHeight() >> 1) + (PROPERTIES_BG_CORNER << 1) / 2.0f;
                // Decoded once and decoded again only if recycled; it is registered in allBitmaps
                // like the Glide bitmap.
                if (musicIcon == null || musicIcon.isRecycled()) {
                    musicIcon = BitmapFactory.decodeResource(getResources(),
                            com.huawei.hms.videoeditor.ui.R.drawable.edit_menu_read_mini);
                    allBitmaps.add(musicIcon);
                }
                canvas.drawBitmap(musicIcon, null, propertiesIconRect, propertiesTextPaint);
                // An extra FRAME_WIDTH shifts the text right to clear the music icon.
                canvas.drawText(mTrackData.wordText, rightSpace + rightSpace + offset + PROPERTIES_PADDING, measureY, propertiesTextPaint);
            } else {
                canvas.drawText(mTrackData.wordText, rightSpace + offset + PROPERTIES_PADDING, measureY, propertiesTextPaint);
            }
        }
    }

    private void drawLoopAnim(Canvas canvas) {
        // Dots spaced by the loop animation's duration along a line near the bottom of the track
        loopPathEffect = new PathDashPathEffect(loopPointPath, TimeLineUtil.timeToX(mTrackData.cycleAnimTime, mTrackData.intervalRatio), 0f, PathDashPathEffect.Style.ROTATE);
        // The effect is rebuilt on every draw, so changes to cycleAnimTime or intervalRatio show
        // on the next frame.
        loopPaint.setPathEffect(loopPathEffect);

        int startX = TrackData.FRAME_WIDTH + PADDING_START;
        // The line sits 8 dp above the bottom edge.
        int startY = getHeight() - SizeUtils.dp2Px(8);
        int stopX = getWidth();
        loopPath.reset();
        loopPath.moveTo(startX, startY);
        // Stops FRAME_WIDTH short of the right edge, mirroring the left start.
        loopPath.lineTo(stopX - TrackData.FRAME_WIDTH, startY);
        // Views 10 dp wide or narrower get no loop line.
        if (stopX > SizeUtils.dp2Px(10)) {
            canvas.drawPath(loopPath, loopPaint);
        }
    }

    // Entry point for the background task that loads the sticker thumbnail
    public static void requestBitmap(StickerWordTrackView stickerWordTrackView) {
        // Runs getBitmap on the calling thread, which blocks until the Glide request finishes.
        stickerWordTrackView.getBitmap();
    }

    private void loadBitmapByGlide() {
        if (isGlideLoadThumb) {
            return;
        }
        // The flag is set before submitting, so draws that happen while the load is pending do not
        // queue more tasks.
        isGlideLoadThumb = true;
        ThreadPoolUtil.backgroundSubmit(() -> StickerWordTrackView.requestBitmap(this));
    }

    private void getBitmap() {
        try {
            // With no thumbnail URL it returns with the flag still true, so this view never shows
            // a Glide bitmap.
            if (mTrackData == null || TextUtils.isEmpty(mTrackData.thumbImageUrl)) {
                return;
            }
            RequestBuilder requestBuilder = Glide.with(getContext()).asBitmap().load(mTrackData.thumbImageUrl).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    SmartLog.e(TAG, "Glide onLoadFailed ！ ");
                    // Returning false lets Glide go on with its normal failure handling.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    SmartLog.i(TAG, "getBitmap onResourceReady !");
                    // The result is scaled to a square one pixel smaller than STICKER_SIZE.
                    int realStickerSize = STICKER_SIZE - 1;
                    glideStickerBitmap = BitmapUtils.centerSquareScaleBitmap(resource, realStickerSize);
                    allBitmaps.add(glideStickerBitmap);
                    // postInvalidate can be called off the UI thread. The redraw then takes the
                    // isGlideLoadThumb branch in drawSticker.
                    postInvalidate();
                    return false;
                }
            });

            // get() waits for the load. A load failure arrives as the ExecutionException below and
            // is only logged.
            requestBuilder.submit(STICKER_SIZE, STICKER_SIZE).get();
        } catch (ExecutionException e) {
            SmartLog.e(TAG, CommonUtils.newBuilderWith("Glide ExecutionException ！ ").append(e.getMessage()).toString());
        } catch (InterruptedException e) {
            SmartLog.e(TAG, CommonUtils.newBuilderWith("Glide InterruptedException ！ ").append(e.getMessage()).toString());
        } catch (Exception e) {
            CommonUtils.logExceptionMessage(e, CommonUtils.newBuilderWith("Glide Exception ! "), TAG);
        }
    }
}
